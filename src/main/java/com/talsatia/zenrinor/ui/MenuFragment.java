/*
 * Shows the side menu as a list and turns taps into content changes in the hosting HomeActivity.
 * onActivityCreated fills the list from the default_menus string array, then setDynamicMenu may
 * replace the adapter with titles taken from Photo objects in menuElements. onListItemClick keeps
 * the last tapped position in currentSelection. A repeat tap toggles the menu; any other tap
 * builds the matching fragment for HomeActivity.switchContent or goes through the engine
 * singletons. MenuAdapter draws each row as a title over a background icon chosen by position.
 */
package com.talsatia.zenrinor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ENGINE_STATE;
import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.core.NetworkManager;
import com.talsatia.zenrinor.commonutils.ToastUtils;
import com.talsatia.zenrinor.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrinor.flickr.Photo;

import java.util.List;

public class MenuFragment extends ListFragment {
	
	MenuAdapter menuAdapter;
	/**
	 * -1 means nothing has been tapped yet, so the first tap on any row, row 0 included, takes the
	 * switching branch.
	 */
	private int currentSelection = -1;
	private List<Object> menuElements = null;
	
	protected synchronized void setCurrentSelection(int currentSelection) {
		this.currentSelection = currentSelection;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.list, null);
		TextView group_title = (TextView) v.findViewById(R.id.row_title);
		group_title.setText("Menu");

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String [] menuNames = getResources().getStringArray(R.array.default_menus);
		menuAdapter = new MenuAdapter(getActivity(), 0,menuNames);
		setListAdapter(menuAdapter);
		// Runs after the default adapter is set, so the static menu stays whenever menuElements is
		// null or empty.
		setDynamicMenu();
	}

	public void setDynamicMenu(){
		Logger.info("setDynamicMenu() MenuFragment");
		// names and thumbs are parallel arrays, with index i holding the title and thumbnail URL
		// of the i-th Photo; a non-Photo element makes the cast throw ClassCastException.
		if(menuElements!=null && menuElements.size()>0){
			String[] names = new String[menuElements.size()];
			String[] thumbs = new String[menuElements.size()];
			
			for(int i=0; i<menuElements.size(); i++){
				thumbs[i] =  UrlFactory.getThumbnailUrl((Photo)menuElements.get(i));
				names[i] = ((Photo)menuElements.get(i)).getTitle();
			}
			// The array passed to the constructor fixes the row count, and setMenuElements then
			// points getView at the same names.
			menuAdapter = new MenuAdapter(getActivity(), 0,names);
			menuAdapter.setMenuElements(names, thumbs);
			setListAdapter(menuAdapter);
		}
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Rows 2 and 6 never toggle on a repeat tap. Example: tapping row 1 twice opens the
		// popular grid and then toggles the menu, while tapping row 2 twice opens the category
		// list both times.
		if (currentSelection == position && position !=2 && position !=6 ) {
			toggle();
		}else{
			// The position is recorded before the switch, so a tap that only shows a toast, as row
			// 4 does with no favourites, still counts as the current selection for the next tap.
			currentSelection = position;
			switch (position) {
			case 0:
				
				HomeGridFragment newContent = new HomeGridFragment(position, CONTENT_TYPE.CONTENT_TYPE_LATEST);
				if (newContent != null) {
					switchFragment(newContent);
				}
				break;
			case 1:
				newContent = new HomeGridFragment(position, CONTENT_TYPE.CONTENT_TYPE_POPULAR);
				if (newContent != null) {
					switchFragment(newContent);
				}
				NetworkManager.getInstance().fetchGridImages(CONTENT_TYPE.CONTENT_TYPE_POPULAR, false);
				break;
			case 2:
				CategoryListFragment catFragment = new CategoryListFragment();
				if(catFragment!=null){
					switchFragment(catFragment);
				}
				break;
			case 3:
				// History swaps no fragment here; it only moves the engine into ENGINE_FETCH_INIT
				// for history content.
				LifeCycleManager.getInstance().setEngineState(ENGINE_STATE.ENGINE_FETCH_INIT, CONTENT_TYPE.CONTENT_TYPE_HISTORY);
				break;
			case 4:
				// The favourites grid opens only when ListMaintainer returns a non-null, non-empty
				// list; otherwise a toast is shown with a 1000 duration argument.
				if(ListMaintainer.getInstance().getFavouriteImageList()!=null &&
					ListMaintainer.getInstance().getFavouriteImageList().size()>0){
					HomeGridFragment newContent4 = new HomeGridFragment(position, CONTENT_TYPE.CONTENT_TYPE_FAVOURITE);
					if (newContent4 != null) {
						switchFragment(newContent4);
					} 
				}else{
					ToastUtils.showToast(getActivity(), "No Favourite images at this time. Please add one", 1000);
				}
				break;
			case 5:
				Fragment newSettings = new SettingsFragment();
				if (newSettings != null) {
					switchFragment(newSettings);
				} 
				break;
			case 6:
				Fragment newContent6 = new AboutActivity();
				if (newContent6 != null) {
					switchFragment(newContent6);
				} 
				break;
			}
		}
	}
	
	private void switchFragment(Fragment fragment) {
		// Does nothing if the fragment is detached or its host is not a HomeActivity, so the tap
		// then has no visible effect.
		if (getActivity() != null && getActivity() instanceof HomeActivity) {
			HomeActivity ra = (HomeActivity) getActivity();
			ra.switchContent(fragment);
		}
	}

	private void toggle() {
		if (getActivity() != null && getActivity() instanceof HomeActivity) {
			HomeActivity ra = (HomeActivity) getActivity();
			ra.toggle();
		}
	}

	public class MenuAdapter extends ArrayAdapter<String> {


		DisplayImageOptions options;
		String[] id = null;
		String[] names = null;
		String[] thumbs = null;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		Integer[] images = {R.drawable.latest, R.drawable.popular, R.drawable.categories, 
				R.drawable.history, R.drawable.favourite, R.drawable.settings, R.drawable.aboutus };


		public MenuAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			names = objects;
	
		}
		/**
		 * Replaces the titles that getView reads, but the row count still comes from the
		 * constructor's array, so both arrays need the same length.
		 */
		public void setMenuElements(String [] names, String thumbnails[]){
			this.names = names;
			this.thumbs = thumbnails;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.menu_list_row, null);
			TextView group_title = (TextView) v.findViewById(R.id.row_title);
			
			group_title.setText(names[position]);
			// The icon is the title's background, so position must be below images.length, which
			// is seven.
			group_title.setBackgroundResource(images[position]);



			return v;
		}

	}

}
