/*
 * Converts dp to pixels using the display density, then truncates; for example, 3 dp at density
 * 1.5 gives 4.5, which becomes 4.
 */
package com.talsatia.zenrinor.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	 public static int dpToPx(Resources res,int dp)
	{
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
