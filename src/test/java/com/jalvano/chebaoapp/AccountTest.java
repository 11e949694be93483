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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.orhanobut.hawk.Hawk;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The account: logging in, codes, signing up, passwords, my data, addresses, settings. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.host();
    }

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
        assertTrue(waitFor(() -> getCode.getText().toString().endsWith("秒后重发")));

        click(login, "tv_login");
        assertTrue(toasted("请输入验证码"));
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
        assertTrue(waitFor(() -> shows(main, "车宝用户小王") && backend.lastHeaders("/v1/users/7") != null));
        Map<String, String> sent = backend.lastHeaders("/v1/users/7");
        assertEquals("Jekun a7:" + sign("k7", "GET\\nv1/users/7\\n0\\n" + sent.get("Date")), sent.get("Authorization"));
    }

    /** The text typed into the EditText with the given id name. */
    private static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    /** Whether a toast shown so far says the words (a text toast) or holds them (a toast with a view). */
    private static boolean toasted(String words) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && texts(toast.getView()).contains(words)) {
                return true;
            }
        }
        return ShadowToast.showedToast(words);
    }

    private static String texts(View view) {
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
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
