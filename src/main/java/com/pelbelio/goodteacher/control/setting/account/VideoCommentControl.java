package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelbelio.goodteacher.activity.setting.account.ReplayActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Comment list for one item, whose id comes from the "ID" extra, or for all my videos without
 * it. Paging and the list come from MyCommentControl.
 */
public class VideoCommentControl extends MyCommentControl{

	private Bundle mBundle;
	private String mCommentType;
	private String mCommentsId;

	public VideoCommentControl(Activity context) {
		super(context);
		mBundle = context.getIntent().getExtras();
		// Without extras (the teacher settings row) the list holds the comments on all my videos.
		if (mBundle != null) {
			mCommentType = mBundle.getString("TYPE");
			mCommentsId = mBundle.getString("ID");
		}
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position is one ahead of the index in mData, as in MyCommentControl.
		CommentEntity entity = mData.get(position - 1);
		// Only comments by other users open the reply screen. Tapping your own comment does
		// nothing.
		if(!App.USER_ID.equals(entity.getUser().userId)){
			Intent intent = new Intent(mContext,ReplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", entity.getId());
			bundle.putString("commentsId", entity.getCommentId());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public ArrayList<?> loading(int pageIndex, int pageCount) {
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("commentsId", mCommentsId);
		// Page size and index are sent as strings. The error code goes to mErrCode, and "entities"
		// is returned as this page's rows.
		paramsMap.put("count", String.valueOf(pageCount));
		paramsMap.put("page", String.valueOf(pageIndex));
		paramsMap.put("sessionKey", App.SESSION_KEY);
		Map<String, Object> map = mCommentsId == null ? ServerDataChange.getInstance().getVideoComment(paramsMap)
				: ServerDataChange.getInstance().getComments(paramsMap);
		
		mErrCode = (Integer) map.get("errorCode");
		
		return (ArrayList<?>) map.get("entities");
	}

}
