package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.adapter.ShoppingcartAdapter;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.ShoppingcartData;
import com.jalvano.chebaoapp.model.ShoppingcartType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 购物车页面
 * </p>
 */
public class ShoppingcartFragment extends Fragment implements View.OnClickListener {

    /** 日志 */
    public static final String TAG = ShoppingcartFragment.class.getSimpleName();
    private View rootView;
    Context context;
    /** 购物车列表 */
    private ListView listView;
    /** 全选 */
    CheckBox selectAllBox;
    /** 总价 */
    TextView totalPriceView;
    /** 结算 */
    private TextView settleButton;
    /** 上拉和下拉刷新组件 */
    SwipyRefreshLayout refreshLayout;

    /** 提示框 */
    AlertDialog confirmDialog;
    /** 删除按钮 */
    Button deleteButton;
    /** 为空提示 */
    LinearLayout emptyLayout;
    /** 客户端接入数据的组件 */
    private Request request;
    private Callback callback = EMPTY_CALLBACK;
    public String cartUrl = "";
    public String deleteUrl = "";
    private String selectedIds = "";
    private String selectableIds = "";
    private String invalidIds = "";
    private String changeNumberUrl = "";
    private List<AbleShoppingcart> selectableItems = new ArrayList<AbleShoppingcart>();

    LinearLayout errorTipLayout;
    private TextView errorMessageView;
    private ImageView errorStatusIcon;
    private TextView titleView;
    private Button backButton;

    /** 进度对话框 */
    ProgressDialog progressDialog;

    /** 自定义的加载对话框 */
    DefineProgressDialog loadingDialog;

    /** 购物车的适配器 */
    ShoppingcartAdapter adapter;

    List<AbleShoppingcart> cartItems = new ArrayList<AbleShoppingcart>();
    String pendingSelection = "";
    boolean selectAllFlag = true;
    /** 来源页面标志 */
    private int sourcePage = -1;
    String sourceExtra = "";

