package com.baidu.location;

/**
 * Stand-in for the outside location SDK: one fix as LocationClient reports it. No address is
 * looked up, so the address, district and city stay null.
 */
public final class BDLocation {

	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeServerError = 3;

	private final double latitude;
	private final double longitude;
	private final int locType;

	BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getCity() {
		return null;
	}
}
