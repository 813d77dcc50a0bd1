/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), written for this app:
 * one position fix with its type, coordinates and city name. The fixes come from LocationClient
 * (this folder), which asks the platform's LocationManager, so the coordinates are the platform's
 * (WGS84), not Baidu's bd09.
 */
package com.baidu.location;

public class BDLocation {
	/** 卫星定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 网络定位结果（带城市名） */
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private double latitude;
	private double longitude;
	private String city;

	public BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 城市名（如“汕头市”），无法得到时为null */
	public String getCity() {
		return city;
	}
}
