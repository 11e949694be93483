/*
 * Lists the goods of one order so each can be commented on. It passes the goods list, order
 * number, outer list position and store name from the intent to GoodsEvaluationAdapter. When a
 * result comes back under request code 22, the entry at the returned position is marked as no
 * longer commentable and the list redraws. CommentActivity may close this screen through
 * AppManager once every item has been commented.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.GoodsEvaluationAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 商品订单评价列表
 */
public class GoodsCommentActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lv_evaluate)
    private ListView mListView;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;


    private String order_number = "";
    private int listPosition;
    private String storeName = "";

    private List<GoodsBasicData> goods;
    private GoodsEvaluationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluation);
        ViewUtils.inject(this);
        // The goods extra may be absent; then no adapter is set and the list stays empty.
        goods = (List<GoodsBasicData>) this.getIntent().getSerializableExtra("goods");
        order_number = this.getIntent().getStringExtra("order_number");
        listPosition=this.getIntent().getIntExtra("listPosition",0);
        storeName = this.getIntent().getStringExtra("store_name");

        initView();
    }

    private void initView(){
        tv_title.setText("评价");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        if(goods!=null) {
            mAdapter = new GoodsEvaluationAdapter(this, goods, order_number, listPosition, storeName);
            mListView.setAdapter(mAdapter);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned position extra picks the goods entry whose is_could_create_comment becomes
        // 0 before the adapter redraws.
        if (requestCode == 22) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                goods.get(position).is_could_create_comment = 0;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }

    }

}
