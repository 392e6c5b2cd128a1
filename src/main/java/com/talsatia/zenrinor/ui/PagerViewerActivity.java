/*
 * Shows a swipeable full-screen gallery of Photo items for one content type and lets the user set,
 * save, share or favourite the photo on screen. onCreateView reads the type and start index from
 * the fragment arguments and loads the matching list from ListMaintainer, or from the history
 * table for the history type. It then drives a JazzyViewPager through the inner ImagePagerAdapter.
 * Each selected page queues its index in historyIds, which a background HistoryRunnable thread
 * drains into the history table; that set is also the lock used when the list is reloaded.
 * Reaching the last pages starts a NetworkManager fetch, and the engine listener, registered only
 * between onResume and onPause, reloads the list when that fetch completes.
 */
package com.talsatia.zenrinor.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ENGINE_STATE;
import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.core.NetworkManager;
import com.app.wallpro.engine.db.DataBase;
import com.app.wallpro.engine.listener.EngineStateListeners;
import com.app.wallpro.engine.network.NetworkInfoProvider;
import com.app.wallpro.engine.utils.HostUtils;
import com.talsatia.zenrinor.commonutils.ToastUtils;
import com.talsatia.zenrinor.util.Logger;
import com.talsatia.zenrinor.util.TypeFace;
import com.talsatia.zenrinor.viewutils.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenrinor.flickr.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as the ViewFactory of the title TextSwitcher through makeView, so each title the switcher
 * shows is a styled TextView built here.
 */
public class PagerViewerActivity extends Fragment implements HostUtils, ViewSwitcher.ViewFactory {

    /**
     * Index from the "pos" argument; it opens the pager and also fills the title and view count on
     * every list load, including reloads after later fetches.
     */
    private int clickedPosition = 0;
    /**
     * Last page reported by the page listener; onPause copies it to
     * HomeActivity.currentPagerPosition.
     */
    private int currentPosition = 0;
    private ImagePagerAdapter pagerAdapter;
    private JazzyViewPager pager;
    /**
     * Key under which onSaveInstanceState stores the current page index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private String[] ids;
    /**
     * Shared by the three action tasks: each onPreExecute replaces it, and each onPostExecute
     * dismisses whatever dialog it holds at that moment if it is showing.
     */
    private ProgressDialog wallSetProgressDialog;
    /**
     * List behind the adapter; pager positions index it directly, and the history queue stores
     * those same indexes as strings.
     */
    private List<Photo> elementsShown = null;
    private Handler mHandler;
    /**
     * Started in onCreateView and stopped in onDestroy, which sets its flag and wakes it.
     */
    private HistoryRunnable historyRunnable = null;

    private CONTENT_TYPE currentType;

    /**
     * True from the moment getMoreImages requests a fetch until the matching
     * ENGINE_FETCH_COMPLETED arrives, so pages selected near the end in the meantime do not
     * request again.
     */
    private boolean isMoreImageLoading = false;

    /**
     * Pending history indexes and also the monitor for wait/notify between addItem and
     * HistoryRunnable; as a Set, an index selected twice before the thread drains it is queued
     * once.
     */
    private Set<String> historyIds = null;

    /**
     * Action panel that startImageZooming hides or shows and restoreBackground brings back.
     */
    private LinearLayout panelLayout = null;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    private Button viewsButton = null;

    private TextSwitcher imageNameTextView = null;

    private String currentCategoryId = null;

    private Animation pagerAnimation = null;

    /**
     * Created lazily by saveHistoryToDB on the history thread and closed in onDestroy.
     */
    DataBase mDataBase = null;

