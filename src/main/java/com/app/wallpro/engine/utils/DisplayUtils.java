/*
 * Holds the device's display density bucket in a lazily created singleton and maps it to a
 * lowercase label string.
 */
package com.app.wallpro.engine.utils;

import com.talsatia.zenrinor.util.Logger;

public class DisplayUtils {

	public enum DISPLAY_RESOLUTION {
		DISPLAY_LDPI, DISPLAY_MDPI, DISPLAY_HDPI, DISPLAY_XDPI
	}

	private static DisplayUtils mSelf;

	public static DisplayUtils getInstance() {
		if (mSelf == null) {
			mSelf = new DisplayUtils();
		}
		return mSelf;
	}

	private DISPLAY_RESOLUTION resolution;

	public String getResolution() {

		String resolutionDpi = null;
		// setResolution must run first, because switching on a null resolution throws
		// NullPointerException. LDPI shares the "mdpi" label, so it never yields a label of its
		// own.
		switch (resolution) {
		case DISPLAY_HDPI:
			resolutionDpi = "hdpi";
			break;
		case DISPLAY_LDPI:
		case DISPLAY_MDPI:
			resolutionDpi = "mdpi";
			break;
		case DISPLAY_XDPI:
			resolutionDpi = "xdpi";
			break;
		}

		return resolutionDpi;
	}
	public DISPLAY_RESOLUTION getResolutionInenum() {

		return resolution;
	}

	public void setResolution(DISPLAY_RESOLUTION resolution) {
		Logger.info("Device resolution is:"+resolution);
		this.resolution = resolution;
	}

}
