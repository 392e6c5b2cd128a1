/*
 * Shows one category of photos (chosen by the content type) in a GridView of thumbnails, loads
 * more photos as the user scrolls and passes taps to HomeActivity. The photos come from the
 * ListMaintainer singleton or from a list passed to the constructor. Each photo's thumbnail URL
 * and view count are copied into arrays that the adapters read by position. onCreateView picks one
 * of two adapters from a saved grid-style preference. Scrolling near the end sets
 * isMoreImageLoading and asks NetworkManager for more images. setDynamicHomeGridImages then
 * reloads the list, clears the flag and refreshes the grid.
 */
package com.talsatia.zenrinor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.core.NetworkManager;
import com.app.wallpro.engine.network.NetworkInfoProvider;
import com.talsatia.zenrinor.util.IConstants;
import com.talsatia.zenrinor.util.Logger;
import com.talsatia.zenrinor.viewflip.AnimationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zenrinor.flickr.Photo;

import java.util.List;
import java.util.Random;

public class HomeGridFragment extends Fragment
{

	/**
	 * -1 means no position was given; onCreateView then tries to restore it from the saved state.
	 */
	private int mPos = -1;

	private GridView gridOfPhotos;

	/**
	 * Null until onCreateView runs, so setDynamicHomeGridImages must not be called before the view
	 * exists.
	 */
	private BaseAdapter adapter = null;
	/**
	 * Holds the list reference as received; imageUrls and views are built from it only at load
	 * time and do not follow later changes to it.
	 */
	private List<Photo> elementsShown = null;
	private BroadcastReceiver mReceiver;

	/**
	 * Null after the no-argument constructor; onScroll then passes null to
	 * ListMaintainer.getEndReached.
	 */
	private CONTENT_TYPE contentType;

	/**
	 * Style 0 selects the animated GridAdapter and any other value selects CardsGridAdapter.
	 */
	private int currentGridStyle, currentGridAnimation;

	/**
	 * Set only when a network fetch actually starts and cleared in setDynamicHomeGridImages, so
	 * scrolling cannot start a second fetch while one is pending.
	 */
	private boolean isMoreImageLoading = false;

	/**
	 * Message codes for animationHandler.
	 */
	private final int MSG_GRID_ANIM_START = 0;
	private final int MSG_GRID_ANIM_END = 1;
	private final int MSG_GRID_DEF_ANIMATION = 255;

	private DisplayImageOptions options;

	private String[] imageUrls;
	private String[] views;

	/**
	 * Leaves contentType, elementsShown and both arrays null, so either adapter reports zero
	 * items.
	 */
	public HomeGridFragment()
	{
	}

	/**
	 * Loads the photos right away from ListMaintainer for the given type.
	 */
	public HomeGridFragment(int pos, CONTENT_TYPE type)
	{
		this.mPos = pos;
		this.contentType = type;

		this.getListBasedOnContentType();
		Log.i("Zenrinor", "HomeGridFragment constructor called");
	}

	/**
	 * Uses the caller's list instead of ListMaintainer; a null or empty list leaves the arrays
	 * null. A later setDynamicHomeGridImages replaces this list with the one ListMaintainer holds
	 * for the content type.
	 */
	public HomeGridFragment(int pos, CONTENT_TYPE type, List<Photo> elements)
	{

		this.mPos = pos;
		this.contentType = type;
		this.elementsShown = elements;

		if (elementsShown != null && elementsShown.size() > 0)
		{
			imageUrls = new String[elementsShown.size()];
			views = new String[elementsShown.size()];

			for (int i = 0; i < elementsShown.size(); i++)
			{

				imageUrls[i] = UrlFactory.getThumbnailUrl(elementsShown.get(i));
				views[i] = elementsShown.get(i).getViews();
			}
		}
	}

