/*
 * Reply of fetchGlobalList. On success it holds the code and key/value items; on failure it holds
 * the code and a message, and items stays null.
 */
package com.fenterel.bi.net.api;

import com.fenterel.bi.model.KeyValue;

/**
 * 错误码用于判断回复是否成功，成功时结果放在result对象中
 * 
 *
 */
public final class GlobalListResult extends BaseResult{

    KeyValue[] items;
    
    public GlobalListResult(int code, KeyValue[] items) {
        super(code);
        this.items = items;
    }

    public GlobalListResult(int code, String message) {
        super(code, message);
    }

    public final KeyValue[] getItems() {
        return items;
    }

}
