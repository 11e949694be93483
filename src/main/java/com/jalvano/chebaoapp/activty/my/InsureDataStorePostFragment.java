/*
 * Second tab of InsureDataActivity, for store submission. It inflates its layout without
 * arguments, then onActivityCreated records the host activity and calls bindViews.
 */
package com.jalvano.chebaoapp.activty.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;

public class InsureDataStorePostFragment extends Fragment{
	
	public static final String TAG = InsureDataStorePostFragment.class.getName();
	private View rootView;
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_insuredata_storepost, null);
		return rootView;
		
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		bindViews(rootView);
	}
	
	/**
	 * Receives the view kept from onCreateView and attaches no listeners to it.
	 */
	private void bindViews(View view) {	
		
	}
	
	

}