    Timer hideTimer;
    private TimerTask hideTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = EMPTY_CALLBACK;
    }

    public interface Callback {
        void onBackClicked();
    }

    private static Callback EMPTY_CALLBACK = new NoOpCallback();

    /** 异步执行接收消息 */
    Handler messageHandler = new CartMessageHandler(this);

    /** 广播监听 */
    private BroadcastReceiver cartReceiver = new CartBroadcastReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        registerReceivers();
        initViews(rootView);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        context.registerReceiver(cartReceiver, filter);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("updateCartlist");
        context.registerReceiver(cartReceiver, mIntentFilter);
    }

    public void setSourcePage(int source, String from) {
        sourcePage = source;
        sourceExtra = from;
    }

    private void initViews(View rootView) {
        cartUrl = CustomConfig.getServerip(context) + "/carts";
        deleteUrl = CustomConfig.getServerip(context) + "/carts/delete";
        changeNumberUrl = CustomConfig.getServerip(context) + "/carts/change-number";

        titleView = (TextView) rootView.findViewById(R.id.top_title);
        titleView.setText("购物车");

        backButton = (Button) rootView.findViewById(R.id.back);
        if (sourcePage == 1) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        listView = (ListView) rootView.findViewById(R.id.lv_shoppingcart);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.ch_select);
        totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_prices);
        settleButton = (TextView) rootView.findViewById(R.id.tv_settle_accounts);
        settleButton.setOnClickListener(this);
        deleteButton = (Button) rootView.findViewById(R.id.btn_right);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setBackgroundResource(R.drawable.shoppingcart_delete_selector);
        deleteButton.setOnClickListener(this);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
        errorTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_error_tip);
        errorMessageView = (TextView) rootView.findViewById(R.id.tv_error_message);
        errorStatusIcon = (ImageView) rootView.findViewById(R.id.iv_cancel_status);

        adapter = new ShoppingcartAdapter(context,this,cartItems);
        listView.setAdapter(adapter);

        //根据是否有无网络如果有的话启动网络，没有的话只显示历史数据
        if(!NetworkUtils.isNetConnected(context)){
            // With no network, the last cached cart response is rendered instead of requesting the
            // server; nothing here writes that cache.
            String json = SPHelper.make(context).getStringData("cart_json","");
            if(json!=null&&!json.equals("")){

                Gson gson = new Gson();
                ShoppingcartType cart = gson.fromJson(json, ShoppingcartType.class);
                ShoppingcartData shoppingcartdata = cart.data;
                List<AbleShoppingcart> list1 = shoppingcartdata.list1;
                List<AbleShoppingcart> list2 = shoppingcartdata.list2;
                // These totals sum item_number (quantities, not row counts), e.g. two lines with
                // item_number "2" and "3" give 5.
                int list1Count = 0;
                int list2Count = 0;
                AbleShoppingcart goodsCart;
                cartItems.clear();
                if (list1 != null && list1.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list1.size(); i++) {
                        list1Count += Integer.valueOf(list1.get(i).item_number);
                        // type 1 marks purchasable rows; onClick, updateTotalPrice and
                        // updateSelectAllState all branch on this value.
                        list1.get(i).type = 1;
                    }
                    cartItems.addAll(list1);
                }
                if(list2!=null&&list2.size()>0){
                    // A type 2 row is a separator inserted only when both lists are non-empty, so
                    // it never appears first or alone.
                    if(list1!=null&&list1.size()>0){
                        goodsCart = new AbleShoppingcart();
                        goodsCart.type = 2;
                        cartItems.add(goodsCart);
                    }
                    for(int i = 0;i<list2.size();i++){
                        list2Count +=Integer.valueOf(list2.get(i).item_number);
                        // type 3 marks rows that can be shown and selected but not bought;
                        // selecting any of them blocks checkout.
                        list2.get(i).type =3;
                    }
                    cartItems.addAll(list2);
                    emptyLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                // 发消息给首页显示商品数量
                Intent intent = new Intent();
                intent.setAction("updateCartcount");
                // The count is sent even when both lists are empty, so the home page receives "0".
                intent.putExtra("cartCount", String.valueOf(list1Count + list2Count));
                context.sendBroadcast(intent);
                // Runs after both branches so the empty layout wins whenever neither list has
                // rows, including when both are null.
                if ((list1 == null || list1.size() <= 0) && (list2 == null || list2.size() <= 0)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(context,"网络不可用，请检查网络",Toast.LENGTH_SHORT).show();
            }
        }else{
            loadCartList();
        }
        selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));
        refreshLayout.setOnRefreshListener(new CartRefreshListener(this));

        listView.setOnItemClickListener(new CartItemClickListener(this));

    }

    private void showErrorTip(String errorMsg) {
        errorTipLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(errorMsg);
        errorStatusIcon.setBackgroundResource(R.drawable.operate_fail);
        // Cancelling the previous timer restarts the two-second hide delay rather than letting an
        // earlier task hide the new message early.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
            if (hideTask != null) {
                hideTask.cancel();
            }
        }
        hideTimer = new Timer();
        hideTask = new HideTipTask();
        hideTimer.schedule(hideTask, 2000);
    }

    /** 定时向 Handler 发送消息 */
     class HideTipTask extends TimerTask {
        @Override
        public void run() {
            // An empty message: the handler is expected to treat any message as the signal to hide
            // the tip, since it carries no what code.
            Message message = new Message();
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 获取购物车列表
     */
    final void loadCartList() {
        loadingDialog = DefineProgressDialog.show(context, "加载中...", true, null);
        request = NetRequest.shoppingcartList(context,cartUrl, new CartListSuccessListener(this),
                new CartListErrorListener(this), ShoppingcartType.class);
    }

    /**
     * 删除购物车商品
     */
    public void deleteSelected() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在删除...");
        progressDialog.show();
        // selectedIds must already be the comma-joined id list without a trailing comma; the
        // delete button handler prepares it before confirmDelete.
        request = NetRequest.delShoppingcart(context,deleteUrl, selectedIds,
                new DeleteSuccessListener(this), new DeleteErrorListener(this));
    }

    /**
     * 修改购物车商品数量
     * 
     * @param id
     * @param number
     */
    public void changeNumber(int position, String id, int number, TextView subtractButton, TextView priceView) {
        // The adapter passes its row widgets so the success listener can update quantity and price
        // for that position after the server accepts the change.
        request = NetRequest.changeNumber(context,changeNumberUrl, id, number, new ChangeNumberSuccessListener(this,
                subtractButton, number, position, priceView), new ChangeNumberErrorListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                callback.onBackClicked();
                break;
            case R.id.tv_settle_accounts:
                // All three id strings are rebuilt from scratch on every tap so leftovers from a
                // previous delete or checkout are not reused.
                selectableIds = "";
                invalidIds = "";
                selectedIds = "";
                for (int i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).type == 1) {
                        if (cartItems.get(i).isSelected == 1) {
                            selectableIds += cartItems.get(i).id + ",";
                        }
                    } else if (cartItems.get(i).type == 3) {
                        if (cartItems.get(i).isSelected == 1) {
                            invalidIds += cartItems.get(i).id + ",";
                        }
                    }
                }
                // Checkout is refused if even one type 3 row is selected, regardless of how many
                // type 1 rows are selected.
                if (invalidIds != null && !invalidIds.equals("")) {
                    showErrorTip("有商品不可购买，请重新选择");
                    return;
                } else {
                    selectedIds = selectableIds;
                }
                if (selectedIds != null && !selectedIds.equals("")) {
                    selectableItems.clear();
                    int totalNum = 0;
                    for (int i = 0; i < cartItems.size(); i++) {
                        // type 3 rows are excluded by the check above, so in practice only
                        // selected type 1 rows reach the list here.
                        if (cartItems.get(i).type != 2) {
                            if (cartItems.get(i).isSelected == 1) {
                                selectableItems.add(cartItems.get(i));
                                totalNum += Integer.valueOf(cartItems.get(i).item_number);
                            }
                        }
                    }
                    // Drops the trailing comma left by the loop, e.g. "12,15," becomes "12,15";
                    // safe because the string is known non-empty.
                    selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                    Intent intent = new Intent(context, ShoppingcartSettleaccountsActivity.class);
                    intent.putExtra("ids", selectedIds);
                    // The cast relies on ArrayList being Serializable; AbleShoppingcart elements
                    // must be Serializable too for the extra to be written.
                    intent.putExtra("cartList", (Serializable) selectableItems);
                    intent.putExtra("totalNum", totalNum);
                    this.startActivity(intent);
                }
                break;
            case R.id.btn_right:
                selectedIds = "";
                for (int i = 0; i < cartItems.size(); i++) {
                    // Unlike checkout, delete accepts both valid and invalid rows, so unbuyable
                    // items can be removed.
                    if (cartItems.get(i).type != 2) {
                        if (cartItems.get(i).isSelected == 1) {
                            selectedIds += cartItems.get(i).id + ",";
                        }
                    }
                }
                if (selectedIds != null && !selectedIds.equals("")) {
                    selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                    confirmDelete();
                } else {
                    Toast.makeText(context, "您未选中任何商品", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = View.inflate(context, R.layout.dialog_rescue_cancle_warnning, null);
        ((TextView) v.findViewById(R.id.tv_dialog_message)).setText("确定要删除改商品吗?");
        TextView cancleTV = (TextView) v.findViewById(R.id.tv_cancle);
        TextView sureTV = (TextView) v.findViewById(R.id.tv_waiting);
        // The two view labels are swapped: tv_cancle shows "确定" and confirms, tv_waiting shows
        // "取消" and cancels.
        sureTV.setText("取消");
        cancleTV.setText("确定");
        cancleTV.setOnClickListener(new ConfirmDeleteListener(this));
        sureTV.setOnClickListener(new CancelDeleteListener(this));
        builder.setView(v);

        confirmDialog = builder.create();
        confirmDialog.show();

    }

    // 发消息给首页显示商品数量
    final void broadcastCartCount() {
        int m = 0;
        for (int k = 0; k < cartItems.size(); k++) {
            if (cartItems.get(k).type != 2) {
                // Only the separator row is skipped, so invalid (type 3) quantities are included
                // in the badge count.
                m += Integer.valueOf(cartItems.get(k).item_number);
            }
        }
        Intent intent = new Intent();
        intent.setAction("updateCartcount");
        intent.putExtra("cartCount", String.valueOf(m));
        context.sendBroadcast(intent);
    }

    public void updateTotalPrice() {
        boolean bottomStatus = false;
        float totalPrice = 0;
        for (int j = 0; j < cartItems.size(); j++) {
            // Only selected type 1 rows are priced; nothing is selected means the total shows "0"
            // and the settle button turns grey.
            if (cartItems.get(j).type != 2 && cartItems.get(j).type != 3) {
                if (cartItems.get(j).isSelected == 1) {
                    String price = cartItems.get(j).goods_sku.preferential_price;
                    String num = cartItems.get(j).item_number;
                    // Float.valueOf throws on a null or non-numeric price or quantity, so server
                    // data must supply both as numbers.
                    totalPrice += ArithUtil.mul(Float.valueOf(price), Float.valueOf(num));
                    bottomStatus = true;
                }
            }
        }
        if (bottomStatus) {
            // When the formatted text still has a decimal point the value is rounded with
            // ArithUtil; otherwise the formatted whole number is shown.
            String tempPrice = PriceUtils.optPrice(String.valueOf(totalPrice));
            if (tempPrice.contains(".")) {
                totalPriceView.setText(ArithUtil.round(totalPrice));
            } else {
                totalPriceView.setText(tempPrice);
            }
            settleButton.setBackgroundResource(R.drawable.bg_annualcard_more_selector);
        } else {
            totalPriceView.setText("0");
            settleButton.setBackgroundResource(R.color.color_a7abae);
        }
    }

    public void updateSelectAllState() {
        boolean haveStalls = false;
        int selectedTotal = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).type == 2) {
                haveStalls = true;
            }
            if (cartItems.get(i).type != 2) {
                if (cartItems.get(i).isSelected == 1) {
                    selectedTotal++;
                }
            }
        }
        if (haveStalls) {
            // With a separator row present the list holds one extra non-item entry, so "all
            // selected" means size minus one.
            if (selectedTotal < cartItems.size() - 1) {
                if (selectAllBox.isChecked()) {
                    // selectAllFlag is cleared before each programmatic setChecked so the
                    // select-all listener can tell this sync from a user tap and not re-apply to
                    // every row.
                    selectAllFlag = false;
                    selectAllBox.setChecked(false);
                }
            } else {
                if (!selectAllBox.isChecked()) {
                    selectAllFlag = false;
                    selectAllBox.setChecked(true);
                }
            }
        } else {
            if (selectedTotal < cartItems.size()) {
                if (selectAllBox.isChecked()) {
                    selectAllFlag = false;
                    selectAllBox.setChecked(false);
                }
            } else {
                if (!selectAllBox.isChecked()) {
                    selectAllFlag = false;
                    selectAllBox.setChecked(true);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
        // Unregistered once here although registerReceivers registers the same receiver twice;
        // both filters were added for this one receiver object.
        context.unregisterReceiver(cartReceiver);
    }

}
