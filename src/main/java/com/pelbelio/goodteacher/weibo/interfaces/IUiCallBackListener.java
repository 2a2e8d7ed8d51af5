/*
 * UI callbacks: a JSONObject on success, an untyped error object, or cancel.
 */
package com.pelbelio.goodteacher.weibo.interfaces;

import org.json.JSONObject;

/**UI回调接口*/
public interface IUiCallBackListener {

    public void onComplete(JSONObject jsonObject);

    public void onError(Object e);

    public void onCancel();
}
