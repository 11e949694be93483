/*
 * Shows a dialog for choosing a product's specification values and, in one mode, a quantity, then
 * passes the choice to a caller-set SkuCallListener or, when editing a cart entry, to a
 * SkuUpdateListener. On creation it binds the views and shows either a single confirm button or
 * the add/buy bar. It then asks GoodsPresenter to load the property list, which arrives through
 * onSkuListResult into a list shared with SkuAdapter. Price, stock, picture and label are updated
 * later through setGoodsData, onSkuInfo and onSkuAdapterNotify. Most checks look only at the last
 * property, whose index lastPos is set when the list arrives. setOnSkuCallListener must be called
 * before a buy, add or dismissal reaches the listener.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.presenter.GoodsPresenter;
import com.jalvano.chebaoapp.activity.goods.presenter.GoodsPresenterCompl;
import com.jalvano.chebaoapp.activity.goods.view.GoodsPropertyView;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.adapter.SkuAdapter;
import com.jalvano.chebaoapp.interfaces.SkuUpdateListener;
import com.jalvano.chebaoapp.model.EditGoodsSkuType;
import com.jalvano.chebaoapp.model.GoodsSkuInfo;
import com.jalvano.chebaoapp.model.SkuItem;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.model.SkuProperty2;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.CustomToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品规格选择对话框
 */

public class GoodsSkuDialog extends Dialog implements View.OnClickListener,GoodsPropertyView {

    private ImageView iv_pic;
    private ImageView iv_close;
    private TextView tv_price;
    private TextView tv_select_sku;
    private TextView tv_sku_stock;
    private ListView listView;
    private SkuAdapter skuAdapter;
    private GoodsPresenter goodsPresenter;
    private String goods_id="";
    private String activity_goods_id="";  //判断是否有活动产品
    private List<SkuProperty> skuPropertylist = new ArrayList<>();
    /**
     * Holds the SKU id from the latest setGoodsData or onSkuInfo. The confirm button compares it
     * with origin_goods_sku_id to decide whether a cart edit request is needed.
     */
    private String goods_sku_id = "";
    /**
     * Holds the quantity, starting from the constructor value. When from is 2, it is read back
     * from tv_number at the start of every click.
     */
    private int number = 1;
    private TextView tv_number ;
    private String cart_id = "";
    /**
     * Holds the SKU the cart entry had when the dialog opened; it is only used for comparison on
     * confirm.
     */
    private String origin_goods_sku_id = "";

    private TextView tv_add;
    private TextView tv_sub;
    private TextView tv_add_to_cart;
    private TextView tv_buy;
    private DisplayImageOptions mOptions ;
    private SkuCallListener skuCallListener;
    private int stock;   // 剩余库存
    private int lastPos;  //最后一项skuPropertylist 的下标
    /**
     * A value of 1 shows only the confirm button; any other value shows the add/buy bar and runs
     * the sale-area checks in setStatusUI.
     */
    private int status = 0;  //是否为可购买状态

    /**
     * A value of 2 adds the quantity footer and reports the selection on every dismissal. A value
     * of 1 makes the confirm button edit a cart entry's SKU.
     */
    private int from;

    /*******购物车改动后的数据**********/
    public List<SkuProperty2> sku_attribute ;
    /**
     * Receives the edited cart entry and its position after a successful edit request.
     */
    private SkuUpdateListener skuUpdateListener;
    private int carts_position;  //购物车中改动的某个商品的下标

    private CardView cardMainContainer;
    private TextView tvSaleHint;
    private FrameLayout flStatuContainer;
    private TextView tvHintMsg;
    private Button btChangeCity;

