/*
 * Drives the app's annual-card, protection-plan, maintenance and car-choice screens under
 * Robolectric, against the Backend object that Screens.host returns before each test. Each test
 * logs in through Screens when it needs a user, then opens a screen by a click or by building the
 * activity directly. It polls with waitFor until the asynchronous answers show, taps views by
 * their id names, and hands results between screens with shadowOf(...).receiveResult. The
 * backend's JSON records are shared state: tests edit them in place to set up a case, and read
 * them afterwards to check what a screen sent.
 */
package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardAppointResultActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardHomepageActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardInventoryActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardOrderCreatedActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardOrderDetailActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualCardOrderListActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardServiceAppointActivity;
import com.jalvano.chebaoapp.activity.annualcard.CarcareServiceSelectedActivity;
import com.jalvano.chebaoapp.activity.annualcard.GoodsChangeListActivity;
import com.jalvano.chebaoapp.activity.annualcard.MultiSelectedActivity;
import com.jalvano.chebaoapp.activity.annualcard.MyAnnualcardListActivity;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.JekunProtectionDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.JekunProtectionListActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.JekunProtectionServiceAppointActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyInvalidJekunProtectionActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyJekunProtectionDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyJekunProtectionListActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.maintenance.MaintainChangeGoodsActivity;
import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.activity.selectcar.SelectCarBrandsActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.activty.annualcard.Card_SelectCarActivity;
import com.jalvano.chebaoapp.widget.WheelView;
import com.wunderlist.slidinglayer.SlidingLayer;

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
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Annual cards, protection plans, maintenance and choosing a car, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnnualcardTest {

    /**
     * Assigned in setUp before every test. Tests call get(path) on it to read or edit the live
     * JSON behind a request path, and put(path, json) to replace that answer.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Every test gets its backend from Screens.host. The edits one test makes are made on the
        // object returned here.
        backend = Screens.host();
    }

    @After
    public void tearDown() {
        // Screens.quiet runs after every test, including failed ones.
        Screens.quiet();
    }

    @Test
    public void choosingTheCarsModelSavesItAndMaintenanceShowsIt() throws Exception {
        Screens.logIn();
        // The JsonObject is the live record, not a copy. Editing it changes what later car
        // requests return, and the final check reads the saved model id back from it.
        JsonObject car = backend.get("/v1/user-cars").getAsJsonArray().get(0).getAsJsonObject();
        car.addProperty("car_model_id", "0"); // a car whose model is not known yet
        Activity maintain = start(MaintainHomepageActivity.class, new Intent());
        // With model id "0" the maintenance screen offers 完善车型 instead of a model name. waitFor
        // polls because the car list arrives asynchronously.
        assertTrue(waitFor(() -> shows(maintain, "完善车型")));
        click(maintain, "tv_fill");
        Activity modify = Screens.next(maintain);
        assertTrue(modify instanceof ModifyCarActivity);
        click(modify, "rl_select_car_serie");
        Activity brands = Screens.next(modify);
        assertTrue(brands instanceof SelectCarBrandsActivity);
        ListView list = view(brands, "carbrands_lv");
        // The brand list fills asynchronously. 9 is the adapter count the seeded brands give, with
        // the header row at position 0.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 9));
        // the pinyin initials head the letter groups; the hot brands sit in the grid above
        assertTrue(shows(brands, "奥迪") && shows(brands, "丰田") && shows(brands, "A") && shows(brands, "B"));
        SlidingLayer layer = view(brands, "slidingLayer1");
        // the header row is no brand: a tap on it opens nothing
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs the main looper's pending tasks, so a layer opening posted by the tap would already
        // have happened when isOpened is read.
        idle();
        assertFalse(layer.isOpened());

        // Position 6 is the row for 丰田, as the name check below confirms. The layer then loads
        // that brand's series asynchronously, so both are polled together.
        list.performItemClick(null, 6, 6);
        assertTrue(waitFor(() -> layer.isOpened() && shows(brands, "一汽丰田") && shows(brands, "RAV4")));
        assertEquals("丰田", ((TextView) view(brands, "tv_car_brand_name")).getText().toString());
        ExpandableListView series = view(brands, "exListView_car_brand");
        series.performItemClick(null, 2, 2); // 一汽丰田 > RAV4
        // The model years sit in a dialog, not in the activity's layout. Their list is found
        // through the latest dialog, using the id resolved from the brand screen's resources.
        Dialog models = ShadowDialog.getLatestDialog();
        ExpandableListView years = models.findViewById(id(brands, "exListView_car_model"));
        // Waits until the model list, loaded after the series tap, reports 5 entries.
        assertTrue(waitFor(() -> years.getCount() == 5));
        years.performItemClick(null, 2, 2); // 2020款 > 2.0L 四驱尊贵版
        // Picking a model ends the brand screen at once, and the choice goes back to the modify
        // screen.
        assertTrue(brands.isFinishing());
        // Lets the finish and the result it posted reach the modify screen before tv_sure is
        // tapped.
        idle();

        // tv_sure saves the car. The screen finishes only after the backend answers, and the new
        // model id 51022 then shows up on the same car record.
        click(modify, "tv_sure");
        assertTrue(waitFor(modify::isFinishing));
        assertEquals("51022", car.get("car_model_id").getAsString());
        // Maintenance refreshes to the full model name and loads that model's 小保养 project.
        assertTrue(waitFor(() -> shows(maintain, "丰田 RAV4荣放 2020款 2.0L 四驱尊贵版") && shows(maintain, "小保养")));
    }

    @Test
    public void annualCardHomeListsTheCardsAndAsksALoggedOutUserToLogIn() throws Exception {
        Activity home = Screens.homeIcon("养车年卡");
        assertTrue(home instanceof AnnualcardHomepageActivity);
        ListView maintain = view(home, "lv_maintain_annualcard");
        ListView beauty = view(home, "lv_beauty_annualcard");
        // Both lists fill from separate asynchronous answers, so one poll waits for both counts.
        assertTrue(waitFor(() -> maintain.getAdapter().getCount() == 2 && beauty.getAdapter().getCount() == 1));
        assertTrue(waitFor(() -> shows(home, "年卡自购买之日起一年内有效")));
        assertTrue(waitFor(() -> view(home, "iv_banner").isShown()));

        maintain.performItemClick(maintain.getChildAt(0), 0, 0);
        assertTrue(Screens.next(home) instanceof LoginActivity);
    }

    @Test
    public void buyingADiyCardCreatesTheOrderAndOpensPayment() throws Exception {
        Screens.logIn();
        Activity home = Screens.homeIcon("养车年卡");
        // Waits for the home's data before the DIY entry is tapped.
        assertTrue(waitFor(() -> ((ListView) view(home, "lv_maintain_annualcard")).getAdapter().getCount() == 2));
        click(home, "tv_carcare_custom_made");
        Activity diy = Screens.next(home);
        assertTrue(diy instanceof CarcareServiceSelectedActivity);
        // With nothing chosen the button shows the whole least amount, 300, still to go.
        assertTrue(waitFor(() -> shows(diy, "全车打蜡") && shows(diy, "还差￥300.0")));
        // Collects every tv_add in layout order. Index 2 is the add button of the 全车打蜡 row, which
        // costs 120 a unit.
        List<View> adds = views(diy.getWindow().getDecorView(), "tv_add", new ArrayList<>());
        // below the card's least amount the buy button stays shut
        adds.get(2).performClick(); // 全车打蜡 x1: 120
        TextView buy = view(diy, "tv_buy");
        // 300 − 120 = 180 is still missing, so the button stays disabled and says so.
        assertEquals("还差￥180.0", buy.getText().toString());
        assertFalse(buy.isEnabled());
        adds.get(2).performClick();
        adds.get(2).performClick(); // x3: 360
        // Three units give 3 × 120 = 360, which is at least 300, so the button becomes 去结算.
        assertEquals("去结算", buy.getText().toString());
        assertTrue(shows(diy, "￥360.0"));
        buy.performClick();

        Activity order = Screens.next(diy);
        assertTrue(order instanceof AnnualcardOrderCreatedActivity);
        // 12345 is the car shown on the order, and x3 is the quantity carried over from the DIY
        // screen.
        assertTrue(shows(order, "全车打蜡") && shows(order, "12345") && shows(order, "x3"));
        // the stand-in's usable coupon of 20 comes off the 360
        assertTrue(waitFor(() -> ((TextView) view(order, "tv_real_pay")).getText().toString().equals("340.0")));
        assertTrue(waitFor(() -> shows(order, "集群车宝天河店")));
        click(order, "tv_commit");
        // The payment screen opens only after the order request has been answered.
        Activity pay = Screens.awaitNext(order);
        assertTrue(pay instanceof ShoppingcartPaymentActivity);
        JsonArray orders = backend.get("/v2/orders").getAsJsonArray();
        // The test treats the last entry of the /v2/orders record as the order just made.
        JsonObject made = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("21", made.get("jekun_store_id").getAsString());
        // sku_info travels as a JSON string parameter. The check looks for goods 203 with num 3
        // inside it.
        assertTrue(made.get("params[sku_info]").getAsString().contains("\"goods_id\":\"203\",\"num\":3"));
        // The payment screen must get the very order number the backend answered with.
        assertEquals(made.get("order_number").getAsString(), pay.getIntent().getStringExtra("order_number"));
        click(pay, "rl_alipay");
        click(pay, "btn_sure");
        // The Alipay path ends here with the 支付失败 toast, polled because it comes asynchronously.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theCouponTakenOffACardOrderIsSentWithIt() throws Exception {
        Screens.logIn();
        Activity home = Screens.homeIcon("养车年卡");
        assertTrue(waitFor(() -> ((ListView) view(home, "lv_maintain_annualcard")).getAdapter().getCount() == 2));
        click(home, "tv_carcare_custom_made");
        Activity diy = Screens.next(home);
        assertTrue(waitFor(() -> shows(diy, "全车打蜡")));
        // The third tv_add is the 全车打蜡 row. Three taps give 360, above the least amount of 300.
        View add = views(diy.getWindow().getDecorView(), "tv_add", new ArrayList<>()).get(2);
        add.performClick();
        add.performClick();
        add.performClick(); // 全车打蜡 x3: 360
        click(diy, "tv_buy");
        Activity order = Screens.next(diy);
        // the red packet switch stays off; the suggested coupon of 20 is taken off
        assertTrue(waitFor(() -> ((TextView) view(order, "tv_real_pay")).getText().toString().equals("340.0")
                && shows(order, "集群车宝天河店")));
        click(order, "tv_commit");
        assertTrue(Screens.awaitNext(order) instanceof ShoppingcartPaymentActivity);
        JsonArray orders = backend.get("/v2/orders").getAsJsonArray();
        JsonObject made = orders.get(orders.size() - 1).getAsJsonObject();
        // has is checked first, so a missing key fails as an assertion rather than as a null
        // pointer.
        assertTrue(made.has("coupon_item_code"));
        assertEquals("CB20261201", made.get("coupon_item_code").getAsString());
    }

    @Test
    public void aDiyCareCardKeepsToEachItemsMostAndGoesToTheOrder() throws Exception {
        Screens.logIn();
        Activity home = Screens.homeIcon("养车年卡");
        assertTrue(waitFor(() -> ((ListView) view(home, "lv_maintain_annualcard")).getAdapter().getCount() == 2));
        click(home, "tv_multi_custom_made");
        Activity diy = Screens.next(home);
        assertTrue(diy instanceof MultiSelectedActivity);
        // both tabs, the recommended and all items, list their two groups: the total is taken from the second tab
        assertTrue(waitFor(() -> shows(diy, "平时用车") && shows(diy, "机油保养") && shows(diy, "全合成机油 4L")
                && views(diy.getWindow().getDecorView(), "id_stickynavlayout_innerscrollview", new ArrayList<>()).stream()
                        .filter(tab -> ((ListView) tab).getCount() - ((ListView) tab).getFooterViewsCount() == 2).count() == 2));
        views(diy.getWindow().getDecorView(), "tv_instead", new ArrayList<>()).get(0).performClick(); // 更换 the oil
        // The change screen is built by hand from the intent diy asked to start. That way its
        // result can be handed back with receiveResult below.
        Intent asked = shadowOf(diy).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(GoodsChangeListActivity.class, asked).setup().get();
        ListView others = view(change, "listview");
        assertTrue(waitFor(() -> others.getAdapter().getCount() == 2 && shows(change, "半合成机油 4L")));
        // Position 1 is 长效全合成机油 4L, which the next check expects on the DIY screen.
        others.performItemClick(null, 1, 1);
        // Delivers the change screen's result code and intent to diy as the system would on
        // return.
        shadowOf(diy).receiveResult(asked, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(waitFor(() -> shows(diy, "长效全合成机油 4L")));
        List<View> adds = views(diy.getWindow().getDecorView(), "tv_add", new ArrayList<>());
        // The first tap takes the swapped oil to its most, one unit.
        adds.get(0).performClick();
        // one bottle at most
        adds.get(0).performClick();
        assertTrue(ShadowToast.showedToast("你已超出购买数量"));
        // Adds the second group's item, so the card holds the 2 goods counted as 共2件.
        adds.get(1).performClick();
        TextView buy = view(diy, "tv_buy");
        // The buy button enables asynchronously once the choice is complete, so it is polled.
        assertTrue(waitFor(() -> buy.isEnabled()));
        buy.performClick();
        Activity order = Screens.next(diy);
        assertTrue(order instanceof AnnualcardOrderCreatedActivity);
        assertTrue(shows(order, "定制年卡") && shows(order, "综合年卡套包"));
        assertEquals("共2件", ((TextView) view(order, "tv_annualcar_goods_count")).getText().toString());
        // ll_goods_list opens the inventory, which must list the swapped oil, not the original
        // one.
        click(order, "ll_goods_list");
        Activity goods = Screens.next(order);
        assertTrue(goods instanceof AnnualcardInventoryActivity);
        assertTrue(shows(goods, "长效全合成机油 4L") && shows(goods, "机油滤清器"));
    }

    @Test
    public void myCardsBookAServiceAtAStoreAndTime() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_my_annalcard");
        Activity cards = Screens.awaitNext(main);
        assertTrue(cards instanceof MyAnnualcardListActivity);
        // 9/12 is the item's remaining count over its total: 9 left plus 3 used, as the booking
        // screen shows.
        assertTrue(waitFor(() -> shows(cards, "12345") && shows(cards, "普通洗车") && shows(cards, "9/12")));
        // nothing ticked: no booking
        click(cards, "tv_appoint");
        assertTrue(ShadowToast.showedToast("请选择一个项目去预约"));
        // next is null because the toast stops the flow before any screen starts.
        assertNull(Screens.next(cards));

        // Ticks the first item through its fl_container.
        views(cards.getWindow().getDecorView(), "fl_container", new ArrayList<>()).get(0).performClick();
        click(cards, "tv_appoint");
        Activity appoint = Screens.next(cards);
        assertTrue(appoint instanceof AnnualcardServiceAppointActivity);
        assertTrue(shows(appoint, "普通洗车") && shows(appoint, "剩余：9") && shows(appoint, "已使用：3"));
        // the recommended store where the card is used comes first; the picker lists the card's stores
        assertTrue(waitFor(() -> shows(appoint, "集群车宝天河店")));
        // Picks 集群车宝海珠店, whose id "22" the time picker and the booking must then carry.
        Screens.pickStore(appoint, "ll_select_store", "集群车宝海珠店");
        click(appoint, "ll_select_service_time");
        // The time picker is asked with the chosen store's id, so its slots belong to that store.
        Intent time = shadowOf(appoint).getNextStartedActivity();
        assertEquals("22", time.getStringExtra("store_id"));
        // Feeds a RESULT_OK with the date label and timestamp straight back, without building the
        // time screen.
        shadowOf(appoint).receiveResult(time, Activity.RESULT_OK,
                new Intent().putExtra("date", "12月15日 09:00-10:00").putExtra("timestamp", "1797296400"));
        click(appoint, "tv_appoint");
        Activity result = Screens.awaitNext(appoint);
        assertTrue(result instanceof AnnualcardAppointResultActivity);
        assertTrue(shows(result, "预约成功") && shows(result, "普通洗车") && shows(result, "粤A12345")
                && shows(result, "集群车宝海珠店") && !shows(result, "null"));
        // The first booking record must hold store 22, the same timestamp, and goods 201 inside
        // its goods_list JSON string.
        JsonObject booked = backend.get("/v1/order/annual-card-apply").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("22", booked.get("jekun_store_id").getAsString());
        assertEquals("1797296400", booked.get("subscribe_time").getAsString());
        assertTrue(booked.get("goods_list").getAsString().contains("\"goods_id\":\"201\""));
    }

    @Test
    public void cardOrdersOpenTheirDetailAndCancelOnlyWhenConfirmed() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_annualcard_order");
        Activity orders = Screens.awaitNext(main);
        assertTrue(orders instanceof AnnualCardOrderListActivity);
        ListView list = view(orders, "lv_appointment_order");
        assertTrue(waitFor(() -> shows(orders, "全合成机油 4L") && shows(orders, "待付款") && shows(orders, "￥699")));
        // The first order sits after the list's header views, so its position is the header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity detail = Screens.next(orders);
        assertTrue(detail instanceof AnnualcardOrderDetailActivity);
        assertTrue(waitFor(() -> shows(detail, "2026120101") && shows(detail, "保养季年卡") && shows(detail, "待付款")));

        // the user backs out of the confirmation: the order stays
        click(detail, "tv_cancel");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // txt_left is the dialog button that backs out of the cancel.
        confirm.findViewById(id(detail, "txt_left")).performClick();
        // Runs whatever the left tap posted, so a wrongful cancel would already show in the
        // record.
        idle();
        JsonObject order = backend.get("/v2/orders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("待付款", order.get("status_label").getAsString());

        click(detail, "tv_cancel");
        // txt_right confirms the cancel.
        ShadowDialog.getLatestDialog().findViewById(id(detail, "txt_right")).performClick();
        assertTrue(waitFor(() -> shows(detail, "已取消")));
        assertTrue(ShadowToast.showedToast("取消成功"));
        // The record read before the cancel now says 已取消. The backend changed this very object in
        // place.
        assertEquals("已取消", order.get("status_label").getAsString());
    }

    @Test
    public void aCardOrderCancelRefusedOnceCancelsWhenTriedAgain() throws Exception {
        Screens.logIn();
        // as the API gives it, the order's card (sub) comes only when the request's expand asks for it
        JsonObject order = backend.get("/v2/orders").getAsJsonArray().get(0).getAsJsonObject();
        JsonObject extra = new JsonObject();
        // Moves sub under _extra, so the order's card comes only if the request asks for it
        // through expand.
        extra.add("sub", order.remove("sub"));
        order.add("_extra", extra);
        // the server refuses the first cancel
        Map<String, JsonElement> records = ReflectionHelpers.getField(backend, "records");
        // The record for the cancel path carries the refusal whose message is the toast the test
        // then waits for.
        records.put("/v2/orders/2026120101/cancel", JsonParser.parseString(
                "{\"_requires\":{\"reason\":\"-\"},\"_refusal\":{\"status\":\"200\",\"message\":\"订单处理中，请稍后再试\"}}"));
        Activity detail = start(AnnualcardOrderDetailActivity.class, new Intent().putExtra("order_number", "2026120101"));
        assertTrue(waitFor(() -> shows(detail, "保养季年卡") && shows(detail, "待付款")));
        click(detail, "tv_cancel");
        ShadowDialog.getLatestDialog().findViewById(id(detail, "txt_right")).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("订单处理中，请稍后再试")));

        // Removes the refusal, so the second cancel gets the backend's ordinary answer.
        records.remove("/v2/orders/2026120101/cancel");
        click(detail, "tv_cancel");
        ShadowDialog.getLatestDialog().findViewById(id(detail, "txt_right")).performClick();
        assertTrue(waitFor(() -> shows(detail, "已取消")));
    }

    @Test
    public void aCardOrderLeftWhileLoadingShowsOnReturn() throws Exception {
        Screens.logIn();
        ActivityController<AnnualcardOrderDetailActivity> screen;
        // The screen is set up, paused and stopped while this thread holds the backend's lock. Its
        // request is therefore still unanswered when the screen stops.
        synchronized (backend) { // the stand-in answers once the user has gone home
            screen = Robolectric.buildActivity(AnnualcardOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    AnnualcardOrderDetailActivity.class).putExtra("order_number", "2026120101")).setup().pause().stop();
        }
        // Brings the stopped screen back to the front. The answer then lands on a screen that was
        // away while it was pending.
        screen.restart().start().resume();
        assertTrue(waitFor(() -> shows(screen.get(), "2026120101") && shows(screen.get(), "保养季年卡")));
        // The private defineProgressDialog is read by reflection, since the screen offers no other
        // way to see whether its loading ended.
        assertFalse(((Dialog) ReflectionHelpers.getField(screen.get(), "defineProgressDialog")).isShowing());
    }

    @Test
    public void aCardOrderRefusedWithoutDataEndsItsLoading() throws Exception {
        Screens.logIn();
        backend.put("/v2/orders/2026120101", JsonParser.parseString("{\"_bare\":true,\"_status\":200,\"success\":\"false\"}"));
        Activity detail = start(AnnualcardOrderDetailActivity.class, new Intent().putExtra("order_number", "2026120101"));
        // Polled, because the dialog closes only once the refused answer has been handled.
        assertTrue(waitFor(() -> !((Dialog) ReflectionHelpers.getField(detail, "defineProgressDialog")).isShowing()));
    }

    @Test
    public void theOlderCardCarChoiceLeftWhileLoadingListsTheCarsOnReturn() throws Exception {
        Screens.logIn();
        ActivityController<Card_SelectCarActivity> screen;
        synchronized (backend) { // the stand-in answers once the user has gone home
            screen = Robolectric.buildActivity(Card_SelectCarActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), Card_SelectCarActivity.class)).setup().pause().stop();
        }
        screen.restart().start().resume();
        assertTrue(waitFor(() -> shows(screen.get(), "12345") && shows(screen.get(), "大众 朗逸")));
        // The latest dialog is the screen's loading dialog. It must be closed after the late
        // answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aProtectionPlanForTheCarGoesToTheCartWithItsPeriod() throws Exception {
        Activity plans = Screens.homeIcon("安心保障");
        assertTrue(plans instanceof JekunProtectionListActivity);
        ListView list = view(plans, "listview");
        assertTrue(waitFor(() -> shows(plans, "轮胎保障") && shows(plans, "1280人已购") && shows(plans, "玻璃保障")));
        // The first plan comes after the header views. Its started intent is kept, to open the
        // detail twice.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent chosen = shadowOf(plans).getNextStartedActivity();
        assertEquals("5", chosen.getStringExtra("id"));

        // logged out, the plan can't be applied for
        Activity detail = start(JekunProtectionDetailActivity.class, chosen);
        assertTrue(waitFor(() -> shows(detail, "轮胎保障") && shows(detail, "一年") && shows(detail, "99")));
        click(detail, "tv_handle");
        assertTrue(ShadowToast.showedToast("请登录"));
        assertNull(Screens.next(detail));

        // After login a fresh detail screen is started, so it loads with the user's car 粤A12345.
        Screens.logIn();
        Activity mine = start(JekunProtectionDetailActivity.class, chosen);
        assertTrue(waitFor(() -> shows(mine, "粤A12345") && shows(mine, "一年")));
        assertEquals("粤A12345", ((TextView) view(mine, "tv_car_license")).getText().toString());
        click(mine, "ll_protection_limit");
        // The period picker is a PopupWindow, not a dialog, so it is found through the
        // application's shadow.
        PopupWindow periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = periods.getContentView();
        ((WheelView) wheel.findViewById(id(mine, "wheelview"))).setCurrentItem(1);
        wheel.findViewById(id(mine, "tv_sure")).performClick();
        assertEquals("两年", ((TextView) view(mine, "tv_protection_limit")).getText().toString());
        // the period's SKU comes from the stand-in before the plan is applied for
        assertTrue(waitFor(() -> "5011".equals(ReflectionHelpers.getField(mine, "goods_sku_id"))));
        click(mine, "tv_handle");
        Activity settle = Screens.awaitNext(mine);
        assertTrue(settle instanceof ShoppingcartSettleaccountsActivity);
        // The cart record must carry plan 5, user car 12 and the two-year SKU 5011.
        JsonObject cart = backend.get("/v1/carts").getAsJsonObject();
        assertEquals("5", cart.get("goods[jekun_protection][id]").getAsString());
        assertEquals("12", cart.get("goods[jekun_protection][jekun_user_car_id]").getAsString());
        assertEquals("5011", cart.get("goods[goods_sku_id]").getAsString());
    }

    @Test
    public void confirmingThePlansOwnStartDateStillPutsItInTheCart() throws Exception {
        Screens.logIn();
        Activity detail = start(JekunProtectionDetailActivity.class, new Intent().putExtra("id", "5"));
        assertTrue(waitFor(() -> shows(detail, "粤A12345") && shows(detail, "一年")));
        click(detail, "ll_effect_date");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the dialog's button posted before 办理 is tapped.
        idle();
        click(detail, "tv_handle");
        assertTrue(Screens.awaitNext(detail) instanceof ShoppingcartSettleaccountsActivity);
        // the seed's start_time (16:00 UTC), sent as it is, not the picked day's midnight
        assertEquals("1797177600", backend.get("/v1/carts").getAsJsonObject().get("goods[jekun_protection][start_time]").getAsString());
    }

    @Test
    public void myProtectionPlanBooksARepairAtAStoreAndTime() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_jekun_protection");
        Activity plans = Screens.awaitNext(main);
        assertTrue(plans instanceof MyJekunProtectionListActivity);
        assertTrue(waitFor(() -> shows(plans, "轮胎保障") && shows(plans, "保障中")));
        // The lapsed 玻璃保障 plan appears only on the invalid-plans screen.
        assertFalse(shows(plans, "玻璃保障"));
        ListView list = view(plans, "listview");
        // The adapter's last position is the footer. Its view is built and clicked directly to
        // open the invalid plans.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the foot
        Activity invalid = Screens.next(plans);
        assertTrue(invalid instanceof MyInvalidJekunProtectionActivity);
        assertTrue(waitFor(() -> shows(invalid, "玻璃保障") && shows(invalid, "已失效")));

        // Position 0 is the active 轮胎保障 plan, whose detail shows P2026120171.
        list.performItemClick(null, 0, 0);
        Activity detail = Screens.next(plans);
        assertTrue(detail instanceof MyJekunProtectionDetailActivity);
        assertTrue(waitFor(() -> shows(detail, "P2026120171") && shows(detail, "2次")));
        click(detail, "tv_handle");
        Activity appoint = Screens.next(detail);
        assertTrue(appoint instanceof JekunProtectionServiceAppointActivity);
        assertTrue(shows(appoint, "轮胎保障") && shows(appoint, "粤A12345"));
        // no store yet: no booking
        click(appoint, "tv_appoint");
        assertTrue(ShadowToast.showedToast("请选择门店"));
        // The create record is still an empty array, so no booking request went out.
        assertEquals(0, backend.get("/v1/my-jekun-protection/create").getAsJsonArray().size());

        click(appoint, "ll_select_store");
        // Hands back a store choice of id 22 as a RESULT_OK, without building the store screen.
        shadowOf(appoint).receiveResult(shadowOf(appoint).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("store_id", "22").putExtra("store_name", "集群车宝海珠店"));
        click(appoint, "ll_select_service_time");
        shadowOf(appoint).receiveResult(shadowOf(appoint).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("date", "12月16日 14:00-15:00").putExtra("timestamp", "1797400800"));
        click(appoint, "tv_appoint");
        Activity result = Screens.awaitNext(appoint);
        assertTrue(result instanceof AnnualcardAppointResultActivity);
        assertTrue(shows(result, "预约成功") && shows(result, "保修车辆") && shows(result, "轮胎保障")
                && shows(result, "粤A12345") && shows(result, "集群车宝海珠店"));
        JsonObject booked = backend.get("/v1/my-jekun-protection/create").getAsJsonArray().get(0).getAsJsonObject();
        // The booking must name plan 71 and store 22.
        assertEquals("71", booked.get("my_jekun_protection_id").getAsString());
        assertEquals("22", booked.get("jekun_store_id").getAsString());
    }

    @Test
    public void myProtectionPlansAskALoggedOutUserToLogInOnce() throws Exception {
        Activity plans = Screens.homeIcon("安心保障");
        assertTrue(waitFor(() -> shows(plans, "轮胎保障"))); // the city is found
        click(plans, "tv_right");
        Activity mine = Screens.next(plans);
        assertTrue(mine instanceof MyJekunProtectionListActivity);
        // Runs pending main-looper work, so every login start the screen would make is already
        // queued.
        idle();
        int logins = 0;
        // Drains every intent the screen started and counts only those aimed at LoginActivity.
        for (Intent next; (next = shadowOf(mine).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }

    @Test
    public void maintenanceShowsTheCarAndKeepsConflictingProjectsApart() throws Exception {
        Screens.logIn();
        // as H5TurnToActivityUtil.skipToMaintence opens it
        Activity maintain = start(MaintainHomepageActivity.class, new Intent());
        TextView total = view(maintain, "tv_total_price");
        assertTrue(waitFor(() -> shows(maintain, "12345") && shows(maintain, "大众 朗逸 2018款 1.5L 自动舒适版")
                && shows(maintain, "小保养") && shows(maintain, "全合成机油 4L")));
        assertEquals("398", total.getText().toString()); // 299 + 39 + 60 labour
        // ll_item views come in layout order: 0 is 小保养, 1 is 大保养, 2 is a further project.
        List<View> projects = views(maintain.getWindow().getDecorView(), "ll_item", new ArrayList<>());

        // 大保养 can't go with 小保养: the dialog asks, and keeping 小保养 changes nothing
        projects.get(1).performClick();
        Dialog conflict = ShadowDialog.getLatestDialog();
        assertTrue(conflict.isShowing());
        TextView keep = conflict.findViewById(id(maintain, "tv_project_name1"));
        assertEquals("小保养", keep.getText().toString());
        assertTrue(((TextView) conflict.findViewById(id(maintain, "tv_tips"))).getText().toString()
                .contains("大保养与小保养不能同时做"));
        // Keeping 小保养 closes the dialog and leaves 398 as it was.
        keep.performClick();
        assertFalse(conflict.isShowing());
        assertEquals("398", total.getText().toString());

        // The views are collected again after the dialog, rather than using the earlier list.
        views(maintain.getWindow().getDecorView(), "ll_item", new ArrayList<>()).get(2).performClick();
        assertEquals("507", total.getText().toString()); // + 89 + 20 labour
        // Two projects are now chosen: 小保养 and the one just added.
        assertEquals("去结算(2)", ((TextView) view(maintain, "tv_settle_accounts")).getText().toString());
    }

    @Test
    public void changingAProjectsGoodsPutsThePickedGoodsInThePlan() throws Exception {
        Screens.logIn();
        Activity maintain = start(MaintainHomepageActivity.class, new Intent());
        TextView total = view(maintain, "tv_total_price");
        assertTrue(waitFor(() -> "398".equals(total.getText().toString())));
        views(maintain.getWindow().getDecorView(), "tv_edit", new ArrayList<>()).get(0).performClick(); // 小保养
        idle();
        Activity change = changeTheOil(maintain);
        // The change screen is asked for goods 351, the oil currently in the plan.
        assertEquals("351", change.getIntent().getStringExtra("goods_id"));
        ListView list = view(change, "listview");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 && shows(change, "半合成机油 4L") && shows(change, "￥199")));

        // backing out without a pick leaves the plan as it was
        click(change, "back");
        assertTrue(change.isFinishing());
        // The back button ends the screen with RESULT_CANCELED and no data. That result is handed
        // to maintenance as the system would deliver it.
        shadowOf(maintain).receiveResult(change.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("398", total.getText().toString());

        Activity again = changeTheOil(maintain);
        ListView goods = view(again, "listview");
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == 2));
        // Position 0 is 半合成机油 4L at ￥199. Picking it finishes the screen with a result.
        goods.performItemClick(null, 0, 0);
        assertTrue(again.isFinishing());
        shadowOf(maintain).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(waitFor(() -> shows(maintain, "半合成机油 4L")));
        assertEquals("298", total.getText().toString()); // 199 + 39 + 60 labour
        // The count stays at one project, since only its goods changed.
        assertEquals("去结算(1)", ((TextView) view(maintain, "tv_settle_accounts")).getText().toString());
    }

    /** Taps 更换商品 on the first goods of the maintenance plan; the change-goods screen it opens. */
    private static Activity changeTheOil(Activity maintain) throws Exception {
        // The first tv_change belongs to the first goods of the expanded 小保养 project.
        views(maintain.getWindow().getDecorView(), "tv_change", new ArrayList<>()).get(0).performClick();
        // Lets the click's start of the change screen happen before next reads it.
        idle();
        Activity change = Screens.next(maintain);
        assertTrue(change instanceof MaintainChangeGoodsActivity);
        return change;
    }

    /**
     * Resolves an id name in the app's package. getIdentifier gives 0 when the name is unknown,
     * and findViewById(0) then finds nothing.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The views of the given id name under root, in layout order. */
    private static List<View> views(View root, String idName, List<View> found) {
        // Views without an id are skipped first. The root matches only when its id equals the
        // resource id of the name.
        if (root.getId() != View.NO_ID && root.getId() == root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())) {
            found.add(root);
        }
        // Depth-first, parent before children, so the list follows layout order. The same found
        // list is filled and returned, which lets callers pass a new one inline.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), idName, found);
            }
        }
        return found;
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // setClass points bare intents, such as new Intent(), at the activity type. setup then
        // takes the activity through create, start and resume.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work settles before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
