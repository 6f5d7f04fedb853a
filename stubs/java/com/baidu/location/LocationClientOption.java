package com.baidu.location;

/**
 * Stand-in for the outside location SDK: the options LocationService sets. Only openGps is used,
 * to let the client read the GPS provider.
 */
public final class LocationClientOption {

	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}
}
