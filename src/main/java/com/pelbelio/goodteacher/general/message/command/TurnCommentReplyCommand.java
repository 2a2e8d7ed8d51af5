/*
 * Click command that starts GiveMeReplyCommentActivity with a plain intent carrying no extras,
 * using the Context held by the base class.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;

import com.pelbelio.goodteacher.activity.setting.account.GiveMeReplyCommentActivity;

public class TurnCommentReplyCommand extends BaseCommand {

	public TurnCommentReplyCommand(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		mContext.startActivity(new Intent(mContext, GiveMeReplyCommentActivity.class));
	}

}
