/*
 * Shows the static fragment_insuredata_storepost layout; it carries no data, no listeners and no
 * logic beyond inflating it.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;

public class InsureDataStorePostFragment extends Fragment {
	/**
	 * Fully qualified class name, usable as a tag when adding or finding this fragment.
	 */
	public static final String TAG = "com.jalvano.chebaoapp.activity.insurance.InsureDataStorePostFragment";
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_insuredata_storepost, null);

		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
