/*
 * Activity base that lets subclasses start a Control's view setup and register the app-wide
 * DatabaseConfig.
 */
package com.pelbelio.duck.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pelbelio.duck.base.BaseApplication;
import com.pelbelio.duck.control.Control;
import com.pelbelio.duck.database.DatabaseConfig;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void bindingControl(Control control) {
		control.initView();
	}

	/**
	 * Must run before any DAO is built, and the application must be a BaseApplication or the cast
	 * fails.
	 */
	public void bindingDatabaseConfig(DatabaseConfig databaseConfig) {
		((BaseApplication) getApplication()).setDatabaseConfig(databaseConfig);
	}
}
