/*
 * Tests the photo pager that a grid tap opens, its panel buttons, and the history and favourites
 * rows that read what the pager stored. openPager taps a grid card and checks that
 * PagerViewerActivity is now the content fragment. press clicks a panel button and waits until the
 * progress dialog it opened has closed. history reads photo ids straight from the app's "history"
 * table. Two WallpaperManager shadows, chosen per test through Config, either keep the decoded
 * image or refuse with an IOException.
 */
package com.talsatia.zenrinor.ui;

import static com.talsatia.zenrinor.AppTestSupport.letTimePass;
import static com.talsatia.zenrinor.AppTestSupport.waitFor;
import static com.talsatia.zenrinor.ui.HomeTest.content;
import static com.talsatia.zenrinor.ui.HomeTest.grid;
import static com.talsatia.zenrinor.ui.HomeTest.menu;
import static com.talsatia.zenrinor.ui.HomeTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.db.DataBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talsatia.zenrinor.AppTestSupport;
import com.zenrinor.flickr.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The photo pager and its actions, and the history and favourites it feeds. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

	private HomeActivity home;
	private List<Photo> latest;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		home = AppTestSupport.startHome();
		// Captured after startHome so that grid and pager positions map to the same photos as this
		// list.
		latest = ListMaintainer.getInstance().getLatestImagesList();
	}

	@Test
	public void tapOpensThePagerWhereSwipesChangeTheTitleAndEachSeenPhotoIsStoredOnce() {
		ViewPager pager = openPager(1);
		assertEquals(1, pager.getCurrentItem());
		assertShows(latest.get(1));
		pager.setCurrentItem(2, false);
		assertShows(latest.get(2));
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(2, false);
		assertShows(latest.get(2));
		// History is written off the main thread. The test waits for two rows and then sleeps 300
		// ms so that a late duplicate write would be counted before the exact-size check.
		waitFor(() -> history().size() >= 2);
		sleep(300);
		// Visiting 1, 2, 1, 2 must leave only the ids of photos 1 and 2; the set comparison
		// ignores order, and the size check rules out duplicates.
		assertEquals(new HashSet<String>(Arrays.asList(latest.get(1).getId(), latest.get(2).getId())),
				new HashSet<String>(history()));
		assertEquals(2, history().size());

		// Moving to page 15 must lead to more photos being loaded, until both the adapter and
		// ListMaintainer's latest list hold 40.
		pager.setCurrentItem(15, false);
		waitFor(() -> pager.getAdapter().getCount() == 40);
		assertEquals(40, ListMaintainer.getInstance().getLatestImagesList().size());
	}

	@Test
	@Config(shadows = WallpaperKept.class)
	public void panelButtonsSetTheWallpaperSaveShareAndKeepAFavourite() {
		// Marks external storage as mounted so that the save to the public Pictures directory can
		// go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openPager(0);
		Photo photo = latest.get(0);
		// Share sends this disc cache file for the photo's image URL as its stream, so the test
		// waits until the image has been cached.
		File cached = ImageLoader.getInstance().getDiscCache().get(UrlFactory.getImageUrl(photo));
		waitFor(cached::exists);

		home.findViewById(R.id.pager_favourite).performClick();
		// A single press leaves exactly the current photo in the favourites list.
		assertEquals(Arrays.asList(photo), ListMaintainer.getInstance().getFavouriteImageList());

		press(R.id.pager_download);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				photo.getTitle() + ".jpeg");
		// The saved file in Pictures is named after the photo's title plus ".jpeg"; a decoded
		// width of 1024 shows that the full image was written.
		assertEquals(1024, BitmapFactory.decodeFile(saved.getPath()).getWidth());

		press(R.id.pager_share);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share wraps an ACTION_SEND intent in a chooser and streams the file URI of the cached
		// image.
		assertEquals(Uri.fromFile(cached), share.getParcelableExtra(Intent.EXTRA_STREAM));

		press(R.id.pager_wallpaper);
		// WallpaperKept decoded what the app passed to setStream, so its width shows the full-size
		// image was handed over.
		assertEquals(1024, WallpaperKept.wallpaper.getWidth());
		assertEquals("Wallpaper has been set successfully", ShadowToast.getTextOfLatestToast());
		// After a successful set, the next started activity carries the home category; the refused
		// case checks that nothing is started.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	@Config(shadows = WallpaperRefused.class)
	public void aWallpaperThatCannotBeSetIsNotReportedAsSet() {
		openPager(0);
		// WallpaperRefused throws from setStream, so the toast must report failure and no activity
		// may follow.
		press(R.id.pager_wallpaper);
		assertEquals("Unable to set wallpaper", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void historyRowWithNothingSeenToastsNoHistoryFound() {
		// Row 3 of the side menu is history; with nothing seen, it toasts and the latest grid
		// stays in place.
		menu(home, 3);
		assertEquals("No History found", ShadowToast.getTextOfLatestToast());
		assertEquals(latest.get(0).getTitle(), titles(grid(home)).get(0));
	}

	@Test
	public void historyRowShowsThePhotosSeenInThePager() {
		ViewPager pager = openPager(0);
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(2, false);
		// Opening at 0 and moving to 1 and 2 stores three ids; the history grid is compared by
		// titles as a set, so its order is not checked.
		waitFor(() -> history().size() == 3);

		menu(home, 3);
		assertEquals(new HashSet<String>(Arrays.asList(latest.get(0).getTitle(), latest.get(1).getTitle(),
				latest.get(2).getTitle())), new HashSet<String>(titles(grid(home))));
	}

	@Test
	public void favouriteRowWithoutFavouritesToasts() {
		// Row 4 is favourites; with none stored, it toasts and the latest grid stays in place.
		menu(home, 4);
		assertEquals("No Favourite images at this time. Please add one", ShadowToast.getTextOfLatestToast());
		assertEquals(latest.get(0).getTitle(), titles(grid(home)).get(0));
	}

	@Test
	public void favouriteRowShowsEveryPhotoAddedWithThePagerButton() {
		ViewPager pager = openPager(0);
		home.findViewById(R.id.pager_favourite).performClick();
		pager.setCurrentItem(2, false);
		home.findViewById(R.id.pager_favourite).performClick();
		// A second press on photo 2 must still leave it listed once, after photo 0, in the order
		// added.
		home.findViewById(R.id.pager_favourite).performClick();

		menu(home, 4);
		assertEquals(Arrays.asList(latest.get(0).getTitle(), latest.get(2).getTitle()), titles(grid(home)));
	}

	private ViewPager openPager(int position) {
		grid(home).getChildAt(position).performClick();
		letTimePass(100);
		// Checked here so a tap that failed to switch to the pager fails at this point rather than
		// at the view lookup.
		assertTrue(content(home) instanceof PagerViewerActivity);
		return (ViewPager) home.findViewById(R.id.pager);
	}

	/** The title switcher holds the photo's title (which of its two views shows it is left to it). */
	private void assertShows(Photo photo) {
		TextSwitcher title = (TextSwitcher) home.findViewById(R.id.tv_image_name);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < title.getChildCount(); i++) {
			texts.add(((TextView) title.getChildAt(i)).getText().toString());
		}
		assertTrue(texts + " lacks " + photo.getTitle(), texts.contains(photo.getTitle()));
		// The views text shown must equal the photo's getViews value exactly.
		assertEquals(photo.getViews(), ((TextView) home.findViewById(R.id.pager_views)).getText().toString());
	}

	/** Presses a panel button and waits until its task closes the progress dialog. */
	private void press(int button) {
		home.findViewById(button).performClick();
		// The latest dialog right after the click is taken as the button's progress dialog, so its
		// closing marks the end of the task.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	/** The photo ids in the history table, in the order stored. */
	private List<String> history() {
		List<String> ids = new ArrayList<String>();
		DataBase db = new DataBase(home);
		// Ordered by _id so the ids come back in insertion order.
		Cursor c = db.query("history", new String[] { "mage_id" }, null, null, "_id");
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * Robolectric's own WallpaperManager shadow names a class of a later SDK and cannot load on
	 * SDK 35; this one keeps the image the app sets.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperKept {
		/**
		 * Static so the test can read what the shadow stored; nothing resets it between tests.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = BitmapFactory.decodeStream(data);
			return 1;
		}
	}

	@Implements(WallpaperManager.class)
	public static class WallpaperRefused {
		@Implementation
		protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
			throw new IOException("refused");
		}
	}

	private static void sleep(long millis) {
		try {
			// A real sleep rather than looper time, so background threads get wall-clock time to
			// finish their writes.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
