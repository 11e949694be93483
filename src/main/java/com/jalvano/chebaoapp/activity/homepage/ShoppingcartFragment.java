/*
 * Shows the shopping cart: promotion groups scroll in an ExpandableListView, with the buyable list
 * as its header and the invalid list as its footer. All server work goes through the presenter,
 * and every answer comes back to onSuccess or onFail, told apart by the action string. Quantity
 * changes and deletes store their target in pending fields before the request and touch the local
 * lists only once the server confirms. Selection lives on each row's isSelected; selectedIds turns
 * it into the comma string used for the price, settling and deleting. After each change the item
 * count is broadcast, and the "loginSuccess" and "updateCartlist" broadcasts reload the cart.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.presenter.ShoppingcartPresenteCompl;
import com.jalvano.chebaoapp.activity.shoppingcart.presenter.ShoppingcartPresenter;
import com.jalvano.chebaoapp.adapter.InvalidShoppingcartAdapter;
import com.jalvano.chebaoapp.adapter.MarketShoppingcartAdapter;
import com.jalvano.chebaoapp.adapter.ValidShoppingcartAdapter;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.CartsGetPriceType;
import com.jalvano.chebaoapp.model.ShoppingcartData;
import com.jalvano.chebaoapp.model.ShoppingcartType;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 购物车页面
 * </p>
 * Three lists from the cart answer: buyable goods (list1), goods grouped under a promotion
 * (marketing_center_list) and goods that can no longer be bought (list2). The promotion groups are
 * the scrolling list; the buyable list is its header and the invalid list its footer.
 */
public class ShoppingcartFragment extends Fragment implements View.OnClickListener, BaseView {

    /** 日志 */
    public static final String TAG = ShoppingcartFragment.class.getSimpleName();
    /** Adapter layout modes: 1 normal rows, 2 edit rows (quantity, sku and delete). */
    private static final int STATUS_NORMAL = 1, STATUS_EDIT = 2;

    /**
     * Kept from onCreateView so initViews can look up the views later, in onActivityCreated.
     */
    private View rootView;
    /**
     * Set in onActivityCreated; it stays null until then, which is why onDestroy checks it before
     * unregistering.
     */
    Context context;
    /**
     * Set only when the host activity implements onCartCallListener; otherwise the back button
     * does nothing.
     */
    private onCartCallListener callListener;
    /**
     * Null until onActivityCreated, and loadCartList returns early while it is null.
     */
    private ShoppingcartPresenter presenter;
    /**
     * At most one HUD is held; showing a new one dismisses the previous one first.
     */
    private KProgressHUD loadingHud;

    /** 来源页面标志: 1 when the cart is opened on its own screen, which shows a back button. */
    private int sourcePage = 0;
    /** Cart ids (comma separated) to select when the list arrives. */
    private String preselectIds = "";
    /**
     * Toggled by the edit button and passed to both row adapters by setLayoutStatus.
     */
    private int layoutStatus = STATUS_NORMAL;

    private TextView titleView;
    private Button backButton;
    /** 编辑 / 完成 */
    private Button editButton;
    /** 上拉和下拉刷新组件 */
    private SwipyRefreshLayout refreshLayout;
    /**
     * Holds the header (buyable list) and the footer (invalid list) as well as the promotion
     * groups.
     */
    private ExpandableListView marketListView;
    /**
     * Hidden whenever there are no invalid rows.
     */
    private LinearLayout invalidLayout;
    /** 为空提示 */
    private LinearLayout emptyLayout;
    /** 全选 */
    private CheckBox selectAllBox;
    /** 总价 */
    private TextView totalPriceView;
    /** 结算 */
    private TextView settleButton;
    private TextView deleteButton;

    /**
     * These three lists are cleared and refilled in place, never reassigned; the same objects are
     * handed to the adapters in initViews.
     */
    private List<AbleShoppingcart> validItems = new ArrayList<AbleShoppingcart>();
    private List<AbleShoppingcart> invalidItems = new ArrayList<AbleShoppingcart>();
    /**
     * Once a group is in this list its goods_list is never null, because showCart swaps null for
     * an empty list; selectableItems relies on that.
     */
    private List<AbleShoppingcart> marketGroups = new ArrayList<AbleShoppingcart>();
    private ValidShoppingcartAdapter validAdapter;
    private InvalidShoppingcartAdapter invalidAdapter;
    private MarketShoppingcartAdapter marketAdapter;

    /** True while the code itself sets the select-all box, so its listener does not apply it to every row. */
    private boolean syncingSelectAll = false;