    /**
     * Order matters here: the title views must exist before getUrlsandIDs writes the clicked
     * photo's labels into them, the list must be loaded before the adapter is attached because
     * instantiateItem indexes it, and historyIds must exist before the listener, the history
     * thread or addItem use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.app.irb.wallpro.R.layout.ac_image_pager, null);

        viewsButton = (Button) v.findViewById(com.app.irb.wallpro.R.id.pager_views);

        imageNameTextView = (TextSwitcher) v.findViewById(com.app.irb.wallpro.R.id.tv_image_name);
        // The switcher asks this factory for its child views, so every title it shows uses the
        // style set in makeView.
        imageNameTextView.setFactory(this);

        Animation in = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_out);

        imageNameTextView.setInAnimation(in);
        imageNameTextView.setOutAnimation(out);


        pagerAnimation = AnimationUtils.loadAnimation(getActivity(),
                com.app.irb.wallpro.R.anim.pager_fade);
        panelLayout = (LinearLayout) v.findViewById(R.id.panel_layout);
        // Missing "pos" falls back to the first photo.
        clickedPosition = getArguments().getInt("pos", 0);
        currentCategoryId = getArguments().getString("categoryId");

        viewedImages = new HashSet<String>();
        historyIds = new HashSet<String>();
        // Reads the content type and loads its list; that list must hold an item at
        // clickedPosition, since its title and view count are read at once.
        getUrlsandIDs();
        mHandler = new Handler();
         // No scaling keeps the image at full size, RGB_565 stores 2 bytes per pixel instead of 4,
         // and disc caching matters because share, save and wallpaper all look the image up in the
         // disc cache by its URL.
         options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(com.app.irb.wallpro.R.drawable.ic_empty)
                .showImageOnFail(com.app.irb.wallpro.R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        pager = (JazzyViewPager) v.findViewById(com.app.irb.wallpro.R.id.pager);
        pagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Set after the adapter so the position exists; HomeActivity's static field is seeded with
        // the same index.
        pager.setCurrentItem(clickedPosition);
        HomeActivity.currentPagerPosition = clickedPosition;
        setupJazziness(JazzyViewPager.TransitionEffect.Tablet);
        pager.setPadding(15,15,15,15);

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {0xB2B21F, 0xFF131313});
        gd.setCornerRadius(0f);
        gd.setGradientCenter(0, 1.5f);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Labels follow the page just selected, read from the same list the adapter shows.
                viewsButton.setText(elementsShown.get(position).getViews());
                imageNameTextView.setText(elementsShown.get(position).getTitle());
                // Pages of the history list are not queued again, since they were read from the
                // history table.
                if (currentType != CONTENT_TYPE.CONTENT_TYPE_HISTORY && historyIds != null) {
                    addItem(String.valueOf(position));
                }
                // Any page change brings back a panel hidden by startImageZooming.
                restoreBackground();
                // The fetch starts within the last five pages: with 30 photos, selecting index 25
                // or above triggers it once, until the fetch completes.
                if (position >= elementsShown.size() - 5 && !isMoreImageLoading) {
                    getMoreImages();
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(final int position,
                    float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The history worker runs on its own thread so database reads and writes stay off the UI
        // thread.
        historyRunnable = new HistoryRunnable();
        Thread historyThread = new Thread(historyRunnable);
        historyThread.start();
        // The tapped photo is seen before the listener above can be told of it.
        if (currentType != CONTENT_TYPE.CONTENT_TYPE_HISTORY) {
            addItem(String.valueOf(clickedPosition));
        }

        // Page caching and drawing flags are applied once the pager is fully set up.
        optimize();
        return v;
    }

    /**
     * Without a network the failure dialog is shown instead; otherwise the flag is set before the
     * request so further page changes near the end do not repeat it.
     */
    protected void getMoreImages() {
        if(!NetworkInfoProvider.isNetworkActive(getActivity())){
            onNetWorkFailure();
        }else{
            isMoreImageLoading = true;
            Logger.info("getMoreImages... current type: " + currentType);
            NetworkManager.getInstance().fetchGridImages(currentType, true);
        }
    }

    /**
     * Both the close action and the button finish the host activity, not only this fragment.
     */
    public void onNetWorkFailure(){
        String msg = "OOPS!!! You need a working Data connection. Please turn on mobile data network or Wi-Fi in Settings.";
        String title = "Unable to connect";
        DialogManager.getInstance().showDialog(getActivity(), msg, title, new DialogManager.OnDialogClickListener() {
            @Override
            public void onClose() {
                getActivity().finish();
            }

            @Override
            public void onButtonClicked() {
                getActivity().finish();
            }
        });
    }

