/*
 * Wraps a Baidu LocationClient in static state: start builds a fresh client, record and listener
 * and begins locating, and the listener fills lastRecord, calls sendLocationBroadcast and then
 * calls stop. The listener reads context and lastRecord, so start must run before any callback
 * arrives.
 */
package com.fenterel.bi.service.location;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.service.log.AppLogger;

/**
 * 定位服务
 */
public final class LocationService {
    static PlbsComApp context;
    static LocationRecord lastRecord;

    private static LocationClient locationClient;
    private static LocationClientOption clientOption;
    private static LocationListener listener;
    private static boolean started;
    private static final Object lock = new Object();

    static LocationCallback callback;

    /**
     * 百度位置服务包装, 初始化定位客户端, 注册监听并开始定位
     */
    public static void start() {
        context = PlbsComApp.getInstance();
        lastRecord = new LocationRecord();
        started = false;

        locationClient = new LocationClient(context);
        listener = new LocationListener();
        clientOption = new LocationClientOption();
        clientOption.setOpenGps(true);
        clientOption.setCoorType("");
        clientOption.setScanSpan(0);
        clientOption.disableCache(true);

        locationClient.setLocOption(clientOption);
        locationClient.registerLocationListener(listener);
        // Set before the client starts, so a callback that calls stop right away still reaches
        // locationClient.stop.
        started = true;
        locationClient.start();

    }

    public static void stop() {
        // The lock makes the started check and reset one step, so of two concurrent stop calls
        // only the first stops the client.
        synchronized (lock) {
            if (started) {
                locationClient.stop();
            }
            started = false;
        }
    }

    /**
     * 广播位置记录
     */
    static void sendLocationBroadcast(LocationRecord record) {
        try {
            Bundle bundle = new Bundle();
            // The record travels as a Serializable extra under "LatLng"; any failure is logged and
            // not thrown.
            bundle.putSerializable("LatLng", record);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setAction("com.fenterel.bi.loc_receiver");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logException("", e);
        }
    }
}
