/*
 * Click command that opens CertificationInformationActivity from the Context kept by the base
 * class.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.goodteacher.activity.setting.account.CertificationInformationActivity;

public class TurnCertificateCommand extends BaseCommand {

	public TurnCertificateCommand(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		Intent intent = new Intent(mContext, CertificationInformationActivity.class);
		Bundle bundle = new Bundle();
		// PROCESS 31 is the only extra sent; the certification screen that reads it decides what
		// it means.
		bundle.putInt("PROCESS", 31);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
