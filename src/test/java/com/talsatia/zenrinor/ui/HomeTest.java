/*
 * Drives HomeActivity on a later start, with the licence already accepted and the latest photos
 * loaded, and checks what its side menu, action bar items and Back key do. PagerTest shares the
 * static helpers. menu taps a row of the menu fragment's list and lets 100 ms pass. grid waits
 * until the content frame holds a HomeGridFragment whose GridView has children. view and titles
 * read from the content fragment's views.
 */
package com.talsatia.zenrinor.ui;

import static com.talsatia.zenrinor.AppTestSupport.letTimePass;
import static com.talsatia.zenrinor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ENGINE_STATE;
import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.talsatia.zenrinor.AppTestSupport;
import com.zenrinor.flickr.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Grid style, categories, settings, about and exit, through Home's side menu, action bar and Back key. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set afresh for each test by setUp; the static helpers take the activity as a parameter
	 * instead of reading this field.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		// startHome returns only once ListMaintainer holds the latest list, so each test starts
		// with photos to lay out.
		home = AppTestSupport.startHome();
	}

	@Test
	public void gridStyleItemsSwitchTheGridStoreTheStyleAndTheNextGridUsesIt() {
		GridView grid = grid(home);
		// A child holding an imageName view means the card layout, which is the one shown before
		// any toggle.
		assertNotNull("cards at first", grid.getChildAt(0).findViewById(R.id.imageName));

		home.onOptionsItemSelected(home.menu.findItem(R.id.action_toggle_grid));
		// The grid toggle stores style 0 and the list toggle stores 1 under GRID_STYLE; the
		// default of -1 makes a missing write fail.
		assertEquals(0, prefs().getInt(SettingsFragment.GRID_STYLE, -1));
		// The existing grid changes its layout only after the toggle is handled, so 100 ms of
		// looper time lets its rows be rebuilt.
		letTimePass(100);
		assertNotNull(grid.getChildAt(0).findViewById(R.id.grid_viewFlipper));

		// Row 1 brings in a new grid fragment, so the grid must be a different object, and its
		// flipper layout shows that the stored style was read.
		menu(home, 1);
		assertTrue(grid(home) != grid);
		assertNotNull(grid(home).getChildAt(0).findViewById(R.id.grid_viewFlipper));

		home.onOptionsItemSelected(home.menu.findItem(R.id.action_toggle_list));
		assertEquals(1, prefs().getInt(SettingsFragment.GRID_STYLE, -1));
		letTimePass(100);
		assertNotNull(grid(home).getChildAt(0).findViewById(R.id.imageName));
	}

	@Test
	public void flippingGridShowsEachRowsViewsOnceItsThumbnailLoads() {
		home.onOptionsItemSelected(home.menu.findItem(R.id.action_toggle_grid));
		GridView grid = grid(home);
		// Passes only when every laid-out row shows grid_views; the test waits because this
		// happens only after each row's thumbnail has loaded.
		waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (grid.getChildAt(i).findViewById(R.id.grid_views).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void aReloadWithNoPhotosEmptiesTheGrid() {
		grid(home);
		// An empty latest list followed by a fetch-completed state acts as a reload that returned
		// no photos.
		ListMaintainer.getInstance().setImageList(CONTENT_TYPE.CONTENT_TYPE_LATEST, new ArrayList<Photo>());
		LifeCycleManager.getInstance().setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, CONTENT_TYPE.CONTENT_TYPE_LATEST);
		letTimePass(100);
		// Uses view rather than grid here, because grid would wait until it timed out for children
		// that never come.
		assertEquals(0, view(home, GridView.class).getChildCount());
	}

	@Test
	public void categoriesListTheNamesAndATapShowsThatCategorysPhotos() {
		menu(home, 2);
		ListView list = ((ListFragment) content(home)).getListView();
		// Six category names with "Beach" at index 3; tapping that row must show the three beach
		// photos in this order.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Beach", list.getAdapter().getItem(3));

		tap(list, 3);
		assertEquals(Arrays.asList("Waves on the sand", "Palm trees by the sea", "Sunset on the beach"),
				titles(grid(home)));
	}

	@Test
	public void settingsCopyEachChangeIntoThePreferanceFile() {
		// Row 5 opens SettingsFragment. In its list, row 1 toggles ANIMATION_STATE and row 8
		// toggles HISTORY. Each getBoolean default is the opposite of the expected value, so a
		// missing write fails.
		menu(home, 5);
		assertTrue(content(home) instanceof SettingsFragment);
		ListView list = view(home, ListView.class);
		tap(list, 1);
		assertFalse(prefs().getBoolean(SettingsFragment.ANIMATION_STATE, true));
		tap(list, 1);
		assertTrue(prefs().getBoolean(SettingsFragment.ANIMATION_STATE, false));

		tap(list, 8);
		assertFalse(prefs().getBoolean(SettingsFragment.HISTORY, true));
	}

	@Test
	public void aboutRowShowsTheAboutScreenAndBackReturnsToTheLatestGrid() {
		menu(home, 6);
		assertTrue(content(home) instanceof AboutActivity);
		assertEquals(home.getString(R.string.about_text), view(home, TextView.class).getText().toString());

		// Back from the about screen returns to the latest grid without showing the exit dialog,
		// so no dialog may exist afterwards.
		home.onBackPressed();
		letTimePass(100);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(ListMaintainer.getInstance().getLatestImagesList().get(0).getTitle(), titles(grid(home)).get(0));
	}

	@Test
	public void backOnAGridAsksToExitAndConfirmFinishes() {
		grid(home);
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// In the exit dialog, bt_close_lb_add dismisses it and leaves the activity running, while
		// dlg_settings confirms and finishes it.
		assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.shayari_day_tv)).getText().toString());
		exit.findViewById(R.id.bt_close_lb_add).performClick();
		letTimePass(200);
		assertFalse(home.isFinishing());

		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_settings).performClick();
		letTimePass(100);
		assertTrue(home.isFinishing());
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; "preferance" is the file name the settings are read from in
		// these checks.
		return home.getSharedPreferences("preferance", 0);
	}

	static Fragment content(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The grid in the content frame, once its first rows are laid out. */
	static GridView grid(HomeActivity home) {
		// Waiting on both conditions covers a fragment switch still in flight and a grid whose
		// adapter has not yet laid out any rows.
		waitFor(() -> content(home) instanceof HomeGridFragment && view(home, GridView.class).getChildCount() > 0);
		return view(home, GridView.class);
	}

	/** The first view of the type in the content fragment. */
	static <T extends View> T view(HomeActivity home, Class<T> type) {
		return AppTestSupport.find(content(home).getView(), type);
	}

	/** The titles on the cards laid out. */
	static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every laid-out child is read as a card holding an imageName TextView.
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.imageName)).getText().toString());
		}
		return titles;
	}

	/** Taps a row of the side menu and lets the content switch. */
	static void menu(HomeActivity home, int row) {
		tap(((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView(), row);
		letTimePass(100);
	}

	static void tap(ListView list, int row) {
		// The row view comes straight from the adapter with no convert view, so rows beyond those
		// laid out on screen, such as row 8, can be tapped too.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}
}
