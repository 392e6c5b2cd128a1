/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.app.wallpro.engine.listener;

public interface NetworkListener {
}
