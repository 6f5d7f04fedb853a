/*
 * Holds one location result in public fields and is serialized into the location broadcast; update
 * overwrites every field and stamps the time.
 */
package com.fenterel.bi.service.location;

import java.io.Serializable;

/**
 * 位置记录
 */
public final class LocationRecord implements Serializable {
    public double latitude;
    public double longitude;
    public long timestamp;
    public String address;
    public int locType = 0;

    public LocationRecord() {
        address = "";
    }

    /**
     * 更新坐标、类型和地址, 并记录更新时间
     */
    public final void update(double latitude, double longitude, int locType,
            String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.address = address;
        // 类型为3时不记录时间
        if (locType == 3)
            timestamp = 0;
        else
            timestamp = System.currentTimeMillis();
    }

    /**
     * True only for type code 0, which the listener assigns to null, server-error and no-result
     * callbacks.
     */
    public final boolean isSuccess() {
        return locType == 0;
    }

}
