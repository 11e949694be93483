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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activity.commission.CommissionActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.activty.service.VehicleRemoteActivity;

import org.junit.After;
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

/** The errands menu's remote annual verification letter (the older VehicleRemoteActivity). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemoteTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // host() resets the backend to its seed before every test, which is why the first test can
        // expect exactly one stored application.
        backend = Screens.host();
    }

    /** Picks the name in the latest pick-one dialog (DialogProvinceInfoList, DialogCityInfoList). */
    private static void pick(String name) {
        // The dialog that the last click opened, so pick must be called after the click that shows
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is looked up by its resource name in the app's package, not through a compiled
        // R field.
        ListView list = dialog.findViewById(dialog.getContext().getResources().getIdentifier("lv_info_list", "id",
                RuntimeEnvironment.getApplication().getPackageName()));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their toString text, and the first equal one is chosen.
            if (list.getAdapter().getItem(i).toString().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing name fails the test instead of leaving the form's field unchanged.
        throw new AssertionError("no choice " + name);
    }

    @After
    public void tearDown() {
        Screens.quiet();
    }

    @Test
    public void aRemoteVerificationLetterIsAppliedForAtAStore() throws Exception {
        // The login values are stored before the app is launched, so it starts as a logged-in
        // user.
        Screens.logIn();
        Activity menu = Screens.homeIcon("车务代办");
        assertTrue(menu instanceof CommissionActivity);
        click(menu, "rl_attorney");
        Activity form = awaitNext(menu);
        assertTrue(form instanceof VehicleRemoteActivity);
        assertTrue(shows(form, "办理异地年审委托书"));
        click(form, "btn_handle");
        // The empty form is refused at the plate check with a toast, before any request is made.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

        // the plate's letter from the plate picker
        click(form, "ll_car_letter");
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        // startActivityForResult also queues the same start as a plain started activity. Taking it
        // off here stops a later next() or awaitNext() from building the picker a second time.
        shadowOf(form).getNextStartedActivity();
        Activity letters = Robolectric.buildActivity(SelectProvinceActivity.class, asked).setup().get();
        ((GridView) view(letters, "gv_province")).performItemClick(null, 1, 1);
        // Passes the picker's result code and intent to the form's onActivityResult, as the system
        // would on return.
        shadowOf(form).receiveResult(asked, shadowOf(letters).getResultCode(), shadowOf(letters).getResultIntent());
        ((EditText) view(form, "et_car_lisence")).setText("66666");

        // the province and city of the verification, from the bundled city list
        click(form, "ll_select_province");
        pick("湖南");
        click(form, "ll_select_city");
        // The city dialog comes after the province is chosen, because the city is picked within
        // 湖南.
        pick("长沙");
        assertEquals("长沙", ((TextView) view(form, "tv_city")).getText().toString());

        Screens.pickStore(form, "rl_select_store", "集群车宝海珠店");
        assertTrue(shows(form, "集群车宝海珠店"));

        click(form, "btn_handle");
        // The form finishes only after the backend has answered the submit. waitFor returns false
        // after 10 s, and that fails the assertion.
        assertTrue(waitFor(form::isFinishing));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        JsonArray applied = backend.get("/v1/vehicle-remote-inspections").getAsJsonArray();
        assertEquals(1, applied.size());
        JsonObject letter = applied.get(0).getAsJsonObject();
        // The plate combines the form's default province prefix, the letter at position 1 and the
        // typed digits.
        assertEquals("粤B66666", letter.get("car_license").getAsString());
        assertEquals("湖南", letter.get("province").getAsString());
        assertEquals("长沙", letter.get("city").getAsString());
        // The chosen store is sent by its id, not by the name shown in the picker.
        assertEquals("4", letter.get("jekun_store_id").getAsString());
        assertEquals("待受理", letter.get("status_label").getAsString());
    }

    /** Taps the view that opens the plate picker, picks the item at position and returns it to the form. */
    private static void plate(Activity form, String id, int position) {
        // This follows the same steps as the first test's letter pick, including taking the
        // duplicate start off the queue, for either plate picker.
        click(form, id);
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectProvinceActivity.class, asked).setup().get();
        ((GridView) view(picker, "gv_province")).performItemClick(null, position, position);
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void anOtherPlateLeavesOutTheLetterPickedBefore() throws Exception {
        Screens.logIn();
        Activity menu = Screens.homeIcon("车务代办");
        click(menu, "rl_attorney");
        Activity form = awaitNext(menu);

        // a letter first, then the prefix "其他" (the last one), which hides the letter row
        plate(form, "ll_car_letter", 1);
        plate(form, "ll_car_province", 31);
        ((EditText) view(form, "et_car_lisence")).setText("66666");
        click(form, "ll_select_province");
        pick("湖南");
        click(form, "ll_select_city");
        pick("长沙");
        Screens.pickStore(form, "rl_select_store", "集群车宝海珠店");

        click(form, "btn_handle");
        assertTrue(waitFor(form::isFinishing));
        JsonObject letter = backend.get("/v1/vehicle-remote-inspections").getAsJsonArray().get(0).getAsJsonObject();
        // With the 其他 prefix, the letter picked earlier is left out: 其他66666, not 其他B66666.
        assertEquals("其他66666", letter.get("car_license").getAsString());
    }
}