    private Context context;
    /**
     * When the confirm button is used outside the cart flow, 1 means add to cart and any other
     * value means buy.
     */
    private int type;
    private int can_buy_number;  //最多能购买的商品数量
    private LinearLayout ll_add;
    private TextView tv_sure;  //确定按钮；
    /**
     * Only stores the arguments; views and the presenter are created in onCreate, so nothing here
     * touches the layout.
     */
    public GoodsSkuDialog(Context mContext,int mStatus,String mGoodsId,String activityGoodsId,String cartId,List<SkuProperty2>sku_attribute,
            int from,int type, SkuUpdateListener listener,String originGoodsSkuId,int carts_position, int number, int can_buy_number) {
        super(mContext, R.style.skuDialog);
        this.context = mContext;
        this.status = mStatus;
        this.from = from;
        this.goods_id = mGoodsId;
        this.cart_id = cartId;
        this.type = type;
        this.activity_goods_id = activityGoodsId;
        this.sku_attribute = sku_attribute;
        skuUpdateListener = listener;
        this.origin_goods_sku_id = originGoodsSkuId;
        this.carts_position =carts_position;
        this.number = number;
        this.can_buy_number = can_buy_number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_sku);
        initView();
    }

    /**
     * Binds views and wires clicks, adds the quantity footer when from is 2, picks the button set
     * from status, attaches the adapter to the shared list, starts loading, and installs the
     * dismiss hook.
     */
    private void initView() {
        mOptions = CustomImageOptions.getWholeOptions();
        // The presenter gets the caller's sku_attribute list and this dialog as its view, so its
        // results come back through onSkuInfo, onSkuListResult and onSkuAdapterNotify.
        goodsPresenter = new GoodsPresenterCompl(context,sku_attribute,this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sku_stock = (TextView) findViewById(R.id.tv_sku_stock);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_select_sku = (TextView) findViewById(R.id.tv_select_sku);
        listView = (ListView) findViewById(R.id.listView);
        tv_add_to_cart = (TextView) findViewById(R.id.tv_add_to_cart);
        tv_buy = (TextView)findViewById(R.id.tv_buy);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        ll_add = (LinearLayout)findViewById(R.id.ll_add);

        iv_close.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_add_to_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        ll_add.setOnClickListener(this);

        cardMainContainer = (CardView) findViewById(R.id.card_main_container);
        tvSaleHint = (TextView) findViewById(R.id.tv_sale_hint);
        flStatuContainer = (FrameLayout) findViewById(R.id.fl_statu_container);
        tvHintMsg = (TextView) findViewById(R.id.tv_hint_msg);
        btChangeCity = (Button) findViewById(R.id.bt_change_city);

        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared AreaDataManager.currentPage before the city picker starts, then
                // the dialog closes itself.
                AreaDataManager.currentPage = AreaDataManager.FROM_GOOGS_DETAIL;
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

        // tv_add, tv_sub and tv_number exist only on this path, which is why onClick and the
        // dismiss hook read them only when from is 2.
        if(from == 2){  //显示数量选择
            View footerView = View.inflate(context, R.layout.sku_dialog_lv_footer_layout, null);
            tv_add = (TextView) footerView.findViewById(R.id.tv_add);
            tv_sub = (TextView) footerView.findViewById(R.id.tv_subtraction);
            tv_number = (TextView)footerView.findViewById(R.id.tv_goods_number);
            tv_number.setText(number + "");
            tv_add.setOnClickListener(this);
            tv_sub.setOnClickListener(this);
            listView.addFooterView(footerView);
        }
        // With status 1 only tv_sure is shown. Otherwise ll_add is made visible first, and
        // setStatusUI may hide it again.
        if(status == 1){    //可购买；
            ll_add.setVisibility(View.GONE);
            tv_sure.setVisibility(View.VISIBLE);}else{
            ll_add.setVisibility(View.VISIBLE);
            tv_sure.setVisibility(View.GONE);
            setStatusUI();
        }

        skuAdapter = new SkuAdapter(context,skuPropertylist ,this);
        listView.setAdapter(skuAdapter);
        // Loading starts before the list is filled. onSkuListResult later replaces the contents of
        // skuPropertylist in place, so the adapter built just above keeps seeing the same list
        // object.
        goodsPresenter.doLoadSkuList(goods_id,activity_goods_id);
        // This runs on every dismissal, including the close icon, a successful add or buy, and a
        // cart edit. So with from 2 the selection is reported each time the dialog goes away.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(from == 2){
                 recordSelectedSku();}
            }
        });

    }

    /**
     * Reads static state from AreaDataManager. IS_FORM_GOODS_DETAIL is reset to false as soon as
     * it is read, so the location and sale checks apply only to the first call after it was set.
     * Later calls go straight to the normal add/buy bar.
     */
    private void setStatusUI() {
        if(AreaDataManager.IS_FORM_GOODS_DETAIL){
            AreaDataManager.IS_FORM_GOODS_DETAIL = false;
            // When location failed, the add bar is hidden and the status box shows
            // AreaDataManager.msg along with the change-city button area.
            if(AreaDataManager.isLocationFial) {  //定位失败
                ll_add.setVisibility(View.GONE);
                cardMainContainer.setVisibility(View.VISIBLE);
                flStatuContainer.setVisibility(View.VISIBLE);
                tvSaleHint.setVisibility(View.GONE);
                tvHintMsg.setText(AreaDataManager.msg);
            }else if(AreaDataManager.isOpen){
                // In an open area the bar is shown only if sale is allowed; otherwise only the
                // sale hint is shown and the status box stays hidden.
                if(AreaDataManager.isCouldSale){
                    ll_add.setVisibility(View.VISIBLE);
                    cardMainContainer.setVisibility(View.GONE);
                }else {
                    cardMainContainer.setVisibility(View.VISIBLE);
                    tvSaleHint.setVisibility(View.VISIBLE);
                    flStatuContainer.setVisibility(View.GONE);
                    ll_add.setVisibility(View.GONE);
                }
            }else {
                // When the area is not open, the result matches the location-failure case, again
                // with AreaDataManager.msg.
                ll_add.setVisibility(View.GONE);
                cardMainContainer.setVisibility(View.VISIBLE);
                tvSaleHint.setVisibility(View.GONE);
                tvHintMsg.setText(AreaDataManager.msg);
                flStatuContainer.setVisibility(View.VISIBLE);
            }
        }else {
            ll_add.setVisibility(View.VISIBLE);
            cardMainContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(from == 2){
            number = Integer.valueOf(tv_number.getText().toString());}
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_add:;
                // The count is raised before the limit check. If the limit rejects it, tv_number
                // keeps the old value, and the next click reads number back from it.
                number = number + 1;
                    if(isAllSkuSelected()){    //判断所有的属性都被选择了
                        // A can_buy_number of -1 means there is no purchase cap, and the limit
                        // becomes the stock. Otherwise the cap is lowered to the stock when the
                        // stock is smaller. For example, a cap of 5 with a stock of 3 gives a
                        // limit of 3. The limit is worked out anew on each click from the cap and
                        // the stock of the SKU chosen then; the field keeps the cap.
                        int limit = can_buy_number;
                        if(limit != -1){
                            if(limit>stock){
                                limit = stock;
                            }
                        }else{limit = stock;}
                        if(number > limit){
                            CustomToast.toast(context,"最多只能买"+limit+"件",R.drawable.operate_fail);
                        }else{
                            tv_number.setText(number + "");
                        }
                    }else {tv_number.setText(number + "");
                    }
                // Any press of plus re-enables the minus button, which may have been disabled when
                // the count reached 1.
                tv_sub.setBackgroundResource(R.drawable.subtract_selector);
                     tv_sub.setEnabled(true);
                break;
            case R.id.tv_add_to_cart:
                addToCartsOrBuy(1);
                break;
            case R.id.tv_buy:
                addToCartsOrBuy(2);
                break;
            case R.id.tv_subtraction:
                 // At 1 the count stays put and minus is disabled instead, so the quantity never
                 // goes below 1. The next plus press turns it back on.
                 if(number == 1){   //数量不能小于1；
                     tv_sub.setEnabled(false);
                     tv_sub.setBackgroundResource(R.drawable.subtract_cant);
                 }else {
                     number = number - 1;
                     tv_number.setText(number + "");
                     tv_sub.setBackgroundResource(R.drawable.subtract_selector);
                 }
                break;
            case R.id.tv_sure:
                if(from == 1){   //由购物车过来的只能是编辑商品规格
                    if(isAllSkuSelected()){
                        // If the chosen SKU equals the one the cart entry had, the dialog just
                        // closes and no request is sent.
                        if(!goods_sku_id.equals(origin_goods_sku_id)){
                            loadEditGoodsSku();
                        }else {dismiss();}
                    }else if(!skuPropertylist.isEmpty()){
                        // The prompt always names the last property, because that is the only one
                        // isAllSkuSelected checks.
                        CustomToast.showToast(context,"请选择 "+skuPropertylist.get(lastPos).sku_name);}
                }else {
                    if(type == 1){
                        addToCartsOrBuy(1);
                    }else {
                        addToCartsOrBuy(2);
                    }
                }
                break;
        }
    }

    /**
     * Sends cart_id and the newly chosen goods_sku_id. On success it marks each returned attribute
     * item as selected and joins their names with commas into sku_item_lable. It then hands the
     * data and carts_position to skuUpdateListener and closes the dialog.
     */
    private void loadEditGoodsSku() {
        NetRequest.loadEditGoodsSku("https://api.shop.example/v1/carts/edit-goods-sku",cart_id,goods_sku_id,
                new Response.Listener<EditGoodsSkuType>() {
                    @Override
                    public void onResponse(EditGoodsSkuType editGoodsSkuType) {
                        // On failure the message is read from data; a failed response without
                        // data shows no toast.
                        if(editGoodsSkuType.success.equals("true")){
                            if(editGoodsSkuType.data != null){
                                if(editGoodsSkuType.data.sku_attribute != null && editGoodsSkuType.data.sku_attribute.size()>0){
                                    String itemLable = "";
                                    for(int i = 0;i <editGoodsSkuType.data.sku_attribute.size();i++){
                                        editGoodsSkuType.data.sku_attribute.get(i).sku_item.isSelected = true;
                                        itemLable = itemLable +editGoodsSkuType.data.sku_attribute.get(i).sku_item.sku_item_name+",";
                                    }
                                    if(!itemLable.equals("")){
                                        // The trailing comma is cut off, so names Red and L give
                                        // "Red,L,", which becomes "Red,L".
                                        editGoodsSkuType.data.sku_item_lable = itemLable.substring(0,itemLable.length()-1);
                                    }
                                }
                                skuUpdateListener.updateSkuData(editGoodsSkuType.data,carts_position);
                            }
                            // The dialog closes on any successful response, even when data is null
                            // and no update is sent.
                            dismiss();
                        }else if(editGoodsSkuType.data != null){CustomToast.toast(context,editGoodsSkuType.data.message,R.drawable.operate_fail);}
                    }
                },new DefaultErrorListener(context){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },EditGoodsSkuType.class);

    }

    /**
     * Looks in the last property for an item that is both enabled and selected. Its id and the
     * current number go to onAddToCart when mType is 1 and to onBuy otherwise, and then the dialog
     * closes.
     */
    private void addToCartsOrBuy(int mType) {
        // With nothing loaded, or an empty last property, the click is silently ignored.
        if(skuPropertylist == null || skuPropertylist.size()<=0||skuPropertylist.get(lastPos).sku_item == null ||
                skuPropertylist.get(lastPos).sku_item.size() <= 0){
            return ;
        }
        for(int i=0;i<skuPropertylist.get(lastPos).sku_item.size();i++){
            if(skuPropertylist.get(lastPos).sku_item.get(i).isEnable){
                if(skuPropertylist.get(lastPos).sku_item.get(i).isSelected){
                    if(mType == 1){
                        skuCallListener.onAddToCart(skuPropertylist.get(lastPos).sku_item.get(i).id, number);
                    }else {
                        skuCallListener.onBuy(skuPropertylist.get(lastPos).sku_item.get(i).id, number);}
                    dismiss();
                    // Only the first enabled, selected item is used; the loop stops after
                    // dismissing.
                    break;
                }else {
                    // The prompt appears only when the loop reaches the final item without a
                    // match, so one toast is shown per click. For example, with three items and
                    // none selected it fires at i = 2.
                    if (i == skuPropertylist.get(lastPos).sku_item.size() - 1) {
                        CustomToast.showToast(context, "请选择" + skuPropertylist.get(lastPos).sku_name);
                    }
                }
            }else {
                if (i == skuPropertylist.get(lastPos).sku_item.size() - 1) {
                        CustomToast.showToast(context, "请选择" + skuPropertylist.get(lastPos).sku_name);
                }
            }
        }
    }

    /**
     * pos indexes the items of the last property. Stock, SKU id, picture and price are copied from
     * that item, and the label comes from all selected values across every property.
     */
    public void setGoodsData(int pos){
        stock = skuPropertylist.get(lastPos).sku_item.get(pos).stock;
        goods_sku_id = skuPropertylist.get(lastPos).sku_item.get(pos).id;

        ImageLoader.getInstance().displayImage(skuPropertylist.get(lastPos).sku_item.get(pos).thumb_url,iv_pic, mOptions);
        tv_price.setText(skuPropertylist.get(lastPos).sku_item.get(pos).preferential_price+"");

        tv_sku_stock.setText("库存" + stock + "件");
        String selectedSku = getSelectedSku();
        // This expects at least one value to be selected, because the label is cut by one
        // character to drop its trailing comma.
        String sku_label = selectedSku.substring(0,selectedSku.length()-1);
        tv_select_sku.setText("已选择 " + sku_label );

    }

    // 获取当前用户选择的属性名称
    public String getSelectedSku() {
        // Walks every property in order and appends the name of each enabled, selected item
        // followed by a comma. For example, Red then L gives "Red,L,". An empty list gives "".
        if(!skuPropertylist.isEmpty()){
            String currentSkuLabel = "";
            for(int i = 0;i<skuPropertylist.size();i++){
                if(skuPropertylist.get(i).sku_item != null &&skuPropertylist.get(i).sku_item.size() > 0){
                    for(int m = 0;m<skuPropertylist.get(i).sku_item.size();m++){
                        if(skuPropertylist.get(i).sku_item.get(m).isEnable){
                            if(skuPropertylist.get(i).sku_item.get(m).isSelected){
                                currentSkuLabel += skuPropertylist.get(i).sku_item.get(m).sku_item_name + ",";
                            }
                        }
                    }
                }
            }
            return currentSkuLabel;
        }
        return "";
    }


    private void recordSelectedSku() {
        // The caller's list is emptied and refilled, so after dismissal it holds only the current
        // selection, not earlier contents.
        sku_attribute.clear();
        float origin_price = 0;
        float preferential_price = 0;
        String current_sku_label = "";
        if(skuPropertylist != null && skuPropertylist.size()>0){
            for(int j = 0;j<skuPropertylist.size();j++){
                if(skuPropertylist.get(j).sku_item != null && skuPropertylist.get(j).sku_item.size()>0){
                    for(int i = 0;i<skuPropertylist.get(j).sku_item.size();i++){
                        if(skuPropertylist.get(j).sku_item.get(i).isEnable){
                            if(skuPropertylist.get(j).sku_item.get(i).isSelected){
                                // Each entry is built fresh and carries only sku_id and the item's
                                // sku_item_id, not the whole item.
                                SkuProperty2 skuProperty2 = new SkuProperty2();
                                SkuItem sku_item = new SkuItem();
                                sku_item.sku_item_id = skuPropertylist.get(j).sku_item.get(i).sku_item_id;
                                skuProperty2.sku_id = skuPropertylist.get(j).sku_id;
                                skuProperty2.sku_item = sku_item;
                                current_sku_label = current_sku_label + skuPropertylist.get(j).sku_item.get(i).sku_item_name + ",";
                                sku_attribute.add(skuProperty2);
                                // The prices are overwritten on every match, so the values of the
                                // last selected item in list order are reported.
                                origin_price = skuPropertylist.get(j).sku_item.get(i).original_price;
                                preferential_price = skuPropertylist.get(j).sku_item.get(i).preferential_price;
                            }
                        }
                    }
                }
            }
            if(!current_sku_label.equals("") && current_sku_label.length()>0){
                String sku_label = current_sku_label.substring(0,current_sku_label.length()-1);
                // The number of names in the label is compared with the number of properties. For
                // example, with 2 properties and only Red chosen, split gives 1, which is not 2,
                // so the label asks for the last property instead.
                if(sku_label.split(",").length != skuPropertylist.size()){
                    sku_label = "请选择 " + skuPropertylist.get(lastPos).sku_name;
                }else {
                    sku_label = "已选择 " + sku_label;
                }
                skuCallListener.onDialogDismiss(sku_label,number,origin_price,preferential_price);
            }else {
                // When nothing is selected, number and two zero prices are still reported along
                // with the prompt.
                skuCallListener.onDialogDismiss("请选择 " + skuPropertylist.get(lastPos).sku_name,number,origin_price,preferential_price);
            }
        }
    }

    private boolean isAllSkuSelected() {   //判断最后一项list 是否有选择了ISSelected;
        // This returns true only if some enabled item of the last property is selected. Before the
        // list has loaded, or when it came back empty, nothing is selected.
        if(skuPropertylist.isEmpty() || skuPropertylist.get(lastPos).sku_item == null || skuPropertylist.get(lastPos).sku_item.size()<=0){
            return false ;
        }
        // Items that are selected but not enabled do not count as a choice.
        for(int i = 0;i<skuPropertylist.get(lastPos).sku_item.size();i++){
            if(skuPropertylist.get(lastPos).sku_item.get(i).isEnable){
                if(skuPropertylist.get(lastPos).sku_item.get(i).isSelected){
                    return true;
                }
            }
        }
        return false ;
    }



    /**
     * Must be set before any add, buy or from-2 dismissal, because those paths call the listener
     * directly.
     */
    public void setOnSkuCallListener(SkuCallListener listener){
        skuCallListener = listener;
    }

    /**
     * onAddToCart and onBuy receive the chosen item id and quantity; onDialogDismiss receives the
     * label, quantity and prices gathered by recordSelectedSku.
     */
    public interface SkuCallListener{
        void onAddToCart(String skuId,int number);
        void onBuy(String skuId,int number);
        void onDialogDismiss(String sku_label,int number,float origin_price,float preferential_price);

    }
    @Override
    public void onSkuInfo(GoodsSkuInfo goodsSkuInfo) {
        stock = goodsSkuInfo.stock;
        goods_sku_id = goodsSkuInfo.goods_sku_id;
        ImageLoader.getInstance().displayImage(goodsSkuInfo.thumb_url,iv_pic, mOptions);
        tv_price.setText(goodsSkuInfo.preferential_price+"");
        tv_sku_stock.setText("库存" + stock + "件");
        tv_select_sku.setText(goodsSkuInfo.sku_label);
    }

    @Override
    public void onSkuAdapterNotify() {    //skuAdapter 刷新；
        // SkuAdapter works on skuPropertylist itself, so a refresh after the presenter changes
        // item flags is enough to redraw.
        skuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSkuListResult(List<SkuProperty> list) {
        // Clearing and refilling keeps the same list object that SkuAdapter and the other methods
        // already hold.
        skuPropertylist.clear();
        skuPropertylist.addAll(list);
        // An empty result makes lastPos -1; methods that check isEmpty first return before they
        // use it.
        lastPos = skuPropertylist.size()-1;
    }

    /**
     * First passes the current selection to the presenter, then requests SKU info for goods_id and
     * activity_goods_id; the answer arrives in onSkuInfo.
     */
    public void loadSkuInfoList() {
        goodsPresenter.doGetSelectedSku(skuPropertylist);
        goodsPresenter.doLoadSkuInfoList(goods_id,activity_goods_id);
    }
}
