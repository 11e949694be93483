/*
 * Runs the search entry screen: hot and history keywords shown as wrapping chips, and a
 * recommendation list. One SearchV2ViewModel instance is shared by the presenter and all three
 * adapters. UI events write viewModel.key and then call the presenter, and the presenter reports
 * back through the SearchV2Interface methods here, which refresh the adapters and set section
 * visibility. onCreate reads the intent key, wires the views and callbacks, applies the hint, and
 * only then creates the presenter and asks for hot and history data. Every chosen keyword goes
 * through requestBefore, which ends in opening the goods list or in a command routed through
 * H5TurnToActivityUtil.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.GoodsListV2Activity;
import com.jalvano.chebaoapp.adapter.search.HistorySearchAdapter;
import com.jalvano.chebaoapp.adapter.search.HotSearchAdapter;
import com.jalvano.chebaoapp.adapter.search.RecommendAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.search.SearchV2Business;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.interfaces.search.SearchV2Interface;
import com.jalvano.chebaoapp.presenter.search.SearchV2Prensenter;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.SearchView;
import com.jalvano.chebaoapp.viewModel.search.SearchV2ViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchV2Activity extends BaseActivity implements SearchV2Interface {
    private static final String TAG = "SearchV2Activity";
    @ViewInject(R.id.ll_history_content)
    private LinearLayout llHistoryContent;
    @ViewInject(R.id.ll_hot_content)
    private LinearLayout llHotContent;
    @ViewInject(R.id.search_view)
    private SearchView searchView;
    @ViewInject(R.id.lv_history)
    private RecyclerView lvHistory;
    @ViewInject(R.id.lv_hot)
    private RecyclerView lvHot;
    @ViewInject(R.id.lv_recommend)
    private ListView lvRecommend;
    @ViewInject(R.id.iv_clear_history)
    private ImageView ivClear;
    private HotSearchAdapter hotSearchAdapter;
    private HistorySearchAdapter historySearchAdapter;
    private ScrollView scrollView;
    private SearchV2Prensenter prensenter;
    public RecommendAdapter recommendAdapter;
    /**
     * Created with the activity and handed to the presenter and to each adapter, so data written
     * by the presenter is what the adapters show after notifyDataSetChanged.
     */
    private SearchV2ViewModel viewModel = new SearchV2ViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_v2);
        ViewUtils.inject(this);
        // The key extra becomes both the starting search key and, through setData, the search
        // hint.
        viewModel.key = getIntent().getStringExtra("key");
        initView();
        setData();
        // Must come after initView: the callbacks set there call prensenter, which is assigned
        // only in initPreseter. It must also attach both the view and the view model before the
        // two requests.
        initPreseter();
    }

    private void setData() {
        // The hint is applied only when StringUtil.isNotEmpty reports that the key has content.
        if(StringUtil.isNotEmpty(viewModel.key)){
            searchView.setSearchHint(viewModel.key);
        }
    }

    private void initPreseter() {
        prensenter = new SearchV2Prensenter(this);
        prensenter.attachView(this);
        prensenter.attchViewModel(viewModel);
        prensenter.requestHotSearch();
        prensenter.requestHistorySearch();
    }

    private void initView() {
        searchView.setBackBtStatus(View.VISIBLE);
        searchView.setSearchActionStatus(View.VISIBLE);
        searchView.initKeyboard();

        searchView.callback = new SearchView.SearchViewCallback() {
            @Override
            public void onBack() {

            }

            @Override
            public void onTextChange(String searchContent) {
                // The presenter call takes no argument, so the current text must already be stored
                // in viewModel.key.
                viewModel.key = searchContent;
                prensenter.onSearchAction();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSearch(String content) {
                // Typed searches, chip taps and recommendation taps all follow this pattern: store
                // the key, then call requestBefore. requestBeforeGotoListPage reads viewModel.key
                // and requestBeforeGotoOther reads viewModel.beforeModel.
                viewModel.key = content;
                prensenter.requestBefore();
            }
        };

        lvHot.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // dp2px turns the 12dp right gap and 10dp top gap into pixels for this screen's
                // density. That spacing goes around each hot chip.
                outRect.right = DensityUtil.dp2px(SearchV2Activity.this, 12);
                outRect.top = DensityUtil.dp2px(SearchV2Activity.this, 10);
            }
        });
        // ROW with WRAP places chips left to right and starts a new line when a row is full. The
        // history list builds its own manager because a RecyclerView layout manager can belong to
        // only one RecyclerView.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);

        hotSearchAdapter = new HotSearchAdapter(this);
        hotSearchAdapter.callback = new HotSearchAdapter.HotSearchCallback() {
            @Override
            public void onHotItemCallback(int index) {
                // The tapped index is turned into keyword text through SearchV2Business, using the
                // lists held in the shared view model.
                String content = SearchV2Business.getHotMsg(viewModel, index);
                viewModel.key = content;
                prensenter.requestBefore();
            }
        };
        hotSearchAdapter.viewModel = viewModel;
        lvHot.setLayoutManager(flexboxLayoutManager);
        lvHot.setAdapter(hotSearchAdapter);

        lvHistory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = DensityUtil.dp2px(SearchV2Activity.this, 12);
                outRect.top = DensityUtil.dp2px(SearchV2Activity.this, 10);

            }
        });
        FlexboxLayoutManager flexboxLayoutManager_2 = new FlexboxLayoutManager(this);
        flexboxLayoutManager_2.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager_2.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager_2.setAlignItems(AlignItems.STRETCH);
        historySearchAdapter = new HistorySearchAdapter(this);
        historySearchAdapter.viewModel = viewModel;
        historySearchAdapter.callback = new HistorySearchAdapter.HistorySearchCallback() {
            @Override
            public void onHistorySearchItemClick(int index) {
                String content = SearchV2Business.getHistoryMsg(viewModel, index);
                viewModel.key = content;
                prensenter.requestBefore();
            }

            @Override
            public void onUnfold() {
            }
        };
        lvHistory.setLayoutManager(flexboxLayoutManager_2);
        lvHistory.setAdapter(historySearchAdapter);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: ");
                // The clear button only hands off to the presenter; this activity does not change
                // any view itself here.
                prensenter.requestSearchClear();
            }
        });

        // Recommendation taps can come from two routes: the adapter's own callback and the
        // ListView item listener below. Both map the index through getRecommendMsg and call
        // requestBefore.
        recommendAdapter = new RecommendAdapter(this);
        recommendAdapter.callback = new RecommendAdapter.RecommendAdapterCallback() {
            @Override
            public void onItemClick(int i) {
                String content = SearchV2Business.getRecommendMsg(viewModel, i);
                viewModel.key = content;
                prensenter.requestBefore();
            }

            @Override
            public void onBannerClick(int index, int bannerIndex) {
            }
        };
        recommendAdapter.viewModel = viewModel;
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = SearchV2Business.getRecommendMsg(viewModel, position);
                viewModel.key = content;
                Log.i(TAG, "setOnItemClickListener: " + content);
                prensenter.requestBefore();
            }
        });
        lvRecommend.setAdapter(recommendAdapter);
    }

    /**
     * 跳转到商品列表页
     */
    private void gotoGoodsListPage(String key) {
        // If a goods list is already in the activity stack, the key is broadcast to it and this
        // screen closes instead of stacking a second list.
        if (AppManager.inActivityStack(GoodsListV2Activity.class)) {
            // Uses the same "key" extra as the fresh start below, so the goods list reads the
            // keyword the same way in both cases.
            Intent intent1 = new Intent(BroadcastTag.BACK_SEARCH);
            intent1.putExtra("key", key);
            sendBroadcast(intent1);
            finish();
        } else {
            Intent intent = new Intent(this, GoodsListV2Activity.class);
            intent.putExtra("key", key);
            startActivity(intent);
        }
    }

    @Override
    public void onHotSearch(boolean isDisplay) {
        Log.i(TAG, "onHotSearch: " + isDisplay);
        if (isDisplay) {
            hotSearchAdapter.notifyDataSetChanged();
            llHotContent.setVisibility(View.VISIBLE);
        } else {
            llHotContent.setVisibility(View.GONE);
            llHistoryContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHistorySearch(boolean isDisplay) {
        Log.i(TAG, "onHistorySearch: " + isDisplay);
        if (isDisplay) {
            historySearchAdapter.notifyDataSetChanged();
            llHistoryContent.setVisibility(View.VISIBLE);
        } else {
            llHistoryContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecommendSearch(int lvRecommendStatus, int llHotStatus, int llHistoryStatus) {
        recommendAdapter.notifyDataSetChanged();
        lvRecommend.setVisibility(lvRecommendStatus);
        llHistoryContent.setVisibility(llHistoryStatus);
        llHotContent.setVisibility(llHotStatus);

    }

    @Override
    public void requestBeforeGotoListPage() {
        gotoGoodsListPage(viewModel.key);
    }

    @Override
    public void requestBeforeGotoOther() {
        // The command name and data come from viewModel.beforeModel, so it must be filled before
        // this method runs. Every other argument is null or false.
        H5TurnToActivityUtil.turnToActivity2(this, null,
                viewModel.beforeModel.data.command.command_name,
                viewModel.beforeModel.data.command.data,
                null,null,
                null,null,false
        );
    }
}
