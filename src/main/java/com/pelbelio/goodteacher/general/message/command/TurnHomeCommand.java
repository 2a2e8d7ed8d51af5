/*
 * Click command that opens a user's homepage, choosing one of three homepage activities from the
 * identity type given at construction and passing the user id as the userId extra.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.config.Const;

public class TurnHomeCommand extends BaseCommand {

	private int mIdentityType;
	private String mUserId;

	public TurnHomeCommand(Context mContext, int mIdentityType, String mUserId) {
		super(mContext);
		this.mIdentityType = mIdentityType;
		this.mUserId = mUserId;
	}

	@Override
	public void execute() {
		Intent intent = new Intent();
		// Const.TEACHER maps to HomepageActivityT and Const.STUDENT to HomepageActivityS; any
		// other value falls through to HomepageActivityA.
		if (mIdentityType == Const.TEACHER) {
			intent.setClass(mContext, HomepageActivityT.class);
		} else if (mIdentityType == Const.STUDENT) {
			intent.setClass(mContext, HomepageActivityS.class);
		} else {
			intent.setClass(mContext, HomepageActivityA.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("userId", mUserId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
