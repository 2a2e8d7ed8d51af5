/*
 * Application subclass holding the one DatabaseConfig for the whole app; activities store it here
 * and every DatabaseUtil reads it through the application context.
 */
package com.pelbelio.duck.base;

import android.app.Application;

import com.pelbelio.duck.database.DatabaseConfig;

public class BaseApplication extends Application {
	private DatabaseConfig mDatabaseConfig;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public DatabaseConfig getDatabaseConfig() {
		return mDatabaseConfig;
	}

	public void setDatabaseConfig(DatabaseConfig databaseConfig) {
		mDatabaseConfig = databaseConfig;
	}
}
