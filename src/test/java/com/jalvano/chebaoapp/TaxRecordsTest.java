/*
 * Opens the vehicle tax result screen from a hand-built intent and follows it into the service
 * records list, a record's detail and the payment screen. Each test checks these screens against
 * the backend's seeded orders and against the requests the backend receives. The helpers chain in
 * order: result builds the screen, records taps into the list and waits for its rows, and
 * detailOfFirstRow opens the first row. The tag passed to result decides which tab the records
 * open on. setUp gives each test a seeded backend and a stored login, and tearDown cancels Volley
 * requests left running.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activty.my.CarServiceNoteActivity;
import com.jalvano.chebaoapp.activty.my.TravelTaxesPayActivity;
import com.jalvano.chebaoapp.activty.service.TravelTaxesHandleActivity;
import com.jalvano.chebaoapp.activty.service.TravelTaxesResultActivity;
import com.jalvano.chebaoapp.activty.service.VehicleDetailActivity;
import com.jalvano.chebaoapp.model.VehicleTaxesData;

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

/** The vehicle tax and annual ticket records the application's result opens: the lists, an order, its payment. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TaxRecordsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The login is stored before any screen is built, because the records list is loaded for
        // that user.
        backend = Screens.host();
        Screens.logIn();
    }

    /** The result screen as TravelTaxesHandleActivity starts it for an accepted application. */
    private static Activity result(int tag, String license, String total) {
        // Only the plate, the total and the annual-ticket flag are filled in on the data the
        // result screen receives.
        VehicleTaxesData accepted = new VehicleTaxesData();
        accepted.jekun_user_car_license = license;
        accepted.money_total = total;
        accepted.jekun_user_car_has_bought_annual_ticket = 1;
        // The tag picks the records tab. With TAG_TAX the 车船税 tab text turns blue, and with
        // TAG_TICKET the annual ticket tab does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelTaxesResultActivity.class)
                .putExtra("VehicleData", accepted).putExtra("store_name", "集群车宝天河店").putExtra("tag", tag);
        return Robolectric.buildActivity(TravelTaxesResultActivity.class, intent).setup().get();
    }

    /** The records the result's "service notes" open, once their list has come. */
    private static Activity records(Activity result) throws Exception {
        click(result, "tv_service_notes");
        Activity notes = awaitNext(result);
        assertTrue(notes instanceof CarServiceNoteActivity);
        // The rows arrive from the backend after the screen is created, so the test waits until
        // the adapter holds at least one.
        assertTrue(waitFor(() -> rows(notes) > 0));
        return notes;
    }

    private static int rows(Activity notes) {
        ListView list = view(notes, "lv_notify");
        // Counts zero while the list view is missing, so waitFor keeps polling instead of
        // throwing.
        return list == null ? 0 : list.getAdapter().getCount();
    }

    /** Opens the detail of the list's first row. */
    private static Activity detailOfFirstRow(Activity notes) throws Exception {
        ListView list = view(notes, "lv_notify");
        // getChildAt(0) is the first row that has been laid out, so this needs the rows loaded
        // first, which records() ensures.
        list.getChildAt(0).findViewById(notes.getResources().getIdentifier("tv_detail", "id", notes.getPackageName())).performClick();
        Activity detail = awaitNext(notes);
        assertTrue(detail instanceof VehicleDetailActivity);
        return detail;
    }

    private static int blue(Activity screen) {
        // The tab with this text color is taken as the selected one.
        return screen.getResources().getColor(R.color.color_3397e7);
    }

    @After
    public void tearDown() {
        Screens.quiet();
    }

    @Test
    public void theResultOpensTheTaxRecordsAndTheTicketTabShowsTheTickets() throws Exception {
        Activity notes = records(result(TravelTaxesResultActivity.TAG_TAX, "粤AABC123", "680.00"));
        assertTrue(shows(notes, "车务记录"));
        assertEquals(blue(notes), ((TextView) view(notes, "tv_travel_taxes")).getCurrentTextColor());
        // The seed holds two tax orders: the unpaid 粤AABC123 one and a completed 粤AXY789 one.
        assertEquals(2, rows(notes));
        assertTrue(shows(notes, "粤AABC123") && shows(notes, "待支付") && shows(notes, "￥680.00")
                && shows(notes, "粤AXY789") && shows(notes, "已完成") && shows(notes, "集群车宝番禺店"));

        click(notes, "tv_annual_pass");
        // Switching tabs loads the ticket list from the backend again, so the test waits for its
        // plate to appear.
        assertTrue(waitFor(() -> shows(notes, "粤B54321")));
        assertEquals(blue(notes), ((TextView) view(notes, "tv_annual_pass")).getCurrentTextColor());
        assertEquals(1, rows(notes));
        // Only the ticket row is left, and the tax order's plate is gone.
        assertTrue(shows(notes, "￥1000.00") && !shows(notes, "粤AABC123"));
    }

    @Test
    public void aTicketOrderIsShownAndCancelledAfterItsConfirmation() throws Exception {
        Activity notes = records(result(TravelTaxesHandleActivity.TAG_TICKET, "粤B54321", "1000.00"));
        assertEquals(blue(notes), ((TextView) view(notes, "tv_annual_pass")).getCurrentTextColor());
        Activity detail = detailOfFirstRow(notes);
        // The detail fetches its order after opening, so the test waits for the status text.
        assertTrue(waitFor(() -> shows(detail, "待支付")));
        assertTrue(shows(detail, "代缴年票") && shows(detail, "￥1000.00") && shows(detail, "￥980.00")
                && shows(detail, "2017年") && shows(detail, "集群车宝天河店"));
        assertEquals(View.VISIBLE, view(detail, "btn_cancel").getVisibility());

        // paying it by Alipay is started, and answers unpaid
        click(detail, "btn_pay");
        Activity pay = awaitNext(detail);
        assertTrue(pay instanceof TravelTaxesPayActivity && shows(pay, "年票金额") && shows(pay, "￥1000.00"));
        click(pay, "rl_alipay");
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The Alipay start request carries the order's id to the backend.
        assertEquals("51", backend.get("/v1/vehicle-ticket/start-pay").getAsJsonObject().get("id").getAsString());

        // asked to confirm, the user keeps the order: nothing is sent
        click(detail, "btn_cancel");
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The tv_waiting choice only closes the dialog.
        asked.findViewById(detail.getResources().getIdentifier("tv_waiting", "id", detail.getPackageName())).performClick();
        assertFalse(asked.isShowing());
        // The cancel path has received no id, so no cancel request was made.
        assertNull(backend.get("/v1/vehicle-ticket/cancel").getAsJsonObject().get("id"));
        assertFalse(detail.isFinishing());

        click(detail, "btn_cancel");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The tv_cancle choice sends the cancel request. The detail then finishes after the
        // backend confirms it.
        confirm.findViewById(detail.getResources().getIdentifier("tv_cancle", "id", detail.getPackageName())).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("51", backend.get("/v1/vehicle-ticket/cancel").getAsJsonObject().get("id").getAsString());
        // the list marks the row
        assertTrue(waitFor(() -> shows(notes, "已取消")));
    }

    @Test
    public void aTaxOrderIsPaidFromItsDetailAndStaysUnpaid() throws Exception {
        Activity notes = records(result(TravelTaxesResultActivity.TAG_TAX, "粤AABC123", "680.00"));
        Activity detail = detailOfFirstRow(notes);
        assertTrue(waitFor(() -> shows(detail, "代缴车船税") && shows(detail, "￥680.00")));
        assertEquals(View.VISIBLE, view(detail, "btn_pay").getVisibility());
        click(detail, "btn_pay");
        Activity pay = awaitNext(detail);
        assertTrue(pay instanceof TravelTaxesPayActivity);
        // The pay screen splits the total: 660.00 + 20.00 = 680.00.
        assertTrue(shows(pay, "车船税金额") && shows(pay, "660.00") && shows(pay, "20.00") && shows(pay, "￥680.00"));

        // paying at the store is refused for this order
        click(pay, "rl_pay");
        // The store payment is refused with a toast, and the pay screen stays open.
        assertTrue(waitFor(() -> "该订单暂不支持此支付方式".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());

        click(pay, "rl_alipay");
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        // Holds the request body the backend recorded for the started Alipay payment, with its
        // order id, method and status.
        JsonObject started = backend.get("/v1/vehicle-tax/start-pay").getAsJsonObject();
        assertEquals("41", started.get("id").getAsString());
        assertEquals("alipay_mobile", started.get("pay_method").getAsString());
        assertEquals(1, started.get("pay_status").getAsInt());
    }
}
