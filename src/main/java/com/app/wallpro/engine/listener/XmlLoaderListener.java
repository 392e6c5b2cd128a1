/*
 * Data refresh callbacks: a start, integer progress updates, and completion with a success flag.
 */
package com.app.wallpro.engine.listener;

public interface XmlLoaderListener {
	public void onDataRefreshStart();
	public void onDataRefreshComplete(boolean isSuccessfull);
	public void onDataRefreshProgress(int progress);
}
