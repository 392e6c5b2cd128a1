package com.talsatia.zenrinor.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.NetworkManager;
import com.talsatia.zenrinor.util.Logger;

/**
 * Lists the category names; a tap records the category on HomeActivity and fetches its images.
 * HomeActivity switches to that category's grid when the fetch completes.
 */
public class CategoryListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] categories = getResources().getStringArray(R.array.categories);
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, categories));
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		String name = (String) getListAdapter().getItem(position);
		Logger.info("Category selected: " + name);
		if (getActivity() != null && getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).setSelectedCategoryId(name);
			NetworkManager.getInstance().fetchCategoryImages(name);
		}
	}
}
