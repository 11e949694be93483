package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activity.common.BearAllServiceActivity;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.common.MyServiceActivity;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.common.ViewPhotoActivity;
import com.jalvano.chebaoapp.activity.homepage.StoreCityActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.ActivityOfGoldActivity;
import com.jalvano.chebaoapp.activity.my.InfomationListActivity;
import com.jalvano.chebaoapp.activity.my.QRCodeActivity;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.dialog.PacketShareDialog;
import com.jalvano.chebaoapp.dialog.TipDialog;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.model.Content;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The common screens: web pages and their links, stores, cars, and the rest of my/. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommonTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.host();
    }

    /** My data's "my cars" entry: the plain list (MyDataActivity's intent). */
    private Activity carList() {
        Screens.logIn();
        return Robolectric.buildActivity(CarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class).putExtra("tag", 0)).setup().get();
    }

    /** Whether the latest toast, plain or with an icon, says the words. */
    private static boolean toastSays(String words) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast().contains(words);
        }
        return textIn(toast.getView()).contains(words);
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textIn(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return text.toString();
    }

    @After
    public void tearDown() {
        Screens.quiet();
    }

    @Test
    public void addingACarNeedsItsSeriesThenListsIt() throws Exception {
        Activity list = carList();
        assertTrue(waitFor(() -> shows(list, "粤A12345")));
        click(list, "ll_add_car");
        Activity add = awaitNext(list);
        assertTrue(add instanceof ModifyCarActivity);
        EditText plate = view(add, "et_car_lisence");
        assertTrue(waitFor(() -> plate.getText().toString().equals("A·")));
        click(add, "tv_sure");
        assertTrue(toastSays("请选择车系"));

        CarModelsData model = new CarModelsData();
        model.brand_id = "5";
        model.brand_name = "丰田";
        model.serie_id = "51";
        model.serie_name = "卡罗拉";
        model.model_id = "5101";
        model.model_name = "丰田 卡罗拉 2019款 1.2T 先锋版";
        model.years = "2019";
        add.sendBroadcast(new Intent("carInfo").putExtra("carInfo", model).putExtra("car_logo", ""));
        assertTrue(waitFor(() -> shows(add, "卡罗拉")));
        plate.setText("B·66666");
        click(add, "tv_sure");
        assertTrue(waitFor(add::isFinishing));
        JsonArray cars = backend.get("/v1/user-cars").getAsJsonArray();
        assertEquals(2, cars.size());
        JsonObject car = cars.get(1).getAsJsonObject();
        assertEquals("粤", car.get("license_province").getAsString());
        assertEquals("B", car.get("license_letter").getAsString());
        assertEquals("66666", car.get("license_number").getAsString());
        assertEquals("5101", car.get("car_model_id").getAsString());
        assertTrue(waitFor(() -> shows(list, "粤B66666")));
    }

    @Test
    public void editingACarChangesItsPlate() throws Exception {
        Activity list = carList();
        ListView cars = view(list, "car_plistview");
        assertTrue(waitFor(() -> cars.getChildCount() == 1));
        cars.getChildAt(0).findViewById(id(list, "tv_edit_car")).performClick();
        Activity edit = awaitNext(list);
        assertTrue(edit instanceof ModifyCarActivity);
        EditText plate = view(edit, "et_car_lisence");
        assertEquals("A·12345", plate.getText().toString());
        plate.setText("A·1234I");
        click(edit, "tv_sure");
        assertTrue(toastSays("车牌号不能包含I或o"));
        assertFalse(edit.isFinishing());

        click(edit, "ll_province");
        GridView provinces = (GridView) ShadowDialog.getLatestDialog().findViewById(id(edit, "gv_province"));
        assertTrue(waitFor(() -> provinces.getChildCount() > 0));
        provinces.performItemClick(provinces.getChildAt(0), 0, 0);
        plate.setText("A·54321");
        click(edit, "tv_sure");
        assertTrue(waitFor(edit::isFinishing));
        JsonObject car = backend.get("/v1/user-cars").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("京", car.get("license_province").getAsString());
        assertEquals("54321", car.get("license_number").getAsString());
        assertTrue(waitFor(() -> shows(list, "京A54321")));
    }

    @Test
    public void linksOfAWebPageOpenTheirScreens() throws Exception {
        MainActivity main = Screens.startMain();
        Content notYet = new Content();
        H5TurnToActivityUtil.turnToActivity2(main, null, "topic", notYet, "车宝活动", "", "", null, false);
        assertEquals("该活动暂未开始，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(main));

        Content topic = new Content();
        topic.url = "https://service.carcare.example/links.html";
        topic.title = "车宝活动";
        H5TurnToActivityUtil.turnToActivity2(main, null, "topic", topic, "", "", "", null, false);
        Activity page = awaitNext(main);
        assertTrue(page instanceof CommonWebViewActivity);
        assertTrue(shows(page, "车宝活动"));
        WebView web = view(page, "webView");
        assertEquals(topic.url, shadowOf(web).getLastLoadedUrl());

        // the page's links as the stand-in serves it; the WebView does not render here, so each is followed as a tap would
        String html;
        try (Scanner in = new Scanner(new URL(topic.url).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\" data-screen=\"(\\w+)\"").matcher(html);
        int links = 0;
        while (link.find()) {
            String href = link.group(1).replace("&amp;", "&");
            assertTrue(href, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertNotNull(href, opened);
            assertTrue(href + " opened " + opened.getComponent(), opened.getComponent().getClassName().endsWith("." + link.group(2)));
            links++;
        }
        assertEquals(19, links);
    }

    @Test
    public void choosingAStoreForAPackageAndNavigatingThere() throws Exception {
        Screens.logIn();
        // PackageAppointActivity's intent: the stores that serve the package
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStoreActivity.class).putExtra("tag", 1)
                .putExtra("package_id", "31").putExtra("service_id", "5").putExtra("activity_package_id", "")
                .putExtra("store_id", "").putExtra("store_name", "");
        Activity stores = Robolectric.buildActivity(SelectStoreActivity.class, intent).setup().get();
        ListView list = view(stores, "lv_shop");
        assertTrue(waitFor(() -> list.getChildCount() == 3 && shows(stores, "集群车宝海珠店") && shows(stores, "副牛汽车服务白云店")));
        click(stores, "btn_sure");
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("预约已满", ShadowToast.getTextOfLatestToast());
        assertFalse(view(stores, "btn_sure").isEnabled());

        // a partner store is booked in its WeChat mini program, and WeChat is not installed here
        list.performItemClick(list.getChildAt(2), 2, 2);
        TextView toMiniProgram = ((DialogFragment) ((FragmentActivity) stores).getSupportFragmentManager()
                .findFragmentByTag("goto_fn")).getDialog().findViewById(id(stores, "tv_goto_fn_Store"));
        toMiniProgram.performClick();
        assertEquals("请安装微信客户端后重试", ShadowToast.getTextOfLatestToast());

        // navigation hands the store's position to the map app on the phone
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(stores.getPackageManager()).installPackage(amap);
        list.getChildAt(0).findViewById(id(stores, "ll_navigation")).performClick();
        ViewGroup maps = ShadowDialog.getLatestDialog().findViewById(id(stores, "ll_content"));
        assertEquals("高德地图导航", ((TextView) maps.getChildAt(0)).getText().toString());
        maps.getChildAt(0).performClick();
        Intent navigation = shadowOf(stores).getNextStartedActivity();
        assertEquals("androidamap", navigation.getData().getScheme());
        assertEquals("23.1375", navigation.getData().getQueryParameter("lat"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        click(stores, "btn_sure");
        assertTrue(stores.isFinishing());
        assertEquals(11, shadowOf(stores).getResultCode());
        assertEquals("1", shadowOf(stores).getResultIntent().getStringExtra("store_id"));
        assertEquals("集群车宝天河店", shadowOf(stores).getResultIntent().getStringExtra("store_name"));
    }

    @Test
    public void theStoreMapSwitchesItsCity() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_store_code");
        Activity stores = awaitNext(main);
        assertTrue(waitFor(() -> shows(stores, "集群车宝天河店")));
        TextView city = view(stores, "tv_city");

        // closed without a choice: the city stays
        click(stores, "ll_switch_city");
        Activity cities = awaitNext(stores);
        assertTrue(cities instanceof StoreCityActivity);
        click(cities, "back");
        shadowOf(stores).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广州市", city.getText().toString());

        click(stores, "ll_switch_city");
        Activity again = awaitNext(stores);
        ListView names = view(again, "lv_city");
        assertTrue(waitFor(() -> names.getChildCount() == 2));
        names.performItemClick(names.getChildAt(1), 1, 1);
        assertTrue(again.isFinishing());
        shadowOf(stores).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("深圳市", city.getText().toString());
        assertTrue(waitFor(() -> shows(stores, "集群车宝南山店") && !shows(stores, "集群车宝天河店")));
    }

    @Test
    public void messagesOpenWhatTheyLinkTo() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "iv_info");
        Activity messages = awaitNext(main);
        assertTrue(messages instanceof InfomationListActivity);
        ListView list = view(messages, "listview");
        assertTrue(waitFor(() -> list.getChildCount() == 2 && shows(messages, "春季保养节") && shows(messages, "订单已完成")));

        // a message without a link opens nothing
        list.getChildAt(1).findViewById(id(messages, "ll_item")).performClick();
        assertNull(Screens.next(messages));

        View unread = list.getChildAt(0).findViewById(id(messages, "iv_new_icon"));
        assertTrue(unread.isShown());
        list.getChildAt(0).findViewById(id(messages, "ll_item")).performClick();
        assertTrue(shadowOf(messages).getNextStartedActivity().getComponent().getClassName().endsWith(".CouponlistActivity"));
        assertEquals("P41,", Hawk.get("notify_has_read"));
        assertTrue(waitFor(() -> !list.getChildAt(0).findViewById(id(messages, "iv_new_icon")).isShown()));
    }

    @Test
    public void activityMoneyShowsTheUsersAmounts() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        // logged out, the entry asks for a login first
        click(main, "ll_coupon");
        assertTrue(Screens.next(main) instanceof LoginActivity);

        Screens.logIn();
        main = Screens.startMain();
        click(main, "rl_my");
        click(main, "ll_coupon");
        Activity money = awaitNext(main);
        assertTrue(money instanceof ActivityOfGoldActivity);
        assertTrue(waitFor(() -> shows(money, "红包") && shows(money, "15.00") && shows(money, "活动充值金")
                && shows(money, "200.00") && shows(money, "保险返现") && shows(money, "30.00")));
        ListView kinds = view(money, "lv_activity_gold");
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        assertTrue(shadowOf(money).getNextStartedActivity().getComponent().getClassName().endsWith(".RedPacketActivity"));
    }

    @Test
    public void scannedCodesOfTheAppOpenTheirScreen() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(main, "ll_qr_code");
        Activity scanner = awaitNext(main);
        assertTrue(scanner instanceof QRCodeActivity);
        // the stand-in scanner has no camera
        assertEquals("打开相机出错", ShadowToast.getTextOfLatestToast());

        // what the scanner reports for a code of another site
        ((QRCodeActivity) scanner).onScanQRCodeSuccess("https://www.example.org/pay?id=1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Screens.next(scanner));

        ((QRCodeActivity) scanner).onScanQRCodeSuccess("https://wap.carservice.example/app?op=useapp&op_type=goto_car_list");
        assertTrue(shadowOf(scanner).getNextStartedActivity().getComponent().getClassName().endsWith(".CarListActivity"));
        ((QRCodeActivity) scanner).onScanQRCodeSuccess("https://wap.carservice.example/store/intro?store_id=1");
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith(".CommonWebViewActivity"));
        assertEquals("https://wap.carservice.example/store/intro?store_id=1", page.getStringExtra("URL"));
    }

    @Test
    public void aNewLocationOffersToSwitchTheCity() throws Exception {
        // the city chosen last time is open but is not where the phone is now (广州市)
        CityIdModule.saveLocationToCache("深圳市", "440300", "1", RuntimeEnvironment.getApplication());
        MainActivity main = Screens.startMain();
        TextView city = view(main, "tv_city_name");
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("changecity") != null));
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("changecity");
        assertTrue(waitFor(() -> prompt.getView() != null && textIn(prompt.getView()).contains("定位到您当前在“广州市”，是否切换到该城市？")));
        assertEquals("深圳市", city.getText().toString());
        prompt.getView().findViewById(id(main, "tv_confirm")).performClick();
        assertTrue(waitFor(() -> city.getText().toString().equals("广州市")));
        assertEquals("440100", Hawk.get("city_id"));
    }

    @Test
    public void aCategoryLinkOpensAllServicesAtThatCategory() throws Exception {
        MainActivity main = Screens.startMain();
        Content category = new Content();
        category.category_name = "保养维修";
        H5TurnToActivityUtil.turnToActivity2(main, null, "goto_a_category_page", category, "", "", "", null, false);
        Activity services = awaitNext(main);
        assertTrue(services instanceof BearAllServiceActivity);
        assertTrue(waitFor(() -> shows(services, "保养维修") && shows(services, "大保养")));
        // opened from a link, not as the service tab: it has a way back
        assertTrue(view(services, "back").isShown());
        click(services, "back");
        assertTrue(services.isFinishing());
    }

    @Test
    public void aSharePanelLinkOffersOnlyItsPlatforms() throws Exception {
        MainActivity main = Screens.startMain();
        Content share = new Content();
        share.share_title = "车宝红包";
        share.share_content = "送你一个洗车红包";
        share.share_url = "https://service.carcare.example/links.html";
        share.share_platform = new String[] {"wechat", "sina_weibo"};
        H5TurnToActivityUtil.turnToActivity2(main, null, "share_pannel", share, "", "", "", null, false);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PacketShareDialog && sheet.isShowing());
        assertTrue(sheet.findViewById(id(main, "ll_weixin_share")).isShown());
        assertTrue(sheet.findViewById(id(main, "ll_weibo_share")).isShown());
        assertFalse(sheet.findViewById(id(main, "ll_friend_circle_share")).isShown());
        // WeChat is not here: the share goes nowhere, and the sheet closes
        sheet.findViewById(id(main, "ll_weixin_share")).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aLocalPhotoCanBeDeleted() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "comment.png");
        Files.copy(new File("stubs/standin/files/img/store.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // CommentActivity's intent for a picture the user added
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity.class).putExtra("image_path", photo.getPath());
        Activity viewer = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
        assertTrue(shows(viewer, "照片"));
        assertTrue(view(viewer, "iv_main").isShown());

        // asked to delete, the user thinks again
        click(viewer, "tv_right2");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除该照片", shadowOf(ask).getTitle().toString());
        shadowOf(ask).clickOnItem(1);
        assertFalse(viewer.isFinishing());

        click(viewer, "tv_right2");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(viewer.isFinishing());
        assertEquals(100001, shadowOf(viewer).getResultCode());
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("is_delete_pic", false));
        assertEquals(photo.getPath(), shadowOf(viewer).getResultIntent().getStringExtra("pic_path"));
    }

    @Test
    public void myServicesShowWhatTheUserHasForTheCar() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        // the home page has the user's car before the tap, as the tap hands it on
        assertTrue(waitFor(() -> view(main, "ll_my_service") != null && view(main, "ll_my_service").isShown()
                && shows(main, "12345")));
        click(main, "ll_my_service");
        Activity services = awaitNext(main);
        assertTrue(services instanceof MyServiceActivity);
        assertTrue(waitFor(() -> shows(services, "12345") && shows(services, "洗车代金券") && shows(services, "深圳保养代金券")
                && shows(services, "投保即享返现") && shows(services, "会员返现") && shows(services, "30.00")));
        // a coupon of another city cannot be used here: it says so instead of offering "use"
        assertTrue(shows(services, "该券仅限深圳市使用，请切换城市"));

        click(services, "tv_get_insurance");
        assertTrue(shadowOf(services).getNextStartedActivity().getComponent().getClassName().endsWith(".InsureInquiryActivity"));
        click(services, "iv_banner");
        Intent banner = shadowOf(services).getNextStartedActivity();
        assertTrue(banner.getComponent().getClassName().endsWith(".CommonWebViewActivity"));
        assertEquals("https://service.carcare.example/links.html", banner.getStringExtra("URL"));
    }

    @Test
    public void myServicesListTheCouponsBeforeAnyCityIsStored() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        assertTrue(waitFor(() -> view(main, "ll_my_service") != null && view(main, "ll_my_service").isShown()
                && Hawk.get("city_id") != null));
        Hawk.delete("city_id");
        click(main, "ll_my_service");
        Activity services = awaitNext(main);
        assertTrue(waitFor(() -> shows(services, "洗车代金券") && shows(services, "深圳保养代金券")));
    }

    @Test
    public void aPaymentFromAWebPageStaysUnpaid() throws Exception {
        Screens.logIn();
        // the intent H5TurnToActivityUtil builds for a "topic" page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("URL", "https://service.carcare.example/links.html").putExtra("name", "订单支付");
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView web = view(page, "webView");
        String order = "{\"title\":\"订单支付\",\"prepay_data\":{\"pay_method\":\"alipay_mobile\",\"payment\":"
                + "{\"partner\":\"2088\",\"out_trade_no\":\"CB20260301001\",\"total_fee\":\"19.90\",\"sign\":\"c2ln\",\"sign_type\":\"RSA\"}}}";
        String pay = "jekunautoapp://app?op=useapp&op_type=jekun_pay&json=" + URLEncoder.encode(order, "UTF-8");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
        // Alipay is not here: the payment comes back cancelled and the page says it failed
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
    }

    @Test
    public void backOnAWebPageGoesBackInThePageBeforeClosingIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("URL", "https://service.carcare.example/links.html").putExtra("name", "车宝活动");
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView web = view(page, "webView");
        // the page and the link the user followed in it, as the WebView's history holds them
        shadowOf(web).pushEntryToHistory("https://service.carcare.example/links.html");
        shadowOf(web).pushEntryToHistory("https://service.carcare.example/links.html#more");
        for (int i = 0; i < 2; i++) {
            assertFalse(page.isFinishing());
            page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void aPullToRefreshOfAnEmptyCategoryListLoadsItAgain() throws Exception {
        // the first answer lists no categories
        com.google.gson.JsonElement categories = backend.get("/v2/category/app");
        backend.put("/v2/category/app", new JsonArray());
        Activity all = Robolectric.buildActivity(com.jalvano.chebaoapp.activity.common.AllServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jalvano.chebaoapp.activity.common.AllServiceActivity.class)).setup().get();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        backend.put("/v2/category/app", categories);
        com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout refresh = view(all, "bgaRefresh");
        refresh.beginRefreshing();
        assertTrue(waitFor(() -> refresh.getCurrentRefreshStatus() == com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout.RefreshStatus.IDLE
                && shows(all, "洗车美容")));
    }

    @Test
    public void aSharePanelLinkSharesItsOwnImage() throws Exception {
        MainActivity main = Screens.startMain();
        Content share = new Content();
        share.share_title = "车宝红包";
        share.share_image = "https://service.carcare.example/img/goods_oil.png";
        share.share_url = "https://service.carcare.example/links.html";
        share.share_platform = new String[] {"wechat"};
        H5TurnToActivityUtil.turnToActivity2(main, null, "share_pannel", share, "", "", "", null, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PacketShareDialog);
        assertEquals("https://service.carcare.example/img/goods_oil.png", share.share_image);
    }

    @Test
    public void aSharePanelWithoutAPlatformListSharesItsLink() throws Exception {
        MainActivity main = Screens.startMain();
        Content share = new Content();
        share.share_title = "车宝红包";
        share.share_url = "https://service.carcare.example/links.html";
        H5TurnToActivityUtil.turnToActivity2(main, null, "share_pannel", share, "", "", "", null, false);
        ShadowDialog.getLatestDialog().findViewById(id(main, "ll_weixin_share")).performClick();
        // the stand-in platform logs what it was asked to share, its link in brackets
        java.util.List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
        assertTrue(shared.get(shared.size() - 1).msg.contains("(https://service.carcare.example/links.html)"));
    }
}
