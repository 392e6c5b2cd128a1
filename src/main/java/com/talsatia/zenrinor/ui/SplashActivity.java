/*
 * Runs the startup screen. It starts the notification service and stores device and screen details
 * in engine singletons. It then either schedules the next screen or shows a no-network dialog.
 * Control moves through mHandler messages: EXIT_APP_TIMOUT is posted at creation as a 16-second
 * fallback that shows an error dialog, and a live network replaces it with LAUNCH_HOME after 2.5
 * seconds. On LAUNCH_HOME the stored EULA flag chooses between HomeActivity and the EULA screen,
 * and the splash finishes in both cases.
 */
package com.talsatia.zenrinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.handshake.HandshakeManager;
import com.app.wallpro.engine.listener.HandshakeListener;
import com.app.wallpro.engine.network.NetworkInfoProvider;
import com.app.wallpro.engine.utils.DeviceUtils;
import com.app.wallpro.engine.utils.DisplayUtils;
import com.app.wallpro.engine.utils.TokenUtils;
import com.talsatia.zenrinor.alarm.NotificationService;
import com.talsatia.zenrinor.util.Logger;
import com.talsatia.zenrinor.util.TypeFace;
import com.talsatia.zenrinor.viewutils.DialogManager;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SplashActivity extends Activity {
	protected static final long NETWORK_INFO_CHECK_TIME = 60;
	private static boolean isHandshakeErrorOccured = false;
	private static int handshakeRetryCount = 0;
	
	public ProgressBar Welcome_Progress;
	TelephonyManager mTelephonyMgr;
	SpannableStringBuilder initial_text;
	/**
	 * Message codes for mHandler; they must stay distinct because handleMessage dispatches on
	 * msg.what alone.
	 */
	private final int LAUNCH_HOME = 11;
	private final int EXIT_APP_TIMOUT = 22;

	public static TextToSpeech textToSpeech;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Posted before any other setup, so if nothing cancels it within 16000 ms the handler
		// shows the technical-error dialog and the splash closes.
		mHandler.sendEmptyMessageDelayed(EXIT_APP_TIMOUT, 16000);
		
		try {
			// getActionBar exists only from Honeycomb on, and any exception from hiding it is
			// swallowed so startup continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().hide();
			}
		} catch (Exception e) {

		}
		
		startNotificationService();
		
		// getDevicedetails ends by calling startHandshaking, so the launch message is already
		// scheduled before showPopup positions the progress bar.
		getDevicedetails();
		showPopup();
		
	}

	AnimationDrawable mframeAnimation = null;

	private void startNotificationService() {
		// Runs on every splash creation; startService on a running service delivers a new start
		// command rather than a second instance.
		Intent service = new Intent(this, NotificationService.class);
		startService(service);
	}

	private void getDevicedetails(){
		// Reading the line number and device id needs phone-state permission; without it both are
		// null. getMyPhoneNO also creates mTelephonyMgr, which getImei reuses.
		DeviceUtils.getInstance().setDeviceMdn(getMyPhoneNO());
		DeviceUtils.getInstance().setImei(getImei());
		
		getDisplaydetails();
		startHandshaking();
	}
	
	private void getDisplaydetails(){
		int screenLayout = getResources().getConfiguration().screenLayout;
		// Only the size bits of screenLayout are compared. Example: a LARGE screen sets
		// DISPLAY_HDPI, and an undefined size falls to the default, which also sets DISPLAY_HDPI.
		switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				DisplayUtils.getInstance().setResolution(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_LDPI);
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				DisplayUtils.getInstance().setResolution(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_MDPI);
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				DisplayUtils.getInstance().setResolution(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_HDPI);
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				DisplayUtils.getInstance().setResolution(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_XDPI);
				break;
			default:
				DisplayUtils.getInstance().setResolution(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_HDPI);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private String getMyPhoneNO() {
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return mTelephonyMgr.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	private String getImei(){
		// The null check lets getImei run on its own as well as after getMyPhoneNO.
		if (mTelephonyMgr == null)
			mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return mTelephonyMgr.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
	
	private void startHandshaking(){
		// With a network, LAUNCH_HOME is rescheduled, removing any earlier copy so only one launch
		// happens, and the 16-second fallback is cancelled. Without a network, the fallback stays
		// pending while the dialog is shown.
		if (NetworkInfoProvider.isNetworkActive(this)) {
			mHandler.removeMessages(LAUNCH_HOME);
			mHandler.sendEmptyMessageDelayed(LAUNCH_HOME, 2500);
			mHandler.removeMessages(EXIT_APP_TIMOUT);
		} else {
			showNetworkDownPopUp();
		}
	}
	
	@SuppressWarnings("unused")
	private void registerForHandshake() {
		HandshakeManager.getInstance().addHandshakeListener(new HandshakeListener() {
			@Override
			public void onHandshakeComplete(boolean status, String accessToken) {
				Logger.info("onHandshakeComplete.. Status : "+status + "  Access token: "+accessToken);
				if(status && accessToken!=null && !TextUtils.isEmpty(accessToken)){
					TokenUtils.getInstance().setAccessToken(accessToken);
					mHandler.removeMessages(LAUNCH_HOME);
					mHandler.sendEmptyMessageDelayed(LAUNCH_HOME, 2500);
					mHandler.removeMessages(EXIT_APP_TIMOUT);
				}else if(isHandshakeErrorOccured && handshakeRetryCount<2){
					isHandshakeErrorOccured = true;
					handshakeRetryCount++;
					startHandshaking();
				}else if(isHandshakeErrorOccured && handshakeRetryCount==2){
					isHandshakeErrorOccured = false;
					handshakeRetryCount = 0;
					mHandler.removeMessages(EXIT_APP_TIMOUT);
					mHandler.removeMessages(LAUNCH_HOME);
					handshakeExceptionOccurred();
				}
			}
		});
	}
	
	private void handshakeExceptionOccurred() {
		// No dialog is shown once the activity is destroyed; both dialog actions finish the
		// splash.
		if (!SplashActivity.this.isDestroyed()) {
			String msg = "There was a technical error. Please check your connectivity";
			String title = "We are sorry";
			DialogManager.getInstance().showDialog(SplashActivity.this, msg, title, new DialogManager.OnDialogClickListener() {

				@Override
				public void onClose() {
					SplashActivity.this.finish();
				}

				@Override
				public void onButtonClicked() {
					SplashActivity.this.finish();
				}
			});
		}
	}
	
	

	/**
	 * Created during construction on the main thread, so it binds to the main looper and
	 * handleMessage runs on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LAUNCH_HOME:
				// Example: with eula_accepted true in the default preferences the user goes to
				// HomeActivity; on first run the key is absent, reads as false, and EULA opens.
				if (eulaAccepted())
					launchHoomeScreen();
				else
					launchEula();
				break;
			case EXIT_APP_TIMOUT:
				handshakeExceptionOccurred();
				break;
			default:
				break;
			}

		};
	};

	private void showNetworkDownPopUp() {
		String msg = "OOPS!!! You need a working Data connection. Please turn on mobile data network or Wi-Fi in Settings.";
		String title = "Unable to connect";
		// Either action finishes the splash, and onDestroy then removes any pending messages.
		DialogManager.getInstance().showDialog(SplashActivity.this, msg, title, new DialogManager.OnDialogClickListener() {

			@Override
			public void onClose() {
				SplashActivity.this.finish();
			}

			@Override
			public void onButtonClicked() {
				SplashActivity.this.finish();
				mHandler.removeMessages(EXIT_APP_TIMOUT);
				mHandler.removeMessages(LAUNCH_HOME);
			}
		});

	}
	

	protected void launchHoomeScreen() {
		// finish removes the splash from the back stack, so Back from HomeActivity does not return
		// here.
		startActivity(new Intent(SplashActivity.this, HomeActivity.class));
		finish();

	}

	private void showPopup() {

		// Places the progress bar a quarter of the way down the screen. Example: heightPixels 1920
		// gives position 960 and setY(480).
		float height = SplashActivity.this.getResources().getDisplayMetrics().heightPixels;
		System.out.println("devlog " + height);

		float position = height / 2;

		ProgressBar iv = (ProgressBar) findViewById(R.id.splash_iv);
		iv.setY(position / 2);
	}

	protected void launchEula() {
		startActivity(new Intent(SplashActivity.this, EULA.class));
		finish();
	}

	protected boolean eulaAccepted() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing key reads as false, so the EULA screen shows until true is stored under
		// eula_accepted.
		return preferences.getBoolean("eula_accepted", false);
	}

	@Override
	protected void onDestroy() {
		// A rotated splash is destroyed; its new instance posts its own messages.
		mHandler.removeMessages(LAUNCH_HOME);
		mHandler.removeMessages(EXIT_APP_TIMOUT);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Both messages are cancelled first, so a scheduled launch or error dialog cannot fire
		// after the user leaves.
		mHandler.removeMessages(LAUNCH_HOME);
		mHandler.removeMessages(EXIT_APP_TIMOUT);
		super.onBackPressed();
	}
	
	LayoutAnimationController fadeInAnimation;
	LayoutAnimationController fadeOutAnimation;
	
	private void saveLoadingImage(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		int hight = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		
		Bitmap src = Bitmap.createBitmap(width/2,width/2,Bitmap.Config.ARGB_8888);
		Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

		String yourText = "Loading...";

		Canvas canvas = new Canvas(dest);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint tPaint = new Paint();
		tPaint.setTextSize(35);
		tPaint.setTypeface(TypeFace.getTypeface(this));
		tPaint.setColor(Color.DKGRAY);
		tPaint.setStyle(Paint.Style.FILL);

		canvas.drawBitmap(src, 0, 0, null);
		float height = tPaint.measureText("yY");
		float width1 = tPaint.measureText(yourText);
		float x_coord = (src.getWidth() - width1) / 2;

		canvas.drawText(yourText, x_coord, height + 15f, tPaint);
		try {
			File cacheDir = StorageUtils.getOwnCacheDirectory(this,"ZenriNor/cache");
			dest.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(
					new File(cacheDir + "/dummy.jpg")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
