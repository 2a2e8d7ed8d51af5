/*
 * Click command whose execute is empty, so running it has no effect.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;

public class BodyClickCommand extends BaseCommand {
	public BodyClickCommand(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		
	}

}
