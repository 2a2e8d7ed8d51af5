/*
 * Click command that starts MyCommentActivity with a plain intent and no extras, using the Context
 * kept by BaseCommand.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;

import com.pelbelio.goodteacher.activity.setting.account.MyCommentActivity;

public class TurnGiveMeComment extends BaseCommand {

	public TurnGiveMeComment(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		mContext.startActivity(new Intent(mContext,MyCommentActivity.class));
	}

}
