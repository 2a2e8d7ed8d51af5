/*
 * Click command with an empty execute; running it changes nothing at all.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;

public class MessageImageClickCommand extends BaseCommand {
	public MessageImageClickCommand(Context mContext) {
		super(mContext);
	}
	@Override
	public void execute() {
		
	}

}
