/*
 * Click command that opens CommentActivity for one video. The video id given at construction is
 * passed unchanged as ID, and Const.VIDEO goes as TYPE, so the comment screen is told which item
 * and which kind of content it is showing comments for.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.goodteacher.activity.genera.CommentActivity;
import com.pelbelio.goodteacher.config.Const;

public class TurnVideoCommentCommand extends BaseCommand {

	private String mVideoId;

	public TurnVideoCommentCommand(Context mContext, String mVideoId) {
		super(mContext);
		this.mVideoId = mVideoId;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(mContext, CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ID", mVideoId);
		// TYPE is passed as a string, not as an int.
		bundle.putString("TYPE", String.valueOf(Const.VIDEO));
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
