/*
 * Declares the single method through which an implementer is told an int position.
 */
package com.pelbelio.goodteacher.fragment;

public interface IFadeFragment {
    /**
     * 设置position
     */
    public void setPosition(final int position);
}
