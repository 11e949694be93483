/*
 * Provides a single call-center entry that opens CallcenterActivity for logged-in users and the
 * login screen otherwise. onCreateView inflates the layout and keeps rootView. onActivityCreated
 * stores the host activity as context and wires the row's click. onResume re-reads the Hawk
 * "isLogin" flag, so a click reflects login changes made while the fragment was in the background.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.orhanobut.hawk.Hawk;

public class CallcenterFragment extends Fragment implements View.OnClickListener{
	public final static String TAG = CallcenterFragment.class.getSimpleName();
	private View rootView;	
	private Context context;		
	private RelativeLayout callLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_callcenter, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// context is set only here, after the view exists; onClick relies on it being non-null and
		// on it being an Activity for the transition cast.
		context = getActivity();		
		initCallView(rootView);
	}
	
	private void initCallView(View view){
		callLayout = (RelativeLayout) view.findViewById(R.id.rl_call);
		callLayout.setOnClickListener(this);
	}
	
    private boolean loggedIn;
    
	@Override
	public void onResume() {
		super.onResume();		
		// Defaults to false when nothing is stored, so a fresh install behaves as logged out.
		loggedIn = Hawk.get("isLogin", false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_call:
			if(loggedIn){
				Intent intent = new Intent(context, CallcenterActivity.class);
				startActivity(intent);
			}else{
				// When logged out, a "please log in first" toast is shown, LoginActivity is
				// opened, and the push-up animation slides it in over the host activity.
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
			}			
			break;

		default:
			break;
		}
	}
}
