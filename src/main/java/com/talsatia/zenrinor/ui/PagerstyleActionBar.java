/*
 * A spinner built on the ActionBarSherlock IcsSpinner widget, adding only its two constructors.
 */
package com.talsatia.zenrinor.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.app.irb.wallpro.R;

public class PagerstyleActionBar extends IcsSpinner{

    public PagerstyleActionBar(Context context, AttributeSet attrs) {
        // Uses the theme's actionDropDownStyle as the default style when no style is given.
        super(context, attrs, R.attr.actionDropDownStyle);
    }

    public PagerstyleActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
