package com.fenterel.bi.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.fenterel.bi.service.log.AppLogger;

/**
 * Fetches the wifi mac address in background and stores it as device id
 */
final class MacAddressTask extends AsyncTask<Object, Object, String> {

    final PlbsComApp app;

    private final int maxRetries;

    /**
     * Retry count
     */
    private int retryCount = 0;

    // region Construction

    MacAddressTask(final PlbsComApp appContext) {
        super();
        this.app = appContext;
        this.maxRetries = 60;
    }

    // endregion Construction

    @Override
    protected final String doInBackground(final Object... params) {
        return this.fetchMacAddress();
    }

    @Override
    protected final void onPostExecute(final String macAddress) {
        if (macAddress != null) {
            AppPreferences.setDeviceId(macAddress);
            app.macAddress = macAddress;
        } else {
            app.macAddress = "";
        }
        super.onPostExecute(macAddress);
    }

    /**
     * Fetch the address from wifi, polling once a second
     *
     * @return The mac address, null if none was found in time, empty on error
     */
    private String fetchMacAddress() {
        String macAddress = null;
        try {
            final WifiManager wm = (WifiManager) this.app.getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(true); // keep wifi switched on
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    AppLogger.logException("", e);
                }
                this.retryCount += 1;
                wm.setWifiEnabled(true); // keep wifi switched on
                final WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    macAddress = wi.getMacAddress();
                }
            } while (macAddress == null && this.retryCount <= this.maxRetries);
        } catch (Exception e) {
            AppLogger.logException(this.getClass().getName(), e);
            macAddress = "";
        }
        return macAddress;
    }
}
