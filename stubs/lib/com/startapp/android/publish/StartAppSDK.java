// Stand-in for the StartApp ad SDK, which is not available here. init() does nothing: this build
// shows no ads and contacts no ad server.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId) {
	}
}
