/*
 * Contract for a startable, stoppable job whose hooks take a T value and some return O.
 */
package com.pelbelio.goodteacher.carlton.thread.inf;

import android.content.Context;

public interface ExecuteThread<T,O> {

    void execute();

    void stopExecute();

    void executeFinish(T res,Object erro);

    O perExecute(T res);

    O executing(T p1,Object erro);

    Context getContext();

}
