/*
 * Stores one access token in a static field, so every caller sees the same value.
 */
package com.app.wallpro.engine.utils;

public class TokenUtils {
	private static TokenUtils mSelf;

	public static TokenUtils getInstance() {
		if (mSelf == null) {
			mSelf = new TokenUtils();
		}
		return mSelf;
	}

	private static String accessToken = null;

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @param accessToken
	 *            the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		// Keeps the trimmed text after the first colon, so " Token: abc " becomes "abc". With no
		// colon, indexOf gives -1 and the whole string is kept, and null throws.
		String trimmedToken = accessToken.substring(
				accessToken.indexOf(":") + 1, accessToken.length());
		TokenUtils.accessToken = trimmedToken.trim();
	}

}
