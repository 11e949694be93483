/*
 * Robolectric tests that start the app from its launcher and drive its first screens and the four
 * MainActivity tabs against an in-process Backend, asserting what each screen shows. setUp takes
 * the Backend from Screens.host() and tearDown calls Screens.quiet(). Screen changes are followed
 * with awaitNext, and slow loads are polled with waitFor. A test that alters server data does so
 * through the Backend before Screens.startMain(), so the app reads the altered records on its
 * first requests.
 */
package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalvano.chebaoapp.activity.homepage.GuideActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.homepage.WelcomeActivity;
import com.jalvano.chebaoapp.activity.my.ServiceStoreAcitivity;
import com.jalvano.chebaoapp.dialog.HomepageInfomationDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** The start: launcher, guide, splash ad, and the four tabs of MainActivity filled from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

    /**
     * The Backend whose records the tests edit; Backend.get hands back the live record at a path,
     * so changing that JsonElement changes what later requests are answered with.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Taken anew before each test so every test starts from the same Backend handle.
        backend = Screens.host();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        Screens.quiet();
    }

    @Test
    public void firstRunShowsTheGuideOnceThenMain() throws Exception {
        Activity welcome = Screens.launcher();
        // Granted before awaitNext, so the check below follows the grant.
        Screens.grantRequestedPermissions(welcome);
        Activity guide = awaitNext(welcome);
        assertTrue(guide instanceof GuideActivity);
        click(guide, "btn_skip1");
        assertTrue(awaitNext(guide) instanceof MainActivity);

        // A second launch in the same test must go straight to MainActivity, which proves the
        // guide is shown only on the first run.
        Activity again = Screens.launcher();
        assertTrue(awaitNext(again) instanceof MainActivity);
    }

    @Test
    public void laterStartShowsTheStoredAdWithItsCountdown() throws Exception {
        // Starting MainActivity once is what stores the ad address in Hawk under "advertisement";
        // the next launch reads it from there.
        Screens.startMain();
        assertTrue(waitFor(() -> Hawk.get("advertisement", "").endsWith("/img/ad.png")));

        WelcomeActivity welcome = (WelcomeActivity) Screens.launcher();
        assertEquals(View.VISIBLE, view(welcome, "iv_advertisment").getVisibility());
        assertEquals(View.GONE, view(welcome, "rl").getVisibility());
        TextView skip = view(welcome, "bt_skip");
        // Clicks only after the countdown text reaches "2", so the click lands while the countdown
        // is still running.
        assertTrue(waitFor(() -> skip.getText().toString().equals("2")));
        skip.performClick();
        assertTrue(awaitNext(welcome) instanceof MainActivity);
        // the countdown runs out without starting MainActivity a second time
        assertTrue(waitFor(() -> skip.getText().toString().equals("0")));
        // Leaves the emptied countdown a moment to start anything more before asserting that the
        // welcome screen opened no second activity.
        Thread.sleep(300);
        assertNull(Screens.next(welcome));
    }

    @Test
    public void homeTabShowsTheCityAndTheSections() throws Exception {
        MainActivity main = Screens.startMain();
        TextView city = view(main, "tv_city_name");
        assertTrue(waitFor(() -> city.getText().toString().equals("广州市") && shows(main, "每日秒杀")
                && shows(main, "￥199") && shows(main, "车品特惠") && shows(main, "道路救援")));
        assertTrue(shows(main, "机油保养"));
    }

    @Test
    public void theHomePageTakesItsBarColourAndOutlivesAnEmptyPopup() throws Exception {
        JsonArray blocks = backend.get("/v2/home/promotion").getAsJsonArray();
        // Appended to the live promotion array before start: a layout_type "16" block carrying a
        // bar colour, and a layout_type "11" block whose content list is empty.
        blocks.add(JsonParser.parseString("{\"layout_type\": \"16\", \"content\": [{\"data\": {\"color\": \"#e53935\"}}]}"));
        blocks.add(JsonParser.parseString("{\"layout_type\": \"11\", \"content\": []}"));
        MainActivity main = Screens.startMain();
        assertTrue(waitFor(() -> view(main, "ll_search") != null && shows(main, "每日秒杀")));
        // "#e53935" is read as an opaque colour, so the drawable holds alpha ff, i.e. 0xffe53935.
        assertEquals(0xffe53935, ((ColorDrawable) view(main, "ll_search").getBackground()).getColor());
    }

    @Test
    public void theNewestActivityPopsUpOverTheHomePage() throws Exception {
        // Added under "_extra", so Backend answers it only when the request's expand names
        // activity-newest.
        backend.get("/v2/init-data").getAsJsonObject().getAsJsonObject("_extra").add("activity-newest", JsonParser.parseString(
                "{\"id\": \"31\", \"title\": \"春季保养节\", \"thumb_url\": \"https://service.carcare.example/img/ad.png\","
                        + " \"push_number\": \"p31\", \"popup_status\": \"1\"}"));
        Screens.startMain();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomepageInfomationDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void serviceTabListsTheCategories() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "ll_service_center");
        assertTrue(waitFor(() -> shows(main, "保养维修") && shows(main, "普通洗车") && shows(main, "小保养")));
    }

    @Test
    public void cartTabShowsTheGoodsOfTheLoggedInUser() throws Exception {
        // Logged in before MainActivity starts, so the cart is loaded for that user.
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_shoppingcart");
        assertTrue(waitFor(() -> shows(main, "全合成机油 4L") && shows(main, "无骨雨刮 一对") && shows(main, "x2")));
        assertEquals("3", ((TextView) view(main, "tv_shoppingcart_number")).getText().toString());
    }

    @Test
    public void myTabAsksALoggedOutUserToLogIn() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        assertTrue(waitFor(() -> shows(main, "登录/注册")));
        // The logged-in block must stay hidden while the login prompt shows.
        assertFalse(view(main, "ll_has_login").isShown());
    }

    @Test
    public void myTabShowsTheUserAndTheOrderCounts() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        TextView waitPay = view(main, "tv_waitpay_number");
        assertTrue(waitFor(() -> shows(main, "车宝用户小王") && shows(main, "金卡会员") && waitPay.isShown()));
        assertEquals("2", waitPay.getText().toString());
        assertEquals("1", ((TextView) view(main, "tv_waitShip_number")).getText().toString());
        assertEquals("4", ((TextView) view(main, "tv_waitcomment_number")).getText().toString());
        assertFalse(shows(main, "登录/注册"));
    }

    @Test
    public void storesOfTheCityOpenFromTheMyTab() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        // Both clicks go to the same MainActivity: the first opens the my tab, the second asks for
        // the store list.
        click(main, "ll_store_code");
        Activity stores = awaitNext(main);
        assertTrue(stores instanceof ServiceStoreAcitivity);
        assertTrue(waitFor(() -> shows(stores, "集群车宝天河店") && shows(stores, "集群车宝海珠店")));
        // A store that the city's list must leave out.
        assertFalse(shows(stores, "集群车宝南山店"));
    }

    @Test
    public void choosingACityChangesTheHomePage() throws Exception {
        MainActivity main = Screens.startMain();
        TextView city = view(main, "tv_city_name");
        assertTrue(waitFor(() -> city.getText().toString().equals("广州市")));
        click(main, "ll_city_container");
        Activity choice = awaitNext(main);
        assertTrue(choice instanceof SelectCityActivity);
        GridView cities = view(choice, "gv_city");
        // Waits until all four city cells exist; clicking earlier would leave getChildAt(1) null.
        assertTrue(waitFor(() -> cities.getChildCount() == 4));
        // Picks the second city: position 1, id 1.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        // Choosing a city closes the chooser at once, before the home page shows the new name.
        assertTrue(choice.isFinishing());
        assertTrue(waitFor(() -> city.getText().toString().equals("深圳市")));
        // The choice is also kept in Hawk as "city_id".
        assertEquals("440300", Hawk.get("city_id"));
    }
}