    /** The quantity change waiting for the server: list type (1 buyable, 2 promotion), row and new number. */
    private int pendingListType, pendingGroup, pendingChild, pendingNumber;
    /** The delete waiting for the server. */
    private String pendingDeleteIds = "";
    /**
     * Only one pending quantity change and one pending delete are held; a new call replaces the
     * stored values before the earlier answer arrives.
     */
    private int pendingDeleteSource, pendingDeleteListType;

    /**
     * The host screen: MainActivity, or ShoppingcartListActivity when the cart has its own screen.
     */
    public interface onCartCallListener {
        /**
         * Called when the back button is tapped; it closes the host screen.
         */
        void finishActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves callListener null.
        if (activity instanceof onCartCallListener) {
            callListener = (onCartCallListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is no longer held.
        callListener = null;
    }

    /** 广播监听: a login or a change of the cart elsewhere reloads the list. */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the registered actions triggers a full reload from the server.
            loadCartList();
        }
    };

    /**
     * Called before the fragment is added.
     *
     * @param type 1 when the cart has its own screen (back button shown)
     * @param ids  cart ids to select once the list is loaded, comma separated; may be null
     */
    public void setData(int type, String ids) {
        sourcePage = type;
        // Storing "" instead of null keeps the split in showCart from failing.
        preselectIds = ids == null ? "" : ids;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: context must exist before the presenter and receivers, and initViews
        // must run before loadCartList, whose offline path uses refreshLayout and the lists'
        // views.
        context = getActivity();
        presenter = new ShoppingcartPresenteCompl(context, this);
        registerReceivers();
        initViews(rootView);
        loadCartList();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("updateCartlist");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out; older
        // versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(cartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(cartReceiver, filter);
        }
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.top_title);
        titleView.setText("购物车");

        backButton = (Button) rootView.findViewById(R.id.back);
        // sourcePage comes from setData, so it must be set before onActivityCreated for the back
        // button to show.
        if (sourcePage == 1) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }
        editButton = (Button) rootView.findViewById(R.id.btn_right);
        editButton.setText("编辑");
        editButton.setOnClickListener(this);

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        marketListView = (ExpandableListView) rootView.findViewById(R.id.elv_market);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.ch_select);
        totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_prices);
        settleButton = (TextView) rootView.findViewById(R.id.tv_settle_accounts);
        settleButton.setOnClickListener(this);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(this);

        // Inflating with marketListView as parent gives the header correct layout params, while
        // false keeps it unattached until addHeaderView.
        View header = LayoutInflater.from(context).inflate(R.layout.shoppingcart_valid_header, marketListView, false);
        ListView validListView = (ListView) header.findViewById(R.id.lv_valid);
        View footer = LayoutInflater.from(context).inflate(R.layout.shoppingcart_invalid_footer, marketListView, false);
        invalidLayout = (LinearLayout) footer.findViewById(R.id.ll_invalid);
        ListView invalidListView = (ListView) footer.findViewById(R.id.lv_invalid);
        // Header and footer are added before the adapter is set, since older ListView versions
        // reject headers added after setAdapter.
        marketListView.addHeaderView(header);
        marketListView.addFooterView(footer);

        validAdapter = new ValidShoppingcartAdapter(context, this, validItems);
        validListView.setAdapter(validAdapter);
        invalidAdapter = new InvalidShoppingcartAdapter(context, invalidItems);
        invalidListView.setAdapter(invalidAdapter);
        marketAdapter = new MarketShoppingcartAdapter(context, this, marketGroups);
        marketListView.setAdapter(marketAdapter);
        // Promotion groups stay open: a tap on a group header does not fold it.
        marketListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group never collapses.
                return true;
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips updates made by setSelectedAllstatus, which would otherwise overwrite
                // every row's selection.
                if (syncingSelectAll) {
                    return;
                }
                // Rows keep selection as an int: 1 selected, 0 not.
                int selected = isChecked ? 1 : 0;
                for (AbleShoppingcart item : selectableItems()) {
                    item.isSelected = selected;
                }
                // Only the buyable and promotion adapters refresh; invalid rows take no part in
                // selection.
                validAdapter.notifyDataSetChanged();
                marketAdapter.notifyDataSetChanged();
                updateTotalprice();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadCartList();
            }
        });
        // The lists are still empty here, so this shows "0" and disables settling until data
        // arrives.
        updateTotalprice();
    }

    /**
     * 获取购物车列表
     */
    final void loadCartList() {
        if (presenter == null) {
            return;
        }
        // Offline: stops the refresh spinner and clears all lists, so the empty hint shows and the
        // total drops to 0.
        if (!NetworkUtils.isNetConnected(context)) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
            showEmptyState();
            return;
        }
        presenter.doLoadCartList();
    }

    /**
     * 修改购物车商品数量: asks the server to set the row's quantity; the row changes once it agrees.
     *
     * @param listType      1 for the buyable list, 2 for a promotion group
     * @param groupPosition row of the buyable list, or the promotion group
     * @param childPosition row inside the promotion group (unused for the buyable list)
     * @param id            cart id of the row
     * @param number        the new quantity
     */
    public void changeGoodsNum(int listType, int groupPosition, int childPosition, String id, int number) {
        // The position is stored before the request because the answer only carries success;
        // onSuccess uses these values to find the row. For example, changeGoodsNum(2, 1, 0, "15",
        // 3) later sets marketGroups.get(1).goods_list.get(0).item_number to 3.
        pendingListType = listType;
        pendingGroup = groupPosition;
        pendingChild = childPosition;
        pendingNumber = number;
        presenter.doChangeCartNum(id, number);
    }

    /**
     * 删除购物车商品
     *
     * @param ids      cart ids, comma separated
     * @param source   1 from the edit bar's delete button (edit mode ends afterwards), 2 from one row
     * @param listType list holding the rows: 1 buyable, 2 promotion groups, 0 any
     */
    public void deleteCarts(String ids, int source, int listType) {
        // Stored for the CART_DELETE answer, which then removes these ids from the local lists.
        pendingDeleteIds = ids;
        pendingDeleteSource = source;
        pendingDeleteListType = listType;
        presenter.doDeleteCart(ids);
    }

    /**
     * Ticks the select-all box when every buyable row is selected (and clears it otherwise), then
     * recomputes the total.
     */
    public void setSelectedAllstatus() {
        List<AbleShoppingcart> items = selectableItems();
        // An empty cart counts as not all selected, so the box is cleared when nothing can be
        // bought.
        boolean allSelected = items.size() > 0;
        for (AbleShoppingcart item : items) {
            if (item.isSelected != 1) {
                allSelected = false;
                break;
            }
        }
        // The box is set only when it differs, and the flag stops its listener from rewriting
        // every row.
        if (selectAllBox.isChecked() != allSelected) {
            syncingSelectAll = true;
            selectAllBox.setChecked(allSelected);
            syncingSelectAll = false;
        }
        updateTotalprice();
    }

    /**
     * Shows the total of the selected rows: "0" with a grey settle button when none is selected,
     * otherwise the price the server computes for them.
     */
    public void updateTotalprice() {
        // With rows selected, the shown number changes only when the CART_GET_PRICE answer
        // arrives; until then the previous total stays on screen.
        String ids = selectedIds();
        if (ids.equals("")) {
            totalPriceView.setText("0");
            settleButton.setEnabled(false);
            settleButton.setBackgroundResource(R.color.color_a7abae);
        } else {
            settleButton.setEnabled(true);
            settleButton.setBackgroundResource(R.drawable.bg_annualcard_more_selector);
            presenter.doGetCartPrice(ids);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (callListener != null) {
                    callListener.finishActivity();
                }
                break;
            case R.id.btn_right:
                // The same button switches into edit mode and back out of it.
                setLayoutStatus(layoutStatus == STATUS_NORMAL ? STATUS_EDIT : STATUS_NORMAL);
                break;
            case R.id.tv_settle_accounts: {
                String ids = selectedIds();
                if (ids.equals("")) {
                    Toast.makeText(context, "您未选中任何商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, ShoppingcartSettleaccountsActivity.class);
                // The selected ids go to the settle screen as the "ids" extra, e.g. "12,15".
                intent.putExtra("ids", ids);
                startActivity(intent);
                break;
            }
            case R.id.tv_delete: {
                // final lets the dialog listener capture the ids chosen at tap time; later
                // selection changes do not affect that delete.
                final String ids = selectedIds();
                if (ids.equals("")) {
                    Toast.makeText(context, "您未选中任何商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                CommonDialog2 dialog = new CommonDialog2(context, "", "确定要删除选中商品吗", "取消", "确定");
                dialog.show();
                dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                    public void onClick() {
                        // Source 1 ends edit mode after success, and list type 0 removes the ids
                        // from both the buyable list and the promotion groups.
                        deleteCarts(ids, 1, 0);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /** Switches every row and the bottom bar between the normal and the edit layout. */
    private void setLayoutStatus(int status) {
        layoutStatus = status;
        editButton.setText(status == STATUS_NORMAL ? "编辑" : "完成");
        validAdapter.updateStatus(status);
        marketAdapter.updateStatus(status);
        boolean editing = status == STATUS_EDIT;
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        settleButton.setVisibility(editing ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the price's space in the bar, whereas GONE removes the settle button
        // entirely.
        totalPriceView.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onSuccess(Request mRequest, Object json, String action) {
        // An answer that arrives after the fragment has left its activity is ignored.
        if (getActivity() == null) {
            return;
        }
        if (ShoppingcartPresenteCompl.CART_LIST.equals(action)) {
            refreshLayout.setRefreshing(false);
            ShoppingcartType cart = (ShoppingcartType) json;
            if (cart == null || cart.data == null) {
                showEmptyState();
                return;
            }
            // The server reports success as the string "true"; anything else goes to the shared
            // error handler and clears the cart.
            if (!"true".equals(cart.success)) {
                RequestFailManager.handleError(context, cart.data);
                showEmptyState();
                return;
            }
            showCart(cart.data);
        } else if (ShoppingcartPresenteCompl.CART_GET_PRICE.equals(action)) {
            CartsGetPriceType price = (CartsGetPriceType) json;
            if (price != null && "true".equals(price.success) && price.data != null) {
                // total_price is turned into text and formatted by PriceUtils before display.
                totalPriceView.setText(PriceUtils.optPrice(String.valueOf(price.data.total_price)));
            } else if (price != null) {
                RequestFailManager.handleError(context, price.data);
            }
        } else if (ShoppingcartPresenteCompl.CART_CHANGE_NUMBER.equals(action)) {
            String response = (String) json;
            if (!"true".equals(ResponseParser.objectToResult(response))) {
                RequestFailManager.handleError(context, ResponseParser.parserErrorData(response).data);
                return;
            }
            // Type 1 indexes the buyable list by the group position; any other type indexes the
            // promotion group, then the row inside it.
            AbleShoppingcart item = pendingListType == 1 ? validItems.get(pendingGroup)
                    : marketGroups.get(pendingGroup).goods_list.get(pendingChild);
            item.item_number = pendingNumber;
            validAdapter.notifyDataSetChanged();
            marketAdapter.notifyDataSetChanged();
            // The quantity changes the price and the item count, so both are recomputed and
            // broadcast.
            updateTotalprice();
            broadcastCartCount();
        } else if (ShoppingcartPresenteCompl.CART_DELETE.equals(action)) {
            String response = (String) json;
            if (!"true".equals(ResponseParser.objectToResult(response))) {
                RequestFailManager.handleError(context, ResponseParser.parserErrorData(response).data);
                return;
            }
            // Turns the pending ids into a set, e.g. "12,15" becomes {"12","15"}, so each row test
            // is a set lookup.
            Set<String> ids = new HashSet<String>(Arrays.asList(pendingDeleteIds.split(",")));
            // List type 2 skips the buyable list and type 1 skips the groups; type 0 searches
            // both.
            if (pendingDeleteListType != 2) {
                removeIds(validItems, ids);
            }
            if (pendingDeleteListType != 1) {
                for (AbleShoppingcart group : marketGroups) {
                    removeIds(group.goods_list, ids);
                }
            }
            if (pendingDeleteSource == 1) {
                setLayoutStatus(STATUS_NORMAL);
            }
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            // Only rows are removed; promotion groups stay in place even when their goods become
            // empty.
            refreshLists();
            setSelectedAllstatus();
            broadcastCartCount();
        }
    }

    @Override
    public void onFail(String action) {
        // Only a failed list load changes the screen; other failed actions leave the UI untouched.
        if (ShoppingcartPresenteCompl.CART_LIST.equals(action) && getActivity() != null) {
            refreshLayout.setRefreshing(false);
            showEmptyState();
        }
    }

    /**
     * 设置加载对话框: action 1 shows it with the message, 0 dismisses it.
     */
    @Override
    public void onSetLoadingDialog(String message, int action) {
        // A show request dismisses any HUD already open, so there is never more than one.
        if (action == 1 && getActivity() != null) {
            if (loadingHud != null) {
                loadingHud.dismiss();
            }
            loadingHud = HUDUtil.showWaitingHUD(context, message);
        } else if (action == 0 && loadingHud != null) {
            loadingHud.dismiss();
            loadingHud = null;
        }
    }

    /**
     * Fills the three lists from the answer. Rows that were selected before, and those named by
     * setData, stay selected.
     */
    private void showCart(ShoppingcartData data) {
        // The current selection is read before the lists are cleared. For example, with row 12
        // selected and preselectIds "15", the set holds 12 and 15, so both rows come back selected
        // and every other row does not. preselectIds is never cleared, so its rows are selected
        // again on every reload.
        Set<String> selected = new HashSet<String>(Arrays.asList(selectedIds().split(",")));
        selected.addAll(Arrays.asList(preselectIds.split(",")));
        validItems.clear();
        invalidItems.clear();
        marketGroups.clear();
        if (data.list1 != null) {
            validItems.addAll(data.list1);
        }
        if (data.list2 != null) {
            invalidItems.addAll(data.list2);
        }
        if (data.marketing_center_list != null) {
            for (AbleShoppingcart group : data.marketing_center_list) {
                // A null goods list is replaced with an empty one so later loops need no null
                // checks.
                if (group.goods_list == null) {
                    group.goods_list = new ArrayList<AbleShoppingcart>();
                }
                marketGroups.add(group);
            }
        }
        // Only buyable rows get a selection; invalid rows keep whatever value they arrived with.
        for (AbleShoppingcart item : selectableItems()) {
            item.isSelected = selected.contains(item.id) ? 1 : 0;
        }
        refreshLists();
        setSelectedAllstatus();
        broadcastCartCount();
    }

    private void refreshLists() {
        validAdapter.notifyDataSetChanged();
        invalidAdapter.notifyDataSetChanged();
        marketAdapter.notifyDataSetChanged();
        // Every group is expanded after each refresh; together with the swallowed group clicks,
        // groups always stay open.
        for (int i = 0; i < marketGroups.size(); i++) {
            marketListView.expandGroup(i);
        }
        invalidLayout.setVisibility(invalidItems.isEmpty() ? View.GONE : View.VISIBLE);
        // Promotion groups count by their goods, so a group with no goods does not keep the cart
        // from showing as empty.
        boolean empty = selectableItems().isEmpty() && invalidItems.isEmpty();
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        editButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Used for errors and offline: clearing the lists also clears the selection, so the total
     * returns to "0".
     */
    private void showEmptyState() {
        validItems.clear();
        invalidItems.clear();
        marketGroups.clear();
        refreshLists();
        setSelectedAllstatus();
    }

    /** Buyable rows: the buyable list and the goods of every promotion group. */
    private List<AbleShoppingcart> selectableItems() {
        // A fresh list on every call, but it holds the same row objects, so setting isSelected
        // through it changes the real rows.
        List<AbleShoppingcart> items = new ArrayList<AbleShoppingcart>(validItems);
        for (AbleShoppingcart group : marketGroups) {
            items.addAll(group.goods_list);
        }
        return items;
    }

    /** Ids of the selected buyable rows, comma separated, e.g. "12,15"; "" when none. */
    private String selectedIds() {
        // Example: rows 12 (selected), 13 (not) and 15 (selected) give "12,15"; the comma goes
        // only between ids.
        StringBuilder ids = new StringBuilder();
        for (AbleShoppingcart item : selectableItems()) {
            if (item.isSelected == 1) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(item.id);
            }
        }
        return ids.toString();
    }

    private static void removeIds(List<AbleShoppingcart> list, Set<String> ids) {
        // Walks backwards so a removal does not shift rows that have not been checked yet.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ids.contains(list.get(i).id)) {
                list.remove(i);
            }
        }
    }

    // 发消息给首页显示商品数量
    final void broadcastCartCount() {
        // Sums quantities across buyable, promotion and invalid rows. For example, quantities 2
        // and 3 plus an invalid row of 1 send "6" as the cartCount extra.
        int count = 0;
        for (AbleShoppingcart item : selectableItems()) {
            count += item.item_number;
        }
        for (AbleShoppingcart item : invalidItems) {
            count += item.item_number;
        }
        Intent intent = new Intent();
        intent.setAction("updateCartcount");
        intent.putExtra("cartCount", String.valueOf(count));
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any HUD still shown, so it does not outlive the fragment.
        if (loadingHud != null) {
            loadingHud.dismiss();
        }
        // context is null only if onActivityCreated never ran, and in that case the receiver was
        // never registered.
        if (context != null) {
            context.unregisterReceiver(cartReceiver);
        }
    }

}
