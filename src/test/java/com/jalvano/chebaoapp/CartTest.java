package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.my.MyAddressActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.model.AreaProvince;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The cart, settling an order, payment, service packages, coupons, red packets, balance and recharge. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CartTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.host();
    }

    @Test
    public void cartTabChangesSelectsDeletesAndSettles() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_shoppingcart");
        assertTrue(waitFor(() -> shows(main, "无骨雨刮 一对")));
        ListView rows = view(main, "lv_valid");

        click(main, "tv_settle_accounts");
        assertEquals("您未选中任何商品", ShadowToast.getTextOfLatestToast());

        row(rows, 0).findViewById(id(main, "ch_select")).performClick();
        row(rows, 1).findViewById(id(main, "ch_select")).performClick();
        TextView total = view(main, "tv_total_prices");
        assertTrue(waitFor(() -> total.getText().toString().equals("437")));

        click(main, "btn_right");
        row(rows, 0).findViewById(id(main, "tv_add")).performClick();
        assertTrue(waitFor(() -> backend.get("/v1/carts/change-number") != null));
        assertEquals("2", backend.get("/v1/carts/change-number").getAsJsonObject().get("number").getAsString());
        assertTrue(waitFor(() -> ((TextView) row(rows, 0).findViewById(id(main, "tv_goods_number"))).getText().toString().equals("2")));

        row(rows, 1).findViewById(id(main, "txt_delete")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(id(main, "txt_right")).performClick();
        assertTrue(waitFor(() -> !shows(main, "无骨雨刮 一对")));
        assertEquals("[52]", backend.get("/v1/carts/delete").getAsJsonObject().get("ids").getAsString());

        click(main, "btn_right");
        click(main, "tv_settle_accounts");
        Activity settle = awaitNext(main);
        assertTrue(settle instanceof ShoppingcartSettleaccountsActivity);
        assertEquals("51", settle.getIntent().getStringExtra("ids"));
    }

    @Test
    public void settlingByExpressCreatesTheOrderAndOpensPayment() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_shoppingcart");
        assertTrue(waitFor(() -> shows(main, "无骨雨刮 一对")));
        ListView rows = view(main, "lv_valid");
        row(rows, 0).findViewById(id(main, "ch_select")).performClick();
        row(rows, 1).findViewById(id(main, "ch_select")).performClick();
        click(main, "tv_settle_accounts");
        Activity settle = awaitNext(main);
        assertTrue(waitFor(() -> shows(settle, "共3件") && shows(settle, "集群车宝天河店") && shows(settle, "粤A12345")
                && shows(settle, "车品代金券￥20")));
        assertEquals("￥417.0", ((TextView) view(settle, "tv_real_pay")).getText().toString());

        click(settle, "rbt_by_expressage");
        click(settle, "tv_commit");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        click(settle, "ll_select_address");
        Intent pick = shadowOf(settle).getNextStartedActivity();
        assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
        MyAddressListData address = new MyAddressListData();
        address.id = "61";
        address.area_district_id = "440106";
        address.address = "天河路100号";
        address.area_province = place("广东省");
        address.area_city = place("广州市");
        address.area_district = place("天河区");
        shadowOf(settle).receiveResult(pick, 111, new Intent().putExtra("address", address));
        assertTrue(waitFor(() -> shows(settle, "广东省广州市天河区天河路100号") && shows(settle, "+ ￥10.0")));
        assertEquals("￥427.0", ((TextView) view(settle, "tv_real_pay")).getText().toString());

        click(settle, "tv_commit");
        Activity pay = awaitNext(settle);
        assertTrue(pay instanceof ShoppingcartPaymentActivity);
        assertEquals("G20261213001", pay.getIntent().getStringExtra("order_number"));
        JsonObject order = backend.get("/v1/order/create").getAsJsonObject();
        assertEquals("[51,52]", order.get("cart_ids").getAsString());
        assertEquals("61", order.get("goods[jekun_user_address_id]").getAsString());
        assertEquals("CB20261201", order.get("coupon_item_code").getAsString());
    }

    private static AreaProvince place(String name) {
        AreaProvince place = new AreaProvince();
        place.name = name;
        return place;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static View row(ListView list, int position) {
        return ((ViewGroup) list).getChildAt(position);
    }
}
