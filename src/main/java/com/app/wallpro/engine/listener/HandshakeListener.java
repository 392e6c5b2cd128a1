package com.app.wallpro.engine.listener;

public interface HandshakeListener {

	public void onHansShakecomlete(boolean completed,String url);
	
}
