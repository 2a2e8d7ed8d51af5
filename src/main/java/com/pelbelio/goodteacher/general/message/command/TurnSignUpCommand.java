/*
 * Click command that starts SignUpStudentActivity with a plain intent and no extras, using the
 * Context kept by BaseCommand.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;

import com.pelbelio.goodteacher.activity.setting.account.SignUpStudentActivity;

public class TurnSignUpCommand extends BaseCommand {

	public TurnSignUpCommand(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		mContext.startActivity(new Intent(mContext,SignUpStudentActivity.class));
	}

}
