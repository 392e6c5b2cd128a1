/*
 * Server base address plus relative endpoint path constants. The base and every path end in a
 * slash.
 */
package com.app.wallpro.engine.utils;

public interface HostUtils {
	/**
	 * Base for requests; the constants below hold only the relative part with a trailing slash.
	 * Concatenating base and path therefore needs no separator, and a further segment can follow a
	 * path directly.
	 */
	public static final String UNIVERSAL_URL = "http://zenrinor.example:8080/zenrinor/";
	
	public static final String API_CATEGORIES="getcotegory/";
	public static final String API_CATEGORY_IMAGES="imagelistincategorybycategoryid/";
	
	public static final String GET_MDPI="getsdpi/";
	public static final String GET_XDPI="gethdpi/";
	public static final String GET_HDPI="getmdpi/";
	public static final String API_LATEST_IMAGES="getlatestthumbnail/";
	public static final String API_POPULAR="getpopulerthumbnail/";
	public static final String API_NOTIFICATION="getnotification/";
	public static final String API_FAVOURITE="addfavourite/";
	public static final String API_LIKE="addlike/";
	public static final String API_DISLIKE="removelike/";
	public static final String API_LOGOUT="logout/";
	public static final String API_VIEW_INCREMENT="increaseview/";
	public static final String MENU_API="getmenu/";
	public static final String HANDSHAKE_API = "handshake/";
	
	public static final String MDPI = "sdpi/";
	public static final String HDPI = "mdpi/";
	public static final String XDPI = "hdpi/";
}
