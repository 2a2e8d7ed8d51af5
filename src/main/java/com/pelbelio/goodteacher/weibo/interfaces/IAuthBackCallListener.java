/*
 * Authorization listener: prepare marks the start, and finish delivers the resulting AuthEntity.
 */
package com.pelbelio.goodteacher.weibo.interfaces;

import com.pelbelio.goodteacher.weibo.entity.AuthEntity;

public interface IAuthBackCallListener {

    public void prepare();

    public void finish(AuthEntity entity);
}
