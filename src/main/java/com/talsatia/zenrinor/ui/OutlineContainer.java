package com.talsatia.zenrinor.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Page wrapper: the pager adapter treats its first child as the page object.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
