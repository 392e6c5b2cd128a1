/*
 * Callbacks that receive an engine state with the content type it concerns, one for general state
 * changes and one for reaching end of file.
 */
package com.app.wallpro.engine.listener;

import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ENGINE_STATE;

public interface EngineStateListeners {
public void onEngineStateChanged(ENGINE_STATE engineState,CONTENT_TYPE content_type);
public void onEndOfFileReached(ENGINE_STATE engineState,CONTENT_TYPE content_type);
}
