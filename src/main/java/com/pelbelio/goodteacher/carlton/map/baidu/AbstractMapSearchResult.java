/*
 * Base for map search listeners that gives the address result callback an empty body, so
 * subclasses override only the callbacks they use.
 */
package com.pelbelio.goodteacher.carlton.map.baidu;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearchListener;

/**
 * 检索结果监听的空实现，子类只覆盖需要的回调
 */
public abstract class AbstractMapSearchResult implements MKSearchListener {
    @Override
    public void onGetAddrResult(MKAddrInfo result, int error) {
    }
}
