/*
 * Single callback reporting whether the handshake completed, along with a URL string.
 */
package com.app.wallpro.engine.listener;

public interface HandshakeListener {

	public void onHandshakeComplete(boolean completed,String url);
	
}
