/*
 * Checks the request rules in NetRequest: the headers, the HMAC-SHA1 Authorization signature, the
 * request date and the entity length. Values stored in Hawk are the inputs. Then checks how
 * GsonRequest and ResponseParser read a successful and a failed answer. Hawk is emptied before
 * each test, so only what a test puts is present.
 */
package com.jalvano.chebaoapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalvano.chebaoapp.Screens;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on: headers, signature, lengths, and how an answer is read. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    /**
     * Emptying Hawk keeps login flags, keys and stored times from leaking between tests. The login
     * test depends on isLogin being absent at first.
     */
    @Before
    public void setUp() {
        // the running CheBaoApplication has set up Hawk and JekunApplicationLike
        Hawk.deleteAll();
    }

    @After
    public void tearDown() {
        Screens.quiet();
    }

    @Test
    public void signedHeadersCarryTheSignatureOfMethodPathLengthAndDate() throws Exception {
        Hawk.put("access_id", "u42");
        Hawk.put("access_key", "secret");
        Hawk.put("city_id", 7);

        // Arguments are the method, the path and the entity length as text.
        ParamsMap headers = NetRequest.getAuthorDefaultParams("POST", "v2/orders", "12");

        // The date is made at call time, so it is read back from the headers and used to recompute
        // the expected signature.
        String date = headers.get("Date");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // the parts are joined by a backslash and an n, not by line breaks
        byte[] sign = mac.doFinal(("POST\\nv2/orders\\n12\\n" + date).getBytes(StandardCharsets.UTF_8));
        // The header is "Jekun ", then the access id, a colon, and the Base64 HMAC-SHA1 of the
        // joined parts keyed with access_key.
        assertEquals("Jekun u42:" + java.util.Base64.getEncoder().encodeToString(sign), headers.get("Authorization"));
        // The Date header has the form "Sun, 09 Sep 2001 01:46:40 GMT", three-letter day and month
        // names in GMT.
        assertTrue(date.matches("\\w{3}, \\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT"));
        assertEquals("12", headers.get("Entity-Length"));
        // The city id, stored as the number 7, comes out as the text "7".
        assertEquals("7", headers.get("city-id"));
        assertTrue(headers.get("User-Agent").matches(".* JalvanoApp/\\S* Android/\\S+ NetType/\\S+"));
    }

    @Test
    public void onlyALoggedInUserSignsTheSharedEndpoints() {
        // Without isLogin there is no Authorization header, and city-id falls back to "0" when no
        // city is stored.
        ParamsMap plain = NetRequest.setHeaderParams("GET", "v2/stores", "0");
        assertNull(plain.get("Authorization"));
        assertEquals("0", plain.get("city-id"));

        Hawk.put("isLogin", true);
        ParamsMap signed = NetRequest.setHeaderParams("GET", "v2/stores", "0");
        // Once logged in the request is signed even though no access id was stored, so the id part
        // before the colon is left empty.
        assertTrue(signed.get("Authorization").startsWith("Jekun :"));
    }

    @Test
    public void theDateFollowsTheServerClockStoredAtStart() {
        // a server time saved as text counts like one saved as a number
        Hawk.put("start_local_time", System.currentTimeMillis());
        // The local start time is now, so almost no time has passed since the stored server time.
        // The expected prefix stops at the tens of minutes, so time passing during the test does
        // not fail it.
        Hawk.put("start_server_time", "1000000000");
        assertTrue(NetRequest.getDate().startsWith("Sun, 09 Sep 2001 01:4"));
    }

    @Test
    public void entityLengthCountsParamsAndFileOnlyForABodyWithAFile() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        ParamsMap params = new ParamsMap().put2("a", "1").put2("b", "22");

        // The two params count 8. An empty map counts 0.
        assertEquals(8, NetRequest.getParamLength(params));
        assertEquals(0, NetRequest.getParamLength(new ParamsMap()));
        // 108 is the 8 counted for the params plus the file's 100 bytes.
        assertEquals(108, NetRequest.getEntityLength("POST", params, file));
        // A GET gives 0 in either letter case, and so does a POST without a file.
        assertEquals(0, NetRequest.getEntityLength("GET", params, file));
        assertEquals(0, NetRequest.getEntityLength("get", params, file));
        assertEquals(0, NetRequest.getEntityLength("POST", params, null));
    }

    @Test
    public void anAnswerIsReadIntoItsModelClass() {
        String ok = "{\"success\":\"true\",\"data\":{\"id\":\"9\",\"username\":\"13800138000\",\"level\":2}}";
        // Null listeners are enough, because parseNetworkResponse is called directly and no queue
        // delivers the result.
        GsonRequest<UserInfoType> request = new GsonRequest<UserInfoType>(Request.Method.GET,
                "https://service.carcare.example/v1/users/9", UserInfoType.class, null, null);
        Response<UserInfoType> parsed = request.parseNetworkResponse(new NetworkResponse(200,
                ok.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"), false));
        // success stays the text "true" in the model, and level is read as a number.
        assertEquals("true", parsed.result.success);
        assertEquals("13800138000", parsed.result.data.username);
        assertEquals(2, parsed.result.data.level);

        String failed = "{\"success\":\"false\",\"data\":{\"status\":\"401\",\"message\":\"请先登录\"}}";
        // For a failed answer objectToResult gives something other than "true". The status and
        // message are then read into an ErrorType.
        assertFalse("true".equals(ResponseParser.objectToResult(failed)));
        ErrorType error = ResponseParser.parserErrorData(failed);
        assertEquals("401", error.data.status);
        assertEquals("请先登录", error.data.message);
    }
}
