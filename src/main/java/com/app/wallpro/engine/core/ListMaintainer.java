/*
 * Process-wide store for the photo list of each content type, the end-of-list flags per type and
 * per category name, and the last notification fetched. NetworkManager writes fetched pages and
 * flags here and the screens read them back. All state is read and written under the single
 * instance's lock. getImageList hands back the stored list itself, so callers share that object.
 * clearOnLogout empties all of it at once.
 */
package com.app.wallpro.engine.core;

import com.talsatia.zenrinor.viewutils.NotificationElement;
import com.zenrinor.flickr.Photo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lists that the grids and the pager show, and whether the service has more of them.
 */
public class ListMaintainer {
	private static ListMaintainer instance;

	/**
	 * EnumMap keyed by type; a type never set yields null, so callers check for null before using
	 * a list.
	 */
	private final Map<CONTENT_TYPE, List<Photo>> lists = new EnumMap<CONTENT_TYPE, List<Photo>>(CONTENT_TYPE.class);
	/**
	 * Flags for whole types. Category images are flagged per category name in the set below
	 * instead, so one category's end does not stop another.
	 */
	private final Set<CONTENT_TYPE> endReached = new HashSet<CONTENT_TYPE>();
	private final Set<String> endReachedCategories = new HashSet<String>();
	private NotificationElement notificationImageElement;

	public static synchronized ListMaintainer getInstance() {
		if (instance == null) {
			instance = new ListMaintainer();
		}
		return instance;
	}

	public synchronized List<Photo> getImageList(CONTENT_TYPE type) {
		return lists.get(type);
	}

	public synchronized void setImageList(CONTENT_TYPE type, List<Photo> photos) {
		lists.put(type, photos);
	}

	public List<Photo> getLatestImagesList() {
		return getImageList(CONTENT_TYPE.CONTENT_TYPE_LATEST);
	}

	public List<Photo> getPopularImageList() {
		return getImageList(CONTENT_TYPE.CONTENT_TYPE_POPULAR);
	}

	public List<Photo> getCategoriesList() {
		return getImageList(CONTENT_TYPE.CONTENT_TYPE_CATEGORIES);
	}

	public List<Photo> getCategoryImageList() {
		return getImageList(CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES);
	}

	public List<Photo> getFavouriteImageList() {
		return getImageList(CONTENT_TYPE.CONTENT_TYPE_FAVOURITE);
	}

	/**
	 * Adds the given photos to the favourites; a photo already there is not added again.
	 */
	public synchronized void setFavouriteImageList(List<Photo> photos) {
		// A new list is built and stored rather than the stored one being changed, so a reader
		// still holding the old list does not see it change.
		List<Photo> favourites = new ArrayList<Photo>();
		if (getFavouriteImageList() != null) {
			favourites.addAll(getFavouriteImageList());
		}
		for (Photo photo : photos) {
			boolean present = false;
			for (Photo favourite : favourites) {
				// Duplicates are matched by id, not by object. For example, with favourites [id 1,
				// id 2], adding a new Photo with id 1 leaves the list as it was.
				present |= favourite.getId().equals(photo.getId());
			}
			if (!present) {
				favourites.add(photo);
			}
		}
		setImageList(CONTENT_TYPE.CONTENT_TYPE_FAVOURITE, favourites);
	}

	public synchronized boolean getEndReached(CONTENT_TYPE type) {
		return endReached.contains(type);
	}

	public synchronized void setEndReached(CONTENT_TYPE type, boolean reached) {
		mark(endReached, type, reached);
	}

	public synchronized boolean getEndReachedForCategory(String id) {
		return endReachedCategories.contains(id);
	}

	public synchronized void setEndReachedForCategory(String id, boolean reached) {
		mark(endReachedCategories, id, reached);
	}

	/**
	 * reached true adds the key and false removes it, so a flag can be reopened when a first page
	 * loads again.
	 */
	private static <T> void mark(Set<T> ends, T key, boolean reached) {
		if (reached) {
			ends.add(key);
		} else {
			ends.remove(key);
		}
	}

	public synchronized NotificationElement getNotificationImageElement() {
		return notificationImageElement;
	}

	public synchronized void setNotificationImageElement(NotificationElement element) {
		notificationImageElement = element;
	}

	public synchronized void clearOnLogout() {
		lists.clear();
		endReached.clear();
		endReachedCategories.clear();
		notificationImageElement = null;
	}
}
