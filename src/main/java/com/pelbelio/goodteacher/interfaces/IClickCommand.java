/*
 * Action object with one execute method; message content stores these by screen area.
 */
package com.pelbelio.goodteacher.interfaces;

public interface IClickCommand {

    void execute();
}
