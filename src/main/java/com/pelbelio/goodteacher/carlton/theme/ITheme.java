/*
 * Contract for a themed view: expose the view, bind its child widgets, and swap the config that
 * supplies texts and ids.
 */
package com.pelbelio.goodteacher.carlton.theme;

import android.view.View;

import com.pelbelio.goodteacher.carlton.theme.config.IThemeConfig;

public interface ITheme {
	
	//拿到View，用于add到Listview上
	public abstract View getView();
	
	//将View中用到的控件实例化
	public abstract void initView();
	
	//为View设置文字和动画
	public abstract void setConfig(IThemeConfig config);

}
