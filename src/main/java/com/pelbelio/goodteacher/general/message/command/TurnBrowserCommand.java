/*
 * Click command that opens its URL with an ACTION_VIEW intent, so the system picks the app that
 * handles it.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TurnBrowserCommand extends BaseCommand {

	private String mUrl;

	public TurnBrowserCommand(Context mContext, String url) {
		super(mContext);
		setUrl(url);
	}

	@Override
	public void execute() {
		Uri uri = Uri.parse(mUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

	public void setUrl(String mUrl) {
		boolean isHaveHttp = mUrl.startsWith("http://") || mUrl.startsWith("https://");
		if (isHaveHttp) {
			this.mUrl = mUrl;
		} else {
			this.mUrl = "http://" + mUrl;
		}
	}

}
