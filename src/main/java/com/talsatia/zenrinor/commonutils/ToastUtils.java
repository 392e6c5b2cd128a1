/*
 * Shows an Android toast with the given text and duration, and does nothing when the message is
 * null.
 */
package com.talsatia.zenrinor.commonutils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, String msg, int duration) {
		if (msg != null) {
			Toast toast = Toast.makeText(context,
					msg, duration);
			toast.show();
		}
	}
}
