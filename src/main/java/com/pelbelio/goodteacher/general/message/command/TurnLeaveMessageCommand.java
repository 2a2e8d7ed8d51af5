/*
 * Click command that starts LeaveMessageActivity with a plain intent and no extras, using the
 * Context held by the base class.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;

import com.pelbelio.goodteacher.activity.setting.account.LeaveMessageActivity;

public class TurnLeaveMessageCommand extends BaseCommand {

	public TurnLeaveMessageCommand(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		mContext.startActivity(new Intent(mContext, LeaveMessageActivity.class));
	}
	

}
