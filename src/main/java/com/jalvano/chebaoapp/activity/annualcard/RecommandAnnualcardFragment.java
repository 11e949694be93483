/*
 * Shows a list of recommended annual-card maintenance items for one user car inside
 * MultiSelectedActivity, loaded from the annual-card-categories endpoint with the category id and
 * car id taken from the fragment arguments. The loaded entries live in recommendDataList, which
 * the adapter shares, so the list is refilled in place and the adapter notified. Entries whose
 * goods already have a selected number are marked checked, and then the host activity's
 * calculatePrice is called. EventBus events replace matching entries with an updated copy. A
 * pending request is cancelled in onStop and reissued in onStart, and the footer link asks the
 * host to switch to tab 1.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.MultiSelectedAdapter;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.AnnualcardRecommendType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement onCallListener (checked in onAttach) and must be a
 * MultiSelectedActivity (cast in onActivityCreated).
 */
public class RecommandAnnualcardFragment extends Fragment implements View.OnClickListener {

	/**
	 * Never null: it starts as the no-op mCallbacks, is the host activity while attached, and goes
	 * back to mCallbacks on detach, so onClick can call it without a check.
	 */
	private onCallListener mCallListener;
	private View view;
	/**
	 * Set while a request is in flight and left set after onStop cancels it; both response
	 * listeners clear it, which is how onStart tells an interrupted load from a finished one.
	 */
	private Request mRequest;
	private String annualcard_categories_url = "";
	private String annualcard_recommend_id = ""; //保养类目id
	private String jekun_user_car_id = "";
	private LoadingDialog defineProgressDialog;
	private TextView tv_total_price;
	private MultiSelectedActivity context;
	private TextView tv_exchange;
	/**
	 * Sent as the is_all parameter of the categories request; nothing here changes it from 0.
	 */
	private int is_all =0;
	public MultiSelectedAdapter mAdapter;
	private ListView listview;
	/**
	 * The same list object is handed to MultiSelectedAdapter, so it must be changed in place
	 * (clear, addAll, set) and never reassigned, or the list view would keep drawing the old list.
	 */
	public List<AnnualcardRecommendData> recommendDataList = new ArrayList<>();
	/**
	 * The last AnnualcardRecommendData received over EventBus; onEvent(GoodsDetailData) writes it
	 * back into the list.
	 */
	private AnnualcardRecommendData annualcardData;

