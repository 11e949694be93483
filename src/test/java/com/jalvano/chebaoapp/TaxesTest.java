/*
 * Follows two errand flows under Robolectric, vehicle tax and annual ticket. Each runs from the
 * errands menu through the inquiry form, the fee screens, completing the car data and choosing a
 * store, to the result screen. Along the way the test checks what each screen shows and the
 * parameters the backend received. When a screen is opened for a result (plate picker, data
 * completion, camera), the test takes the started intent, builds that activity itself and returns
 * its result with receiveResult. pick, explanation and takePhoto are steps both flows share.
 */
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
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activity.commission.CommissionActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.TakeCarTreatyActivity;
import com.jalvano.chebaoapp.activty.service.AnnualTicketActivity;
import com.jalvano.chebaoapp.activty.service.CompleteDataActivity;
import com.jalvano.chebaoapp.activty.service.FillCarDataActivity;
import com.jalvano.chebaoapp.activty.service.TravelTaxesActivity;
import com.jalvano.chebaoapp.activty.service.TravelTaxesDataActivity;
import com.jalvano.chebaoapp.activty.service.TravelTaxesHandleActivity;
import com.jalvano.chebaoapp.activty.service.TravelTaxesResultActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Vehicle tax and annual ticket errands, from the errands menu (CommissionActivity) to the application. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TaxesTest {

    /**
     * Set before each test. backend.get(path) gives what the app sent to that path as JSON. The
     * inquiry paths are read as an array with one entry per request, and the apply paths as a
     * single object.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Screens.host returns the backend whose recorded requests the assertions read.
        backend = Screens.host();
    }

    /** The errands menu, from the home page's 车务代办. */
    private static Activity errands() throws Exception {
        // Taps the home page icon with this text. The menu it opens must be CommissionActivity, or
        // the test fails here.
        Activity menu = Screens.homeIcon("车务代办");
        assertTrue(menu instanceof CommissionActivity);
        return menu;
    }

    /** Taps the row that opens a pick-one dialog and picks the choice with the given text. */
    private static void pick(Activity form, String idName, String text) {
        click(form, idName);
        // Tapping the row opens an AlertDialog, and this reads back the most recent one
        // Robolectric saw.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list is found by the resource name "listView" in the app's own package, so
        // a renamed id breaks every pick.
        ListView list = (ListView) dialog.findViewById(form.getResources().getIdentifier("listView", "id", form.getPackageName()));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is compared with equals to the given text, so the adapter must hold the
            // choice strings themselves.
            if (list.getAdapter().getItem(i).equals(text)) {
                // The item is clicked with a null view and with position and id both i. A choice
                // must close the dialog, as the next line asserts.
                list.performItemClick(null, i, i);
                assertTrue(!dialog.isShowing());
                return;
            }
        }
        // No item matched the text, so the test fails and names the missing choice.
        throw new AssertionError("no choice " + text);
    }

    /** The explanation page the title bar's right text opens. */
    private static void explanation(Activity form, String title, String url) throws Exception {
        // The title bar's right text opens a TakeCarTreatyActivity that shows the given title and
        // loads the given URL in its WebView.
        click(form, "tv_right");
        Activity page = awaitNext(form);
        assertTrue(page instanceof TakeCarTreatyActivity);
        assertTrue(shows(page, title));
        assertEquals(url, shadowOf((WebView) view(page, "webView")).getLastLoadedUrl());
        // Pressing back must finish the page, so the caller is left on the form again.
        click(page, "back");
        assertTrue(page.isFinishing());
    }

    @After
    public void tearDown() {
        Screens.quiet();
    }

    @Test
    public void vehicleTaxIsInquiredAndAppliedForWithTheTypedCarData() throws Exception {
        // Logs in first, so the whole flow runs as a logged-in user.
        Screens.logIn();
        Activity menu = errands();
        assertTrue(shows(menu, "车船税代缴"));
        click(menu, "rl_travel_tax");
        Activity form = awaitNext(menu);
        assertTrue(form instanceof TravelTaxesActivity);
        assertTrue(shows(form, "代缴车船税"));
        explanation(form, "代缴车船税", "http://wap.carservice.example/protocol/vehicle-taxes?from=app");

        // the plate's province and letter from the plate picker
        click(form, "tv_select_province");
        // The plate picker is started for a result. This takes its intent so the picker can be
        // built by hand from it.
        Intent provinces = shadowOf(form).getNextStartedActivityForResult().intent;
        // Robolectric also records the same start in the plain started list. Draining it here
        // keeps the next awaitNext(form) from finding the picker instead of the data screen.
        shadowOf(form).getNextStartedActivity();
        // Robolectric does not launch started activities, so the picker is built and set up from
        // the captured intent.
        Activity provincePicker = Robolectric.buildActivity(SelectProvinceActivity.class, provinces).setup().get();
        ((GridView) view(provincePicker, "gv_province")).performItemClick(null, 23, 23);
        // Hands the picker's result code and intent back to the form, as if the picker had
        // returned.
        shadowOf(form).receiveResult(provinces, shadowOf(provincePicker).getResultCode(), shadowOf(provincePicker).getResultIntent());
        // The same picker activity, started from the letter row, gives the plate letter. It is
        // driven the same way as the province.
        click(form, "tv_select_letter");
        Intent letters = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        Activity letterPicker = Robolectric.buildActivity(SelectProvinceActivity.class, letters).setup().get();
        ((GridView) view(letterPicker, "gv_province")).performItemClick(null, 2, 2);
        shadowOf(form).receiveResult(letters, shadowOf(letterPicker).getResultCode(), shadowOf(letterPicker).getResultIntent());
        // Grid position 23 gave 闽 and, below, position 2 gave C, as these assertions pin down.
        assertEquals("闽", ((TextView) view(form, "tv_select_province")).getText().toString());
        assertEquals("C", ((TextView) view(form, "tv_select_letter")).getText().toString());

        // no car type yet: nothing is asked
        ((EditText) view(form, "et_car_license")).setText("abc123");
        click(form, "btn_inquiry");
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast());
        // The empty recorded list shows the missing car type stopped the inquiry before any
        // request went out.
        assertEquals(0, backend.get("/v1/vehicle-taxes").getAsJsonArray().size());

        pick(form, "rl_select_car_type", "乘用车");
        // With this car type chosen, the ll_quality row stays hidden.
        assertEquals(View.GONE, view(form, "ll_quality").getVisibility());
        pick(form, "rl_car_displacement", "1.6升以上至2.0升(含)");
        // bought before: the last year bought
        click(form, "travel_taxes_mCheckSwithcButton");
        assertTrue(shows(form, "最后购买年份"));
        pick(form, "ll_year", "2016");
        click(form, "btn_inquiry");
        Activity data = awaitNext(form);
        assertTrue(data instanceof TravelTaxesDataActivity);
        // The first, and here only, inquiry sent to the tax path.
        JsonObject asked = backend.get("/v1/vehicle-taxes").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("闽", asked.get("JekunUserCar[license_province]").getAsString());
        assertEquals("C", asked.get("JekunUserCar[license_letter]").getAsString());
        assertEquals("ABC123", asked.get("JekunUserCar[license_number]").getAsString());
        // These coded values are the ones the form sent for the car type, displacement and
        // bought-before switch chosen above.
        assertEquals("1", asked.get("JekunUserCar[car_type_traveltax]").getAsString());
        assertEquals("3", asked.get("JekunUserCar[traveltax_emission]").getAsString());
        assertEquals("1", asked.get("JekunUserCar[has_bought_traveltax]").getAsString());
        assertEquals("2016", asked.get("JekunUserCar[traveltax_last_year]").getAsString());

        // the order's items and fee
        assertTrue(shows(data, "代缴车船税") && shows(data, "660.00"));
        // The order lists two item rows.
        assertEquals(2, ((ListView) view(data, "lv")).getAdapter().getCount());
        // The 2016 row with its amount is waited for rather than read at once, since it may not be
        // on screen yet when the data screen opens.
        assertTrue(waitFor(() -> shows(data, "2016年") && shows(data, "￥360.00")));
        click(data, "btn_handle");
        Activity handle = awaitNext(data);
        assertTrue(handle instanceof TravelTaxesHandleActivity);
        // The handling screen shows the fee 660.00, the 20.00 added to it and the total 680.00
        // (660.00 + 20.00).
        assertTrue(shows(handle, "660.00") && shows(handle, "20.00") && shows(handle, "680.00"));
        click(handle, "btn_handle");
        // Applying before the car data is complete only gives this toast.
        assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());

        // the car data typed instead of the licence photos
        click(handle, "rl_complete_data");
        // The data completion screen is opened for a result. It is captured and built by hand,
        // like the plate picker.
        Intent completing = shadowOf(handle).getNextStartedActivityForResult().intent;
        shadowOf(handle).getNextStartedActivity();
        Activity complete = Robolectric.buildActivity(CompleteDataActivity.class, completing).setup().get();
        // Its right text leads to typing the car data instead of photographing the licence.
        click(complete, "tv_right");
        Activity fill = awaitNext(complete);
        assertTrue(fill instanceof FillCarDataActivity);
        ((EditText) view(fill, "et_vin")).setText("LSVAB2BR5GN012345");
        ((EditText) view(fill, "et_engine_code")).setText("E998877");
        click(fill, "btn_handle");
        // Submitting the typed data finishes both the fill screen and the completion screen.
        assertTrue(fill.isFinishing() && complete.isFinishing());
        // No result is handed back by hand on this path, yet the handling screen must already show
        // the data as complete.
        assertEquals("已完善", ((TextView) view(handle, "tv_data")).getText().toString());

        Screens.pickStore(handle, "rl_select_store", "集群车宝天河店");
        click(handle, "btn_handle");
        Activity result = awaitNext(handle);
        assertTrue(result instanceof TravelTaxesResultActivity);
        assertTrue(shows(result, "代缴车船税") && shows(result, "粤AABC123") && shows(result, "680.00")
                && shows(result, "集群车宝天河店"));
        // The application sent once the store is chosen. It carries the typed VIN and engine code.
        JsonObject applied = backend.get("/v1/vehicle-tax/apply").getAsJsonObject();
        assertEquals("1", applied.get("id").getAsString());
        assertEquals("LSVAB2BR5GN012345", applied.get("JekunUserCar[vin]").getAsString());
        assertEquals("E998877", applied.get("JekunUserCar[engine_code]").getAsString());
        // The store picked above is sent as id 3.
        assertEquals("3", applied.get("VehicleTax[jekun_store_id]").getAsString());
    }

    @Test
    public void annualTicketIsInquiredAndAppliedForWithLicencePhotos() throws Exception {
        Screens.logIn();
        Activity menu = errands();
        assertTrue(shows(menu, "年票代缴"));
        click(menu, "rl_annual_ticket");
        Activity form = awaitNext(menu);
        assertTrue(form instanceof AnnualTicketActivity);
        assertTrue(shows(form, "代缴年票") && shows(form, "是否购买过年票") && shows(form, "不需要购买年票"));
        // The ticket form's explanation page has its own title and URL.
        explanation(form, "年票代办", "http://wap.carservice.example/protocol/vehicle-ticket?from=app");

        // the plate's letter from the plate picker
        click(form, "ll_letter");
        Intent letters = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectProvinceActivity.class, letters).setup().get();
        ((GridView) view(picker, "gv_province")).performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(letters, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("B", ((TextView) view(form, "tv_letter")).getText().toString());
        ((EditText) view(form, "et_car_license")).setText("54321");
        click(form, "btn_inquiry");
        // As on the tax form, an inquiry without a car type only shows a toast.
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast());

        pick(form, "rl_select_car_type", "小型客车");
        click(form, "travel_taxes_mCheckSwithcButton");
        // On this form the switch shows a different label for the last year.
        assertTrue(shows(form, "已购买最后年份"));
        pick(form, "ll_year", "2016");
        click(form, "btn_inquiry");
        Activity data = awaitNext(form);
        assertTrue(data instanceof TravelTaxesDataActivity);
        // The ticket inquiry goes to its own path, with its own parameter names for the type and
        // the year.
        JsonObject asked = backend.get("/v1/vehicle-tickets").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("B", asked.get("JekunUserCar[license_letter]").getAsString());
        assertEquals("54321", asked.get("JekunUserCar[license_number]").getAsString());
        assertEquals("1", asked.get("JekunUserCar[car_type_annual_ticket]").getAsString());
        assertEquals("2016", asked.get("JekunUserCar[annual_ticket_year]").getAsString());

        assertTrue(shows(data, "代缴年票") && shows(data, "980.00"));
        click(data, "btn_handle");
        Activity handle = awaitNext(data);
        assertTrue(handle instanceof TravelTaxesHandleActivity);
        // The total is 20.00 above the 980.00 fee, just as 660.00 became 680.00 in the tax test.
        assertTrue(shows(handle, "1000.00"));

        // the licence's two sides photographed
        click(handle, "rl_complete_data");
        Intent completing = shadowOf(handle).getNextStartedActivityForResult().intent;
        shadowOf(handle).getNextStartedActivity();
        Activity complete = Robolectric.buildActivity(CompleteDataActivity.class, completing).setup().get();
        // The right text is hidden on this path, so the licence must be photographed.
        assertEquals(View.GONE, view(complete, "tv_right").getVisibility());
        click(complete, "btn_sure");
        // Confirming with no photos asks for the front side first.
        assertEquals("请上传驾驶证正面照", ShadowToast.getTextOfLatestToast());
        // Each side's tap starts a camera request, which takePhoto answers before the next tap.
        click(complete, "ll_take_pic_front");
        takePhoto(complete);
        click(complete, "ll_take_pic_reverse");
        takePhoto(complete);
        // The reverse side's preview appears once its photo has arrived.
        assertEquals(View.VISIBLE, view(complete, "iv_pic_reverse").getVisibility());
        click(complete, "btn_sure");
        assertTrue(complete.isFinishing());
        // Unlike the tax path, the completion result reaches the handling screen only when handed
        // back here.
        shadowOf(handle).receiveResult(completing, shadowOf(complete).getResultCode(), shadowOf(complete).getResultIntent());
        assertEquals("已完善", ((TextView) view(handle, "tv_data")).getText().toString());

        click(handle, "btn_handle");
        // With the data complete, applying without a store asks for a store.
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        Screens.pickStore(handle, "rl_select_store", "集群车宝天河店");
        click(handle, "btn_handle");
        Activity result = awaitNext(handle);
        assertTrue(result instanceof TravelTaxesResultActivity);
        assertTrue(shows(result, "代缴年票") && shows(result, "粤B54321") && shows(result, "1000.00")
                && shows(result, "集群车宝天河店") && shows(result, "系统会24小时内审核受理"));
        JsonObject applied = backend.get("/v1/vehicle-ticket/apply").getAsJsonObject();
        assertEquals("1", applied.get("id").getAsString());
        assertEquals("3", applied.get("VehicleTicket[jekun_store_id]").getAsString());
        // The front photo is sent as TAKE_PHOTO.jpg and the reverse as TAKE_PHOTO2.jpg.
        assertEquals("TAKE_PHOTO.jpg", applied.get("JekunUserCar[driving_license_original]").getAsString());
        assertEquals("TAKE_PHOTO2.jpg", applied.get("JekunUserCar[driving_license_duplicate]").getAsString());
    }

    /** The camera stands in as a picture written where the screen asked for it. */
    private static void takePhoto(Activity screen) throws Exception {
        // Takes the pending camera request the screen started. It must be an image capture.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The screen names in EXTRA_OUTPUT the file it expects the picture in.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copies a test image to that path, replacing any file already there, so the screen finds
        // a real picture.
        Files.copy(Paths.get("stubs/standin/files/img/store.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        // Returns RESULT_OK with no data intent, because the picture is already in the output
        // file.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }
}
