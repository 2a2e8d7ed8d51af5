/*
 * Click command that opens PlayVideoActivity with a full video address, built from the server file
 * root and the relative path given at construction.
 */
package com.pelbelio.goodteacher.general.message.command;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.goodteacher.activity.weight.PlayVideoActivity;

public class TurnPlayVideoCommand extends BaseCommand {

	private String mVideoUrl;

	public TurnPlayVideoCommand(Context mContext, String mVideoUrl) {
		super(mContext);
		this.mVideoUrl = mVideoUrl;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(mContext, PlayVideoActivity.class);
		Bundle b = new Bundle();
		// Joins with one slash, e.g. root and videos/a.mp4 give root/videos/a.mp4; a path that
		// starts with a slash gives two.
		b.putString("VIDEO_URL", Server.FILE_ROOT + "/"+mVideoUrl);
		intent.putExtras(b);
		mContext.startActivity(intent);
		
	}

}
