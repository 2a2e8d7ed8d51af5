/*
 * Adds nothing to CommentAdapter; its constructor passes the context and comment list straight to
 * the parent.
 */
package com.pelbelio.goodteacher.adapter;

import android.content.Context;

import com.pelbelio.goodteacher.entity.CommentEntity;

import java.util.ArrayList;

/**
 * 我的评论适配器
 */
public class MyCommentAdapter extends CommentAdapter {
	
	public MyCommentAdapter(Context context, ArrayList<CommentEntity> data) {
		super(context, data);
	}
}