	/**
	 * contentType must be set before this runs; the switch cannot take null. Types outside the
	 * cases leave elementsShown null.
	 */
	private void getListBasedOnContentType()
	{
		this.elementsShown = null;
		this.imageUrls = null;
		this.views = null;

		switch (contentType)
		{
		case CONTENT_TYPE_CATEGORIES:
			this.elementsShown = ListMaintainer.getInstance()
			                                   .getCategoriesList();
			break;

		case CONTENT_TYPE_LATEST:
			this.elementsShown = ListMaintainer.getInstance()
			                                   .getLatestImagesList();
			break;

		case CONTENT_TYPE_CATEGORY_IMAGES:
			this.elementsShown = ListMaintainer.getInstance()
			                                   .getCategoryImageList();
			break;

		case CONTENT_TYPE_POPULAR:
			this.elementsShown = ListMaintainer.getInstance()
			                                   .getPopularImageList();
			break;

		case CONTENT_TYPE_FAVOURITE:
			this.elementsShown = ListMaintainer.getInstance()
			                                   .getFavouriteImageList();
			break;
		}

		// imageUrls and views are parallel to elementsShown: index i of each describes the same
		// photo. CardsGridAdapter reads elementsShown and imageUrls with the same position, so the
		// three must keep the same length and order; with no photos all three are null.
		if (elementsShown != null && elementsShown.size() > 0)
		{
			imageUrls = new String[elementsShown.size()];
			views = new String[elementsShown.size()];

			for (int i = 0; i < elementsShown.size(); i++)
			{

				imageUrls[i] = UrlFactory.getThumbnailUrl(elementsShown.get(i));
				views[i] = elementsShown.get(i).getViews();
			}
		}
	}

