/*
 * Turns each Baidu location result into the shared LocationService.lastRecord, saves it through
 * AppPreferences when its type code is not 0, broadcasts it and then stops the client, so every
 * callback ends one locating round. A null result is recorded as zero coordinates, type 0 and an
 * empty address.
 */
package com.fenterel.bi.service.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenterel.bi.activity.AppPreferences;

final class LocationListener implements BDLocationListener {
    private double latitude;
    private double longitude;
    private String address;
    private int locType;

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            LocationService.lastRecord.update(0, 0, 0, "");
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Maps the SDK type onto local codes: GPS gives 1, network gives 2, server error or no
            // result gives 0, and any other type gives 4.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                locType = 1;
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                locType = 2;
            } else {
                if (location.getLocType() == BDLocation.TypeServerError
                        || location.getLocType() == BDLocation.TypeNone)
                    locType = 0;
                else
                    locType = 4;
            }
            // Without a full address string, district and city are joined with nulls read as
            // empty, so district "A" and city "B" give "AB".
            if (location.getAddrStr() == null) {
                String strDistrict = (location.getDistrict() == null ? ""
                        : location.getDistrict());
                String strCity = (location.getCity() == null ? "" : location
                        .getCity());
                this.address = strDistrict + strCity;
            } else
                this.address = location.getAddrStr();

            LocationService.lastRecord.update(latitude, longitude, locType,
                    this.address);

            if (!LocationService.lastRecord.isSuccess()) {
                AppPreferences.saveLocation(LocationService.lastRecord);
            }
        }

        // 广播最新位置后停止定位
        LocationService.sendLocationBroadcast(LocationService.lastRecord);
        LocationService.stop();
    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }
}
