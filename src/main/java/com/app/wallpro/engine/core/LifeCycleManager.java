package com.app.wallpro.engine.core;

import com.app.wallpro.engine.listener.EngineStateListeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every registered listener of each engine state. Listeners may add or remove listeners and
 * set new states while they are being told.
 */
public class LifeCycleManager {
	private static LifeCycleManager instance;

	private final List<EngineStateListeners> listeners = new CopyOnWriteArrayList<EngineStateListeners>();
	private ENGINE_STATE tellingState = null;
	private CONTENT_TYPE tellingType = null;

	public static synchronized LifeCycleManager getInstance() {
		if (instance == null) {
			instance = new LifeCycleManager();
		}
		return instance;
	}

	public void addEngineStateListener(EngineStateListeners listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeEngineStateListener(EngineStateListeners listener) {
		listeners.remove(listener);
	}

	public void setEngineState(ENGINE_STATE state, CONTENT_TYPE type) {
		// A listener that sets the very state it is being told of would be told it again without end.
		if (state == tellingState && type == tellingType) {
			return;
		}
		ENGINE_STATE outerState = tellingState;
		CONTENT_TYPE outerType = tellingType;
		tellingState = state;
		tellingType = type;
		try {
			for (EngineStateListeners listener : listeners) {
				// Skips a listener that an earlier one removed during this round.
				if (!listeners.contains(listener)) {
					continue;
				}
				if (state == ENGINE_STATE.ENGINE_FETCH_EOF) {
					listener.onEndOfFileReached(state, type);
				} else {
					listener.onEngineStateChanged(state, type);
				}
			}
		} finally {
			tellingState = outerState;
			tellingType = outerType;
		}
	}
}
