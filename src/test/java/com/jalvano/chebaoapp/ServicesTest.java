/*
 * Drives the app's service screens under Robolectric, opening each from a home-page icon, an H5
 * command or a direct start, then tapping views and feeding dialog, picker, gallery, camera and
 * push answers. Each test checks both what the screens show and what the backend recorded from
 * their requests. The backend comes from Screens.host in setUp before every test, and
 * Screens.quiet runs after it. Flows that wait for a result follow one order: pop the
 * started-for-result intent from the caller's shadow, build or fake the answering side, then hand
 * the result back with receiveResult. Helpers such as pick, choose, setDate and dialogShows hold
 * the lookups that several tests share.
 */
package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.homeIcon;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.callcenter.ShowPictureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerificationActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyApplyActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyCommpleteddataActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyOrderListActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyProcessActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyResultActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyTakephotoActivity;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.insurance.InsuranceOrderDetailActivity;
import com.jalvano.chebaoapp.activity.insurance.InsuranceOrderListActivity;
import com.jalvano.chebaoapp.activity.insurance.InsurancePaymentActivity;
import com.jalvano.chebaoapp.activity.insurance.InsureDataActivity;
import com.jalvano.chebaoapp.activity.insurance.InsureInquiryActivity;
import com.jalvano.chebaoapp.activity.insurance.PostBusinessInsurePicActivity;
import com.jalvano.chebaoapp.activity.insurance.PostVehiclePicActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.roadrescue.RoadRescueEnsureActivity;
import com.jalvano.chebaoapp.activity.roadrescue.RoadRescueHomepageActivity;
import com.jalvano.chebaoapp.activity.violation.BreakRulesInquiryActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.activity.violation.ViolationAddcarActivity;
import com.jalvano.chebaoapp.activity.violation.ViolationResultDetailActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.RoadRescueActivity;
import com.jalvano.chebaoapp.receiver.JPushReceiver;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Insurance, violations, annual verification, road rescue and the call centre, each reached as the program reaches it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServicesTest {

    /**
     * Keyed by request path. Tests read back what a screen posted, such as the violation query
     * fields, and preload or change what a path answers with put or by editing the returned
     * object.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend is taken before every test, so one test's recorded requests and changed
        // answers do not carry into the next.
        backend = Screens.host();
    }

    /** The screen a home-page or H5 command opens (H5TurnToActivityUtil), from MainActivity. */
    private static Activity command(String name) throws Exception {
        // The home screen is the caller, so the command's target is queued as an activity started
        // from main.
        MainActivity main = Screens.startMain();
        // Only the command name is passed; every other argument is null or false. The started
        // screen is then taken from main's queue by awaitNext.
        H5TurnToActivityUtil.turnToActivity2(main, null, name, null, null, null, null, null, false);
        return awaitNext(main);
    }

    /** Picks the item of a pick-one list that shows the given text. */
    private static void pick(ListView list, String text) {
        // Matches each adapter item's toString exactly, not by prefix, so the text must equal the
        // shown label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                // The view is null because only the position matters to the list's item-click
                // listener. The row id is given as the position.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Throwing here stops the test at the missing choice instead of letting a later assertion
        // fail with a vaguer message.
        throw new AssertionError("no choice " + text);
    }

    /** Taps the view that opens the plate picker (SelectProvinceActivity), picks the item at position and returns it. */
    private static void choose(Activity form, String idName, int position) throws Exception {
        // The tap makes the form start the picker for a result.
        click(form, idName);
        // Robolectric records a start-for-result in both its for-result queue and its plain
        // started queue. This takes the intent from the first.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        // Drains the same start from the plain queue, so the next queued start seen after this is
        // not the picker.
        shadowOf(form).getNextStartedActivity();
        // Builds the picker from the exact intent the form sent, so any extras the form put on it
        // reach the picker.
        Activity picker = Robolectric.buildActivity(SelectProvinceActivity.class, asked).setup().get();
        ((GridView) view(picker, "gv_province")).performItemClick(null, position, position);
        // A grid tap must both set the result and finish the picker; a picker still open would
        // mean the choice was not accepted.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the form's onActivityResult, matched to
        // the request the form made.
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail.
        Screens.quiet();
    }

    @Test
    public void violationsOfANewCarAreQueriedAndShown() throws Exception {
        Screens.logIn();
        // The list screen is opened first and kept, so it can be checked at the end for the newly
        // queried car.
        Activity cars = homeIcon("违章查询");
        assertTrue(cars instanceof BreakRulesInquiryActivity);
        assertTrue(waitFor(() -> shows(cars, "粤A12345") && shows(cars, "200")));

        click(cars, "tv_right");
        Activity form = awaitNext(cars);
        assertTrue(form instanceof ViolationAddcarActivity);
        // Grid position 0 supplies the plate's province and position 1 its letter. With the number
        // typed below, they make the "京B88888" the backend later records.
        choose(form, "ll_province", 0);
        choose(form, "ll_letter", 1);

        // The car-type choice comes from an AlertDialog with a custom list. Its list is looked up
        // by the resource id named listView in the app's package.
        click(form, "rl_select_car_type");
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        pick((ListView) types.findViewById(types.getContext().getResources().getIdentifier("listView", "id",
                form.getPackageName())), "小型汽车");
        ((EditText) view(form, "et_car_lisence")).setText("88888");
        ((EditText) view(form, "et_vin")).setText("12345");
        // A five-digit VIN is refused with a toast asking for six; the next tap with six digits
        // goes on to the result screen.
        click(form, "btn_quiry");
        assertEquals("请输入6位车架号", ShadowToast.getTextOfLatestToast());

        ((EditText) view(form, "et_vin")).setText("123456");
        click(form, "btn_quiry");
        Activity result = awaitNext(form);
        assertTrue(result instanceof ViolationResultDetailActivity);
        assertTrue(shows(result, "机动车违反禁止标线指示的") && shows(result, "建国路大望路口") && shows(result, "350"));
        // The plate is assembled as province + letter + typed number: 京 + B + 88888.
        assertEquals("京B88888", backend.get("/v1/violations").getAsJsonObject().get("Violation[car_license]").getAsString());
        // The type picked in the dialog reaches the request as code "02".
        assertEquals("02", backend.get("/v1/violations").getAsJsonObject().get("Violation[car_type]").getAsString());
        // the list screen adds the queried car
        assertTrue(waitFor(() -> shows(cars, "京B88888")));
    }

    @Test
    public void callCentreSendsATextAndAPictureShowsThePictureAndRecordsVoice() throws Exception {
        Screens.logIn();
        Activity chat = homeIcon("在线客服");
        assertTrue(chat instanceof CallcenterActivity);
        assertTrue(waitFor(() -> shows(chat, "您好，请问有什么可以帮您？") && shows(chat, "在吗？")));

        // Sending with an empty input only shows a toast; nothing is posted.
        click(chat, "btn_send");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText text = view(chat, "et_sendmessage");
        text.setText("我想咨询违章代办");
        click(chat, "btn_send");
        // After a send, the input is cleared and the text appears in the conversation. Both are
        // waited for because the send completes asynchronously.
        assertTrue(waitFor(() -> text.length() == 0 && shows(chat, "我想咨询违章代办")));
        // The backend's last conversation post carries the typed text in msgcontent.
        assertEquals("我想咨询违章代办", backend.get("/v1/customers/conversation").getAsJsonObject().get("msgcontent").getAsString());

        // voice: the wave shows while the button is held; a short press sends nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // Recording needs storage and audio permissions, granted just above. Without them, the
        // press-to-speak path would not reach the recorder.
        click(chat, "btn_set_mode_voice");
        View speak = view(chat, "btn_press_to_speak");
        // Voice mode swaps the text box for the press-to-speak button.
        assertTrue(speak.isShown() && !text.isShown());
        // The down event is at time 0 and the up event at 200 ms. That is a 200 ms press, which
        // the screen treats as too short.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(view(chat, "recording_container").isShown());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // The recording overlay is hidden again after a too-short press.
        assertTrue(!view(chat, "rl_recording").isShown());
        // Switching back to keyboard mode restores the text input before the picture flow.
        click(chat, "btn_set_mode_keyboard");

        // the gallery answers with a picture file
        click(chat, "btn_more");
        // Read permission is granted before tapping the picture choice, so the screen starts the
        // gallery pick instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(chat, "iv_select_picture");
        File picture = pickFromGallery(chat, "engine.png");
        // String.valueOf turns a missing msgtype into "null", and a JSON string into a quoted
        // form. Stripping the quotes lets the comparison hold only once an image message was
        // posted.
        assertTrue(waitFor(() -> "image".equals(String.valueOf(backend.get("/v1/customers/conversation").getAsJsonObject().get("msgtype")).replace("\"", ""))));
        ListView messages = view(chat, "fromclient_listview");
        // Four rows: the two greeting messages loaded at start, the sent text and the picture.
        assertTrue(waitFor(() -> messages.getAdapter().getCount() == 4));
        // The adapter builds row 3, the picture message, fresh. Its picture view is tapped
        // directly without the row being laid out in the list.
        View last = messages.getAdapter().getView(3, null, messages);
        View pic = last.findViewById(chat.getResources().getIdentifier("ask_item_ower_pic", "id", chat.getPackageName()));
        pic.performClick();
        Activity shown = awaitNext(chat);
        assertTrue(shown instanceof ShowPictureActivity);
        // The viewer receives the same file path the gallery returned.
        assertEquals(picture.getPath(), shown.getIntent().getStringExtra("picPath"));
        assertTrue(((ImageView) view(shown, "iv_show_pic")).getDrawable() != null);
    }

    /** The system's gallery answering the screen's last pick with a copy of a stand-in picture. */
    private static File pickFromGallery(Activity screen, String name) throws Exception {
        // Pops the pick the screen started for a result and checks it is a gallery pick, not a
        // camera shot.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The copy goes into the app's cache dir under the given name, so each caller gets a
        // distinct path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The source path is relative to the working directory the tests run from.
        // REPLACE_EXISTING lets a second copy with the same name overwrite the first.
        Files.copy(Paths.get("stubs/standin/files/img/store.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A file: Uri carries a real path the screen can read, unlike the content: Uri used in the
        // next test.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }

    @Test
    public void insuranceQuotePageGetsTheUserAndItsDataScreenUploadsAPicture() throws Exception {
        Screens.logIn();
        Activity quote = homeIcon("车险");
        assertTrue(quote instanceof InsureInquiryActivity);
        WebView page = view(quote, "webView");
        // The quote screen loads its web page with a from=app marker.
        assertEquals("http://wap.carservice.example/insurance/trains?from=app", shadowOf(page).getLastLoadedUrl());
        // the page asks for the user's access data, then links to the order's data
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Finishing a page whose URL asks for access data makes the screen answer by loading a
        // javascript: call into the page.
        client.onPageFinished(page, "http://wap.carservice.example/insurance/trains?op=useapp&op_type=get_access_data");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:initPage("));
        // The injected call carries the logged-in user's access data as JSON, including its
        // access_id.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"access_id\":\"a7\""));
        // True means the screen takes over this URL instead of letting the WebView load it. The
        // URL-encoded json names order 1, whose data screen opens next.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://wap.carservice.example/insurance/trains?op=useapp"
                + "&op_type=insurance_archive&json=" + URLEncoder.encode("{\"id\":\"1\"}", "UTF-8")));
        Activity data = awaitNext(quote);
        assertTrue(data instanceof InsureDataActivity);
        TextView driving = view(data, "tv_driving_post_status");
        // The data screen fills its upload statuses once the order's data arrives, so this waits
        // for that answer.
        assertTrue(waitFor(() -> "已上传".equals(driving.getText().toString())));
        assertEquals("未上传", ((TextView) view(data, "tv_travel_post_status")).getText().toString());
        assertTrue(shows(data, "门店提交"));

        click(data, "rl_vehicle_invoice_pic");
        Activity upload = awaitNext(data);
        assertTrue(upload instanceof PostVehiclePicActivity);
        // Submitting before choosing a photo is refused with a toast.
        click(upload, "btn_sure");
        assertEquals("请上传车船税发票照片", ShadowToast.getTextOfLatestToast());
        click(upload, "tv_select_photo");
        pickFromGallery(upload, "tax.png");
        // The preview shows only after a picture with a readable file path arrives.
        assertEquals(View.VISIBLE, view(upload, "iv_driving_license_front_pic").getVisibility());
        click(upload, "btn_sure");
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // The upload is recorded under the file name the screen gives it, not the name picked in
        // the gallery.
        assertEquals("1car_travel.jpg", backend.get("/v1/insurances").getAsJsonArray().get(0).getAsJsonObject()
                .get("VehicleInsurance[pic_tax]").getAsString());
        // The upload screen closes itself after a successful submit.
        assertTrue(waitFor(upload::isFinishing));
    }

    @Test
    public void aGalleryPictureWithNoFilePathLeavesTheInsurancePictureScreenOpen() throws Exception {
        Screens.logIn();
        Activity quote = homeIcon("车险");
        WebView page = view(quote, "webView");
        // The screen takes over the archive URL without any earlier access-data request.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://wap.carservice.example/insurance/trains?op=useapp"
                + "&op_type=insurance_archive&json=" + URLEncoder.encode("{\"id\":\"1\"}", "UTF-8")));
        Activity data = awaitNext(quote);
        // the order's data has come when its driving licence shows as uploaded
        assertTrue(waitFor(() -> "已上传".equals(((TextView) view(data, "tv_driving_post_status")).getText().toString())));
        click(data, "rl_business_insure_pic");
        Activity upload = awaitNext(data);
        assertTrue(upload instanceof PostBusinessInsurePicActivity);
        click(upload, "tv_select_photo");
        // a picture from a documents provider, which gives no file path
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        // A documents-provider content Uri is returned instead of a file Uri.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
        // No path could be resolved, so the preview stays gone and no picture is taken as chosen.
        assertEquals(View.GONE, view(upload, "iv_driving_license_front_pic").getVisibility());
        click(upload, "btn_sure");
        // The submit is still refused as if nothing had been chosen, and the screen stays open.
        assertEquals("请上传车船税发票照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insuranceOrdersListShowsAnOrderItsDetailAndPayingStaysUnpaid() throws Exception {
        Screens.logIn();
        // The orders list is opened by its H5 command name, not by a home icon.
        Activity orders = command("vehicle_orders");
        assertTrue(orders instanceof InsuranceOrderListActivity);
        ListView list = view(orders, "listview");
        // Waits for exactly one row and for its insurer and total to show.
        assertTrue(waitFor(() -> list.getChildCount() == 1 && shows(orders, "平安车险") && shows(orders, "￥4660")));
        assertTrue(shows(orders, "粤A12345") && shows(orders, "集群车宝天河店") && shows(orders, "待补充资料"));

        // The detail button is inside the first row. It is found in that row's view rather than on
        // the screen, since each row has its own.
        list.getChildAt(0).findViewById(orders.getResources().getIdentifier("tv_detail", "id", orders.getPackageName())).performClick();
        Activity detail = awaitNext(orders);
        assertTrue(detail instanceof InsuranceOrderDetailActivity);
        assertTrue(waitFor(() -> shows(detail, "上年无出险") && shows(detail, "第三者责任险")));
        assertTrue(shows(detail, "交强险(950) + 车船税(150)"));
        assertEquals("粤A12345", ((EditText) view(detail, "et_car_license")).getText().toString());

        // The pay button in the same row opens the payment screen.
        list.getChildAt(0).findViewById(orders.getResources().getIdentifier("tv_pay", "id", orders.getPackageName())).performClick();
        Activity pay = awaitNext(orders);
        assertTrue(pay instanceof InsurancePaymentActivity);
        // The payment screen formats the total with one decimal place and shows the balance left.
        assertTrue(waitFor(() -> shows(pay, "￥4660.0") && shows(pay, "余额 ( 剩余128.50元)")));
        click(pay, "rl_alipay");
        // Choosing the online payment ends in a failure toast. Its method is still recorded in the
        // backend's first insurance request.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("alipay_mobile", backend.get("/v1/insurances").getAsJsonArray().get(0).getAsJsonObject()
                .get("pay_method").getAsString());
        // A failed payment leaves the payment screen open.
        assertTrue(!pay.isFinishing());
    }

    /** The system's camera answering the screen's last shot: a stand-in picture written where it was asked to. */
    private static void takePhoto(Activity screen) throws Exception {
        // Pops the camera request the screen started for a result.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen chose the output Uri. Its path is written to directly, so the file exists
        // where the screen will read it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The source path is relative to the working directory the tests run from.
        Files.copy(Paths.get("stubs/standin/files/img/store.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        // The result intent is null, as the camera's image is already at the output path the
        // screen gave.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Sets the date in the date dialog the screen shows and confirms it. */
    private static void setDate(int year, int month, int day) {
        // Assumes the latest dialog is the date picker the screen just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 6 means July.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the confirm click, so the screen's field shows the
        // date before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void annualVerificationIsAppliedForWithPhotosAndShowsInTheOrders() throws Exception {
        Screens.logIn();
        Activity form = homeIcon("年检");
        assertTrue(form instanceof AnnualVerificationActivity);
        // The process screen is opened from the form's title bar; the form itself stays open for
        // the steps below.
        click(form, "tv_right");
        Activity process = awaitNext(form);
        assertTrue(process instanceof AnnualVerifyProcessActivity && shows(process, "办理车辆年审"));

        // An empty plate is refused with a toast.
        click(form, "btn_handle");
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, "et_car_license")).setText("b6666 ");
        click(form, "ll_register_time");
        setDate(2015, 6, 1);
        // The date is shown without zero padding: month 6 in the picker becomes 7, giving
        // "2015-7-1".
        assertEquals("2015-7-1", ((TextView) view(form, "tv_register_time")).getText().toString());
        click(form, "btn_handle");
        Activity apply = awaitNext(form);
        assertTrue(apply instanceof AnnualVerifyApplyActivity);
        // The new car is the backend's second vehicle-inspection record, at index 1.
        JsonObject car = backend.get("/v1/vehicle-inspection").getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("B6666", car.get("JekunUserCar[license_number]").getAsString());
        assertEquals("粤", car.get("JekunUserCar[license_province]").getAsString());

        // the car's data by photo: the driving licence, the identity card, the date
        click(apply, "rl_complete_data");
        Activity data = awaitNext(apply);
        assertTrue(data instanceof AnnualVerifyCommpleteddataActivity);
        click(data, "tv_right");
        Activity photos = awaitNext(data);
        assertTrue(photos instanceof AnnualVerifyTakephotoActivity);
        click(photos, "ll_take_driving_license_pic");
        takePhoto(photos);
        click(photos, "rl_select_car_attribute");
        // The vehicle kind comes from an AlertDialog list looked up by the id named listView.
        AlertDialog kinds = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        pick((ListView) kinds.findViewById(photos.getResources().getIdentifier("listView", "id", photos.getPackageName())), "个人车辆");
        // Advances the main looper 10 ms, so delayed work posted by the pick runs before the next
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        click(photos, "ll_take_certificate_pic");
        takePhoto(photos);
        click(photos, "rl_annual_date");
        // A year ahead of the current year keeps the chosen date after today, whenever the test
        // runs.
        setDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 10);
        click(photos, "btn_handle");
        // Submitting the photos closes both the photo screen and the data screen, returning to the
        // application.
        assertTrue(photos.isFinishing() && data.isFinishing());
        assertEquals("已完善", ((TextView) view(apply, "tv_data")).getText().toString());

        // the store is picked from the picker's list
        Screens.pickStore(apply, "rl_select_store", "集群车宝海珠店");
        click(apply, "btn_handle");
        Activity result = awaitNext(apply);
        assertTrue(result instanceof AnnualVerifyResultActivity);
        assertTrue(shows(result, "粤AB6666") && shows(result, "集群车宝海珠店"));
        // The chosen store reaches the request as id "4", and the chosen kind as property "1".
        assertEquals("4", car.get("VehicleInspection[jekun_store_id]").getAsString());
        assertEquals("1", car.get("JekunUserCar[property]").getAsString());

        click(result, "tv_service_notes");
        Activity orders = awaitNext(result);
        assertTrue(orders instanceof AnnualVerifyOrderListActivity);
        // The list shows an existing completed order from the backend, alongside the new one.
        assertTrue(waitFor(() -> shows(orders, "粤A12345") && shows(orders, "已完成") && shows(orders, "集群车宝天河店")));
        // the application just made, with its date and store
        assertTrue(shows(orders, "粤AB6666") && shows(orders, "待检测") && !shows(orders, "1970") && !shows(orders, "暂无数据"));
    }

    @Test
    public void anAnnualVerificationLeftWhileSubmittingGoesOnToTheApplicationOnReturn() throws Exception {
        Screens.logIn();
        // The screen is built directly through a controller, so its lifecycle can be driven by
        // hand below.
        ActivityController<AnnualVerificationActivity> screen = Robolectric.buildActivity(AnnualVerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnnualVerificationActivity.class)).setup();
        Activity form = screen.get();
        ((EditText) view(form, "et_car_license")).setText("b6666");
        click(form, "ll_register_time");
        setDate(2015, 6, 1);
        synchronized (backend) { // the stand-in answers once the user has gone home
            click(form, "btn_handle");
            // The screen is paused and stopped before the backend's answer can arrive.
            screen.pause().stop();
        }
        // On return, the pending answer is acted on and the screen moves on to the application.
        screen.restart().start().resume();
        assertTrue(awaitNext(form) instanceof AnnualVerifyApplyActivity);
        // The waiting dialog is no longer showing after the screen has moved on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anExpiredLoginAnsweringTheAnnualVerificationOrdersOpensTheLogin() throws Exception {
        Screens.logIn();
        // the server reports the expired login in a 200 answer
        backend.put("/v1/vehicle-inspection", JsonParser.parseString("{\"_bare\":true,\"_status\":200,\"success\":\"false\","
                + "\"data\":{\"name\":\"Unauthorized\",\"message\":\"登录已过期\",\"status\":\"401\"}}"));
        MainActivity main = Screens.startMain();
        // The orders screen is started from main, so awaitNext(main) returns it.
        main.startActivity(new Intent(main, AnnualVerifyOrderListActivity.class));
        Activity orders = awaitNext(main);
        assertTrue(orders instanceof AnnualVerifyOrderListActivity);
        // The orders screen reacts to the expired-login body by starting the login screen.
        assertTrue(awaitNext(orders) instanceof LoginActivity);
    }

    /** Whether a text in the dialog's window contains the words. */
    private static boolean dialogShows(android.app.Dialog dialog, String words) {
        // Walks the dialog's view tree breadth-first from its decor view, checking every TextView.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            // Uses contains, so a word inside a longer line, such as a plate prefix, counts as
            // shown.
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) {
                return true;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        // False only after every view in the tree was checked.
        return false;
    }

    @Test
    public void roadRescueIsCalledFromTheUsersPlaceAndConfirmedWhenDone() throws Exception {
        // The GPS provider is enabled, so the screen does not stop at a disabled-location state.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location comes from these system properties.
        System.setProperty("chebao.location.latitude", "23.1322");
        System.setProperty("chebao.location.longitude", "113.3266");
        System.setProperty("chebao.location.district", "天河区");
        System.setProperty("chebao.location.road", "天河路");
        System.setProperty("chebao.location.poiname", "正佳广场");
        // The properties are process-wide; the finally block clears them so later tests do not see
        // this position.
        try {
            Activity rescue = homeIcon("道路救援");
            assertTrue(rescue instanceof RoadRescueHomepageActivity);
            TextView address = view(rescue, "tv_address");
            // The address joins district, road and place name with no separators: 天河区 + 天河路 +
            // 正佳广场.
            assertTrue(waitFor(() -> address.getText().toString().equals("天河区天河路正佳广场")));
            // not logged in: the call asks for a login first; the login screen reports its success
            click(rescue, "tv_call_rescue");
            // Calling rescue while logged out opens the login screen first.
            assertTrue(awaitNext(rescue) instanceof LoginActivity);
            Screens.logIn();
            // The screen is told of the login by a broadcast limited to the app's own package. It
            // then goes on to the confirm dialog.
            rescue.sendBroadcast(new Intent("loginSuccess").setPackage(rescue.getPackageName()));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && dialogShows(ShadowDialog.getLatestDialog(), "确认呼叫")));
            android.app.Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(dialogShows(confirm, "粤A") && dialogShows(confirm, "请保持13800138000号码畅通"));
            // The dialog's confirm button has the same id name as the screen's call button, so it
            // is looked up in the dialog, not the screen.
            confirm.findViewById(rescue.getResources().getIdentifier("tv_call_rescue", "id", rescue.getPackageName())).performClick();
            // After confirming, the screen waits for an answer and offers a cancel.
            assertTrue(waitFor(() -> shows(rescue, "等待应答") && shows(rescue, "取消救援")));
            JsonObject call = backend.get("/v2/rescue-client/create").getAsJsonObject();
            // The request carries the user's car id and the address and latitude shown above.
            assertEquals("12", call.get("jekun_user_car_id").getAsString());
            assertEquals("天河区天河路正佳广场", call.get("address").getAsString());
            assertEquals("23.1322", call.get("latitude").getAsString());

            // a store accepts; the push tells the app, which shows the rescuer
            backend.get("/ownV1/rescue/view").getAsJsonObject().addProperty("status", "3");
            // The push arrives as a received notification with type 16 and the rescue id in its
            // extra JSON.
            new JPushReceiver().onReceive(rescue, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":16,\"rescue_id\":\"R1\"}"));
            assertTrue(waitFor(() -> shows(rescue, "确认救援问题")));
            assertTrue(shows(rescue, "李师傅") && shows(rescue, "工号：0086"));

            // the rescuer finishes; the push tells the app, which shows the order to confirm
            backend.get("/ownV1/rescue/view").getAsJsonObject().addProperty("status", "6");
            new JPushReceiver().onReceive(rescue, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":16,\"rescue_id\":\"R1\"}"));
            Activity done = awaitNext(rescue);
            assertTrue(done instanceof RoadRescueEnsureActivity);
            assertTrue(shows(done, "李师傅") && shows(done, "工号：0086"));
            click(done, "tv_commit");
            // Confirming closes that screen.
            assertTrue(done.isFinishing());
            // The home screen returns to its idle state: the call button shows and the cancel
            // button is gone.
            assertTrue(waitFor(() -> shows(rescue, "呼叫救援") && !shows(rescue, "取消救援")));
        } finally {
            for (String name : new String[] {"latitude", "longitude", "district", "road", "poiname"}) {
                System.clearProperty("chebao.location." + name);
            }
        }
    }

    @Test
    public void theOlderRescueScreenMarksTheStoresNearTheUserOnce() throws Exception {
        // the stores the server has near the stand-in's default position
        backend.put("/v1/stores?user_latitude=23.129163", JsonParser.parseString(
                "[{\"store_id\":\"3\",\"store_name\":\"集群车宝天河店\",\"latitude\":23.129163,\"longitude\":113.264435}]"));
        // This screen is started directly, not from a home icon.
        Activity rescue = Robolectric.buildActivity(RoadRescueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoadRescueActivity.class)).setup().get();
        MapView map = view(rescue, "map");
        // Waits for the map to place exactly one marker, for the one store returned.
        assertTrue(waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1));
        assertEquals("集群车宝天河店", map.getMap().getMapScreenMarkers().get(0).getTitle());
        // later fixes, every 2 s, add no second marker
        assertFalse(waitFor(() -> map.getMap().getMapScreenMarkers().size() > 1));
    }
}
