/*
 * Process-wide holder for the device MDN and IMEI strings, both null until set. getInstance lazily
 * creates one shared instance.
 */
package com.app.wallpro.engine.utils;

public class DeviceUtils {
	private static DeviceUtils mSelf;

	public static DeviceUtils getInstance() {
		if (mSelf == null) {
			mSelf = new DeviceUtils();
		}
		return mSelf;
	}

	private String deviceMdn;
	private String imei;

	public String getDeviceMdn() {
		return deviceMdn;
	}

	public void setDeviceMdn(String deviceMdn) {
		this.deviceMdn = deviceMdn;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
