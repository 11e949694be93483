/*
 * Drives the app's account screens under Robolectric against the Backend returned by
 * Screens.host(), checking both what the screens show and what the backend recorded. Each test
 * starts activities, types into views found by id name, clicks, and waits on the main looper
 * through the Screens helpers. It then inspects toasts, dialogs, Hawk storage and the backend's
 * records or request headers. The private helpers resolve dialog views by id name, gather nested
 * text for toast and dialog checks, look up a field of a record kept at a path, and compute the
 * signature expected in the Authorization header. setUp assigns backend before each test, and
 * tearDown calls Screens.quiet after it.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.login.FindPasswordActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.login.ResetPasswordActivity;
import com.jalvano.chebaoapp.activity.login.SetPasswordActivity;
import com.jalvano.chebaoapp.activity.my.MyDataActivity;
import com.jalvano.chebaoapp.activity.setting.H5TestActivity;
import com.jalvano.chebaoapp.activity.setting.SettingActivity;
import com.jalvano.chebaoapp.crop.Crop;
import com.jalvano.chebaoapp.crop.CropImageActivity;
import com.jalvano.chebaoapp.dialog.RegisterSuccessDialog;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The account: logging in, codes, signing up, passwords, my data, addresses, settings. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest {

    /**
     * Assigned anew in setUp; field(), lastHeaders and get read the requests and records it holds.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.host();
    }

    @After
    public void tearDown() {
        Screens.quiet();
    }

    /**
     * Logs in by code, then checks that the stored access id and key sign the next user request.
     * An empty code is rejected with no login request, and a wrong code leaves isLogin false; only
     * the right code finishes the screen.
     */
    @Test
    public void loggingInStoresTheSessionAndSignsLaterRequests() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "btn_login");
        Activity login = awaitNext(main);
        assertTrue(login instanceof LoginActivity);
        type(login, "et_account", "13800138000");
        click(login, "tv_verification_code");
        TextView getCode = view(login, "tv_verification_code");
        // The countdown text ending in 秒后重发 shows the code request was accepted before any login
        // is tried.
        assertTrue(waitFor(() -> getCode.getText().toString().endsWith("秒后重发")));

        click(login, "tv_login");
        assertTrue(toasted("请输入验证码"));
        // No headers recorded for the login path means the empty-code case was refused on the
        // device.
        assertNull(backend.lastHeaders("/v2/user/login"));

        type(login, "et_password", "135790");
        click(login, "tv_login");
        assertTrue(waitFor(() -> toasted("验证码错误，请重新输入")));
        assertFalse(Hawk.get("isLogin", false));

        type(login, "et_password", "246810");
        click(login, "tv_login");
        assertTrue(waitFor(() -> login.isFinishing()));
        assertTrue(Hawk.get("isLogin", false));
        assertEquals("a7", Hawk.get("access_id"));
        assertEquals("k7", Hawk.get("access_key"));
        assertEquals("车宝用户小王", Hawk.get("nick_name"));
        // Waits for both the nickname and a recorded request to /v1/users/7, since the header
        // check below needs that request.
        assertTrue(waitFor(() -> shows(main, "车宝用户小王") && backend.lastHeaders("/v1/users/7") != null));
        Map<String, String> sent = backend.lastHeaders("/v1/users/7");
        // The expected value is "Jekun " + access id + ":" + Base64 HMAC-SHA1, keyed with the
        // access key, over the method, the path without its leading slash, the literal "0" and the
        // sent Date. These are joined by the two characters backslash and n, because the Java
        // literal "\\n" is not a newline. Date is taken from the sent headers, so the check does
        // not depend on the clock.
        assertEquals("Jekun a7:" + sign("k7", "GET\\nv1/users/7\\n0\\n" + sent.get("Date")), sent.get("Authorization"));
    }

    /**
     * The login request must carry the number in the field when 登录 is pressed (13800138000), not
     * the one the code was asked for (13900139000).
     */
    @Test
    public void loggingInSendsTheNumberInTheFieldAfterItIsCorrected() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "btn_login");
        Activity login = awaitNext(main);
        type(login, "et_account", "13900139000");
        click(login, "tv_verification_code");
        TextView getCode = view(login, "tv_verification_code");
        assertTrue(waitFor(() -> getCode.getText().toString().endsWith("秒后重发")));

        type(login, "et_account", "13800138000");
        type(login, "et_password", "246810");
        click(login, "tv_login");
        assertTrue(waitFor(() -> login.isFinishing()));
        assertEquals("13800138000", field("/v2/user/login", "username"));
        assertTrue(Hawk.get("isLogin", false));
    }

    @Test
    public void aCodeIsAskedForAgainWithARenewedToken() throws Exception {
        MainActivity main = Screens.startMain();
        // Startup must first store the current token t92c1, so the overwrite below replaces a real
        // value.
        assertTrue(waitFor(() -> "t92c1".equals(Hawk.get("hashToken"))));
        click(main, "rl_my");
        click(main, "btn_login");
        Activity login = awaitNext(main);
        // a token from an earlier start, which the server no longer takes
        Hawk.put("hashToken", "t80e5");
        // The code request is made with the outdated token t80e5 still in Hawk.
        type(login, "et_account", "13900139000");
        click(login, "tv_verification_code");
        TextView getCode = view(login, "tv_verification_code");
        assertTrue(waitFor(() -> getCode.getText().toString().endsWith("秒后重发")));
        // The token is t92c1 again and the code request was recorded for the number, so the app
        // fetched a new token and retried instead of failing.
        assertEquals("t92c1", Hawk.get("hashToken"));
        assertEquals("13900139000", field("/v2/user/verify", "username"));
        assertFalse(getCode.isEnabled());
        // Advancing the main looper 60 seconds runs the countdown out; the button then reads 获取验证码
        // and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void signingUpSetsAPasswordAndShowsTheWelcomeGift() throws Exception {
        MainActivity main = Screens.startMain();
        // the older login screen's sign-up button builds this intent; nothing in the current program does
        Intent intent = new Intent(main, SetPasswordActivity.class).putExtra("username", "13900139000").putExtra("tag", 0);
        // Built directly with the username extra and tag 0, the extras this screen reads.
        Activity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        assertTrue(shows(setPassword, "13900139000"));
        TextView time = view(setPassword, "tv_time");
        // Idling 61 seconds ends the countdown the screen starts on opening, so 重新获取验证码 shows and
        // ll_get_verifies can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shows(setPassword, "重新获取验证码"));
        click(setPassword, "ll_get_verifies");
        // A new code request restarts tv_time at "60".
        assertTrue(waitFor(() -> time.getText().toString().equals("60") && shows(setPassword, "秒后重新获取")));
        click(setPassword, "ll_voice_verifies");
        assertTrue(waitFor(() -> view(setPassword, "tv_voice_tip").isShown()));
        // The voice code request records act "register".
        assertEquals("register", field("/v1/voice-verifies", "act"));

        input(setPassword, "text_verifies_input_layout", "246810");
        // "abc12" has five characters, below the six-character minimum the toast names; "abc12345"
        // has eight and is accepted.
        input(setPassword, "text_pwd_input_layout", "abc12");
        click(setPassword, "btn_commit");
        assertTrue(toasted("请输入6-12位的密码"));
        input(setPassword, "text_pwd_input_layout", "abc12345");
        click(setPassword, "btn_commit");
        assertTrue(waitFor(() -> setPassword.isFinishing()));
        assertEquals("a8", Hawk.get("access_id"));
        assertEquals("13900139000", field("/v1/users/8", "username"));
        // The record keeps the password as sent, which must equal this fixed string rather than
        // the typed text.
        assertEquals("d68e90776b7859116da6eb9f673192b2", field("/v1/users/8", "password"));
        // Only after the screen finishes does the welcome dialog appear, carrying the gift text.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog));
        assertTrue(dialogShows("新人礼包已放入您的账户"));
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithTheCode() throws Exception {
        // nothing in the current program starts it; the older login screen's 忘记密码 did, without extras
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        input(find, "text_account_input_layout", "13800138000");
        // Submitting the number requests the forgot-password SMS for it and opens
        // ResetPasswordActivity.
        click(find, "btn_sure");
        Activity reset = awaitNext(find);
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals("13800138000", field("/v1/user-sms/forgot-password", "username"));
        input(reset, "text_verifies_input_layout", "246810");
        input(reset, "text_pwd_input_layout", "654321");
        // "654312" differs from "654321", so committing shows the mismatch toast and the screen
        // stays open.
        input(reset, "text_confirm_pwd_input_layout", "654312");
        click(reset, "btn_commit");
        assertTrue(toasted("新密码和确认新密码不一致，请重新输入"));
        input(reset, "text_confirm_pwd_input_layout", "654321");
        click(reset, "btn_commit");
        assertTrue(waitFor(() -> reset.isFinishing()));
        assertTrue(toasted("密码设置成功,请登录"));
        // It is the same fixed value the password change expects, as both flows send "654321".
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", field("/v1/users/reset-password", "password"));
    }

    @Test
    public void aLoggedInUserChangesThePassword() throws Exception {
        Screens.logIn();
        Activity myData = openMyData();
        click(myData, "rl_modify_pwd");
        Activity modify = awaitNext(myData);
        type(modify, "et_input_old_pwd", "123456");
        // "6543" has four characters, so it gets the same length toast as sign-up.
        type(modify, "et_input_new_pwd", "6543");
        click(modify, "btn_commit_pwd");
        assertTrue(toasted("请输入6-12位的密码"));
        type(modify, "et_input_new_pwd", "654321");
        click(modify, "btn_commit_pwd");
        assertTrue(waitFor(() -> modify.isFinishing()));
        assertTrue(toasted("修改密码成功"));
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", field("/v1/users/change-password", "new_password"));
    }

    @Test
    public void myDataChangesTheNicknameAndThePhoto() throws Exception {
        Screens.logIn();
        Activity myData = openMyData();
        assertTrue(shows(myData, "车宝用户小王") && shows(myData, "王小车") && shows(myData, "金卡会员"));
        click(myData, "rl_nickname");
        Dialog nickname = ShadowDialog.getLatestDialog();
        // Confirming with an empty field gives a toast and leaves the dialog open.
        dialogClick(nickname, "tv_sure");
        assertTrue(toasted("请输入昵称"));
        assertTrue(nickname.isShowing());
        ((EditText) dialogView(nickname, "et_input_userdata")).setText("小王的车");
        dialogClick(nickname, "tv_sure");
        assertTrue(waitFor(() -> shows(myData, "小王的车")));
        assertEquals("小王的车", field("/v1/users/7", "nickname"));
        // The new nickname is both sent in the user record and stored in Hawk under nick_name.
        assertEquals("小王的车", Hawk.get("nick_name"));

        // the camera stands in as a picture written where the app asked for it
        click(myData, "rl_user_photo");
        dialogClick(ShadowDialog.getLatestDialog(), "btn_take_photo");
        // The camera intent's EXTRA_OUTPUT Uri names the file the app reads back, so the picture
        // is copied to that path.
        Intent camera = shadowOf(myData).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(new File("stubs/standin/files/img/avatar.png").toPath(), photo.toPath());
        // The result carries no data; the picture exists only at the EXTRA_OUTPUT path.
        shadowOf(myData).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it found. Each poll takes the next
        // started-for-result intent off the shadow's queue until one targets CropImageActivity.
        assertTrue(waitFor(() -> (crop[0] = shadowOf(myData).getNextStartedActivityForResult()) != null
                && crop[0].intent.getComponent().getClassName().equals(CropImageActivity.class.getName())));
        // The cropper is run on that same intent; btn_crop_done sets RESULT_OK and a result
        // intent, which is then delivered back to myData.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop[0].intent).setup().get();
        click(cropper, "btn_crop_done");
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(myData).receiveResult(crop[0].intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        File cropped = new File(Crop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        // The cropped file is written under a directory ending in JalvaNo/Image/avatar and is not
        // empty.
        assertTrue(cropped.getParent().endsWith("JalvaNo/Image/avatar") && cropped.length() > 0);
        // then uploads it, and on the stand-in's answer tells the other screens of the user's new data
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "updateUserdata".equals(sent.getAction())).count() == 2));
    }

    @Test
    public void addressesAreListedAddedWithARegionChangedAndDeleted() throws Exception {
        Screens.logIn();
        Activity myData = openMyData();
        click(myData, "rl_my_address");
        Activity list = awaitNext(myData);
        assertTrue(waitFor(() -> shows(list, "广东省广州市天河区体育西路101号")));

        click(list, "ll_add_address");
        Activity add = awaitNext(list);
        type(add, "et_user_name", "李四");
        type(add, "et_user_phone", "13700137000");
        type(add, "et_detail_address", "海滨路8号");
        click(add, "btn_sure");
        // Submitting with no region chosen gives this toast.
        assertTrue(toasted("请选择所在地区"));
        click(add, "ll_select_city");
        Dialog regions = ShadowDialog.getLatestDialog();
        // Picks province row 0, city row 1 and district row 0. Each pick waits for its list to
        // fill, and together they make 广东省-深圳市-南山区.
        pick(regions, "lv_province", 0);
        pick(regions, "lv_city", 1);
        pick(regions, "lv_district", 0);
        assertEquals("广东省-深圳市-南山区", ((TextView) view(add, "tv_address")).getText().toString());
        click(add, "btn_sure");
        assertTrue(waitFor(() -> add.isFinishing()));
        // The new address gets record 2 with district id "1981", the id of the picked 南山区.
        assertEquals("1981", field("/v1/user-addresses/2", "area_district_id"));
        assertTrue(waitFor(() -> shows(list, "广东省深圳市南山区海滨路8号")));

        ListView rows = view(list, "lv_my_address");
        // Row 1 is the address just added; row 0 stays the first address, deleted below.
        rows.getChildAt(1).findViewById(R.id.ll_edit_address).performClick();
        Activity edit = awaitNext(list);
        assertTrue(shows(edit, "修改地址"));
        type(edit, "et_detail_address", "海滨路18号");
        click(edit, "btn_sure");
        assertTrue(waitFor(() -> edit.isFinishing()));
        assertEquals("海滨路18号", field("/v1/user-addresses/2", "address"));
        assertTrue(waitFor(() -> shows(list, "广东省深圳市南山区海滨路18号")));

        // The swipe uncovers row 0's menu; its item opens a confirm dialog whose txt_right
        // confirms the delete.
        swipeOpenAndTap(rows, 0);
        dialogClick(ShadowDialog.getLatestDialog(), "txt_right");
        assertTrue(waitFor(() -> !shows(list, "体育西路101号")));
        // The first record is gone and the address list has one entry left.
        assertNull(backend.get("/v1/user-addresses/1"));
        assertEquals(1, backend.get("/v1/user-addresses").getAsJsonArray().size());
    }

    @Test
    public void settingsShowTheVersionFindAnUpdateTakeFeedbackAndLogOut() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "iv_setting");
        Activity setting = awaitNext(main);
        assertTrue(shows(setting, "v1.0"));
        // This account's user_name keeps the H5 test entry hidden; the H5 test below shows it for
        // 10000000001.
        assertFalse(view(setting, "tv_right").isShown());

        // Raising the android version in the backend's init data to 1.1, above the shown v1.0,
        // makes the update check offer 升级提示 with the new desc.
        JsonObject android = backend.get("/v2/init-data").getAsJsonObject().getAsJsonObject("_extra")
                .getAsJsonObject("app-version").getAsJsonObject("android");
        android.addProperty("version", "1.1");
        android.addProperty("desc", "1.1版：修复已知问题");
        click(setting, "rl_version_update");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogShows("升级提示") && dialogShows("1.1版：修复已知问题")));
        ShadowDialog.getLatestDialog().dismiss();

        click(setting, "ll_feedback");
        Activity feedback = awaitNext(setting);
        click(feedback, "btn_feedback_commit");
        assertTrue(toasted("请填写反馈内容"));
        type(feedback, "et_feedback", "希望增加夜间洗车");
        click(feedback, "btn_feedback_commit");
        assertTrue(waitFor(() -> feedback.isFinishing()));
        assertTrue(toasted("提交成功！"));
        // The opinion record holds both the text and the logged-in username.
        assertEquals("希望增加夜间洗车", field("/v1/opinions/1", "opinion"));
        assertEquals("13800138000", field("/v1/opinions/1", "username"));

        click(setting, "tv_exit");
        // Logging out finishes setting at once, clears isLogin and access_key in Hawk, and main
        // then shows 登录/注册 again.
        assertTrue(setting.isFinishing());
        assertFalse(Hawk.get("isLogin", true));
        assertEquals("", Hawk.get("access_key"));
        assertTrue(waitFor(() -> shows(main, "登录/注册")));
    }

    @Test
    public void aTestAccountOpensAPageFromH5Test() throws Exception {
        Screens.logIn();
        // a test account's login stores its name; settings shows the H5 test entry only to these
        Hawk.put("user_name", "10000000001");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, "tv_right");
        Activity h5 = awaitNext(setting);
        assertTrue(h5 instanceof H5TestActivity);
        // tv_history_url stays hidden while no URL has been opened yet.
        assertFalse(view(h5, "tv_history_url").isShown());
        type(h5, "et_url", "https://wap.carapp.example/activity/spring");
        click(h5, "tv_turnto");
        // tv_turnto starts CommonWebViewActivity with the typed address in the "URL" extra.
        Intent page = shadowOf(h5).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://wap.carapp.example/activity/spring", page.getStringExtra("URL"));
        // A fresh H5TestActivity lists the address, so it was kept after the first screen.
        Activity again = Robolectric.buildActivity(H5TestActivity.class).setup().get();
        assertTrue(shows(again, "https://wap.carapp.example/activity/spring"));
    }

    /** From the My tab of a logged-in start to MyDataActivity, the user's data shown. */
    private static Activity openMyData() throws Exception {
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        // Waits for the nickname so ll_has_login shows the logged-in user before it is tapped.
        assertTrue(waitFor(() -> shows(main, "车宝用户小王")));
        click(main, "ll_has_login");
        Activity myData = awaitNext(main);
        assertTrue(myData instanceof MyDataActivity);
        return myData;
    }

    /** A string field of the stand-in's record at the path. */
    private String field(String path, String name) {
        // Looks up the path itself first, then the collection at its parent; "/v1/opinions/1"
        // searches "/v1/opinions" for the element whose "id" is "1".
        JsonElement record = backend.get(path);
        if (record == null) {
            int cut = path.lastIndexOf('/');
            JsonElement list = backend.get(path.substring(0, cut));
            // The collection is either a JSON array or an object holding one under "items".
            for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : list.getAsJsonObject().getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(path.substring(cut + 1))) {
                    record = e;
                }
            }
        }
        // With no matching element, record stays null and this throws.
        return record.getAsJsonObject().get(name).getAsString();
    }

    /** The text typed into the EditText with the given id name. */
    private static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    /** The text typed into the EditText of the TextInputLayout with the given id name. */
    private static void input(Activity activity, String idName, String text) {
        ((TextInputLayout) view(activity, idName)).getEditText().setText(text);
    }

    private static View dialogView(Dialog dialog, String idName) {
        // Resolves the id name through the dialog context's resources; an unknown name gives id 0.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName()));
    }

    private static void dialogClick(Dialog dialog, String idName) {
        dialogView(dialog, idName).performClick();
        // Idling runs what the click posted, so the next check sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the latest dialog shows the words. */
    private static boolean dialogShows(String words) {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(words);
    }

    /** Waits for the list of the dialog to be filled, then taps its row. */
    private static void pick(Dialog dialog, String idName, int position) throws Exception {
        ListView list = (ListView) dialogView(dialog, idName);
        // getChildAt(position) needs that row laid out; performItemClick passes position as both
        // position and id.
        assertTrue(waitFor(() -> list.getChildCount() > position));
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row left to uncover its menu, then taps the menu's first item. */
    private static void swipeOpenAndTap(ListView list, int position) {
        View row = list.getChildAt(position);
        // Touches at the row's vertical middle, starting 10 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // Moves left in 40 px steps; for a width of 480 that is x = 470, 430, … 30, twelve moves,
        // then a release at 0.
        for (float x = right; x > 0; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, y, 0));
        // A second down and up at the right edge taps what the swipe uncovered there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, right, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a toast shown so far says the words (a text toast) or holds them (a toast with a view). */
    private static boolean toasted(String words) {
        // Toasts with a view are searched through their nested text; otherwise
        // ShadowToast.showedToast checks the toast's own text.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && texts(toast.getView()).contains(words)) {
                return true;
            }
        }
        return ShadowToast.showedToast(words);
    }

    private static String texts(View view) {
        // A TextView gives its own text, and a group joins its children's texts depth-first with
        // no separator, so contains() can match across adjacent views; any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The server's side of the signature: Base64 of HMAC-SHA1 over the text with the key. */
    private static String sign(String key, String text) throws Exception {
        // Computed with javax.crypto and java.util.Base64 instead of JMHMACSHA1Util and
        // JMBase64Util, so the app's header is checked against an independent result.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
