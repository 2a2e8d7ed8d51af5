/*
 * Reuses the head config's layout and ids but gives the tip label load-more wording for its three
 * states: "正在加载", "松手加载" and "加载更多". All other keys still give an empty string.
 */
package com.pelbelio.goodteacher.carlton.theme.config;

import android.content.Context;

public class CLoadMoreConfig extends CListHeadThemeConfig {
	

	public CLoadMoreConfig(Context context) {
		super(context);
	}
	
	@Override
	public String getNString(Enum type) {
		String text = "";
		if(type.equals(Ids.tipsTextViewId)){
			text = "正在加载";
		}
		return text;
	}

	@Override
	public String getCString(Enum type) {
		String text = "";
		if(type.equals(Ids.tipsTextViewId)){
			text = "松手加载";
		}
		return text;
	}

	@Override
	public String getDString(Enum type) {
		String text = "";
		if(type.equals(Ids.tipsTextViewId)){
			text = "加载更多";
		}
		return text;
	}

}
