/*
 * Click command that opens UpdateTrainingCourseActivity from the Context held by the base class.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.goodteacher.activity.setting.account.UpdateTrainingCourseActivity;

public class TurnAddCourseCommand extends BaseCommand {

	public TurnAddCourseCommand(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		Intent intent = new Intent(mContext, UpdateTrainingCourseActivity.class);
		Bundle bundle = new Bundle();
		// UI_INTENT 0 is the only extra sent; its meaning is decided by the course screen that
		// reads it.
		bundle.putInt("UI_INTENT", 0);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
