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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.model.Content;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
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
                new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class)).setup().get();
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
        cars.getChildAt(0).findViewById(list.getResources().getIdentifier("tv_edit_car", "id", list.getPackageName())).performClick();
        Activity edit = awaitNext(list);
        assertTrue(edit instanceof ModifyCarActivity);
        EditText plate = view(edit, "et_car_lisence");
        assertEquals("A·12345", plate.getText().toString());
        plate.setText("A·1234I");
        click(edit, "tv_sure");
        assertTrue(toastSays("车牌号不能包含I或o"));
        assertFalse(edit.isFinishing());

        click(edit, "ll_province");
        GridView provinces = (GridView) ShadowDialog.getLatestDialog().findViewById(
                edit.getResources().getIdentifier("gv_province", "id", edit.getPackageName()));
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
}
