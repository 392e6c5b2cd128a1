/*
 * Shows two kinds of dialog through a lazily created singleton. One is a full-screen message
 * dialog with a header and two buttons that report back through OnDialogClickListener; the other
 * is a titled loading dialog. Both methods store their dialog in mTempDialog, so
 * dismissLoadingDialog closes whichever was shown last, including a message dialog.
 */
package com.talsatia.zenrinor.viewutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.irb.wallpro.R;
import com.talsatia.zenrinor.util.Logger;

/**
 * One shared instance. mTempDialog holds the last dialog shown by either method, and
 * onClickListener holds the last listener passed to showDialog; the buttons of each dialog
 * dismiss that dialog and call the listener it was shown with.
 */
public class DialogManager
{
	private static final String TAG = "DialogManager";
	private static DialogManager instance=null;
	private TextView shayariTextView = null;
	private Dialog mTempDialog;
	OnDialogClickListener onClickListener=null;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static DialogManager getInstance(){
		if(instance==null)
			instance=new DialogManager();
		return instance;
	}
	public void showDialog( Context context, String msg,String headerText, OnDialogClickListener onclickListener)
	{
		Logger.info("Inside showShayariDialog()");
		
		onClickListener=onclickListener;
		// A new Dialog is built on every call; the previous one in mTempDialog is replaced in the
		// field but not dismissed here.
		mTempDialog = new Dialog(context, R.style.PauseDialog);
		mTempDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		mTempDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
		// Starts from the window's current attributes so only width and height change; the result
		// takes effect at the setAttributes call below.
		lp.copyFrom(mTempDialog.getWindow().getAttributes());
		// This makes the dialog take up the full width and height
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;

		mTempDialog.setContentView(R.layout.day_dialog );
		mTempDialog.setCancelable(true);
		shayariTextView = (TextView)mTempDialog.findViewById(R.id.shayari_day_tv);
		
		shayariTextView.setText(msg);
		
		TextView dialogHeader = (TextView)mTempDialog.findViewById(R.id.dialog_header);
		dialogHeader.setText(headerText);
		Button closeAdd = (Button) mTempDialog.findViewById(R.id.bt_close_lb_add);
		
		// Captured so each button dismisses the dialog it belongs to, even after a later call
		// replaces mTempDialog.
		final Dialog dialog = mTempDialog;
		Button settings = (Button) mTempDialog.findViewById(R.id.dlg_settings);
		settings.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// A null listener is allowed: the dialog still closes, but nothing is
						// notified.
						if(onclickListener != null)
							onclickListener.onButtonClicked();
					}
				});
		closeAdd.setOnClickListener( new View.OnClickListener(){
			public void onClick( View v){
				
				dialog.dismiss();
				if(onclickListener != null)
					onclickListener.onClose();
			}
		});

		mTempDialog.getWindow().setAttributes(lp);
		// Replaces the theme's window background, so only the layout's own views are drawn.
		mTempDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mTempDialog.show();
		
		mTempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

	}

	public  void showLoadingDialog( Context context,String msg,String headerText)
	{
		// Unlike showDialog, this keeps the title feature and uses headerText as the title; it
		// sets no buttons, no listener and no full-screen size, and msg is not used.
		mTempDialog = new Dialog(context, R.style.PauseDialog);
		mTempDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		mTempDialog.setTitle(headerText);
		mTempDialog.setContentView(R.layout.responsive_content_frame);
		mTempDialog.show();
	}
	public void dismissLoadingDialog()
	{
		// The null and isShowing checks make this a no-op before any dialog exists or once it is
		// already closed.
		if( mTempDialog!=null && mTempDialog.isShowing() )
		{
			mTempDialog.dismiss();
		}
	}
	
	public interface OnDialogClickListener{
		public void onButtonClicked();
		public void onClose();
	}
}
