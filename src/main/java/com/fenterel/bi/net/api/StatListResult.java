/*
 * Reply of the StatApi fetches. On success it holds the code and the ShapeData array; on failure
 * it holds the code and a message, and stats stays null.
 */
package com.fenterel.bi.net.api;

import com.fenterel.bi.model.ShapeData;

/**
 * 错误码用于判断回复是否成功，成功时结果放在result对象中
 * 
 *
 */
public final class StatListResult extends BaseResult{
    
    private ShapeData[] stats;

    
    public StatListResult(int code, ShapeData[] stats) {
        super(code);
        this.stats = stats;
    }

    public StatListResult(int code, String message) {
        super(code, message);
    }

    public final ShapeData[] getStats() {
        return stats;
    }

}
