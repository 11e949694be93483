/*
 * Runs a search screen in one of two modes chosen by the "tag" intent extra: keyword search, whose
 * results open SearchGridActivity, or store search, whose results let the user pick a store to
 * hand back to the caller. Each edit to the search box sends a network request through NetRequest,
 * and the keyword and store response paths both refill the one keywordList shown by mAdapter. In
 * store mode, a most-recent-first history is read from Hawk under "search_history" at start,
 * changed in memory on each search or pick, and written back in onDestroy. A picked store is
 * converted to StoreListData and posted on EventBus, then this screen and SelectStoreActivity are
 * finished. Stores with is_fn "1" open a mini program dialog instead.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.GotoFnStoreDialogFragment;
import com.jalvano.chebaoapp.adapter.SearchAdapter;
import com.jalvano.chebaoapp.adapter.SearchHistoryAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.KeyWordSearchTypeV2;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListDataV2;
import com.jalvano.chebaoapp.model.StoreListTypeV2;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.MiniProgramUtils;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_search)
    private EditText et_search;            //搜索框
    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;            //清除按钮

    @ViewInject(R.id.listView)
    private ListView listView;             //列表

    @ViewInject(R.id.listView_history)
    private ListView listView_history;     //搜索历史

    @ViewInject(R.id.tv_search)
    private TextView tv_search;            //搜索按钮
    @ViewInject(R.id.back)
    private Button btn_back;             //返回按钮

    @ViewInject(R.id.ll_history)
    private LinearLayout ll_history;      //搜索历史框

    private SearchAdapter mAdapter;        //列表适配器
    private LoadingDialog loadingDialog;   //加载
    /**
     * Chosen once in initView from tag, so the same URL is used by every request this screen
     * sends.
     */
    private String searchUrl = "";         //搜索地址

    /**
     * Holds only the most recently started request; each new search overwrites it, so onStop can
     * cancel only that one.
     */
    private Request mRequest;              //请求

    private String keyWord = "";           //搜索关键字
    /**
     * Shared backing list for mAdapter. It is cleared and refilled in place on each successful
     * response, so the adapter only needs notifyDataSetChanged.
     */
    private List<StoreListDataV2> keywordList = new ArrayList<>();  // 关键字列表

    /**
     * Stays null until Hawk returns a saved list or saveHistorySearch creates one.
     */
    private List<String> historyList; //历史列表
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private int tag = 0; //0-关键字搜索 1-选择门店搜索
    /**
     * Defaults to 1 when the extra is absent, and is only forwarded to the store search.
     */
    private int type;
    private String city = "";
    /**
     * Defaults to 0 when absent; with longitude, city, goods_list, cart_ids and vendor_id it is
     * only forwarded to the store search request.
     */
    private double user_latitude;
    private double user_longitude;
    private String goods_list = "";
    private String cart_ids = "";
    private String TAG = "SearchActivity";
    private String vendor_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Must run after setContentView so the @ViewInject fields can be bound to views in the
        // inflated layout.
        ViewUtils.inject(this);
        tag = getIntent().getIntExtra("tag",tag);
        type = getIntent().getIntExtra("type",1);
        goods_list = getIntent().getStringExtra("goods_list");
        cart_ids = getIntent().getStringExtra("cart_ids");
        user_latitude = getIntent().getDoubleExtra("latitude",0);
        user_longitude = getIntent().getDoubleExtra("longitude", 0);
        city = getIntent().getStringExtra("city");
        vendor_id = getIntent().getStringExtra("vendor_id");
        // Normalises a missing vendor_id to an empty string so the store search never receives
        // null for it.
        if(!StringUtil.isNotEmpty(vendor_id)){
            vendor_id = "";
        }
        initView();
    }

    private void initView() {
        // Mode 0 queries the keyword endpoint on the first server, and any other tag value queries
        // the v2 store endpoint on the second server.
        if(tag ==  0){
            searchUrl = CustomConfig.getServerip() ;
            searchUrl += "/keyword/search";
            et_search.setHint("搜索你喜爱的服务、商品");
        }else{
            searchUrl = CustomConfig.getServerip2() ;
            searchUrl += "/v2/store/search";
            et_search.setHint("输入门店或地址名称");
        }
        mAdapter = new SearchAdapter(SearchActivity.this, keywordList, tag);
        listView.setAdapter(mAdapter);

        if (tag == 1) {//选择门店
            // Hawk returns null here when nothing was saved, and that null is then passed to the
            // history adapter.
            historyList = Hawk.get("search_history", null);
            mSearchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
            if (historyList != null && historyList.size() > 0) {
                View viewFooter = View.inflate(this, R.layout.footer_search_listview, null);
                final TextView clearHistoryView = (TextView) viewFooter.findViewById(R.id.tv_clear_history);
                // The footer is added before setAdapter because older ListView versions accept
                // footers only before an adapter is set.
                listView_history.addFooterView(viewFooter);
                listView_history.setAdapter(mSearchHistoryAdapter);
                clearHistoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the list in place and saves the empty list at once, rather than
                        // waiting for onDestroy.
                        historyList.clear();
                        Hawk.put("search_history", historyList);
                        mSearchHistoryAdapter.notifyDataSetChanged();
                        ll_history.setVisibility(View.GONE);
                    }
                });
            } else {
                ll_history.setVisibility(View.GONE);
            }
        } else {
            ll_history.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        et_search.addTextChangedListener(new EditChangedListener());
        iv_clear.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter from parent instead of keywordList, so any header or footer
                // offsets in the ListView are handled for us.
                final StoreListDataV2 data = (StoreListDataV2) parent.getAdapter().getItem(position);
                if (data != null) {
                    if (tag == 0) {
                        Intent intent = new Intent(SearchActivity.this, SearchGridActivity.class);
                        intent.putExtra("keyword", data.keyword_name);
                        startActivity(intent);
                    } else {//选择门店
                        // The null check comes first so a missing is_fn falls through to normal
                        // store selection.
                        if(StringUtil.isNotEmpty(data.is_fn) && data.is_fn.equals("1")){
                            gotoMiniProgram(data);
                        }else{
                            onSelectStore(data);
                        }
                    }
                }
            }
        });
        listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // setText fires the TextWatcher, which starts a new search for this entry;
                // saveHistorySearch then moves the entry to the front of the history.
                keyWord = (String) parent.getAdapter().getItem(position);
                et_search.setText(keyWord);
                saveHistorySearch(keyWord);
            }
        });
    }

    /**
     * 选择门店
     * @param data
     */
    private void onSelectStore(StoreListDataV2 data) {
        // Stores with is_selected 0 are listed but refused, and nothing is posted or saved for
        // them.
        if (data.is_selected == 0) {
            showCustomToast("该门店不可选择", R.drawable.operate_fail);
            return;
        }
        StoreListData storeData = new StoreListData();
        storeData.store_id = data.store_id;
        storeData.package_id = data.package_id;
        storeData.store_pic = data.store_pic;
        storeData.store_name = data.store_name;
        storeData.store_address =data.store_address;
        storeData.service_total_calc = data.service_total_calc;
        // distance, longitude and latitude arrive as strings and are parsed into numbers, using 0
        // when StringUtil.isNotEmpty rejects the string.
        if(StringUtil.isNotEmpty(data.distance)){
            storeData.distance = Float.parseFloat(data.distance);
        }else{
            storeData.distance = 0;
        }
        storeData.phone = data.phone;
        storeData.overall_score = data.overall_score;
        storeData.address= data.address;
        if(StringUtil.isNotEmpty(data.longitude)){
            storeData.longitude = Double.parseDouble(data.longitude);
        }else{
            storeData.longitude = 0;
        }
        if(StringUtil.isNotEmpty(data.latitude)){
            storeData.latitude = Double.parseDouble(data.latitude);
        }else{
            storeData.latitude =0;
        }
        storeData.logo = data.logo;
        storeData.vendor_id = data.vendor_id;
        storeData.jekun_store_id = data.jekun_store_id;
        storeData.is_new = data.is_new;
        storeData.is_near = data.is_near;
        storeData.keyword_name = data.keyword_name;
        storeData.is_selected = data.is_selected;
        // The receiver is whatever EventBus subscriber takes StoreListData; this is the only way
        // the chosen store leaves this screen.
        EventBus.getDefault().post(storeData);
        saveHistorySearch(data.store_name);
        SoftKeyboardutil.dissmissSoftkeyboard(SearchActivity.this);

        // Finishing SelectStoreActivity as well returns the user past the store list to the screen
        // that opened it.
        AppManager.finishActivity(SelectStoreActivity.class);
        finish();
    }

    /**
     * 去小程序门店
     * @param data
     */
    private  void gotoMiniProgram(final StoreListDataV2 data){
        final GotoFnStoreDialogFragment gotoFnStoreDialogFragment =  new GotoFnStoreDialogFragment();
        // The callback is set before showNow, so the dialog already has it when it first shows.
        // The mini program is launched first, then the dialog is dismissed.
        gotoFnStoreDialogFragment.callback = new GotoFnStoreDialogFragment.GotoFnStoreCallback() {
            @Override
            public void onGotoFnStore() {
               MiniProgramUtils.gotoFnStore(SearchActivity.this, data.mini_origin_appid,data.mini_path);
                gotoFnStoreDialogFragment.dismiss();
            }
        };
        // showNow commits the fragment synchronously, so the dialog is attached by the time this
        // method returns.
        gotoFnStoreDialogFragment.showNow(getSupportFragmentManager(), "goto_fn");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                SoftKeyboardutil.dissmissSoftkeyboard(SearchActivity.this);
                finish();
                break;
            case R.id.iv_clear:
                // The text is cleared before the icon is hidden because setText triggers
                // afterTextChanged, which makes the icon visible again; the reverse order would
                // leave it showing.
                et_search.setText("");
                iv_clear.setVisibility(View.GONE);
                keywordList.clear();
                mAdapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                keyWord = et_search.getText().toString();
                // Unlike the TextWatcher, this check does not trim, so a query of only spaces
                // still goes through.
                if (keyWord.equals("")) {
                    showToast("请输入关键字");
                } else {
                    if(tag == 0){
                        Intent intent = new Intent(SearchActivity.this, SearchGridActivity.class);
                        intent.putExtra("keyword", keyWord);
                        startActivity(intent);
                    }else{
                        // Only store mode records the typed query in history and shows a loading
                        // dialog; loadStoreSearch closes the dialog in both of its callbacks.
                        saveHistorySearch(keyWord);
                        loadingDialog = LoadingDialog.show(SearchActivity.this, "加载中...", true, null);
                        loadStoreSearch();
                    }
                }
                break;
        }
    }

    /**
     * 搜索
     */
    private void requestSearch() {
        // URL-encodes the keyword as UTF-8, for example "car wash" becomes "car+wash". Java always
        // supports UTF-8, so in practice the catch branch is never taken.
        String codeKeyWord = "";
        try {
            codeKeyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mRequest = NetRequest.keywordSearch(SearchActivity.this, searchUrl, codeKeyWord, new Response.Listener<KeyWordSearchTypeV2>() {
            @Override
            public void onResponse(KeyWordSearchTypeV2 response) {
                // success is compared as the string "true". On failure the list is left as it was
                // and the server's message is shown.
                if (response.success.equals("true")) {
                    List<StoreListDataV2> lists = response.data.list;
                    keywordList.clear();
                    if (lists != null && lists.size() > 0) {
                        keywordList.addAll(lists);
                    } else {
                        // An empty result still clears the list before the toast, so old results
                        // never stay on screen.
                        showToast("没有搜索结果");
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast(response.data.message);
                }
                //让输入法一直显示
                ((InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et_search, 0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //让输入法一直显示
                ((InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et_search, 0);
            }
        }, KeyWordSearchTypeV2.class);
    }

    /**
     * 搜索门店
     */
    private void loadStoreSearch() {
        // Wraps the comma-separated cart ids in brackets, for example "12,15" becomes "[12,15]".
        String cartStr = "[" +cart_ids +"]";
        Log.i("测试id--------", "loadStoreSearch: ");
        mRequest = NetRequest.loadStoreSearch(SearchActivity.this, searchUrl,
               keyWord,user_longitude, user_latitude,city,type,goods_list,cartStr,vendor_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog exists only when the search button started the request; searches
                // started by typing run without it, hence the null check.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                JSONObject jsonObject = null;
                try {
                    // The raw string is parsed once just to read "success", then parsed again with
                    // Gson into the matching success or error model. If this first parse fails,
                    // the method returns early and skips the keyboard call below.
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String success = jsonObject.optString("success");
                if (success.equals("true")) {
                    Gson gson = new Gson();
                    StoreListTypeV2 storeListType = gson.fromJson(response, StoreListTypeV2.class);
                    List<StoreListDataV2> lists = storeListType.data;
                    keywordList.clear();
                    if (lists != null && lists.size() > 0) {
                        keywordList.addAll(lists);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                       // With no results the result list is hidden, and the history list is shown
                       // again if it has entries.
                       listView.setVisibility(View.GONE);
                        if (historyList != null && historyList.size() > 0) {
                            listView_history.setVisibility(View.VISIBLE);
                            mSearchHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Gson gson = new Gson();
                    ErrorType errorType = gson.fromJson(response, ErrorType.class);
                    showCustomToast(errorType.data.message, R.drawable.operate_fail);
                }
                //让输入法一直显示
                ((InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et_search, 0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //让输入法一直显示
                ((InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et_search, 0);
            }
        });
    }

    /**
     * 保存搜索关键字
     *
     * @param text 搜索的关键字
     */
    private void saveHistorySearch(String text) {
        // Keeps the history most recent first with no duplicates. For example, saving "b" into
        // ["a","b"] removes "b" and inserts it at index 0, giving ["b","a"]. Only memory is
        // changed here; onDestroy saves the list.
        if (historyList == null) {
            historyList = new ArrayList<String>();
            historyList.add(0, text);
        } else if (!historyList.contains(text)) {
            historyList.add(0, text);
        } else {
            historyList.remove(text);
            historyList.add(0, text);
        }
    }

    /**
     * 搜索框监听
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change to the text sends a request. Trimming means a box holding only spaces
            // sends nothing.
            keyWord = et_search.getText().toString().trim();
            if (keyWord != null && !keyWord.equals("")) {
                if(tag == 0){
                    requestSearch();
                }else{
                    loadStoreSearch();
                }
            }
            ((InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(et_search, 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including one that empties the box, so the clear icon is
            // shown even for empty text unless onClick hides it afterwards.
            iv_clear.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mRequest != null) {
            // Cancelling the pending request keeps its callbacks from touching views after the
            // screen has stopped.
            mRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history under the same key initView reads. When no history was ever loaded or
        // created, null is written.
        Hawk.put("search_history", historyList);
    }

}
