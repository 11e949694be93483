/*
 * Shows the goods of one full-reduction campaign and adds single items to the cart. onCreate reads
 * the campaign id and type from the intent, builds both URLs from CustomConfig.getServerip(),
 * binds the adapter to goodsList and starts the list load. A successful list response fills the
 * title, description and goodsList, and replaces marketing_center_type, so later cart adds use the
 * server's type. loadAddToShoppingcart posts one goods entry tagged with the campaign. On success
 * it broadcasts "updateCartcount" with the new cart total. mRequest keeps only the latest request,
 * and onStop cancels it.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.FullReductionGoodsListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.Add2CartModel;
import com.jalvano.chebaoapp.model.Add2CartModel2;
import com.jalvano.chebaoapp.model.AddToCartType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.FullReductionGoodsListData;
import com.jalvano.chebaoapp.model.FullReductionGoodsListType;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.MarketCenterModel;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 满减资讯商品列表
 */
public class FullReductionGoodsListActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;
	@ViewInject(R.id.listview)
	private ListView mListView;
	
	private FullReductionGoodsListAdapter mAdapter;
	/**
	 * Holds only the most recent request. Once a cart add starts, the reference to the list
	 * request is replaced, so onStop cancels only the cart add.
	 */
	private Request mRequest;
	private LoadingDialog mDefineProgressDialog;
	
	private String full_reduction_goods_list_url = "";
	private String add_to_shoppingcart_url = "";
	
	private String full_reduction_id = "";
	/**
	 * The adapter is given this same list instance. It is cleared and refilled, never replaced, so
	 * the adapter keeps seeing the current goods.
	 */
	private List<GoodsBasicData> goodsList = new ArrayList<GoodsBasicData>();
	
	private String marketing_center_type = "";
	
	/**
	 * Reused across cart adds: each call clears it and puts in exactly one entry.
	 */
	private List<Add2CartModel2> mGoodsList = new ArrayList<Add2CartModel2>();
	private Type type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_reduction_list);
		ViewUtils.inject(this);
		
		full_reduction_id = getIntent().getStringExtra("full_reduction_id");
		marketing_center_type = getIntent().getStringExtra("marketing_center_type");
		
		initView();
		initData();
	}

	private void initView() {
		tv_back.setOnClickListener(this);
	}

	private void initData() {
		// Both endpoints are built by appending a path to the server address from CustomConfig.
		full_reduction_goods_list_url = CustomConfig.getServerip() + "/marketing-center/get-full-reduction-goods-list";
		add_to_shoppingcart_url = CustomConfig.getServerip() + "/carts";
		
		mAdapter = new FullReductionGoodsListAdapter(this,goodsList);
		mListView.setAdapter(mAdapter);
		
		loadFullReductionGoodsList();
	}

	/**
	 * 加载活动商品列表
	 */
	private void loadFullReductionGoodsList() {
		// The loading dialog is dismissed in both the success and the error listener, so every
		// response closes it.
		mDefineProgressDialog = LoadingDialog.show(FullReductionGoodsListActivity.this, "加载中...", true, null);
		mRequest = NetRequest.loadFullReductionGoodsList(FullReductionGoodsListActivity.this, 
				full_reduction_goods_list_url, 
				full_reduction_id, 
				new Response.Listener<FullReductionGoodsListType>() {
					@Override
					public void onResponse(FullReductionGoodsListType type) {
						mDefineProgressDialog.dismiss();
						// Success is judged by comparing the success field with the string "true".
						if(type.success.equals("true")){
							FullReductionGoodsListData data = type.data;
							tv_title.setText(data.title);
							tv_desc.setText(data.desc);
							// The value from the server replaces the one read from the intent and
							// is used by later cart adds.
							marketing_center_type = data.marketing_center_type;
							
							List<GoodsBasicData> goods_list = data.goods_list;
							// A null or empty goods_list keeps the previous contents. On the first
							// load, that means the list stays empty.
							if(goods_list != null && goods_list.size() > 0){
								goodsList.clear();
								goodsList.addAll(goods_list);
								mAdapter.notifyDataSetChanged();
							}
						}else {
							// On failure the server's message is shown and also reported through
							// ErrorInfoManage with a page tag and the endpoint path.
							Toast.makeText(FullReductionGoodsListActivity.this, type.data.message, Toast.LENGTH_SHORT).show();
							ErrorInfoManage.get(FullReductionGoodsListActivity.this,"FullReductionListActivity",type.data.message,
									"v1/marketing-center/get-full-reduction-goods-list","");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						Log.e("error-->", e.toString());
						mDefineProgressDialog.dismiss();
						Toast.makeText(FullReductionGoodsListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
					}
				}, FullReductionGoodsListType.class);

	}

	/**
	 * 请求加入购物车接口
	 */
	public void loadAddToShoppingcart(String goods_id,String goods_sku_id){

		// Tags the cart entry with this campaign's id and current type, so the cart request is
		// tied to the campaign.
		MarketCenterModel market_center = new MarketCenterModel();
		market_center.id = full_reduction_id;
		market_center.type = marketing_center_type;
		
		Add2CartModel2 goodsModel = new Add2CartModel2();
		goodsModel.goods_id = goods_id;
		goodsModel.goods_sku_id = goods_sku_id;
		// Each call sends exactly one entry with number set to 1.
		goodsModel.number = 1;
		goodsModel.item_type = 1;
		goodsModel.marketing_center = market_center;
		
		mGoodsList.clear();
		mGoodsList.add(goodsModel);
		
		String str1 = "";
		if(mGoodsList != null && mGoodsList.size() > 0){
			type = new TypeToken<List<Add2CartModel>>() {}.getType();
			// str1 becomes a JSON array holding the single entry and is sent as the request body.
			str1 = new Gson().toJson(mGoodsList,type);
		}
		
		// Declared final so the listener classes below can dismiss it.
		final ProgressDialog mProgressDialog = new ProgressDialog(FullReductionGoodsListActivity.this);
		mProgressDialog.setMessage("正在加入...");
		mProgressDialog.show();
		mRequest = NetRequest.addToshoppingcart2(add_to_shoppingcart_url , str1, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mProgressDialog.dismiss();
				Gson gson = new Gson();
				JSONObject shoppingcartJson = null;
				// If the response is not valid JSON, the stack trace is printed and the method
				// returns with no toast and no broadcast. The dialog is already dismissed at that
				// point.
				try {
					shoppingcartJson = new JSONObject(response);
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}
				if(shoppingcartJson.optString("success").equals("true")){
					showToast("加入成功");
					AddToCartType  type = gson.fromJson(response, AddToCartType.class);
					Intent intent = new Intent();
					intent.setAction("updateCartcount");
					// The total is concatenated onto an empty string so it travels as a string
					// extra. Receivers of "updateCartcount" read it under "cartCount".
					intent.putExtra("cartCount",""+type.data.total);
					FullReductionGoodsListActivity.this.sendBroadcast(intent);
				}else {
					ErrorData detail = gson.fromJson(response, ErrorType.class).data;
					// A status of "401" sends the user to LoginActivity. Any other failure shows
					// the server message and reports it through ErrorInfoManage.
					if(detail.status.equals("401")){
						Toast.makeText(FullReductionGoodsListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						FullReductionGoodsListActivity.this.startActivity(new Intent(FullReductionGoodsListActivity.this,LoginActivity.class));
					}else{
						Toast.makeText(FullReductionGoodsListActivity.this, detail.message, Toast.LENGTH_SHORT).show();
						ErrorInfoManage.get(FullReductionGoodsListActivity.this,"CommodityDetailActivity",detail.message,"v1/carts","");
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				// A network error only closes the dialog and shows the generic request_error text.
				mProgressDialog.dismiss();
				Toast.makeText(FullReductionGoodsListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the pending request when the screen stops, so Volley does not deliver its
		// response to an activity that is no longer visible.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}
	
}
