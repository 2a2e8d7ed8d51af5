/*
 * Plays one video in a VideoView with a media controller and shows a loading dialog until the
 * player is prepared. onCreate reads the extras, initView shows the dialog, and playPrepared sets
 * the URI and listeners. onPrepared then hides the dialog and starts playback, while onError hides
 * it and offers a dialog whose button closes the screen. The playback position survives recreation
 * through the saved instance state.
 */
package com.pelbelio.goodteacher.activity.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.utils.DialogUtils;

public class PlayVideoActivity extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	private static final String ALREADY_PLAY_TIME = "ALREADY_PLAY_TIME";
	private VideoView mPlayVideoVv;
	private Bundle mBundle;
	private MediaController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.genera_video_play_activity);
		mBundle = getIntent().getExtras();

		initView();
		playPrepared();
	}

	private void initView() {
		mPlayVideoVv = (VideoView) findViewById(R.id.playVideoVv);
		DialogUtils.show(this, R.string.loading_data);
	}

	private void playPrepared() {
		mController = new MediaController(this);
		mController.show();

		if (mBundle != null) {
			String url = mBundle.getString("VIDEO_URL");
			// An empty or missing "VIDEO_URL" falls back to a local file under the app's video
			// cache path.
			if (TextUtils.isEmpty(url)) {
				url = AppConfig.Cache.VIDEO_PATH + "/self_introduction.mp4";
			}
			mPlayVideoVv.setVideoURI(Uri.parse(url));
			mPlayVideoVv.setMediaController(mController);
			mPlayVideoVv.setOnPreparedListener(this);
			mPlayVideoVv.setOnErrorListener(this);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DialogUtils.hide();
		mPlayVideoVv.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		DialogUtils.hide();
		// The error dialog is built only while the video view is attached to a window, so no
		// dialog is shown for a screen that has already gone away.
		if (mPlayVideoVv.getWindowToken() != null) {
			int messageId;

			if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
				messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
			} else {
				messageId = android.R.string.VideoView_error_text_unknown;
			}

			new AlertDialog.Builder(this)
					.setMessage(messageId)
					.setPositiveButton(android.R.string.VideoView_error_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).setCancelable(false).show();
		}
		// Returning true marks the error as handled, so VideoView neither shows its own error
		// dialog nor reports completion.
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the position in milliseconds; onRestoreInstanceState runs after onCreate has found
		// the view and seeks back to this position.
		outState.putInt(ALREADY_PLAY_TIME, mPlayVideoVv.getCurrentPosition());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mPlayVideoVv != null) {
			mPlayVideoVv.seekTo(savedInstanceState.getInt(ALREADY_PLAY_TIME));
		}
	}

}
