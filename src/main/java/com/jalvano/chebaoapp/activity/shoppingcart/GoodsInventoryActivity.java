/*
 * Lists goods passed in the starting Intent, using one of two adapters depending on which extra is
 * present, and closes on the back button.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CartGoodsListAdapter;
import com.jalvano.chebaoapp.adapter.GoodsInventoryAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GoodsInventoryActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.lv_goods_inventory)
    private ListView mListView;
    private GoodsInventoryAdapter mAdapter;
    private CartGoodsListAdapter cartAdapter;
    private List<GoodsBasicData> list;
    private List<AbleShoppingcart> cartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_inventory);
        ViewUtils.inject(this);

        // Unchecked casts: the "goods" and "cartList" extras must hold serializable lists of these
        // element types, and either may be absent (null).
        list = (List<GoodsBasicData>) getIntent().getSerializableExtra("goods");
        cartList = (List<AbleShoppingcart>) getIntent().getSerializableExtra("cartList");
        initView();
    }

    private void initView() {
        tv_title.setText("商品清单");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // "goods" wins when both extras are present; with neither, the list is left without an
        // adapter and stays empty.
        if(list != null){
            mAdapter = new GoodsInventoryAdapter(this, list);
            mListView.setAdapter(mAdapter);
        }else if(cartList != null){
            cartAdapter = new CartGoodsListAdapter(this, cartList);
            mListView.setAdapter(cartAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back only finishes this screen and sets no result.
                finish();
                break;
        }
    }

}
