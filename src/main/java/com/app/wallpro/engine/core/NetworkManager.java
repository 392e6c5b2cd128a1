/*
 * fetchGridImages picks the service method and query for a type, moves that type's page counter,
 * reports INIT and starts PhotoFetchAsync. Its onPostExecute merges the page into ListMaintainer,
 * updates the end flags and reports COMPLETED or EOF through LifeCycleManager. fetchNotification
 * follows the same path with NotificationFetchAsync. The page counters, the selected category and
 * the last state live in this single instance. init starts with the first page of the latest list.
 */
package com.app.wallpro.engine.core;

import android.net.Uri;
import android.os.AsyncTask;

import com.app.wallpro.engine.handshake.UrlFormer;
import com.google.gson.Gson;
import com.talsatia.zenrinor.util.Logger;
import com.talsatia.zenrinor.viewutils.NotificationElement;
import com.zenrinor.flickr.Flickr;
import com.zenrinor.flickr.FlickrConnection;
import com.zenrinor.flickr.Photo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the photo pages and the notification off the main thread, keeps them in ListMaintainer
 * and reports each fetch through LifeCycleManager.
 */
public class NetworkManager {
	private static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";
	private static final String[] EXTRAS = { "views" };
	private static final int PER_PAGE = 20;

	private static NetworkManager instance;

	/**
	 * Last page asked for, per type. All categories share the CONTENT_TYPE_CATEGORY_IMAGES
	 * counter, which fetchCategoryImages resets by asking for page 1.
	 */
	private final Map<CONTENT_TYPE, Integer> pages = new EnumMap<CONTENT_TYPE, Integer>(CONTENT_TYPE.class);
	private String selectedCategory = null;
	private ENGINE_STATE engineState = null;

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public void init() {
		fetchGridImages(CONTENT_TYPE.CONTENT_TYPE_LATEST, false);
	}

	public ENGINE_STATE getEngineSTATE() {
		return engineState;
	}

	private void setEngineState(ENGINE_STATE state, CONTENT_TYPE type) {
		// The field is set before listeners are told, so a listener calling getEngineSTATE sees
		// the new state.
		engineState = state;
		LifeCycleManager.getInstance().setEngineState(state, type);
	}

	/**
	 * Remembers the category and fetches its first page; more pages follow through
	 * fetchGridImages(CONTENT_TYPE_CATEGORY_IMAGES, true).
	 */
	public void fetchCategoryImages(String category) {
		selectedCategory = category;
		fetchGridImages(CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES, false);
	}

	/**
	 * Loads the first page of the type (more false: replaces its list) or its next page (more
	 * true: appends). History and favourites are kept on the device and are not fetched.
	 */
	public void fetchGridImages(CONTENT_TYPE type, boolean more) {
		String method;
		String params = "per_page=" + PER_PAGE;
		switch (type) {
		case CONTENT_TYPE_LATEST:
			method = "flickr.photos.getRecent";
			break;
		case CONTENT_TYPE_POPULAR:
			method = "flickr.interestingness.getList";
			break;
		case CONTENT_TYPE_CATEGORY_IMAGES:
			method = "flickr.photos.search";
			// Uri.encode keeps the category text inside one parameter, for example "Sea shore"
			// becomes "Sea%20shore".
			params += "&text=" + Uri.encode(selectedCategory);
			break;
		// Other types return before INIT is reported, so no listener hears of them.
		default:
			return;
		}
		Integer last = pages.get(type);
		// Example: last 2 with more true asks for page 3; more false, or no page yet, asks for
		// page 1.
		int page = (more && last != null) ? last + 1 : 1;
		// Stored before the fetch starts, so onPostExecute can step it back if the fetch fails.
		pages.put(type, page);
		Logger.info("fetchGridImages " + type + " page " + page);
		setEngineState(ENGINE_STATE.ENGINE_FETCH_INIT, type);
		// The category is captured now, so the end flag lands on the category that was asked for
		// even if another is selected while the fetch runs.
		new PhotoFetchAsync(type, more, page, selectedCategory)
				.execute(new Flickr(FLICKR_API_KEY, method, EXTRAS, params, page));
	}

	public void fetchNotification() {
		new NotificationFetchAsync().execute(UrlFormer.formNotificationURL());
	}

	private class PhotoFetchAsync extends AsyncTask<Flickr, Integer, List<Photo>> {
		private final CONTENT_TYPE type;
		private final boolean more;
		private final int page;
		private final String category;

		PhotoFetchAsync(CONTENT_TYPE type, boolean more, int page, String category) {
			this.type = type;
			this.more = more;
			this.page = page;
			this.category = category;
		}

		@Override
		protected List<Photo> doInBackground(Flickr... flickr) {
			return flickr[0].getImageLinks();
		}

		@Override
		protected void onPostExecute(List<Photo> photos) {
			ListMaintainer lists = ListMaintainer.getInstance();
			// Example: page 3 fails, the counter goes back to 2, and the next more fetch asks for
			// 3 again. No end flag changes, and COMPLETED is still reported below.
			if (photos == null) {
				// Failed: the same page is asked for again next time, and the grid keeps its list.
				pages.put(type, page - 1);
			} else if (photos.isEmpty()) {
				// An empty page marks the end for its category or type and reports EOF. The list
				// and the advanced page counter are left as they are.
				if (type == CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES) {
					lists.setEndReachedForCategory(category, true);
				} else {
					lists.setEndReached(type, true);
				}
				setEngineState(ENGINE_STATE.ENGINE_FETCH_EOF, type);
				return;
			} else {
				List<Photo> all = new ArrayList<Photo>();
				// The page is appended only when more is true and a list exists. Otherwise the
				// page becomes the whole list and the end is reopened.
				if (more && lists.getImageList(type) != null) {
					all.addAll(lists.getImageList(type));
				} else if (type == CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES) {
					lists.setEndReachedForCategory(category, false);
				} else {
					lists.setEndReached(type, false);
				}
				all.addAll(photos);
				lists.setImageList(type, all);
			}
			setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, type);
		}
	}

	private class NotificationFetchAsync extends AsyncTask<String, Integer, NotificationElement> {

		@Override
		protected NotificationElement doInBackground(String... url) {
			// getJson gives null when the URL cannot be read. Gson parse errors are
			// RuntimeExceptions and are caught below, so both cases reach onPostExecute as null.
			String json = new FlickrConnection().getJson(url[0]);
			try {
				return json == null ? null : new Gson().fromJson(json, NotificationElement.class);
			} catch (RuntimeException e) {
				Logger.info("Notification not readable: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(NotificationElement element) {
			// With no readable notification, EOF is reported for the notification type and the
			// stored element is left unchanged.
			if (element == null) {
				setEngineState(ENGINE_STATE.ENGINE_FETCH_EOF, CONTENT_TYPE.CONTENT_TYPE_NOTIFICATION);
				return;
			}
			// The element is stored before COMPLETED is told, so listeners can read it at once.
			ListMaintainer.getInstance().setNotificationImageElement(element);
			setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, CONTENT_TYPE.CONTENT_TYPE_NOTIFICATION);
		}
	}
}
