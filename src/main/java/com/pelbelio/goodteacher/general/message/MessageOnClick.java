/*
 * Holds one click command and runs it on onClick; when no command is set, a click does nothing.
 */
package com.pelbelio.goodteacher.general.message;

import com.pelbelio.goodteacher.interfaces.IClickCommand;

public class MessageOnClick {
	private IClickCommand mCommand;

	public void onClick() {
		if (mCommand != null)
			mCommand.execute();
	}

	public void setCommand(IClickCommand command) {
		this.mCommand = command;
	}
}
