/*
 * Drives the cart, settling, payment, service package, coupon, red packet, balance and recharge
 * screens under Robolectric, against the Backend that Screens.host returns before each test. Tests
 * log in, open screens through the main tabs or by building activities from intents, then wait
 * with waitFor for the asynchronous answers. Child screens are built by hand from the intents
 * their parent asked to start, and their results go back through receiveResult. The checks read
 * what the screens show, the toasts, and the request records the backend keeps by path. Private
 * helpers find views by id name or label, build payment and WeChat answer intents, and skip
 * intents that name no component.
 */
package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.coupon.CouponcodeActivity;
import com.jalvano.chebaoapp.activity.coupon.CoupondetailActivity;
import com.jalvano.chebaoapp.activity.coupon.OrderCouponlistActivity;
import com.jalvano.chebaoapp.activity.coupon.CouponlistActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.my.MyAddressActivity;
import com.jalvano.chebaoapp.activity.my.MyBalanceActivity;
import com.jalvano.chebaoapp.activity.my.RechargeAmountActivity;
import com.jalvano.chebaoapp.activity.my.RedPacketActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.AppointmentResultActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.OrderPaymentActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageAppointActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageDetailActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageGridActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageOrderListActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.SelectappointtimeActivity;
import com.jalvano.chebaoapp.activity.redpackets.RedpacketsListActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.GoodsInventoryActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.PayMethodActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.SelectTimeActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartListActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.wxapi.WXEntryActivity;
import com.jalvano.chebaoapp.wxapi.WXPayEntryActivity;
import com.jalvano.chebaoapp.model.AreaProvince;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvano.chebaoapp.net.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The cart, settling an order, payment, service packages, coupons, red packets, balance and recharge. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CartTest {

    /**
     * Assigned in setUp before every test. get(path) reads the live JSON a request path answers
     * with or recorded, and put replaces it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Every test gets its backend from Screens.host.
        backend = Screens.host();
    }

    @After
    public void tearDown() {
        // Screens.quiet runs after each test, failed ones included.
        Screens.quiet();
    }

    @Test
    public void cartTabChangesSelectsDeletesAndSettles() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_shoppingcart");
        assertTrue(waitFor(() -> shows(main, "无骨雨刮 一对")));
        ListView rows = view(main, "lv_valid");

        click(main, "tv_settle_accounts");
        // With nothing ticked, settling stops at this toast.
        assertEquals("您未选中任何商品", ShadowToast.getTextOfLatestToast());

        row(rows, 0).findViewById(id(main, "ch_select")).performClick();
        row(rows, 1).findViewById(id(main, "ch_select")).performClick();
        TextView total = view(main, "tv_total_prices");
        // Ticking rows 0 and 1 makes the total 437. It is polled, since the total updates
        // asynchronously.
        assertTrue(waitFor(() -> total.getText().toString().equals("437")));

        // btn_right switches the cart into edit mode, where rows show tv_add and txt_delete.
        click(main, "btn_right");
        row(rows, 0).findViewById(id(main, "tv_add")).performClick();
        // The change-number record appears only once the request has been sent.
        assertTrue(waitFor(() -> backend.get("/v1/carts/change-number") != null));
        // Row 0 started at one unit, so one tap asks for 2.
        assertEquals("2", backend.get("/v1/carts/change-number").getAsJsonObject().get("number").getAsString());
        assertTrue(waitFor(() -> ((TextView) row(rows, 0).findViewById(id(main, "tv_goods_number"))).getText().toString().equals("2")));

        assertTrue(shows(main, "24寸+16寸"));
        row(rows, 1).findViewById(id(main, "txt_delete")).performClick();
        // Runs the click's posted work, so the confirm dialog exists before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(id(main, "txt_right")).performClick();
        // in edit mode a row shows its sku, not its name: the row is gone once the stand-in has answered the delete
        assertTrue(waitFor(() -> !shows(main, "24寸+16寸")));
        assertEquals("[52]", backend.get("/v1/carts/delete").getAsJsonObject().get("ids").getAsString());

        // Leaves edit mode, so tv_settle_accounts settles again instead of acting on the edit
        // selection.
        click(main, "btn_right");
        click(main, "tv_settle_accounts");
        Activity settle = awaitNext(main);
        assertTrue(settle instanceof ShoppingcartSettleaccountsActivity);
        assertEquals("51", settle.getIntent().getStringExtra("ids"));
    }

    @Test
    public void cartScreenOfTheGoodsDetailSettlesTheTickedGoods() throws Exception {
        Screens.logIn();
        Intent fromGoods = new Intent(RuntimeEnvironment.getApplication(), ShoppingcartListActivity.class).putExtra("ids", "");
        Activity cart = Robolectric.buildActivity(ShoppingcartListActivity.class, fromGoods).setup().get();
        assertTrue(waitFor(() -> shows(cart, "全合成机油 4L") && shows(cart, "无骨雨刮 一对")));
        assertTrue(view(cart, "back").isShown());
        ListView rows = view(cart, "lv_valid");
        row(rows, 1).findViewById(id(cart, "ch_select")).performClick();
        click(cart, "tv_settle_accounts");
        Intent settle = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShoppingcartSettleaccountsActivity.class.getName(), settle.getComponent().getClassName());
        // Only row 1 is ticked, so the settle intent carries "52".
        assertEquals("52", settle.getStringExtra("ids"));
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
        assertTrue(waitFor(() -> shows(settle, "共3件") && shows(settle, "集群车宝天河店") && shows(settle, "12345")
                && shows(settle, "车品代金券￥20")));
        // 437 − 20 for the suggested coupon gives 417.0.
        assertEquals("￥417.0", ((TextView) view(settle, "tv_real_pay")).getText().toString());
        click(settle, "rl_coupon");
        Intent couponPick = shadowOf(settle).getNextStartedActivity();
        // The coupon list is built from the intent settle asked to start, so its result can be
        // handed back below.
        Activity couponList = Robolectric.buildActivity(OrderCouponlistActivity.class, couponPick).setup().get();
        assertTrue(waitFor(() -> shows(couponList, "车品代金券") && shows(couponList, "满200可用")));
        View couponRow = ((ListView) view(couponList, "lv_couponlist")).getChildAt(0);
        CheckBox chosen = couponRow.findViewById(id(couponList, "ch_select"));
        // The coupon the settle screen suggested arrives already ticked.
        assertTrue(chosen.isChecked());
        couponRow.findViewById(id(couponList, "ll_content")).performClick();
        // The first tap unticks the coupon and keeps the list open. The second tap ticks it and
        // finishes with it as the result.
        assertFalse(chosen.isChecked() || couponList.isFinishing());
        couponRow.findViewById(id(couponList, "ll_content")).performClick();
        assertTrue(couponList.isFinishing());
        shadowOf(settle).receiveResult(couponPick, shadowOf(couponList).getResultCode(), shadowOf(couponList).getResultIntent());
        assertTrue(waitFor(() -> shows(settle, "车品代金券￥20")));

        click(settle, "ll_goods_list");
        Activity inventory = awaitNext(settle);
        assertTrue(inventory instanceof GoodsInventoryActivity);
        // x2 is the oil's quantity, which together with one wiper makes 共3件.
        assertTrue(shows(inventory, "全合成机油 4L") && shows(inventory, "无骨雨刮 一对") && shows(inventory, "x2"));

        click(settle, "ll_select_time");
        Intent timePick = shadowOf(settle).getNextStartedActivity();
        Activity time = Robolectric.buildActivity(SelectTimeActivity.class, timePick).setup().get();
        // the days' slots come after the week: the first day, a rest day, says so once they are in
        assertTrue(waitFor(() -> view(time, "mGridView") != null && ((GridView) view(time, "mGridView")).getChildCount() == 7
                && shows(time, "门店当天休息")));
        GridView week = view(time, "mGridView");
        // Day index 2 cannot be booked, and confirming it is refused with a toast.
        week.performItemClick(week.getChildAt(2), 2, 2);
        // Lets the day tap's posted work finish before tv_sure reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        click(time, "tv_sure");
        // latestToast is used because this toast may be the icon kind whose text is not plain
        // toast text.
        assertEquals("你选择的天数不可预约哦，请重新选择", latestToast());
        // Day index 3 is bookable, so tv_sure finishes the time screen with its choice.
        week.performItemClick(week.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        click(time, "tv_sure");
        assertTrue(time.isFinishing());
        shadowOf(settle).receiveResult(timePick, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        // The settle screen shows the chosen day and the morning slot after the result is
        // delivered.
        assertTrue(shows(settle, "2026-12-16 上午 9:0"));

        click(settle, "rl_pay_method");
        Intent methods = shadowOf(settle).getNextStartedActivity();
        Activity method = Robolectric.buildActivity(PayMethodActivity.class, methods).setup().get();
        // rl_pay_online picks online payment and finishes the method screen at once.
        click(method, "rl_pay_online");
        assertTrue(method.isFinishing());
        shadowOf(settle).receiveResult(methods, shadowOf(method).getResultCode(), shadowOf(method).getResultIntent());
        assertTrue(shows(settle, "在线支付"));

        click(settle, "rbt_by_expressage");
        click(settle, "tv_commit");
        // Express with no address yet refuses the commit.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        click(settle, "ll_select_address");
        Intent pick = shadowOf(settle).getNextStartedActivity();
        assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
        // Builds by hand the address result MyAddressActivity would return: id 61 with province,
        // city and district names that the screen joins.
        MyAddressListData address = new MyAddressListData();
        address.id = "61";
        address.area_district_id = "440106";
        address.address = "天河路100号";
        address.area_province = place("广东省");
        address.area_city = place("广州市");
        address.area_district = place("天河区");
        // Result code 111 with the address extra is the result the settle screen takes as a chosen
        // address.
        shadowOf(settle).receiveResult(pick, 111, new Intent().putExtra("address", address));
        assertTrue(waitFor(() -> shows(settle, "广东省广州市天河区天河路100号") && shows(settle, "+ ￥10.0")));
        // The express freight of 10 is added: 417 + 10 = 427.0.
        assertEquals("￥427.0", ((TextView) view(settle, "tv_real_pay")).getText().toString());
        // back to store pickup the freight is off the amount, and back to express it is on again
        click(settle, "rbt_by_yourself");
        assertEquals("￥417.0", ((TextView) view(settle, "tv_real_pay")).getText().toString());
        click(settle, "rbt_by_expressage");
        assertEquals("￥427.0", ((TextView) view(settle, "tv_real_pay")).getText().toString());

        click(settle, "tv_commit");
        // The payment screen gets the order number G20261213001 from the create answer.
        Activity pay = awaitNext(settle);
        assertTrue(pay instanceof ShoppingcartPaymentActivity);
        assertEquals("G20261213001", pay.getIntent().getStringExtra("order_number"));
        JsonObject order = backend.get("/v1/order/create").getAsJsonObject();
        // Both ticked cart lines go out as [51,52], with address 61 and the suggested coupon's
        // code.
        assertEquals("[51,52]", order.get("cart_ids").getAsString());
        assertEquals("61", order.get("goods[jekun_user_address_id]").getAsString());
        assertEquals("CB20261201", order.get("coupon_item_code").getAsString());
    }

    @Test
    public void alipayAnswersUnpaidAndThePayScreenSaysSo() throws Exception {
        Screens.logIn();
        Activity pay = Robolectric.buildActivity(ShoppingcartPaymentActivity.class, payIntent("G20261213001", 427f)).setup().get();
        // The pay screen loads the user's balance, 128.50, to show beside the balance option.
        assertTrue(waitFor(() -> shows(pay, "G20261213001") && shows(pay, "余额 ( 剩余128.50元 )")));
        click(pay, "btn_sure");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        click(pay, "rl_alipay");
        click(pay, "btn_sure");
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The start-pay record shows Alipay was asked as alipay_mobile.
        assertEquals("alipay_mobile", backend.get("/v1/order/start-pay").getAsJsonObject().get("pay_method").getAsString());
        // After the failure the pay screen starts the order's detail for the same order number.
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(GoodsOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G20261213001", detail.getStringExtra("order_number"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void thePayScreenShowsAnOrderWithTwoProgressSteps() throws Exception {
        Screens.logIn();
        // the order has two progress steps so far, not four
        JsonArray steps = new JsonArray();
        for (String label : new String[] {"已下单", "待施工"}) {
            JsonObject step = new JsonObject();
            step.addProperty("status_label", label);
            step.addProperty("is_check", 1);
            steps.add(step);
        }
        // JsonObject.add replaces any existing is_check_status_list on the order view answer.
        backend.get("/v1/order/view").getAsJsonObject().add("is_check_status_list", steps);
        Activity pay = Robolectric.buildActivity(ShoppingcartPaymentActivity.class, payIntent("GO20261201002", 79.8f)).setup().get();
        assertTrue(waitFor(() -> shows(pay, "已下单") && shows(pay, "待施工")));
    }

    @Test
    public void balancePaysThroughTheStandIn() throws Exception {
        Screens.logIn();
        Activity pay = Robolectric.buildActivity(ShoppingcartPaymentActivity.class, payIntent("G20261213002", 99f)).setup().get();
        assertTrue(waitFor(() -> shows(pay, "128.50元")));
        // ll_balance_able picks the balance as the payment method.
        click(pay, "ll_balance_able");
        click(pay, "btn_sure");
        // The pay screen finishes once the backend has answered the balance payment.
        assertTrue(waitFor(() -> pay.isFinishing()));
        JsonObject paid = backend.get("/v1/order/start-pay").getAsJsonObject();
        assertEquals("jekun_charbal", paid.get("pay_method").getAsString());
        assertEquals("G20261213002", paid.get("order_number").getAsString());
        assertEquals(GoodsOrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCouponsListEmptiesWhenARefreshFindsNone() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_coupon_container");
        Activity coupons = awaitNext(main);
        assertTrue(waitFor(() -> shows(coupons, "车品代金券")));
        JsonArray items = backend.get("/v1/coupon-items").getAsJsonArray();
        // Empties the same array the backend answers with, so the next coupon request returns
        // none.
        while (items.size() > 0) {
            items.remove(0);
        }
        // The updateCouponList broadcast makes the list request its coupons again.
        coupons.sendBroadcast(new Intent("updateCouponList"));
        assertTrue(waitFor(() -> view(coupons, "ll_none").getVisibility() == View.VISIBLE));
        assertFalse(shows(coupons, "车品代金券"));
    }

    @Test
    public void myCouponsListAndExchangeACode() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_coupon_container");
        Activity coupons = awaitNext(main);
        assertTrue(coupons instanceof CouponlistActivity);
        assertTrue(waitFor(() -> shows(coupons, "车品代金券") && shows(coupons, "已失效的优惠券") && shows(coupons, "洗车代金券")));

        click(coupons, "tv_right");
        Intent exchange = shadowOf(coupons).getNextStartedActivity();
        Activity code = Robolectric.buildActivity(CouponcodeActivity.class, exchange).setup().get();
        click(code, "btn_exchange");
        // Exchanging with an empty code is refused before any request.
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        ((TextInputLayout) view(code, "text_code_input_layout")).getEditText().setText("CB20261215");
        click(code, "btn_exchange");
        assertTrue(waitFor(code::isFinishing));
        assertEquals("CB20261215", backend.get("/v1/coupon-items/exchange").getAsJsonObject().get("exchange_code").getAsString());
        // The code screen's result makes the list reload, so the newly exchanged 保养代金券 appears.
        shadowOf(coupons).receiveResult(exchange, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        assertTrue(waitFor(() -> shows(coupons, "保养代金券")));

        ListView list = view(coupons, "lv_couponlist");
        // The first row's ll_goto_use opens that coupon's detail.
        list.getChildAt(0).findViewById(id(coupons, "ll_goto_use")).performClick();
        Activity detail = awaitNext(coupons);
        assertTrue(detail instanceof CoupondetailActivity);
        assertTrue(waitFor(() -> shows(detail, "CB20261201") && shows(detail, "满200可用")));
        click(detail, "bt_present");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(id(detail, "ll_weixin_present")).performClick();
        // With no WeChat client in the test environment, sharing stops at this toast.
        assertEquals("请安装微信客户端后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponsDetailLeftWhileLoadingShowsOnReturn() throws Exception {
        Screens.logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CoupondetailActivity.class).putExtra("code", "CB20261201");
        ActivityController<CoupondetailActivity> screen;
        // The screen is set up, paused and stopped while this thread holds the backend's lock, so
        // its request is still pending when it stops.
        synchronized (backend) { // the stand-in answers once the user has gone home
            screen = Robolectric.buildActivity(CoupondetailActivity.class, open).setup().pause().stop();
        }
        // Brings the screen back, and the held answer then arrives at a resumed screen.
        screen.restart().start().resume();
        Activity detail = screen.get();
        assertTrue(waitFor(() -> shows(detail, "CB20261201") && shows(detail, "满200可用")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void balanceDetailsAndRechargeFromTheMyTab() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_balance");
        Activity balance = awaitNext(main);
        assertTrue(balance instanceof MyBalanceActivity);
        assertTrue(waitFor(() -> shows(balance, "￥128.50")));

        click(balance, "tv_right");
        Activity details = awaitNext(balance);
        assertTrue(waitFor(() -> shows(details, "商城订单支付") && shows(details, "-71.50") && shows(details, "+200.00")));

        click(balance, "btn_goto_balance");
        Activity recharge = awaitNext(balance);
        RecyclerView options = view(recharge, "recharge_options");
        assertTrue(waitFor(() -> shows(recharge, "500元") && shows(recharge, "送80元充值金")));
        click(recharge, "recharget_goto_pay");
        // Paying with no option chosen is refused with a toast.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // The second option, index 1, is 500元, which is recharge option 2.
        options.getChildAt(1).performClick();
        // Lets the option tap's posted work finish before paying reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        click(recharge, "recharget_goto_pay");
        Intent pay = awaitStarted(recharge);
        assertEquals(ShoppingcartPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // tag 8 is the value the recharge flow hands the pay screen, in place of the tag 1 that
        // payIntent uses.
        assertEquals(8, pay.getIntExtra("tag", 0));
        JsonElement orders = backend.get("/v2/orders");
        // The /v2/orders record may be an array or a single object. The newest order is its last
        // element, or the object itself.
        JsonObject order = orders.isJsonArray() ? orders.getAsJsonArray().get(orders.getAsJsonArray().size() - 1).getAsJsonObject()
                : orders.getAsJsonObject();
        assertEquals("2", order.get("params[recharge_option_id]").getAsString());
        // the pay screen asks for the option's amount, and Alipay answers unpaid
        Activity paying = Robolectric.buildActivity(ShoppingcartPaymentActivity.class, pay).setup().get();
        assertTrue(waitFor(() -> shows(paying, "￥500.00")));
        click(paying, "rl_alipay");
        click(paying, "btn_sure");
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        // main is still alive behind the pushed screens, so its my-tab entry can be tapped
        // directly.
        click(main, "ll_redpackets");
        Activity bonus = awaitNext(main);
        assertTrue(bonus instanceof RechargeAmountActivity);
        assertTrue(waitFor(() -> shows(bonus, "￥200.00")));
    }

    @Test
    public void redPacketsAreListed() throws Exception {
        Screens.logIn();
        Activity packets = Robolectric.buildActivity(RedPacketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedPacketActivity.class)).setup().get();
        assertTrue(waitFor(() -> shows(packets, "新人红包") && shows(packets, "￥ 5.00") && shows(packets, "来源：洗车返现")));

        Activity list = Robolectric.buildActivity(RedpacketsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedpacketsListActivity.class)).setup().get();
        // The list screen shows the count of usable packets, 2, and their amount.
        assertTrue(waitFor(() -> shows(list, "洗车返现红包") && shows(list, "可用红包2个") && shows(list, "15.00")));
    }

    @Test
    public void bookingAServicePackageAndPayingItUnpaid() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "ll_service_center");
        assertTrue(waitFor(() -> shows(main, "精致洗车")));
        // The service is found by its label, since the grid's items have no distinct ids.
        serviceItem(main.getWindow().getDecorView(), "精致洗车").performClick();
        Activity grid = awaitNext(main);
        assertTrue(grid instanceof PackageGridActivity);
        GridView packages = view(grid, "gv_shop");
        // The grid holds the one package, shown at its price of 39.
        assertTrue(waitFor(() -> packages.getChildCount() == 1 && shows(grid, "精致洗车") && shows(grid, "39")));
        packages.performItemClick(packages.getChildAt(0), 0, 0);
        Activity detail = awaitNext(grid);
        assertTrue(detail instanceof PackageDetailActivity);
        assertTrue(waitFor(() -> shows(detail, "精致洗车") && shows(detail, "￥49")));
        click(detail, "service_detail_appoint");
        Activity appoint = awaitNext(detail);
        assertTrue(appoint instanceof PackageAppointActivity);
        assertTrue(waitFor(() -> shows(appoint, "精致洗车") && shows(appoint, "￥39") && shows(appoint, "12345")));
        click(appoint, "tv_appoint");
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        click(appoint, "ll_select_store");
        Intent stores = shadowOf(appoint).getNextStartedActivity();
        // Hands back a store choice of id 21 with result code 11, without building the store
        // screen.
        shadowOf(appoint).receiveResult(stores, 11, new Intent().putExtra("store_id", "21").putExtra("store_name", "集群车宝天河店"));
        click(appoint, "ll_select_service_time");
        Intent times = shadowOf(appoint).getNextStartedActivity();
        Activity time = Robolectric.buildActivity(SelectappointtimeActivity.class, times).setup().get();
        GridView days = view(time, "gv_date");
        GridView slots = view(time, "gv_time");
        // Waits until both bookable days are laid out.
        assertTrue(waitFor(() -> days.getChildCount() == 2));
        days.performItemClick(days.getChildAt(0), 0, 0);
        // Lets the day's slots load into gv_time before a slot is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 0 has no places left and is refused with a toast. Slot 1 is then chosen.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        assertEquals("剩余名额为0,不能选择", ShadowToast.getTextOfLatestToast());
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        click(time, "ll_sure");
        assertTrue(time.isFinishing());
        shadowOf(appoint).receiveResult(times, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        assertTrue(shows(appoint, "2026-12-15  10:00~11:00"));

        click(appoint, "tv_appoint");
        Intent payIntent = awaitStarted(appoint);
        JsonArray bookings = backend.get("/v1/package-orders").getAsJsonArray();
        // The booking record carries the chosen daily slot's id, 702.
        assertEquals("702", bookings.get(0).getAsJsonObject().get("package_store_daily_id").getAsString());
        assertEquals(OrderPaymentActivity.class.getName(), payIntent.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(OrderPaymentActivity.class, payIntent).setup().get();
        assertTrue(shows(pay, "精致洗车") && shows(pay, "集群车宝天河店") && shows(pay, "￥39.00"));
        click(pay, "rl_alipay");
        // The package payment has no pay button: tapping Alipay pays at once, and fails here.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("alipay_mobile", backend.get("/v1/package-order/start-pay").getAsJsonObject().get("pay_method").getAsString());

        click(pay, "back");
        // Back from payment opens the package order list, where the order shows as 待支付.
        Activity orders = Robolectric.buildActivity(PackageOrderListActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> shows(orders, "精致洗车") && shows(orders, "待支付") && shows(orders, "集群车宝天河店")));
    }

    @Test
    public void aBookingWithNothingToPayShowsItsResult() throws Exception {
        Screens.logIn();
        CreateOrderData order = new CreateOrderData();
        order.order_number = "P2026121502";
        order.package_name = "精致洗车";
        order.car_license = "粤A12345";
        order.store_name = "集群车宝天河店";
        order.need_pay_price = "0.00";
        order.package_date = "2026-12-16";
        order.start_period = "09:00:00";
        order.end_period = "10:00:00";
        Intent fromAppoint = new Intent(RuntimeEnvironment.getApplication(), AppointmentResultActivity.class).putExtra("order", order);
        Activity result = Robolectric.buildActivity(AppointmentResultActivity.class, fromAppoint).setup().get();
        assertTrue(shows(result, "恭喜预约成功") && shows(result, "集群车宝天河店") && shows(result, "2026-12-16  09:00~10:00"));
        // tv_service_notes opens the package order list and finishes the result screen.
        click(result, "tv_service_notes");
        assertEquals(PackageOrderListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void weChatAnswersReachThePayAndCouponScreens() throws Exception {
        Screens.logIn();
        Activity pay = Robolectric.buildActivity(ShoppingcartPaymentActivity.class, payIntent("G20261213001", 427f)).setup().get();
        click(pay, "rl_weixin");
        click(pay, "btn_sure");
        // Polled until the start-pay record has a pay_method, so WeChat's answer comes only after
        // the request went out.
        assertTrue(waitFor(() -> backend.get("/v1/order/start-pay").getAsJsonObject().has("pay_method")));
        assertEquals("wxpay_appv3", backend.get("/v1/order/start-pay").getAsJsonObject().get("pay_method").getAsString());
        // With WeChat chosen, the pay screen stays open to wait for WeChat's answer.
        assertFalse(pay.isFinishing());
        // WeChat's answer to the payment: cancelled by the user
        Activity payAnswer = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(WXPayEntryActivity.class, 5, -2, "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payAnswer.isFinishing());
        assertTrue(pay.isFinishing());
        // The pay screen, closed by the answer, first starts the order's detail.
        assertEquals(GoodsOrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // A coupon list is started first, so the share answer has a screen to report to.
        Activity coupons = Robolectric.buildActivity(CouponlistActivity.class).setup().get();
        // Command type 2 with errcode -2 is the share answer, and the coupon screen shows 赠送失败.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(WXEntryActivity.class, 2, -2, "用户取消")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("赠送失败"));
    }

    /** The intent that starts a wxapi screen with WeChat's answer, as WeChat's SDK lays it out. */
    private static Intent weChatAnswer(Class<?> screen, int type, int code, String message) {
        // The command type picks which answer handler runs. The error code and message fill in the
        // answer's outcome.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("_wxapi_command_type", type)
                .putExtra("_wxapi_baseresp_errcode", code).putExtra("_wxapi_baseresp_errstr", message);
    }

    /** What the settle screen sends to the pay screen for an order paid online. */
    private static Intent payIntent(String orderNumber, float money) {
        // tag 1 and vendor "1" are what the settle screen sends for an online order. total_money
        // is the float the pay screen shows.
        return new Intent(RuntimeEnvironment.getApplication(), ShoppingcartPaymentActivity.class)
                .putExtra("order_number", orderNumber).putExtra("total_money", money).putExtra("vendor_id", "1").putExtra("tag", 1);
    }

    /** The next app screen the activity starts, waiting up to 10 s for it; null if none. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // A one-cell array lets the lambda pass its intent out, since it cannot assign a local.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Skips started intents that name no component, so only app screens count.
            while (started != null && started.getComponent() == null) {
                started = shadowOf(activity).getNextStartedActivity();
            }
            next[0] = started;
            // Returning false keeps waitFor polling. next stays null if nothing comes in time.
            return started != null;
        });
        return next[0];
    }

    /** The text of the latest toast, plain or with an icon (view/CustomToast). */
    private static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom ViewGroup view keeps its text in the last child, and only plain
        // toasts give it through getTextOfLatestToast.
        if (toast.getView() instanceof ViewGroup) {
            ViewGroup panel = (ViewGroup) toast.getView();
            return ((TextView) panel.getChildAt(panel.getChildCount() - 1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The service of the service tab's grid (view ll_container) that is labelled with the given name; null if none. */
    private static View serviceItem(View view, String name) {
        // Depth-first: a TextView with exactly the name matches only when its parent has the id
        // ll_container, and that parent is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(name) && view.getParent() instanceof View
                && ((View) view.getParent()).getId() == view.getResources().getIdentifier("ll_container", "id", view.getContext().getPackageName())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = serviceItem(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AreaProvince place(String name) {
        // Only name is set, since the settle screen reads just the names to build the address
        // line.
        AreaProvince place = new AreaProvince();
        place.name = name;
        return place;
    }

    private static int id(Activity activity, String name) {
        // Resolves an id name in the app's package. getIdentifier gives 0 for an unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static View row(ListView list, int position) {
        // getChildAt counts laid-out rows. It matches the adapter position only while the list is
        // scrolled to the top with no header views.
        return ((ViewGroup) list).getChildAt(position);
    }

    @Test
    public void confirmInTheSkuDialogOfACartLineWaitsForItsSkus() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_shoppingcart");
        assertTrue(waitFor(() -> shows(main, "无骨雨刮 一对")));
        ListView rows = view(main, "lv_valid");
        click(main, "btn_right");
        row(rows, 0).findViewById(id(main, "ll_select_sku")).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        // confirmed before any sku has come: nothing to change yet, the dialog stays
        sku.findViewById(id(main, "tv_sure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is still showing, so the early confirm changed nothing.
        assertTrue(sku.isShowing());
    }

    @Test
    public void aRefusedSkuChangeWithoutDataLeavesTheSkuDialogOfACartLineOpen() throws Exception {
        // Gives goods 351 the sku list of goods 301, so the dialog offers a sku other than the
        // line's own.
        backend.put("/v1/goods/sku-list?id=351", backend.get("/v1/goods/sku-list?id=301"));
        // The sku edit is answered with status 200 but success "false" and no data.
        backend.put("/v1/carts/edit-goods-sku", JsonParser.parseString("{\"_bare\":true,\"_status\":200,\"success\":\"false\"}"));
        boolean[] answered = new boolean[1];
        // Marks when any request to edit-goods-sku finishes. The |= keeps the flag set once it is
        // true.
        RequestManager.getRequestQueue().addRequestFinishedListener(request -> answered[0] |= request.getUrl().endsWith("/edit-goods-sku"));
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_shoppingcart");
        assertTrue(waitFor(() -> shows(main, "无骨雨刮 一对")));
        ListView rows = view(main, "lv_valid");
        click(main, "btn_right");
        row(rows, 0).findViewById(id(main, "ll_select_sku")).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        // the first sku, 5W-30, is chosen once the skus have come: another sku than the line's
        assertTrue(waitFor(() -> ((TextView) sku.findViewById(id(main, "tv_select_sku"))).getText().toString().equals("已选择 5W-30")));
        sku.findViewById(id(main, "tv_sure")).performClick();
        // Waits for the edit request to finish, so the dialog is checked after the refusal has
        // been handled.
        assertTrue(waitFor(() -> answered[0]));
        assertTrue(sku.isShowing());
    }
}
