/*
 * Hosts the main screen: a sliding side menu and a content frame whose fragment changes as the
 * engine reports fetch results. onCreate sets up the image loader and the network manager,
 * registers an engine-state listener and shows a dots progress bar. The bar stays up until the
 * first LATEST fetch completes, which dismisses it and shows the grid. Engine events, grid presses
 * and back presses all go through switchContent, which replaces the content frame and closes the
 * menu. mContent, currentContentType and menuFragment are the shared state for what is shown.
 * History is read from a local table of serialized Photo objects.
 */
package com.talsatia.zenrinor.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ENGINE_STATE;
import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.core.NetworkManager;
import com.app.wallpro.engine.db.DataBase;
import com.app.wallpro.engine.listener.EngineStateListeners;
import com.talsatia.zenrinor.commonutils.ToastUtils;
import com.talsatia.zenrinor.util.AppRater;
import com.talsatia.zenrinor.util.IConstants;
import com.talsatia.zenrinor.util.Logger;
import com.talsatia.zenrinor.viewutils.DialogManager;
import com.talsatia.zenrinor.viewutils.DotsProgressBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.startapp.android.publish.StartAppSDK;
import com.zenrinor.flickr.Photo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends SlidingFragmentActivity{

	private Fragment mContent;
	private MenuFragment menuFragment;
	/**
	 * Counts pager screens opened from grid presses. Being static, it is shared by every instance
	 * in the process.
	 */
	private static int nxtScrLaunched = 0;

	private CONTENT_TYPE currentContentType;
	public Menu menu = null;
	/**
	 * The menu resource that onCreateOptionsMenu inflates; switchActionMenu changes it and
	 * rebuilds the menu.
	 */
	private int menuId = R.menu.home;
	/**
	 * Non-null only while the startup loading bar is shown. The home button checks this field to
	 * keep the menu shut until loading ends.
	 */
	private DotsProgressBar mainProgressBar;
	private boolean isFullscreen;
	public static int currentPagerPosition = -1; 

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsive_content_frame);
		setTitle("Home");		

		// The grids and the pager load their images through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		NetworkManager.getInstance().init();
		// The listener drives every content switch below; onDestroy removes it again.
		LifeCycleManager.getInstance().addEngineStateListener(mEngineStateListeners);
		showInitialDotsProgress();
		initViews();

		AppRater.app_launched(this);
				
	}	

	private void initViews() {


		getSupportActionBar().setIcon(R.drawable.app_icon);
		// set the Behind View
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);

			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setMode(SlidingMenu.LEFT);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

			// show home as up so we can toggle
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// set the Behind View Fragment
		menuFragment = new MenuFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, menuFragment)
		.commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		Drawable d= getResources().getDrawable(R.drawable.latest);
		// Uses the rounded minimum width of the latest drawable; onMenuFetchComplete later resets
		// this to half the screen width.
		sm.setBehindWidth(Math.round(d.getMinimumWidth()));
		sm.setFadeDegree(0.25f);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		switch (item.getItemId()) {
		// While the loading bar is up, the home button does nothing.
		case android.R.id.home:
			// toggle only when main progress bar is not present
			if(mainProgressBar ==null)
				toggle();
			break;
		case R.id.action_toggle_list:
			// Style 1 is saved so the choice persists, then applied to the grid if one is showing.
			// The grid case below differs only in saving 0.
			SharedPreferences s = getSharedPreferences(IConstants.APPLICATION_PREFERANCE, MODE_PRIVATE);
			s.edit().putInt(SettingsFragment.GRID_STYLE, 1).commit();	

			if(mContent != null && mContent instanceof HomeGridFragment){
				((HomeGridFragment) mContent).switchGrid(1);	
			}
			break;
		case R.id.action_toggle_grid:
			SharedPreferences s1 = getSharedPreferences(IConstants.APPLICATION_PREFERANCE, MODE_PRIVATE);
			s1.edit().putInt(SettingsFragment.GRID_STYLE, 0).commit();

			if(mContent != null && mContent instanceof HomeGridFragment){
				((HomeGridFragment) mContent).switchGrid(0);	
			}
			break;
		default:
			break;
		}
		// Every item is also passed on to the superclass afterwards.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);


		// Only fragments currently in the manager can be stored, because putFragment throws
		// IllegalStateException for one that is not.
		if (mContent != null && mContent.isAdded()) {
			getSupportFragmentManager().putFragment(outState, "mContent",
					mContent);
		}
		if (menuFragment != null && menuFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState,
					"menuFragment", menuFragment);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Uses the same keys as onSaveInstanceState. Either reference comes back null if it
			// was not saved.
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			menuFragment = (MenuFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "menuFragment");
		}
	}

	/**
	 * Inflates the current action menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(menuId, menu);
		// Kept so that showPagerMenu can later inflate more items into this same menu.
		this.menu = menu;
		return true;
	}

	public void switchActionMenu(int id) {
		this.menuId = id;
		// Causes onCreateOptionsMenu to run again, which inflates the new menuId.
		this.invalidateOptionsMenu();
	}

	/**
	 * Switches the content fragment.
	 *
	 * @param fragment
	 *            the fragment
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		// commitAllowingStateLoss lets this run from engine callbacks after state was saved, but
		// the change is lost if the activity is then restored.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, fragment).commitAllowingStateLoss();

		Handler h = new Handler();
		// new Handler() binds to the calling thread's looper, so this must be called on a looper
		// thread, normally the main one. The menu closes 50 ms later.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void showPagerMenu(){
		// menu stays null until onCreateOptionsMenu has run, so this must not be called before
		// then.
		getSupportMenuInflater().inflate(R.menu.pager, menu);
	}

	public void onGridItemPressed(int pos, CONTENT_TYPE type) {

		// Pager Screen Fragment Launch and pass pos and category type.
		Fragment pagerFragment = new PagerViewerActivity();
		Bundle arguments = new Bundle();
		arguments.putInt("pos", pos);
		arguments.putSerializable("SelectedType", type);

		// Category views also need the id set through setSelectedCategoryId, and receive null if
		// none was set.
		if (type == CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES) {
			arguments.putString("categoryId", selectedCategoryId);
		}
		pagerFragment.setArguments(arguments);
		switchContent(pagerFragment);
		nxtScrLaunched++;
	}

	public void onNetWorkFailure() {
		final String msg = "OOPS!!! You need a working Data connection. Please turn on mobile data or Wifi";
		final String title = "Unable to connect";

		// Both dialog actions finish the activity, so the screen cannot continue without a
		// connection.
		DialogManager.getInstance().showDialog(this, msg, title, new DialogManager.OnDialogClickListener() {

			@Override
			public void onClose() {
				finish();
			}

			@Override
			public void onButtonClicked() {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * This method will be called when Menu Fetch is success full.
	 *
	 * @param result
	 *            is the result of fetch.
	 */
	public void onMenuFetchComplete(boolean result) {
		Logger.info("onMenuFetchComplete() HomeActivity");
		// Reuses the fragment from initViews or state restore when one is present.
		if (menuFragment == null) {
			menuFragment = new MenuFragment();
		}

		menuFragment.setDynamicMenu();

		// Show the first category list image.
		if (mContent == null) {
			mContent = new HomeGridFragment(0,
					CONTENT_TYPE.CONTENT_TYPE_LATEST);

		}
		// Set even when restored content differs, so the next LATEST completion takes the
		// refresh-only path in the listener.
		currentContentType = CONTENT_TYPE.CONTENT_TYPE_LATEST;


		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, mContent).commit();

		getSupportFragmentManager().beginTransaction()
		.replace(R.id.menu_frame, menuFragment).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);


		int SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		// Integer division before rounding, so a 1080 px wide screen gives 540 and a 721 px one
		// gives 360.
		sm.setBehindWidth( Math.round( SCREEN_WIDTH / 2 ));

		sm.setFadeDegree(0.25f);

	}

	/**
	 * This will called when any content fetch completed, but not rendered
	 * again.
	 */
	private void onGridDataUpdated() {
		Logger.info("onGridDataUpdated()");
		// Only a grid fragment takes the new images; any other content ignores the update.
		if (mContent != null && mContent instanceof HomeGridFragment) {
			((HomeGridFragment) mContent).setDynamicHomeGridImages();
		}
	}

	/**
	 * This method will be called when any content fetch completed.
	 */
	public void onLCategoryFetchCompleted() {
	}

	/**
	 * Engine callbacks, registered in onCreate and removed in onDestroy.
	 */
	EngineStateListeners mEngineStateListeners = new EngineStateListeners() {

		@Override
		public void onEndOfFileReached(ENGINE_STATE state, CONTENT_TYPE contentType) {

		}

		@Override
		public void onEngineStateChanged(ENGINE_STATE state, CONTENT_TYPE type) {
			// Do All / some activity based on the type;

			switch (state) {
			// Only the history type acts when a fetch starts: it reads the local table, which
			// itself reports a history completion if rows are found.
			case ENGINE_FETCH_INIT:
				switch (type) {
				case CONTENT_TYPE_HISTORY:
					getUserHistory();
					break;
				default:
					break;
				}
				break;
			case ENGINE_FETCH_COMPLETED:
				// Refresh-only path: the type that just completed is already shown and is not
				// category images. Example: LATEST shown and LATEST completes, so the grid images
				// refresh; LATEST shown and POPULAR completes, so a new POPULAR grid is built.
				if(currentContentType != null && currentContentType == type && type != CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES && state != ENGINE_STATE.ENGINE_FETCH_EOF){
					// Same content refetched: only refresh the current grid
					currentContentType = type;
					onGridDataUpdated();
					break;
				}
				currentContentType = type;
				switch (type) {
				case CONTENT_TYPE_LATEST:
					// The first LATEST completion ends the startup loading state, which lets the
					// home button toggle the menu again.
					dismissDotsProgressBar();
					Fragment latestContent = new HomeGridFragment(0,type); 
					if(latestContent!=null)
						switchContent(latestContent);
					break;

				case CONTENT_TYPE_CATEGORY_IMAGES:
					try {
						Fragment newContent = new HomeGridFragment(0, type);
						if(newContent!=null)
							switchContent(newContent);	
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case CONTENT_TYPE_POPULAR:
					try {
						Fragment newContent = new HomeGridFragment(0, type);
						if(newContent!=null)
							switchContent(newContent);			
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					break;
				case CONTENT_TYPE_HISTORY:

					try {
						// Passes the list filled by getUserHistory, which runs on the INIT event
						// before this completion is reported.
						Fragment newContent = new HomeGridFragment(0, CONTENT_TYPE.CONTENT_TYPE_HISTORY, elementsShown);
						if(newContent !=null)
							switchContent(newContent);	
						toggle();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

				Logger.info("ENGINE_FETICH_COMPLETED for type: " + type);
				break;
			default:
				break;
			}
		}
	};


	private void showInitialDotsProgress() {

		// Must run after setContentView, because the bar lives in the inflated layout.
		mainProgressBar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
		mainProgressBar.setDotsCount(4);
		mainProgressBar.setVisibility(View.VISIBLE);
		mainProgressBar.start();
	}

	void dismissDotsProgressBar() {
		if (mainProgressBar != null) {
			mainProgressBar.stop();
			mainProgressBar.setVisibility(View.GONE);
			// Nulling the field re-enables the home-button toggle and makes a second call do
			// nothing.
			mainProgressBar = null;
		}
	}

	/**
	 * Created during construction, so it binds to that thread's looper. Any message finishes the
	 * activity and clears list data.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			HomeActivity.this.finish();
			ListMaintainer.getInstance().clearOnLogout();

		}
	};

	@Override
	public void onBackPressed() {
		// From a grid, back asks whether to exit. From any other content it returns to the LATEST
		// grid, unless the engine is in its fetch-init state, in which case back does nothing.
		if (mContent instanceof HomeGridFragment) {

			final String msg = "Do you want to exit?";
			final String headerText = "Exit";
			DialogManager.getInstance().showDialog(this, msg, headerText, new DialogManager.OnDialogClickListener() {

				@Override
				public void onClose() {
				}

				@Override
				public void onButtonClicked() {
					// Exit is deferred by 100 ms through mHandler instead of happening inside the
					// dialog callback.
					mHandler.sendEmptyMessageDelayed(0, 100);
				}
			});

		} else if(NetworkManager.getInstance().getEngineSTATE() != ENGINE_STATE.ENGINE_FETCH_INIT) {
			try {
				mContent = new HomeGridFragment(0,
						CONTENT_TYPE.CONTENT_TYPE_LATEST);
				currentContentType = CONTENT_TYPE.CONTENT_TYPE_LATEST;
				switchContent(mContent);
				// Resets the menu selection to index 0 to match the LATEST grid.
				if (menuFragment instanceof MenuFragment) {
					menuFragment.setCurrentSelection(0);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Photos from the latest successful history read. It stays null, or keeps the previous list,
	 * when no rows are found.
	 */
	List<Photo> elementsShown = null;
	private List<Photo> getUserHistory() {

		Logger.info("Corvin getUserHistory() called");
		DataBase mdataBase = new DataBase(this);
		Cursor c = mdataBase.query("history", null, null,
				null, null);

		// getCount() > 0 together with moveToFirst guard the do-while, so its body runs once for
		// each row.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			elementsShown = new ArrayList<Photo>();
			Photo elements = null;
			do {
				elements = null;
				try {

					// Rows that fail to deserialize are logged and skipped, so the list can be
					// shorter than the row count.
					elements = (Photo) deserialize(c.getBlob(c.getColumnIndex("history_object")));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (elements != null)
					elementsShown.add(elements);

			} while (c.moveToNext());
			c.close();
			mdataBase.close();

			Logger.info("Corvin.......... Array count is: " + elementsShown.size());
			// Reports completion so that the listener shows the history grid built from
			// elementsShown.
			LifeCycleManager
			.getInstance().setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED,
					CONTENT_TYPE.CONTENT_TYPE_HISTORY);

			return elementsShown;
		} else {
			// Empty or missing table: shows a toast, closes both resources and toggles the menu,
			// with no completion reported.
			ToastUtils.showToast(this, "No History found", 1000);
			if (c != null)
				c.close();
			mdataBase.close();
			toggle();
		}

		return null;
	}

	public Object deserialize(byte[] data) throws IOException,
	ClassNotFoundException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ObjectInputStream is = new ObjectInputStream(in);
		// Reads one Java-serialized object from the bytes; the caller casts it.
		return is.readObject();
	}

	public void setSelectedCategoryId(String id) {
		// onGridItemPressed reads this when opening category images, so set it before a category
		// item is pressed.
		this.selectedCategoryId = id;
	}

	public synchronized String getSelectedCategoryId() {
		return selectedCategoryId;
	}

	private String selectedCategoryId = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the engine singleton from calling back into this activity, then clears list data
		// and ignores any failure.
		LifeCycleManager.getInstance().removeEngineStateListener(mEngineStateListeners);
		try {
			ListMaintainer.getInstance().clearOnLogout();
		} catch (Exception e) {
		}
	}

	private void initAdds() {
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
    }
			
	public void onLayoutItemClicked(View v) {
		// Layout clicks are forwarded only while the pager fragment is shown; at other times they
		// are ignored.
		if (mContent != null && mContent instanceof PagerViewerActivity) {
			((PagerViewerActivity) mContent).onLayoutItemClicked(v);
		} 
	}
}
