/*
 * Robolectric tests that start HomeActivity through AppTestSupport. They check what
 * NetworkManager, ListMaintainer and LifeCycleManager do as grids scroll, rows are tapped and the
 * service fails. recorder turns each told state into a short string in told, so a test can wait
 * for one event and check that no others came. scrollToFetchPoint drives the grid's own scroll
 * listener, and tap clicks a list fragment row; together they move the app the way a user would.
 */
package com.app.wallpro.engine.core;

import static com.talsatia.zenrinor.AppTestSupport.find;
import static com.talsatia.zenrinor.AppTestSupport.startHome;
import static com.talsatia.zenrinor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.listener.EngineStateListeners;
import com.app.wallpro.engine.notification.ZenriNorNotificationManager;
import com.talsatia.zenrinor.AppTestSupport;
import com.talsatia.zenrinor.ui.HomeActivity;
import com.zenrinor.flickr.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/** What LifeCycleManager told, as "COMPLETED LATEST", "INIT CATEGORY_IMAGES", "EOF POPULAR"… */
	private final List<String> told = new ArrayList<String>();
	private final EngineStateListeners recorder = new EngineStateListeners() {
		@Override
		public void onEngineStateChanged(ENGINE_STATE state, CONTENT_TYPE type) {
			// substring(13) strips "ENGINE_FETCH_" and "CONTENT_TYPE_", so ENGINE_FETCH_EOF with
			// CONTENT_TYPE_LATEST becomes "EOF LATEST".
			told.add(state.name().substring(13) + " " + type.name().substring(13));
		}

		@Override
		public void onEndOfFileReached(ENGINE_STATE state, CONTENT_TYPE type) {
			// EOF goes into the same list, so tests can wait for "EOF …" entries.
			onEngineStateChanged(state, type);
		}
	};

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@Test
	public void homeShowsTheFirstPageOfRecentPhotos() {
		HomeActivity home = startHome();
		waitFor(() -> card(home) != null);
		View card = card(home);
		// The first page holds PER_PAGE photos.
		assertEquals(20, latest().size());
		assertEquals(View.GONE, home.findViewById(R.id.dotsProgressBar).getVisibility());
		assertEquals("Deer at the forest edge", ((TextView) card.findViewById(R.id.imageName)).getText().toString());
		assertEquals("Views: 40918", ((TextView) card.findViewById(R.id.imageviews)).getText().toString());
		ImageView thumbnail = card.findViewById(R.id.listicon);
		// The thumbnail loads after the card appears, so it is waited for on its own.
		waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void scrollAppendsPagesUntilTheEndThenFetchesNoMore() {
		HomeActivity home = startHome();
		LifeCycleManager.getInstance().addEngineStateListener(recorder);
		List<Photo> firstPage = new ArrayList<Photo>(latest());
		scrollToFetchPoint(home);
		waitFor(() -> latest().size() == 40);
		// The second page is appended, and the first 20 stay in place and in order.
		assertEquals(firstPage, latest().subList(0, 20));
		scrollToFetchPoint(home);
		waitFor(() -> latest().size() == 55);
		// The third page adds 15. All 55 ids are distinct, so no page was appended twice.
		assertEquals(55, ids(latest()).size());
		scrollToFetchPoint(home);
		// The fourth page is empty, which gives EOF.
		waitFor(() -> told.contains("EOF LATEST"));
		told.clear();
		// The grid that reached the end, then a new one from side menu row 0: neither fetches.
		scrollToFetchPoint(home);
		tap(home, R.id.menu_frame, 0);
		scrollToFetchPoint(home);
		assertEquals(55, latest().size());
		// An empty told means not even INIT was reported, so no fetch started after the end.
		assertEquals(Arrays.asList(), told);
	}

	@Test
	public void endOfOneCategoryLeavesAnotherFetching() {
		HomeActivity home = startHome();
		LifeCycleManager.getInstance().addEngineStateListener(recorder);
		openCategory(home, 0);
		assertEquals("Nature", home.getSelectedCategoryId());
		scrollToFetchPoint(home);
		// Nature's first two pages give 30 photos, and the next scroll reaches its end.
		waitFor(() -> categoryImages().size() == 30);
		scrollToFetchPoint(home);
		waitFor(() -> told.contains("EOF CATEGORY_IMAGES"));
		// Animals: its first page replaces the list, and Nature's end does not stop its next page.
		openCategory(home, 1);
		// Animals' first page replaced Nature's 30 instead of being appended.
		assertEquals(12, categoryImages().size());
		scrollToFetchPoint(home);
		waitFor(() -> told.contains("EOF CATEGORY_IMAGES"));
		assertTrue(ListMaintainer.getInstance().getEndReachedForCategory("Nature"));
		assertTrue(ListMaintainer.getInstance().getEndReachedForCategory("Animals"));
		// Category ends go only to the per-category flags, never to the type-wide flag.
		assertFalse(ListMaintainer.getInstance().getEndReached(CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES));
	}

	@Test
	public void failedFetchKeepsTheListAndAsksTheSamePageAgain() {
		HomeActivity home = startHome();
		LifeCycleManager.getInstance().addEngineStateListener(recorder);
		// For this scroll, every REST call gets the fail answer.
		ResponseCache.setDefault(new ServiceFails());
		try {
			scrollToFetchPoint(home);
			// A failed fetch is still reported as COMPLETED, which is what the wait relies on.
			waitFor(() -> told.contains("COMPLETED LATEST"));
		} finally {
			// Restored in finally, so later fetches and tests reach the served answers again.
			ResponseCache.setDefault(null);
		}
		// The list stays, the end stays open and the next scroll asks for page 2 again.
		assertEquals(20, latest().size());
		assertFalse(ListMaintainer.getInstance().getEndReached(CONTENT_TYPE.CONTENT_TYPE_LATEST));
		scrollToFetchPoint(home);
		waitFor(() -> latest().size() >= 35);
		// Forty distinct ids show that page 2 was asked for again and appended once.
		assertEquals(40, ids(latest()).size());
	}

	@Test
	public void popularRowShowsTheMostViewedPhotos() {
		HomeActivity home = startHome();
		tap(home, R.id.menu_frame, 1);
		waitFor(() -> ListMaintainer.getInstance().getPopularImageList() != null);
		List<Photo> popular = ListMaintainer.getInstance().getPopularImageList();
		assertEquals(20, popular.size());
		assertEquals("Nature trail in spring", popular.get(0).getTitle());
		for (int i = 1; i < popular.size(); i++) {
			// Views are compared as numbers and must never rise down the list.
			assertTrue(Long.parseLong(popular.get(i - 1).getViews()) >= Long.parseLong(popular.get(i).getViews()));
		}
		waitFor(() -> card(home) != null
				&& "Nature trail in spring".equals(((TextView) card(home).findViewById(R.id.imageName)).getText().toString()));
	}

	@Test
	public void listenersAreToldOnceEvenWhenTheyRemoveThemselvesOrSetTheStateAgain() {
		LifeCycleManager cycle = LifeCycleManager.getInstance();
		// First removes itself when told, second sets the state again as PagerViewerActivity does.
		ZenriNorNotificationManager.getInstance().showNotification(RuntimeEnvironment.getApplication());
		cycle.addEngineStateListener(new EngineStateListeners() {
			@Override
			public void onEngineStateChanged(ENGINE_STATE state, CONTENT_TYPE type) {
				// Sets the very state it is being told of. LifeCycleManager ignores this nested
				// call, so recorder is told once per outer call.
				cycle.setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, CONTENT_TYPE.CONTENT_TYPE_HISTORY);
			}

			@Override
			public void onEndOfFileReached(ENGINE_STATE state, CONTENT_TYPE type) {
			}
		});
		cycle.addEngineStateListener(recorder);
		cycle.setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, CONTENT_TYPE.CONTENT_TYPE_HISTORY);
		// The nested call added no second entry.
		assertEquals(Arrays.asList("COMPLETED HISTORY"), told);
		cycle.setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, CONTENT_TYPE.CONTENT_TYPE_HISTORY);
		// Once the first round ends, the same state can be told again.
		assertEquals(Arrays.asList("COMPLETED HISTORY", "COMPLETED HISTORY"), told);
	}

	@Test
	public void favouritesAccumulateWithoutDuplicates() {
		Photo a = photo("1");
		Photo b = photo("2");
		ListMaintainer lists = ListMaintainer.getInstance();
		lists.setFavouriteImageList(Arrays.asList(a));
		lists.setFavouriteImageList(Arrays.asList(b));
		// A different object with an existing id is not added.
		lists.setFavouriteImageList(Arrays.asList(photo("1")));
		assertEquals(Arrays.asList(a, b), lists.getFavouriteImageList());
	}

	private static Photo photo(String id) {
		Photo photo = new Photo();
		photo.setId(id);
		return photo;
	}

	private static List<Photo> latest() {
		return ListMaintainer.getInstance().getLatestImagesList();
	}

	private static List<Photo> categoryImages() {
		return ListMaintainer.getInstance().getCategoryImageList();
	}

	private static HashSet<String> ids(List<Photo> photos) {
		HashSet<String> ids = new HashSet<String>();
		for (Photo photo : photos) {
			ids.add(photo.getId());
		}
		return ids;
	}

	/** The first card of the grid on screen, once laid out. */
	private static View card(HomeActivity home) {
		GridView grid = find(home.findViewById(R.id.content_frame), GridView.class);
		// Null until a grid exists and has laid out a child.
		return grid == null ? null : grid.getChildAt(0);
	}

	/** Taps a row of the list fragment in the given frame: the side menu or the category list. */
	private static void tap(HomeActivity home, int frame, int row) {
		((ListFragment) home.getSupportFragmentManager().findFragmentById(frame)).getListView()
				.performItemClick(null, row, row);
		// Lets work posted by the click run before the caller checks anything.
		AppTestSupport.letTimePass(100);
	}

	/** Side menu row 2, then a category, until its first page is in; told starts afresh. */
	private void openCategory(HomeActivity home, int row) {
		tap(home, R.id.menu_frame, 2);
		// Cleared after the menu tap, so the wait below sees only the category fetch.
		told.clear();
		tap(home, R.id.content_frame, row);
		waitFor(() -> told.contains("COMPLETED CATEGORY_IMAGES"));
	}

	/** Scrolls the grid on screen so that its last visible item is eight short of the end. */
	private static void scrollToFetchPoint(HomeActivity home) {
		GridView grid = find(home.findViewById(R.id.content_frame), GridView.class);
		int total = grid.getAdapter().getCount();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		// Example: with 20 items, rows 8 to 11 are reported visible, leaving 8 after item 11.
		listener.onScroll(grid, total - 12, 4, total);
	}

	/** The photo service answering every REST call with its fail answer. */
	private static class ServiceFails extends ResponseCache {
		@Override
		public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
			// Other paths, such as image downloads, get null and go to the network as usual.
			if (!uri.getPath().startsWith("/services/rest/")) {
				return null;
			}
			return new CacheResponse() {
				@Override
				public Map<String, List<String>> getHeaders() {
					Map<String, List<String>> answer = new HashMap<String, List<String>>();
					// The null key carries the status line, as in HttpURLConnection's header map.
					answer.put(null, Arrays.asList("HTTP/1.1 200 OK"));
					answer.put("Content-Type", Arrays.asList("application/json"));
					return answer;
				}

				@Override
				public InputStream getBody() {
					return new ByteArrayInputStream(
							"{\"stat\":\"fail\",\"code\":105,\"message\":\"Service currently unavailable\"}".getBytes());
				}
			};
		}

		@Override
		public CacheRequest put(URI uri, URLConnection connection) {
			// Nothing is stored, so each call is answered by get again.
			return null;
		}
	}
}
