package com.fenterel.bi.service.location;

/**
 * 定位回调接口
 */
public interface LocationCallback {
}
