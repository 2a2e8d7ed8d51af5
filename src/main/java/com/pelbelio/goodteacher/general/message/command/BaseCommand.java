/*
 * Base for the click commands: it keeps the Context that each subclass uses to start its screen.
 */
package com.pelbelio.goodteacher.general.message.command;

import android.content.Context;

import com.pelbelio.goodteacher.interfaces.IClickCommand;

public abstract class BaseCommand implements IClickCommand {

	protected Context mContext;

	public BaseCommand(Context context) {
		mContext = context;
	}
}
