/*
 * Supplies the pull-to-refresh header's tip texts and widget ids, keyed by the Ids enum. The three
 * string getters return the tip text for their state: getNString while refreshing, getCString for
 * release and getDString for pull. Any other key gets an empty string. getId finds the widget in a
 * privately inflated head layout and returns its resource id.
 */
package com.pelbelio.goodteacher.carlton.theme.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbelio.goodteacher.R;

public class CListHeadThemeConfig implements IThemeConfig {
	
	private Context mContext;
	private View mView;

	public enum Ids{tipsTextViewId,lastUpdatedTextViewId,arrowImageViewId,headProgressBarId};
	
	public CListHeadThemeConfig(Context context){
		this.mContext = context;
		// Inflated with no parent only to read widget ids; this view is never shown.
		this.mView = LayoutInflater.from(context).inflate(R.layout.head, null);
	}

	@Override
	public String getNString(Enum type) {
		String text = "";
		// Only tipsTextViewId has text, so lastUpdatedTextViewId and the other keys give an empty
		// string.
		if(type.equals(Ids.tipsTextViewId)){
			text = "正在刷新";
		}
		return text;
	}

	@Override
	public String getCString(Enum type) {
		String text = "";
		if(type.equals(Ids.tipsTextViewId)){
			text = "松手刷新";
		}
		return text;
	}

	@Override
	public String getDString(Enum type) {
		String text = "";
		if(type.equals(Ids.tipsTextViewId)){
			text = "下拉刷新";
		}
		return text;
	}
	
	@Override
	public int getId(Enum type){
		View view = null;
		if(type.equals(Ids.arrowImageViewId)){
			view = mView.findViewById(R.id.head_arrowImageView);
		}else if(type.equals(Ids.headProgressBarId)){
			view = mView.findViewById(R.id.head_progressBar);
		}else if(type.equals(Ids.tipsTextViewId)){
			view = mView.findViewById(R.id.head_tipsTextView);
		}else if(type.equals(Ids.lastUpdatedTextViewId)){
			view = mView.findViewById(R.id.head_lastUpdatedTextView);
		}
		// An unknown key or a widget missing from the layout prints a stack trace and returns 0
		// instead of throwing to the caller.
		if(view == null){
			try {
				throw new ClassNotFoundException(
						"没有找到"+type+"对应的控件");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return view.getId();
	}

}
