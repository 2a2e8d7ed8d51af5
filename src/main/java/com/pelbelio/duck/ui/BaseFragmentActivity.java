/*
 * FragmentActivity version of BaseActivity with the same two helpers: starting a Control's view
 * setup and storing the DatabaseConfig on the BaseApplication for later DAOs.
 */
package com.pelbelio.duck.ui;

import android.support.v4.app.FragmentActivity;

import com.pelbelio.duck.base.BaseApplication;
import com.pelbelio.duck.control.Control;
import com.pelbelio.duck.database.DatabaseConfig;

public class BaseFragmentActivity extends FragmentActivity {
	public void bindingControl(Control control) {
		control.initView();
	}

	public void bindingDatabaseConfig(DatabaseConfig databaseConfig) {
		((BaseApplication) getApplication()).setDatabaseConfig(databaseConfig);
	}
}
