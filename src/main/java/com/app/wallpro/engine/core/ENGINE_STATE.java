/*
 * The three states a fetch reports: started, delivered photos, or found no more.
 */
package com.app.wallpro.engine.core;

public enum ENGINE_STATE {
	ENGINE_FETCH_INIT,
	ENGINE_FETCH_COMPLETED,
	ENGINE_FETCH_EOF
}
