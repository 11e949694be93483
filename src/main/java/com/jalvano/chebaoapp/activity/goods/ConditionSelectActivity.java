/*
 * A filter screen. It receives a list of category properties and a price range through the intent,
 * shows the properties in a RecyclerView and the prices in two edit boxes. Item clicks and fold
 * clicks change the shared categoryProperty list through GoodsListV2Business, then redraw the
 * whole adapter. Tapping the background, confirm or reset all end in sendCondition. sendCondition
 * broadcasts "filter_action" with the current list and prices, then closes the screen. Reset first
 * empties both price boxes and calls GoodsListV2Business.reSet on the list.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.goodslistv2.ConditionFilterAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.goodslist.GoodsListV2Business;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ConditionSelectActivity extends BaseActivity{

    private static final String TAG = "ConditionSelectActivity";

    /**
     * This list comes from the "data" extra and must be present, because initView calls size() on
     * it. The adapter is given this same object, so in-place changes by the business helpers
     * appear after notifyDataSetChanged.
     */
    private ArrayList<GoodsPropertyModel.CategoryPropertyDataModel> categoryProperty;

    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;
    @ViewInject(R.id.tv_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.tv_confirm)
    private TextView tvConfirm;
    @ViewInject(R.id.rv_filter)
    private RecyclerView rvFilter;
    @ViewInject(R.id.et_price_top)
    private EditText etPriceTop;
    @ViewInject(R.id.et_price_down)
    private EditText etPricedown;

    private ConditionFilterAdapter adapter;
    /**
     * Both prices are overwritten in onCreate by getStringExtra, which returns null when the extra
     * is absent. They are overwritten again in sendCondition with whatever the edit boxes hold.
     */
    private String topPrice = "";
    private String minimumPrice = "";

    @Override
    public void onResume() {
        super.onResume();
        // Makes the activity window fill the screen in both directions each time it resumes.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_condition_select);

        ViewUtils.inject(this);


        categoryProperty = (ArrayList<GoodsPropertyModel.CategoryPropertyDataModel>) getIntent().getSerializableExtra("data");
        topPrice = getIntent().getStringExtra("topPrice");
        minimumPrice = getIntent().getStringExtra("minimumPrice");
        initView();
    }

    private void initView() {
        // The price box is filled only when StringUtil.isNotEmpty returns true for the passed value.
        if(StringUtil.isNotEmpty(topPrice)){
            etPriceTop.setText(topPrice);
        }

        if(StringUtil.isNotEmpty(minimumPrice)){
            etPricedown.setText(minimumPrice);
        }


        // Tapping the background container submits the current choices; it does not discard them.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCondition();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are cleared before sendCondition runs, so the broadcast carries empty
                // prices along with the list as reset by reSet.
                etPricedown.setText("");
                etPriceTop.setText("");
                GoodsListV2Business.reSet(categoryProperty);
                sendCondition();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCondition();
            }
        });

        rvFilter.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp top gap above every row, including the first, converted to pixels
                // for this screen's density.
                outRect.top = DensityUtil.dp2px(ConditionSelectActivity.this,10);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(ConditionSelectActivity.this,
                LinearLayoutManager.VERTICAL, false);
        adapter = new ConditionFilterAdapter(ConditionSelectActivity.this);
        // Assigns the same list object, not a copy, so the adapter and this activity always see
        // the same selection state.
        adapter.categoryProperty = categoryProperty;
        adapter.callback = new ConditionFilterAdapter.ConditionFilterCallback() {
            @Override
            public void onFilterItemClick(int groupPosition, int position) {
                // The helper changes the list in place. No position is reported, so
                // notifyDataSetChanged redraws every row.
                GoodsListV2Business.filterConditionSelect(categoryProperty,groupPosition,position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFoldClick(int groupPosition) {
                GoodsListV2Business.foldItem(categoryProperty,groupPosition);
                adapter.notifyDataSetChanged();
            }
        };
        rvFilter.setLayoutManager(layoutManager);
        rvFilter.setAdapter(adapter);

        // An empty property list hides the RecyclerView, leaving only the price boxes.
        if(categoryProperty.size() == 0){
            rvFilter.setVisibility(View.GONE);
        }else{
            rvFilter.setVisibility(View.VISIBLE);
        }

    }

    private void sendCondition() {

        // The prices are read from the boxes at send time, so the broadcast reflects what is typed
        // now, not the values passed in.
        topPrice = String.valueOf(etPriceTop.getText());
        minimumPrice = String.valueOf(etPricedown.getText());

        Intent intent = new Intent();
        intent.setAction("filter_action");
        intent.putExtra("property",categoryProperty);
        intent.putExtra("minimumPrice",minimumPrice==null?"":minimumPrice);
        intent.putExtra("topPrice",topPrice==null?"":topPrice);

        // The result leaves by broadcast rather than an activity result, so only a receiver
        // registered for "filter_action" gets it. finish closes the screen right after sending.
        sendBroadcast(intent);
        finish();
    }
}
