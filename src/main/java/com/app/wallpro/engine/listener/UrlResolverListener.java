/*
 * Reports how URL resolution ended: an error message, or the array of resolved URLs.
 */
package com.app.wallpro.engine.listener;

public interface UrlResolverListener {
public void onResolvingErrorOccured(String message);
public void onResolvingCompleted(String[] urls);
}
