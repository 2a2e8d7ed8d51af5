/*
 * Read-only view of one message row: head image, styled text, message image and time.
 */
package com.pelbelio.goodteacher.interfaces;

import android.text.SpannableString;

/**
 * 描述：消息内容基类。<br>
 */
public interface IMessageContent {

    String getHeadImage();

    SpannableString getMessageText();

    String getMessageImage();

    String getTime();
}
