/*
 * Loads the font file fonts/zenrinor_font.otf through the given context's asset manager.
 */
package com.talsatia.zenrinor.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFace
{
	
	public static Typeface getTypeface(Context context)
	{
		return Typeface.createFromAsset(context.getAssets(), "fonts/zenrinor_font.otf");
	}
}
