/*
 * Callback contract for attaching click handling to a list item's views by position.
 */
package com.pelbelio.goodteacher.interfaces;

import android.view.View;

public interface IAdapterSetItemListener {
    public void setItemOnClickListener(Object view,int postion,View... items);
}
