/*
 * Reasons initialization can fail, passed to ConnectionListener.initFailed.
 */
package com.app.wallpro.engine.utils;

public enum ErrorCodes {
	ERRROR_NO_NETWORK,
	ERRROR_NO_VALID_IP
	}
