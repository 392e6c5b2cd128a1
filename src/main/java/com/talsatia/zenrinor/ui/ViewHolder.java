/*
 * The constructor keeps nothing from the row, and card is static, so all holders share it.
 */
package com.talsatia.zenrinor.ui;

import android.view.View;
import android.widget.FrameLayout;

class ViewHolder {
	private static FrameLayout card;
	ViewHolder(View row)
	{
	}
}
