/*
 * Screen for a message dialogue: after the base setup it inflates its own layout, then passes the
 * activity to a new MessageDialogueControl through bindingControl.
 */
package com.pelbelio.goodteacher.activity.message;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.message.MessageDialogueControl;

public class MessageDialogueActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_message_dialogue_activity);
		bindingControl(new MessageDialogueControl(this));
	}
}
