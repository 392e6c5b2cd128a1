/*
 * Callbacks for initialization: it starts, then fails with an ErrorCodes reason or succeeds.
 */
package com.app.wallpro.engine.listener;

import com.app.wallpro.engine.utils.ErrorCodes;

public interface ConnectionListener {
	public void initStarted();
	public void initFailed(ErrorCodes errorcode);
	public void initSuccess();
}