	/**
	 * Rebuilds the arrays and notifies the adapter. After a load-more it moves the selection two
	 * past the first visible item; for example, with item 20 first visible, the selection goes to
	 * 22.
	 */
	public void setDynamicHomeGridImages()
	{

		getListBasedOnContentType();
		Log.i("Zenrinor",
		      "HomeGridFragment setDynamicHomeGridImages() : new count is: "
		    + (elementsShown == null ? 0 : elementsShown.size()));
		adapter.notifyDataSetChanged();

		if (isMoreImageLoading)
		{
			isMoreImageLoading = false;

			// Move the selection a little past the current position
			int currentPosition = gridOfPhotos.getFirstVisiblePosition();
			gridOfPhotos.setSelection(currentPosition + 2);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Three columns in landscape and two otherwise; gridOfPhotos must already exist, that is,
		// onCreateView has run.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			this.gridOfPhotos.setNumColumns(3);
		} else
		{
			this.gridOfPhotos.setNumColumns(2);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		// Cache thumbnails in memory and on disc and stretch them to the exact view size; each
		// adapter's constructor rebuilds the same options.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		if (mPos == -1 && savedInstanceState != null)
		{
			// Bundle.getInt returns 0 when the key is absent.
			mPos = savedInstanceState.getInt("mPos");
		}

		gridOfPhotos = (GridView) inflater
		                                  .inflate(R.layout.list_grid, null);

		gridOfPhotos.setFastScrollEnabled(false);
		SharedPreferences prefs = getActivity().getSharedPreferences(IConstants.APPLICATION_PREFERANCE,
		                                                             Context.MODE_PRIVATE);
		// Both preferences default to 1, so with nothing saved the cards grid is used.
		this.currentGridStyle = prefs.getInt(SettingsFragment.GRID_STYLE,
		                                     1);

		this.currentGridAnimation = prefs.getInt(SettingsFragment.GRID_ANIMATION,
		                                          1);

		// Style 0 is the animated grid, anything else shows cards
		if (this.currentGridStyle == 0)
		{
			adapter = new GridAdapter();
		} else
		{
			adapter = new CardsGridAdapter(getActivity());
		}

		gridOfPhotos.setAdapter(adapter);
		// Posts the default-animation message 200 ms later, once the grid is attached.
		animationHandler.sendEmptyMessageDelayed(MSG_GRID_DEF_ANIMATION, 200L);
		gridOfPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A click that arrives after the fragment is detached is ignored; otherwise the
				// host must be a HomeActivity or the cast throws.
				if (getActivity() == null)

				{
					return;
				}

				HomeActivity activity = (HomeActivity) getActivity();
				activity.onGridItemPressed(position, contentType);

			}
		});

		gridOfPhotos.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			                     int visibleItemCount, int totalItemCount)
			{
				// Example: with 40 items, 26 first visible and 6 on screen, lastInScreen is 32,
				// which equals 40 − 8, so a fetch starts. The test is an exact match, so it fires
				// only when the sum lands on that value.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount - 8)
				{
					// For category images, the category id comes from HomeActivity (null under
					// another host) and the end-of-list check is per category. Other types use a
					// single end flag per content type.
					if (!isMoreImageLoading && contentType == CONTENT_TYPE.CONTENT_TYPE_CATEGORY_IMAGES)
					{
						String id = null;

						if (getActivity() instanceof HomeActivity)
						{
							HomeActivity ra = (HomeActivity) getActivity();
							id = ra.getSelectedCategoryId();
						}

						if (!ListMaintainer.getInstance()
						                   .getEndReachedForCategory(id))
						{
							Logger.info("More image fetch started for category id: " + id);
							getMoreImages(id);
						}


					} else if (!isMoreImageLoading && !ListMaintainer.getInstance()
					                                                  .getEndReached(contentType))
					{
						Logger.info("More image fetch started");

						getMoreImages(null);
					}
				}
			}
		});

		flyAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.flying);
		scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wave_scale);

		// The saved pager position is used once and reset to -1, so later view creations do not
		// jump to it.
		if (HomeActivity.currentPagerPosition != -1)
		{
			gridOfPhotos.setSelection(HomeActivity.currentPagerPosition);
			HomeActivity.currentPagerPosition = -1;
		}

		return gridOfPhotos;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the options menu and makes HomeActivity show the home menu; this needs a
		// HomeActivity host.
		getActivity().invalidateOptionsMenu();
		((HomeActivity)getActivity()).switchActionMenu(R.menu.home);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Any exception here is ignored. No receiver is registered while mReceiver is null.
		try
		{
			if (mReceiver != null)
				getActivity().unregisterReceiver(mReceiver);
			((HomeActivity)getActivity()).menu.clear();
		} catch (Exception e)
		{
		}

	}

	/**
	 * With no network, HomeActivity is told and isMoreImageLoading stays false, so the next scroll
	 * past the threshold tries again. Otherwise only the content type goes to NetworkManager.
	 */
	protected void getMoreImages(String id)
	{
		if (!NetworkInfoProvider.isNetworkActive(getActivity()))
		{
			// do not start network. just cancel, and show error message
			if (getActivity() instanceof HomeActivity)
			{
				HomeActivity ra = (HomeActivity) getActivity();
				ra.onNetWorkFailure();
			}
		} else
		{
			isMoreImageLoading = true;
			NetworkManager.getInstance()
			              .fetchGridImages(contentType, true);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Sends the animation-end message as the fragment is destroyed.
		animationHandler.sendEmptyMessage(MSG_GRID_ANIM_END);
	}

	Animation flyAnimation = null;
	Animation scaleAnimation = null;

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, and messages are
	 * handled on that thread.
	 */
	private Handler animationHandler = new Handler()
			                           {
				                           @Override
				                           public void handleMessage(Message msg)
				                           {
					                           switch (msg.what)
					                           {
					                           }
				                           }
			                           };

	/*
	 * Adapter class for implementing regular grid.
	 */
	private class GridAdapter extends BaseAdapter
	{

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * One holder field shared by every getView call; it is reassigned on each bind.
		 */
		ViewHolderGrid holderForGrid = null;

		public GridAdapter()
		{
			// Replaces the fragment-wide options field that the adapters share.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}

		private class ViewHolderGrid
		{
			public ImageView img = null;
			public TextView views = null;
			public ViewFlipper viewFlipper = null;

			ViewHolderGrid(View row)
			{
				views = (TextView) row.findViewById(R.id.grid_views);
				img = (ImageView) row.findViewById(R.id.grid_item_img);
				viewFlipper = (ViewFlipper) row.findViewById(R.id.grid_viewFlipper);
			}
		}

		@Override
		public int getCount()
		{
			// The item count comes from imageUrls, so a null array shows an empty grid.
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public Photo getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// Item ids are the positions.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
		                    final ViewGroup parent)
		{
			View row = convertView;

			if (row == null)
			{
				row = getActivity().getLayoutInflater()
				                   .inflate(R.layout.grid_item,
				                            null);
				holderForGrid = new ViewHolderGrid(row);
				row.setTag(holderForGrid);

			} else
			{
				holderForGrid = (ViewHolderGrid) row.getTag();
			}

			// Every bind, including a rebind of a recycled row, runs a right-to-left flip on the
			// row's ViewFlipper.
			AnimationFactory.FlipDirection flipDir = AnimationFactory.FlipDirection.RIGHT_LEFT;
			AnimationFactory.flipTransition(holderForGrid.viewFlipper, flipDir);

			// The spinner is looked up on every bind because the holder does not keep it.
			final ProgressBar spinner = (ProgressBar) row.findViewById(R.id.loading);

			ImageAware imageAware = new ImageViewAware(holderForGrid.img, false);
			// The row's own holder: holderForGrid moves on to the next row bound before this loads.
			final ViewHolderGrid holder = holderForGrid;

			imageLoader.displayImage(imageUrls[position], imageAware, options,
			                         new SimpleImageLoadingListener()
									 {
										 @Override
										 public void onLoadingStarted(String imageUri, View view)
										 {
											 spinner.setVisibility(View.VISIBLE);
										 }

										 @Override
										 public void onLoadingFailed(String imageUri, View view,
										                             FailReason failReason)
										 {
											 // Every failure type falls to default and only hides
											 // the spinner; the view count stays as it was.
											 switch (failReason.getType())
											 {
												 default:
													 spinner.setVisibility(View.GONE);
											 }
										 }

										 @Override
										 public void onLoadingComplete(String imageUri, View view,
										                               Bitmap loadedImage)
										 {
											 spinner.setVisibility(View.GONE);
											 // The view-count label becomes visible only after the
											 // thumbnail has loaded.
											 holder.views.setVisibility(View.VISIBLE);
										 }

									 });

			// The text is set right away, while the image loads in the background.
			holderForGrid.views.setText(views[position]);

			return row;
		}

	}

	/*
	 * Adapter class for implementing card type of grid.
	 */
	private class CardsGridAdapter extends BaseAdapter
	{

		private Activity mActivity;
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		/**
		 * constructor
		 * 
		 * @param ctx
		 *            The activity context
		 */
		public CardsGridAdapter(Activity ctx)
		{
			super();
			mActivity = ctx;

			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}

		@Override
		public int getCount()
		{
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public Object getItem(int i)
		{
			// Returns the thumbnail URL; a position outside the array throws.
			return imageUrls[i];
		}

		@Override
		public long getItemId(int position)
		{
			// Every card reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup viewGroup)
		{
			ViewHolder holder;

			if (contentView == null)
			{
				contentView = mActivity.getLayoutInflater()
				                              .inflate(R.layout.play_giditem,
				                                       null);

				holder = new ViewHolder(contentView);
				contentView.setTag(holder);

			} else
			{
				holder = (ViewHolder) contentView.getTag();

			}

			// Title and views are read from elementsShown, but the count comes from imageUrls, so
			// the two must have the same length or this index fails.
			holder.name.setText(elementsShown.get(position)
			                                 .getTitle());

			// The label is the views string resource followed directly by the raw view count, with
			// no separator added.
			holder.views.setText(getString(R.string.views) + elementsShown.get(position)
			                                                              .getViews());

			holder.rating.setRating(5.0F * new Random().nextFloat());

			ImageAware imageAware = new ImageViewAware(holder.image, false);
			imageLoader.displayImage(imageUrls[position], imageAware, options);

			// The listener is set again on every bind, so a recycled card always reports its
			// current position.
			contentView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (getActivity() == null)
					{
						return;
					}

					HomeActivity activity = (HomeActivity) getActivity();
					activity.onGridItemPressed(position, contentType);

				}

			});

			return contentView;
		}

	}

	/**
	 * Caches the card's name, views, image and rating views found in the play_giditem layout.
	 */
	class ViewHolder
	{

		public TextView name = null;
		public TextView views = null;
		public LinearLayout rowlayout;
		public CheckBox select = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		public RatingBar rating = null;

		ViewHolder(View row)
		{

			name = (TextView) row.findViewById(R.id.imageName);
			views = (TextView) row.findViewById(R.id.imageviews);
			image = (ImageView) row.findViewById(R.id.listicon);
			rating = (RatingBar) row.findViewById(R.id.ratingBar);
		}

		/**
		 * Sets only the name text.
		 */
		void populateFrom(String text)
		{
			name.setText(text);
		}

	}

	/**
	 * On screen off, only the animated grid style sends the animation-end message; screen on is
	 * matched but does nothing.
	 */
	public class ScreenReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			if (intent.getAction()
			          .equals(Intent.ACTION_SCREEN_OFF))
			{
				if (currentGridStyle == 0)
				{
					animationHandler.sendEmptyMessage(MSG_GRID_ANIM_END);
				}
			} else if (intent.getAction()
			                 .equals(Intent.ACTION_SCREEN_ON))
			{
			}
		}
	}

	/**
	 * Rebuilds the adapter for the new style over the same arrays. It needs gridOfPhotos from
	 * onCreateView and does not write the preference.
	 */
	public void switchGrid(int currentGridStyle)
	{
		this.currentGridStyle = currentGridStyle;

		if (this.currentGridStyle == 0)
		{
			adapter = new GridAdapter();
		} else
		{
			adapter = new CardsGridAdapter(getActivity());
		}

		gridOfPhotos.setAdapter(adapter);

	}

}
