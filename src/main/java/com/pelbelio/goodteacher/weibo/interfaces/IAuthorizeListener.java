package com.pelbelio.goodteacher.weibo.interfaces;

/**
 * 微博认证
 *
 */
public interface IAuthorizeListener {

    /**
     * 开始验证授权
     */
    public void prepare();

    /**
     * 验证授权通过
     */
    public void finish();
}