    /**
     * Runs on the history thread while it holds historyIds. It skips photos whose id already has a
     * row and otherwise inserts the id and the serialized Photo. If serializing throws, the row is
     * still inserted with only mage_id. Any other exception, such as an index beyond the current
     * list, is swallowed and that index is dropped.
     */
    protected void saveHistoryToDB(int position) {
        try {
            Logger.info("!!!!!!!!History insertion!!!!!!!!!!! " + position);
            if (mDataBase == null) {
                mDataBase = new DataBase(getActivity());
            }
            // "LIMIT 1" is appended to the selection, so the query stops at the first matching
            // row; one row is enough to prove a duplicate.
            String where = "mage_id = " + elementsShown.get(position).getId() + " LIMIT 1";
            Cursor c = mDataBase.query("history", new String[] {
                "mage_id" },
                where, null, null);

            // Closes the cursor on both branches before any insert.
            if (c != null && c.getCount() > 0) {
                c.close();
                Logger.info("History entry already exists in DB return");
            } else {
                if (c != null)
                    c.close();

                ContentValues cv = new ContentValues();
                cv.put("mage_id", elementsShown.get(position).getId());

                try {
                    cv.put("history_object", serialize(elementsShown.get(position)));
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.info("!!!!!!!!History insertion failed!!!!!!!!!!! " + e.getMessage());
                }

                mDataBase.insert("history", cv);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Uses standard Java serialization, so Photo must be Serializable or writeObject throws
     * NotSerializableException, an IOException.
     */
    public byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);
        return out.toByteArray();
    }

    /**
     * The "SelectedType" argument picks which list is shown and is kept in currentType for later
     * reloads and engine events.
     */
    private void getUrlsandIDs() {
        currentType = (CONTENT_TYPE) getArguments().getSerializable("SelectedType");
        getListBasedOnContentType(currentType);
    }

    /**
     * Clears the list first so each call starts fresh. The type must match one of the listed
     * cases, and the chosen list must contain clickedPosition, because the labels are always set
     * from that index rather than from the page on screen.
     */
    private void getListBasedOnContentType(final CONTENT_TYPE contentType) {
        elementsShown = null;
        switch (contentType) {
            case CONTENT_TYPE_CATEGORIES:
                elementsShown = ListMaintainer.getInstance().getCategoriesList();
                break;
            case CONTENT_TYPE_LATEST:
                elementsShown = ListMaintainer.getInstance().getLatestImagesList();
                break;
            case CONTENT_TYPE_CATEGORY_IMAGES:
                elementsShown = ListMaintainer.getInstance().getCategoryImageList();
                break;
            case CONTENT_TYPE_POPULAR:
                elementsShown = ListMaintainer.getInstance().getPopularImageList();
                break;
            case CONTENT_TYPE_HISTORY:
                //In case history, we will query database and reload the data
                elementsShown = getUserHistory();
                break;
            case CONTENT_TYPE_FAVOURITE:
                elementsShown = ListMaintainer.getInstance().getFavouriteImageList();
                break;
            default:
                break;
        }
        viewsButton.setText(elementsShown.get(clickedPosition).getViews());
        imageNameTextView.setText(elementsShown.get(clickedPosition).getTitle());
    }

    /**
     * Builds a new list from every row of the history table, skipping rows whose blob fails to
     * deserialize. With no rows it returns elementsShown as it stands, which
     * getListBasedOnContentType has just set to null. It uses its own DataBase instance, closed
     * before returning, and reports ENGINE_FETCH_COMPLETED for the history type once the rows are
     * read.
     */
    private List<Photo> getUserHistory() {
        Logger.info("Robin getUserHistory() called");
        DataBase mdataBase = new DataBase(getActivity());
        Cursor c = mdataBase.query("history", null, null, null, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            elementsShown = new ArrayList<Photo>();
            Photo elements = null;
            do {
                elements = null;
                try {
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
        } else if (c != null) {
            c.close();
        }
        mdataBase.close();
        Logger.info("Robin.......... Array count is: " + elementsShown.size());
        LifeCycleManager.getInstance().setEngineState(ENGINE_STATE.ENGINE_FETCH_COMPLETED, CONTENT_TYPE.CONTENT_TYPE_HISTORY);
        return elementsShown;
    }

    /**
     * Reverses serialize; ClassNotFoundException means the stored class is not available to this
     * process.
     */
    public Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(in);
        return ois.readObject();
    }

    private void setupJazziness(final JazzyViewPager.TransitionEffect effect) {
        pager.setTransitionEffect(effect);
    }

    /**
     * Only the current page index is written, under STATE_POSITION.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * The engine listener is active only while resumed, so fetch results that arrive while paused
     * do not reload the list. The cast requires the host to be a HomeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        LifeCycleManager.getInstance().addEngineStateListener(mEngineStateListeners);
        ((HomeActivity)getActivity()).switchActionMenu(com.app.irb.wallpro.R.menu.pager);
    }

    /**
     * Mirrors onResume: the listener is removed before pausing, and the current page is published
     * to HomeActivity.
     */
    @Override
    public void onPause() {
        LifeCycleManager.getInstance().removeEngineStateListener(mEngineStateListeners);
        ((HomeActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        HomeActivity.currentPagerPosition = currentPosition;
        super.onPause();
    }

    /**
     * Pages are inflated from item_pager_image and registered with the pager through
     * setObjectForPosition, so the pager can find them again by index in destroyItem and during
     * its transitions.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = null;

        private Animation animShow;
        private Animation animHide;

        ImagePagerAdapter() {
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * Removes the page registered for the position, then recycles the bitmap of its ImageView
         * to free its pixels. Exceptions are swallowed, for example when the ImageView holds a
         * drawable that is not a BitmapDrawable.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position,
                final Object object) {
            container.removeView(pager.findViewFromObject(position));
            try {
                View view = (View) object;
                ImageView imageView = (ImageView) view.findViewById(com.app.irb.wallpro.R.id.image);
                if (imageView != null) {

                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
                            .getBitmap();
                    bitmap.recycle();
                }
                container.removeView(view);
            } catch (Exception ex) {

            }
        }

        @Override
        public void finishUpdate(final View container) {
        }

        /**
         * A null or empty list still reports one page.
         */
        @Override
        public int getCount() {
            if (elementsShown != null && elementsShown.size() > 0) {
                return elementsShown.size();
            } else {
                return 1;
            }
        }

        /**
         * The layout is inflated unattached and then added at index 0. The spinner stays visible
         * until the load completes or fails, and on failure the options show ic_error.
         */
        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(com.app.irb.wallpro.R.layout.item_pager_image, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(com.app.irb.wallpro.R.id.image);

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(com.app.irb.wallpro.R.id.loading);

            imageLoader.displayImage(UrlFactory.getImageUrl(elementsShown.get(position)), imageView, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            view.addView(imageLayout, 0);
            pager.setObjectForPosition(imageLayout, position);
            return imageLayout;
        }

        /**
         * The pager may wrap a page in an OutlineContainer, so its first child is the object to
         * match; otherwise the view itself must be the object.
         */
        @Override
        public boolean isViewFromObject(final View view, final Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public void restoreState(final Parcelable state, final ClassLoader loader) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(final View container) {
        }

        /**
         * Flips isBgToggle: the first call animates the panel out and sets it GONE, the next makes
         * it VISIBLE again and animates it in.
         */
        public void startImageZooming() {
            if (!isBgToggle) {
                animHide = AnimationUtils.loadAnimation(getActivity(), com.app.irb.wallpro.R.anim.layout_popup_hide);
                panelLayout.startAnimation(animHide);
                isBgToggle = true;
                Integer colorFrom = getResources().getColor(android.R.color.black);
                Integer colorTo = getResources().getColor(android.R.color.black);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(500);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                    }

                });
                colorAnimation.start();
                panelLayout.setVisibility(View.GONE);
            } else {
                isBgToggle = false;

                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {0xB2B21F, 0xFF131313});
                gd.setCornerRadius(0f);
                gd.setGradientCenter(0, 1.5f);

                panelLayout.setVisibility(View.VISIBLE);
                animShow = AnimationUtils.loadAnimation(getActivity(), com.app.irb.wallpro.R.anim.layout_popup_show);
                panelLayout.startAnimation(animShow);
            }
        }

    }

    Set<String> viewedImages;



    /**
     * Dispatches the four panel actions by view id; each acts on pager.getCurrentItem(), not on
     * currentPosition.
     */
    public void onLayoutItemClicked(View v) {
        switch (v.getId()) {
            case com.app.irb.wallpro.R.id.pager_wallpaper:
                setWallpaper();
                break;
            case com.app.irb.wallpro.R.id.pager_download:
                handleDownload();
                break;
            case com.app.irb.wallpro.R.id.pager_share:
                handleShare();
                break;
            case com.app.irb.wallpro.R.id.pager_favourite:
                addFavourite();
                break;
            default:
                break;
        }
    }

    /**
     * Hands ListMaintainer a new list holding only the photo on screen.
     */
    private void addFavourite() {
        Photo fav =  elementsShown.get(pager.getCurrentItem());
        List<Photo> tempFavouriteList = new ArrayList<Photo>();
        tempFavouriteList.add(fav);
        ListMaintainer.getInstance().setFavouriteImageList(tempFavouriteList);
    }

    /**
     * The URL is resolved on the UI thread before the task starts, so the task receives it as
     * params[0].
     */
    private void handleShare() {
        new ShareAsync().execute(new String[] { UrlFactory.getImageUrl(elementsShown.get(pager.getCurrentItem())) });
    }

    /**
     * Saving goes through ImageSaver, which copies the cached image, not through downloadFile.
     */
    private void handleDownload() {
        new ImageSaver().execute(new String[] { UrlFactory.getImageUrl(elementsShown.get(pager.getCurrentItem())) });
    }

    private void setWallpaper() {
        new WallpaperSetterAsync().execute(new String[] { UrlFactory.getImageUrl(elementsShown.get(pager.getCurrentItem())) });
    }

    /**
     * Queues a DownloadManager request that saves the URL into the public Pictures folder under
     * the photo title, then opens the system downloads list. From Honeycomb on, the file is also
     * offered to the media scanner and a notification stays after completion. A title that
     * resolves outside Pictures, or a path that cannot be resolved, is logged and nothing is
     * queued.
     */
    @SuppressLint("InlinedApi")
    public void downloadFile(String url, String filepath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("ZenriNor Image download");
        request.setTitle(elementsShown.get(pager.getCurrentItem()).getTitle());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        String fileName = elementsShown.get(pager.getCurrentItem()).getTitle();
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            if (!isInsideFolder(picturesDir, new File(picturesDir, fileName))) {
                Logger.info("Download target outside pictures folder: " + fileName);
                return;
            }
        } catch (IOException e) {
            Logger.info("Unable to resolve download target: " + fileName);
            return;
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);


        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
     * a sibling prefix from matching: with base "/sdcard/Pictures", "/sdcard/PicturesX/a" fails
     * because it does not start with "/sdcard/Pictures/". The base folder itself also returns
     * false.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * DownloadManager needs Gingerbread or later. Above that, it checks that the downloads list
     * activity of the system downloads package resolves, and any exception counts as unavailable.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The history thread is stopped before the database is closed. stopHistoryThread waits for the
     * lock, so a drain already running finishes first. If nothing was ever saved, mDataBase is
     * null; the exception is swallowed and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            Logger.info("PagerViewer On Destroy called");
            historyRunnable.stopHistoryThread();
            mDataBase.close();
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    /**
     * The lock is free only while the history thread waits, so this call blocks during a drain;
     * notify wakes the single waiting worker.
     */
    private void addItem(String item) {
        synchronized (historyIds) {
            historyIds.add(item);
            historyIds.notify();
        }
    }

    // Background worker that stores the queued pager positions in the history table.
    private class HistoryRunnable implements Runnable {
        /**
         * True means keep looping; it is read and written only while historyIds is locked.
         */
        private boolean isInterrupt = true;

        @Override
        public void run() {
            isInterrupt = true;
            try {
                // Holds the monitor for the whole loop; wait releases it, which is the only time
                // addItem or a list reload can enter.
                synchronized (historyIds) {
                    Logger.info("robin inside run");
                    while (isInterrupt) {
                        if (historyIds.size() == 0) {
                            Logger.info("robin inside wait");
                            historyIds.wait();
                        } else {
                            Logger.info("robin process history");
                            // Each queued index is parsed back to an int, saved, then removed, so
                            // an index added again later is saved again.
                            Iterator<String> it = historyIds.iterator();
                            while (it.hasNext()) {
                                saveHistoryToDB(Integer.parseInt(it.next()));
                                it.remove();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Clears the flag and wakes the worker, which exits at the next loop check without saving
         * anything further.
         */
        public void stopHistoryThread() {
            synchronized (historyIds) {
                isInterrupt = false;
                historyIds.notify();
            }
        }
    };

    /**
     * Shares the disc-cached copy of the image as image/jpeg through a chooser. If the image is
     * not cached, nothing is shared but the task still reports true.
     */
    private class ShareAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wallSetProgressDialog = ProgressDialog.show(getActivity(), "Please wait...",
                    "Sharing Wallpaper in progress", false, false);
            wallSetProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Logger.info("Share wallpaper from path: " + params[0]);
                File cachedImage = ImageLoader.getInstance().getDiscCache().get(params[0]);
                if (cachedImage != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachedImage));

                    startActivity(Intent.createChooser(share, "Share Image"));
                }

            } catch (Exception ex) {
                Logger.info("Share wallpaper from path: " + params[0] + "   with exception: " + ex.getMessage());
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.info("Setting wallpaper is: " + result);
            if (wallSetProgressDialog != null && wallSetProgressDialog.isShowing())
                wallSetProgressDialog.dismiss();
        }

    }

    /**
     * Decodes the cached image and re-encodes it as JPEG at quality 100 into
     * Pictures/<title>.jpeg, replacing any file of that name, then asks the media scanner to index
     * it. When external storage is not mounted, it falls back to a Pictures folder under the
     * external storage root. An uncached image writes nothing and still reports true.
     */
    private class ImageSaver extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wallSetProgressDialog = ProgressDialog.show(getActivity(), "Please wait...",
                    "Download in progress", false, false);
            wallSetProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Logger.info("Downloading image from path: " + params[0]);
                File cachedImage = ImageLoader.getInstance().getDiscCache().get(params[0]);
                if (cachedImage != null) {
                    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    File path;
                    if (isSDPresent) {
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    } else {
                        path = new File(Environment.getExternalStorageDirectory(), "Pictures/");
                    }

                    File imageFile =  new File(path, elementsShown.get(pager.getCurrentItem()).getTitle() + ".jpeg");
                    // Refuses a title whose canonical path leaves the chosen folder, for example
                    // one containing "../".
                    if (!isInsideFolder(path, imageFile)) {
                        Logger.info("Image file outside pictures folder: " + imageFile.getPath());
                        return false;
                    }

                    if (!imageFile.exists()){
                        imageFile.createNewFile();
                    } else {
                        imageFile.delete();
                        imageFile.createNewFile();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(cachedImage.getPath());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    FileOutputStream fos = new FileOutputStream(imageFile);
                    try {
                        fos.write(bitmapdata);
                    } finally {
                        fos.close();
                    }
                    fos.flush();
                    bos.close();
                    bos.flush();

                    // Indexing the new file makes it visible to gallery apps without waiting for a
                    // full media scan.
                    MediaScannerConnection.scanFile(getActivity(), new String[] { imageFile.getPath() }, null, null);

                }
            } catch (Exception ex) {
                Logger.info("Downloading image from path: " + params[0] + "   with exception: " + ex);
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.info("Setting wallpaper is: " + result);
            if (wallSetProgressDialog != null && wallSetProgressDialog.isShowing())
                wallSetProgressDialog.dismiss();
        }

    }

    /**
     * Streams the image from the disc cache, or from the network if it is not cached, into
     * WallpaperManager. Any exception, including a failed download, returns false and shows a
     * failure toast. On success it toasts, sends the user to the home screen, and after 3000 ms
     * starts HomeActivity again.
     */
    private class WallpaperSetterAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wallSetProgressDialog = ProgressDialog.show(getActivity(), "Please wait...",
                    "Setting Wallpaper", false, false);
            wallSetProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Logger.info("Set wallpaper from path: " + params[0]);
                InputStream i = downloadImage(params[0]);
                WallpaperManager wm = WallpaperManager.getInstance(getActivity());
                try {
                    wm.setStream(i);
                } finally {
                    if (i != null)
                        i.close();
                }
            } catch (Exception ex) {
                Logger.info("Set wallpaper from path: " + params[0] + "   with exception: " + ex.getMessage());
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.info("Setting wallpaper is: " + result);
            if (wallSetProgressDialog != null && wallSetProgressDialog.isShowing())
                wallSetProgressDialog.dismiss();

            if (!result) {
                ToastUtils.showToast(getActivity(), "Unable to set wallpaper", 1000);
                return;
            }
            ToastUtils.showToast(getActivity(), "Wallpaper has been set successfully", 1000);

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            // Created in onPostExecute, so it belongs to the main thread's looper and the delayed
            // restart runs there.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    Intent i = new Intent(getActivity(), HomeActivity.class);
                    startActivity(i);
                }
            };
            handler.sendEmptyMessageDelayed(0, 3000);
        }

    }

    /**
     * Prefers the disc-cached file and otherwise opens the URL directly. Any exception gives null.
     * The caller owns the returned stream and must close it.
     */
    private InputStream downloadImage(String _url) {
        InputStream stream;
        try {
            Logger.info("Set wallpaper for image url: " + _url);
            File cachedImage = ImageLoader.getInstance().getDiscCache().get(_url);
            if (cachedImage.exists()) {
                stream = new FileInputStream(cachedImage);
            } else {
                URL url = new URL(_url);
                stream = url.openStream();
            }

        } catch (Exception ex) {
            Logger.info("Exception in Set wallpaper for image url: " + _url + "  exception: " + ex.getMessage());
            stream = null;
        }
        return stream;
    }

    /**
     * True while startImageZooming has hidden the panel.
     */
    boolean isBgToggle = false;

    /**
     * Brings the panel back with the show animation only when it was hidden; it runs on every page
     * change.
     */
    private void restoreBackground() {
        if (isBgToggle) {
            isBgToggle = false;

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] { 0xB2B21F, 0xFF131313 });
            gd.setCornerRadius(0f);
            gd.setGradientCenter(0, 1.5f);

            panelLayout.setVisibility(View.VISIBLE);

            Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.layout_popup_show);
            panelLayout.startAnimation(animShow);
        }
    }

    /**
     * Reacts only to events for currentType and ignores ENGINE_FETCH_EOF. On completion it reloads
     * the list, refreshes the adapter and clears the loading flag. After an EOF state the flag is
     * not cleared here, so no further fetch starts from page changes.
     */
    EngineStateListeners mEngineStateListeners = new EngineStateListeners() {

        @Override
        public void onEngineStateChanged(ENGINE_STATE state, CONTENT_TYPE type) {
            if ((currentType == type) && (state != ENGINE_STATE.ENGINE_FETCH_EOF)) {
                if (state == ENGINE_STATE.ENGINE_FETCH_COMPLETED) {
                    Logger.info("PagerView onEngineStateChanged() state: " + state);
                    // The history thread reads the list while it holds historyIds.
                    synchronized (historyIds) {
                        getListBasedOnContentType(currentType);
                    }
                    // Lets getCount and the pager pick up the new list size.
                    pagerAdapter.notifyDataSetChanged();
                    if (isMoreImageLoading) {
                        isMoreImageLoading = false;
                        int currPosition = pager.getCurrentItem();
                        // Re-selects the page already on screen so the pager keeps its place after
                        // the data change.
                        pager.setCurrentItem(currPosition);
                    }

                }
            }
        }

        @Override
        public void onEndOfFileReached(ENGINE_STATE state, CONTENT_TYPE contentType) {
        }
    };

    /**
     * Called by the TextSwitcher for each of its children: right-aligned, vertically centred, 35
     * sp white text in the app typeface.
     */
    @Override
    public View makeView() {
        TextView t = new TextView(getActivity());
        t.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        t.setTextSize(35);
        t.setRight(10);
        t.setTextColor(Color.WHITE);
        t.setTypeface(TypeFace.getTypeface(getActivity()));
        return t;
    }

    /**
     * Keeps two pages on each side alive, so up to five pages can hold bitmaps at once.
     * setWillNotDraw(true) tells the pager it draws nothing of its own.
     */
    private void optimize() {
        pager.setOffscreenPageLimit(2);
        pager.setWillNotDraw(true);
    }

}