	/**
	 * A dummy implementation of the {@link onCallListener} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static onCallListener mCallbacks = new onCallListener() {
		@Override
		public void setIndicatorTab(int position) {
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof onCallListener)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallListener = (onCallListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the mCallListener to the dummy implementation.
		mCallListener = mCallbacks;
	}


	public interface onCallListener {
		void setIndicatorTab(int position);
	}

	public RecommandAnnualcardFragment() {
		// Required empty public constructor
		mCallListener = mCallbacks;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key makes getString return null, which replaces the empty default and is then
		// sent with the request.
		if (getArguments() != null) {
			annualcard_recommend_id = getArguments().getString("annualcard_recommend_id");
			jekun_user_car_id = getArguments().getString("jekun_user_car_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_tab, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The total price view of the host activity is handed to the adapter in initView, so it
		// must be read before initView runs.
		context = (MultiSelectedActivity) getActivity();
		tv_total_price = context.tv_total_price;
		// Guarded so a repeated call does not register the fragment twice; onDestroy unregisters
		// it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
	}


	private void initView() {
		annualcard_categories_url = CustomConfig.getServerip2() + "/v2/annual-card-categories";
		listview = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mAdapter = new MultiSelectedAdapter(context,recommendDataList,tv_total_price);
		listview.setAdapter(mAdapter);
		View inflate = View.inflate(context, R.layout.layout_multi_annualcard_listview, null);
		tv_exchange = (TextView) inflate.findViewById(R.id.tv);
		tv_exchange.setText("发现更多保养项目");
		tv_exchange.setOnClickListener(this);
		// The footer is an extra row after the data rows; a tap on its text is handled in onClick.
		listview.addFooterView(inflate);

		requestAnnualcardCategories(jekun_user_car_id);
	}

	/**
	 * Called by EventBus for each posted AnnualcardRecommendData. Every entry whose id equals
	 * data.id is replaced by the posted object, but only entries with at least one goods item,
	 * because the replacement sits inside the loop over goods. The object is stored in
	 * annualcardData before the null check.
	 */
	public void onEvent(AnnualcardRecommendData data){
		annualcardData = data;
		if (recommendDataList == null || data == null){
			return;
		}
		for (int i = 0; i< recommendDataList.size(); i++){
			if (recommendDataList.get(i).goods == null){
				continue;
			}
			for (int j=0; j < recommendDataList.get(i).goods.size(); j++){
				if (recommendDataList.get(i).id.equals(annualcardData.id)){
					recommendDataList.set(i,data);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The posted GoodsDetailData serves only as a trigger and is not read; the last stored
	 * annualcardData is written back into the matching entries and the list is redrawn.
	 */
	public void onEvent(GoodsDetailData data){
		if (recommendDataList == null || data == null){
			return;
		}
		for (int i = 0; i< recommendDataList.size(); i++){
			if (recommendDataList.get(i).goods == null){
				continue;
			}
			for (int j=0; j < recommendDataList.get(i).goods.size(); j++){
				if (recommendDataList.get(i).id.equals(annualcardData.id)){
					recommendDataList.set(i,annualcardData);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * annualcard-categories
	 */
	public void requestAnnualcardCategories(String jekun_user_car_id) {
		// Sends the fragment's category id, is_all and the given car id; the returned Request is
		// kept so onStop can cancel it.
		mRequest = NetRequest.annualcardCategories(context, annualcard_categories_url,annualcard_recommend_id, is_all,
				jekun_user_car_id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mRequest = null;

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// optString gives "true" for a JSON boolean true as well as for the
						// string, so both count as success; a missing field gives an empty string
						// and falls to the error branch.
						if (jsonObject.optString("success").equals("true")) {

							Gson gson = new Gson();
							AnnualcardRecommendType type = gson.fromJson(response,
									AnnualcardRecommendType.class);
							List<AnnualcardRecommendData> data = type.data;
							if (data != null) {
								recommendDataList.clear();
								recommendDataList.addAll(data);
								mAdapter.notifyDataSetChanged();
								for (int i=0; i<recommendDataList.size();i++){
									if (recommendDataList.get(i).goods == null){
										continue;
									}
									// An entry is marked checked when any of its goods has
									// user_select_number above 0, and labor_num takes the number
									// of the last such goods; for example, numbers 0, 2, 3 give
									// labor_num 3.
									for (int j=0;j<recommendDataList.get(i).goods.size();j++){
										if (recommendDataList.get(i).goods.get(j).user_select_number >0){
											recommendDataList.get(i).isCheck = true;
											recommendDataList.get(i).labor_num = recommendDataList.get(i).goods.get(j).user_select_number;

										}
									}
								}
								// Called with the whole list only after the isCheck and labor_num
								// flags are set.
								context.calculatePrice(recommendDataList);
							}
						}else {
							Gson gson = new Gson();
							// A failure body is parsed as ErrorType; its message is shown and
							// passed to ErrorInfoManage with this class name and the endpoint
							// path.
							ErrorType errorType = gson.fromJson(response, ErrorType.class);
							ErrorData error = errorType.data;
							Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
							ErrorInfoManage.get(context,"RecommandAnnualcardFragment",error.message,"v2/annual-card-categories","");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the field means onStart will not repeat a request that has
						// failed.
						mRequest = null;
						Toast.makeText(context, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a request cancelled by onStop is sent again: Volley delivers no callback for a
		// cancelled request, so mRequest stays set and cancelled, while a finished one has been
		// cleared to null.
		if (mRequest != null && mRequest.isCanceled()) {
			requestAnnualcardCategories(jekun_user_car_id);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv:

				// Asks the host activity to show tab 1.
				mCallListener.setIndicatorTab(1);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}
}
