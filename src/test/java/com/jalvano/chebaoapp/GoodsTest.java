/*
 * Runs the goods, search, order and comment screens end to end under Robolectric. Each test starts
 * from the main screen, or from a screen it starts with hand-made extras, then taps, types and
 * drags as a user would. It then checks what is shown, toasted or sent. A new Backend comes from
 * Screens.host() before each test, and Screens.quiet() runs after it. Tests read the JSON kept
 * under a request path with backend.get, and set or edit answers before the screen that asks for
 * them opens. Private helpers open common start screens, pop started intents, search dialogs,
 * toasts and popups for text, and simulate finger drags.
 */
package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.common.SearchGridActivity;
import com.jalvano.chebaoapp.activity.common.SearchV2Activity;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.activity.goods.ConditionSelectActivity;
import com.jalvano.chebaoapp.activity.goods.FullReductionGoodsListActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsCommentListActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsGridActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsListV2Activity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderListActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.activity.my.GoodsCommentActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityOrderActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.OrderSubmitSuccessActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.SelectclaimgoodstimeActivity;
import com.jalvano.chebaoapp.dialog.HomepageInfomationDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Goods, search and comments: each job reached from the program's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GoodsTest {

    /**
     * Assigned again before every test. Tests use it both to read what a screen sent to a path and
     * to put or edit the answer for a path.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Every screen started in the test talks to the Backend returned here, so later `get`
        // calls see the requests those screens made.
        backend = Screens.host();
    }

    /** The goods detail screen as a goods list starts it (GoodsListV2Activity), after the start. */
    private static Activity goodsDetail(String id) throws Exception {
        MainActivity main = Screens.startMain();
        Intent intent = new Intent(main, GoodsDetailActivity.class);
        // Only `id` differs between callers: 301 is the oil with two skus and 302 is the goods
        // with a full-reduction promotion. The other two extras are fixed as a list passes them.
        intent.putExtra("id", id);
        intent.putExtra("tag", 0);
        intent.putExtra("activity_goods_id", "");
        main.startActivity(intent);
        // Returns the activity that `main` started, so callers get the detail screen rather than
        // the main screen.
        return awaitNext(main);
    }

    /** The next app screen the activity started, without building it; system intents are passed over. */
    private static Intent nextScreen(Activity activity) {
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each started
        // intent is returned once. A second call for the same start gives null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Implicit intents have no component and are skipped. An empty queue ends the loop with
        // null.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Resolves the id by name with getIdentifier in the app's package, so dialog views are named
     * by string as with the Screens helpers. Idling the main looper afterwards runs work the click
     * posted before the caller asserts.
     */
    private static void clickIn(Dialog dialog, String idName) {
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName()))
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShows(Dialog dialog, String words) {
        // Both must hold, so a dismissed dialog whose views still carry the text does not count.
        return dialog.isShowing() && textIn(dialog, words) != null;
    }

    private static TextView textIn(Dialog dialog, String words) {
        // Searches from the decor view so the dialog's title and buttons are included, and counts
        // only text that is on screen.
        return textIn(dialog.getWindow().getDecorView(), words, true);
    }

    /**
     * Depth-first, parent before children, children in index order. Returns the first TextView
     * whose text contains the words, or null if none does. EditText and Button are TextViews too,
     * so they can match. With `shownOnly`, isShown requires the view and every ancestor to be
     * visible and attached.
     */
    private static TextView textIn(View view, String words, boolean shownOnly) {
        // Containment, not equality, so callers must search for words whose first match in tree
        // order is the view they want. For example, the "5W-40" sku is tapped while the dialog
        // header still names 5W-30.
        if (view instanceof TextView && (view.isShown() || !shownOnly) && ((TextView) view).getText().toString().contains(words)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) view).getChildAt(i), words, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the last toast, plain or with a view of its own, says the words. */
    private static boolean toastSays(String words) {
        // No toast at all since the last reset gives false rather than a failure.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // `&&` binds tighter than `||`: true if the plain text contains the words, or if the toast
        // has its own view whose tree does. shownOnly is false there, so text in a toast view that
        // isn't on screen still counts.
        return text != null && text.contains(words) || toast.getView() != null && textIn(toast.getView(), words, false) != null;
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed.
        Screens.quiet();
    }

    @Test
    public void searchShowsHotAndRecentKeywordsThenTheGoodsOfATypedKeyword() throws Exception {
        MainActivity main = Screens.startMain();
        // Waiting for home content first means the search bar is tapped on a loaded home page.
        assertTrue(waitFor(() -> shows(main, "机油保养")));
        click(main, "tv_home_search");
        Activity search = awaitNext(main);
        assertTrue(search instanceof SearchV2Activity);
        // Before anything is typed, the search screen lists the hot keywords.
        assertTrue(waitFor(() -> shows(search, "热门搜索") && shows(search, "雨刮") && shows(search, "空调滤芯")));

        EditText field = view(search, "et_text");
        // Typing alone swaps the hot section for suggestions and starts no screen.
        field.setText("机油");
        assertTrue(waitFor(() -> shows(search, "机油 全合成") && !shows(search, "热门搜索")));
        // The keyboard's search action starts the search, as the search key on a soft keyboard
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity list = awaitNext(search);
        assertTrue(list instanceof GoodsListV2Activity);
        assertTrue(waitFor(() -> shows(list, "全合成机油 4L") && shows(list, "￥199.00") && shows(list, "综合")));
        // The list's search box shows the keyword it was opened with.
        assertEquals("机油", ((TextView) view(list, "tv_key")).getText().toString());
        // A goods of another keyword must not leak into the result.
        assertFalse(shows(list, "无骨雨刮") || shows(list, "空调滤芯")); // only goods of the typed word

        // searching again from the list's own search box lists the new keyword's goods in that list
        click(list, "tv_key");
        Activity again = awaitNext(list);
        assertTrue(again instanceof SearchV2Activity);
        EditText againField = view(again, "et_text");
        againField.setText("雨刮");
        againField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second search screen closes itself, and the existing list, not a new one, reloads
        // with the new keyword.
        assertTrue(waitFor(again::isFinishing));
        assertTrue(waitFor(() -> shows(list, "无骨雨刮 一对") && !shows(list, "全合成机油 4L")));
        assertEquals("雨刮", ((TextView) view(list, "tv_key")).getText().toString());
    }

    @Test
    public void keywordSearchRefusesAnEmptyKeywordThenListsTheResults() throws Exception {
        MainActivity main = Screens.startMain();
        main.startActivity(new Intent(main, SearchActivity.class));
        Activity search = awaitNext(main);
        // With the field still empty, tapping search only toasts and starts nothing.
        click(search, "tv_search");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) view(search, "et_search")).setText("机油");
        // Suggestions for the typed word appear before search is tapped.
        assertTrue(waitFor(() -> shows(search, "机油滤芯") && shows(search, "机油保养套餐")));
        click(search, "tv_search");
        Activity results = awaitNext(search);
        assertTrue(results instanceof SearchGridActivity);
        // The result grid shows the total count together with the first goods.
        assertTrue(waitFor(() -> shows(results, "共搜出22项结果") && shows(results, "全合成机油 4L 1号")));
    }

    @Test
    public void goodsDetailShowsPicturesAndPriceAndAddsTheChosenSkuToTheCart() throws Exception {
        // Logged in before the detail opens, because this test ends by adding to the cart.
        Screens.logIn();
        Activity detail = goodsDetail("301");
        assertTrue(waitFor(() -> shows(detail, "全合成机油 4L") && shows(detail, "199") && shows(detail, "已选择 5W-30")));
        ViewPager pictures = view(detail, "autoLoop");
        // The pager holds one page for the single picture.
        assertEquals(1, pictures.getAdapter().getCount());
        assertTrue(shows(detail, "机油不错"));

        click(detail, "rl_select_sku");
        Dialog sku = ShadowDialog.getLatestDialog();
        // The default sku 5W-30 has 2 in stock. The second sku is listed but not yet chosen.
        assertTrue(waitFor(() -> dialogShows(sku, "5W-40") && dialogShows(sku, "库存2件")));
        // The count starts at 1. The first tap makes 2; the second would make 3, which is more
        // than the stock of 2, so the count stays 2 and the limit toast appears.
        clickIn(sku, "tv_add");
        clickIn(sku, "tv_add");
        assertTrue(toastSays("最多只能买2件"));
        assertEquals("2", ((TextView) sku.findViewById(R.id.tv_goods_number)).getText().toString());
        // Tapping the other sku changes the header and the stock shown to 20.
        textIn(sku, "5W-40").performClick();
        assertTrue(waitFor(() -> dialogShows(sku, "已选择 5W-40") && dialogShows(sku, "库存20件")));
        clickIn(sku, "tv_add_to_cart");
        assertTrue(waitFor(() -> toastSays("添加成功")));
        // The cart request names sku 3012, the 5W-40 chosen last, not the default one.
        assertTrue(backend.get("/v1/carts").getAsJsonObject().get("goods_list").getAsString().contains("\"goods_sku_id\":\"3012\""));
        // The detail page's own choice line follows what was picked in the dialog.
        assertTrue(shows(detail, "已选择 5W-40"));

        // dragging up past the end of the first page brings up the pictures-and-text page
        View first = view(detail, "srco_load_success");
        // Scrolling the first page to its content height puts it at its end, so the drag below
        // counts as pulling past the end.
        first.scrollTo(0, ((ViewGroup) first).getChildAt(0).getHeight());
        ViewGroup pages = view(detail, "draglayout");
        long now = SystemClock.uptimeMillis();
        // A 700-pixel upward drag in 150 ms: down at y 900, moves to 700 and 200, then up at 200.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 900, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 700, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 300, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 300, 200, 0));
        // The back-to-top button shows only once the second page is up, and that page's web view
        // has loaded the goods picture.
        assertTrue(waitFor(() -> view(detail, "iv_turn_to_top").isShown()));
        assertEquals("https://service.carcare.example/img/goods_oil.png",
                shadowOf((WebView) view(detail, "fragment2_webview")).getLastLoadedUrl());
    }

    @Test
    public void buyingNowNeedsALoginThenOpensTheSettlementAndSharingOffersItsPlatforms() throws Exception {
        Activity detail = goodsDetail("301");
        assertTrue(waitFor(() -> shows(detail, "已选择 5W-30")));
        // Not logged in yet, so buying starts the login screen instead of the sku dialog.
        click(detail, "main_tv_buy");
        assertEquals(LoginActivity.class.getName(), nextScreen(detail).getComponent().getClassName());

        Screens.logIn();
        // The detail opened logged out and learns of the login only through this broadcast. Idling
        // the looper delivers it before the second tap.
        detail.sendBroadcast(new Intent("loginSuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        click(detail, "main_tv_buy");
        Dialog sku = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> dialogShows(sku, "确定") && dialogShows(sku, "已选择 5W-30")));
        clickIn(sku, "tv_sure");
        // the settlement opens on the stand-in's answer, after it holds the goods
        Intent[] settle = new Intent[1];
        assertTrue(waitFor(() -> (settle[0] = nextScreen(detail)) != null));
        // Buying now goes through the cart request with a direct-buy flag.
        assertTrue(backend.get("/v1/carts").getAsJsonObject().get("goods_list").getAsString().contains("\"direct_buy\":1"));
        assertEquals(ShoppingcartSettleaccountsActivity.class.getName(), settle[0].getComponent().getClassName());

        click(detail, "tv_right");
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog lists its platforms by their labels.
        assertTrue(dialogShows(share, "朋友圈") && dialogShows(share, "微博"));
        clickIn(share, "ll_weixin_share");
        // Picking a platform closes the dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void ordersAwaitingDeliveryOpenTheirDetailWhereNavigationAndReceiptWork() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        // The my tab first, then its pending-receipt entry.
        click(main, "rl_my");
        click(main, "rl_pre_receiver");
        Activity list = awaitNext(main);
        assertTrue(list instanceof GoodsOrderListActivity);
        assertTrue(waitFor(() -> shows(list, "无骨雨刮 一对") && shows(list, "待收货")));
        // Only orders in that state are listed, so an order of the oil is absent.
        assertFalse(shows(list, "全合成机油 4L"));

        ListView orders = view(list, "lv_appointment_order");
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Activity detail = awaitNext(list);
        assertTrue(detail instanceof GoodsOrderDetailActivity);
        assertTrue(waitFor(() -> shows(detail, "集群车宝天河店") && shows(detail, "GO20261201002") && shows(detail, "确认收货")));
        // With no navigation app to hand the route to, the screen toasts instead of leaving.
        click(detail, "iv_service_navigation");
        assertEquals("请安装第三方导航软件", ShadowToast.getTextOfLatestToast());

        click(detail, "tv_confirm_ship");
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(dialogShows(sure, "确定收货？"));
        // The right button confirms. The status then reads as waiting for a comment.
        clickIn(sure, "txt_right");
        assertTrue(waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()) && shows(detail, "待评价")));
        // The receipt request carries the order's number.
        assertEquals("GO20261201002", backend.get("/v1/order/ship-take").getAsJsonObject().get("order_number").getAsString());
        // Once received, the confirm-receipt button is gone.
        assertFalse(shows(detail, "确认收货"));
    }

    @Test
    public void anOrderAwaitingPaymentIsCancelledOnlyOnceConfirmed() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "rl_pre_pay");
        Activity list = awaitNext(main);
        assertTrue(waitFor(() -> shows(list, "待付款") && shows(list, "取消订单")));

        click(list, "tv_cancel");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogShows(ask, "确定取消订单吗？"));
        // The left button backs out. Idling a second gives any request time to go, and the cancel
        // path's body still has no order number.
        clickIn(ask, "txt_left");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(backend.get("/v1/order/cancel").getAsJsonObject().has("order_number"));

        click(list, "tv_cancel");
        // This time the right button confirms, and only then is the cancel sent.
        clickIn(ShadowDialog.getLatestDialog(), "txt_right");
        assertTrue(waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && shows(list, "已取消")));
        assertEquals("GO20261201001", backend.get("/v1/order/cancel").getAsJsonObject().get("order_number").getAsString());
    }

    @Test
    public void allCommentsOfAGoodsOpenFromItsDetail() throws Exception {
        Activity detail = goodsDetail("301");
        assertTrue(waitFor(() -> shows(detail, "查看全部评价")));
        click(detail, "tv_view_all_comment");
        Activity comments = awaitNext(detail);
        assertTrue(comments instanceof GoodsCommentListActivity);
        assertTrue(waitFor(() -> shows(comments, "用户评论") && shows(comments, "机油不错") && shows(comments, "师傅专业")));
        // The list holds only this goods' comments, not those of other goods.
        assertFalse(shows(comments, "雨刮刮得很干净"));
    }

    @Test
    public void aCommentOnAnOrderNeedsItsScoresThenIsSent() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "rl_pre_evaluate");
        Activity list = awaitNext(main);
        assertTrue(waitFor(() -> shows(list, "待评价") && shows(list, "去评价")));
        click(list, "tv_comment");
        Activity write = awaitNext(list);
        assertTrue(write instanceof CommentActivity);
        assertTrue(shows(write, "集群车宝天河店"));

        // With no rating set, submit only toasts.
        click(write, "tv_submit");
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        // All four rating bars are set. The body below shows the overall score sent as the string
        // "4".
        for (String score : new String[] {"ratingbar_overall", "ratingbar_attitude", "ratingbar_efficiency", "ratingbar_quality"}) {
            ((RatingBar) view(write, score)).setRating(4);
        }
        ((EditText) view(write, "et_input_suggestion")).setText("换油很快，价格实在");
        click(write, "tv_submit");
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sent = backend.get("/v1/order/comment").getAsJsonObject();
        assertEquals("GO20261128003", sent.get("order_number").getAsString());
        // Sku 3011 is the goods of the first order awaiting a comment.
        assertEquals("3011", sent.get("goods_sku_id").getAsString());
        assertEquals("换油很快，价格实在", sent.get("content").getAsString());
        assertEquals("4", sent.get("overall_score").getAsString());
        // After a plain success with no reward, the screen closes.
        assertTrue(waitFor(write::isFinishing));
    }

    /** The comment screen of the first order waiting for a comment, from the start and my page. */
    private static Activity commentScreen() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "rl_pre_evaluate");
        Activity list = awaitNext(main);
        assertTrue(waitFor(() -> shows(list, "去评价")));
        click(list, "tv_comment");
        return awaitNext(list);
    }

    @Test
    public void aCommentWithAPhotoPostsThePhoto() throws Exception {
        Activity write = commentScreen();
        // the gallery answers with a picture
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "oil.png");
        Files.copy(Paths.get("stubs/standin/files/img/store.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("takephoto.picture", picture.getPath());
        try {
            click(write, "iv_take_photo");
            // The second item of the chooser dialog takes the picture from the file above.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertTrue(waitFor(() -> view(write, "iv_first").isShown()));
        } finally {
            // Cleared even when a check fails, so no later test picks up the picture.
            System.clearProperty("takephoto.picture");
        }
        for (String score : new String[] {"ratingbar_overall", "ratingbar_attitude", "ratingbar_efficiency", "ratingbar_quality"}) {
            ((RatingBar) view(write, score)).setRating(5);
        }
        ((EditText) view(write, "et_input_suggestion")).setText("机油换得干净");
        click(write, "tv_submit");
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sent = backend.get("/v1/order/comment").getAsJsonObject();
        // The bracketed key is the form field of the first image. Although a .png was picked, the
        // name sent ends with .jpg.
        assertTrue(sent.get("OrderGoodsCommentImage[image_url_1]").getAsString().endsWith(".jpg"));
    }

    @Test
    public void aCommentThatWinsARewardShowsTheReward() throws Exception {
        // the server answers the comment with a reward
        backend.put("/v1/order/comment", JsonParser.parseString("{\"lottery_log\":{\"id\":\"5\",\"title\":\"评价有礼\","
                + "\"thumb_url\":\"https://service.carcare.example/img/store.png\",\"content\":\"恭喜获得洗车券\"}}"));
        Activity write = commentScreen();
        for (String score : new String[] {"ratingbar_overall", "ratingbar_attitude", "ratingbar_efficiency", "ratingbar_quality"}) {
            ((RatingBar) view(write, score)).setRating(5);
        }
        ((EditText) view(write, "et_input_suggestion")).setText("师傅很专业");
        click(write, "tv_submit");
        // The reward appears in a dialog over the comment screen.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomepageInfomationDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Unlike a plain success, the screen stays open while the reward shows.
        assertFalse(write.isFinishing());
    }

    @Test
    public void theGoodsListSortsByPriceAndFiltersByProperty() throws Exception {
        MainActivity main = Screens.startMain();
        // The key extra opens the list already searched, without the search screen.
        main.startActivity(new Intent(main, GoodsListV2Activity.class).putExtra("key", "机油"));
        Activity list = awaitNext(main);
        RecyclerView tags = view(list, "rv_filter");
        // Four filter tags once the goods have loaded; the first, the default sort, starts active.
        assertTrue(waitFor(() -> shows(list, "全合成机油 4L") && tags.getChildCount() == 4));
        assertEquals(ACTIVE, tagColour(tags, 0));

        // Tapping the third tag moves the active colour to it and takes it from the first.
        tags.getChildAt(2).performClick();
        assertTrue(waitFor(() -> tagColour(tags, 2) == ACTIVE && tagColour(tags, 0) == INACTIVE));

        // The fourth tag opens the condition screen instead of sorting.
        tags.getChildAt(3).performClick();
        Activity filter = awaitNext(list);
        assertTrue(filter instanceof ConditionSelectActivity);
        assertTrue(waitFor(() -> shows(filter, "粘度") && shows(filter, "5W-30") && shows(filter, "壳牌")));
        RecyclerView groups = view(filter, "rv_filter");
        // The value list sits inside the first group's row; its first value is picked.
        RecyclerView values = (RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_item);
        values.getChildAt(0).performClick();
        ((EditText) view(filter, "et_price_top")).setText("300");
        click(filter, "tv_confirm");
        // Confirm finishes the screen at once, so no waiting is needed.
        assertTrue(filter.isFinishing());
        // Back on the list, the filter tag turns active and the oil is still listed.
        assertTrue(waitFor(() -> tagColour(tags, 3) == ACTIVE && shows(list, "全合成机油 4L")));
    }

    /**
     * Opaque ARGB ints, compared with getCurrentTextColor of a tag's title.
     */
    private static final int ACTIVE = 0xfff24b24;
    private static final int INACTIVE = 0xff333333;

    /**
     * `position` is a child index, not an adapter position. The two agree here because all four
     * tags are laid out.
     */
    private static int tagColour(RecyclerView tags, int position) {
        return ((TextView) tags.getChildAt(position).findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    @Test
    public void anActivityGoodsGridLoadsItsNextPageThenHasNoMore() throws Exception {
        MainActivity main = Screens.startMain();
        // the home page's H5 command "activity_goods_list" (H5TurnToActivityUtil)
        main.startActivity(new Intent(main, GoodsGridActivity.class).putExtra("activity_goods_ids", "901,902,903"));
        Activity grid = awaitNext(main);
        // The first page runs up to goods 20; goods 22 only comes with the next page.
        assertTrue(waitFor(() -> shows(grid, "春季特惠机油 1号") && shows(grid, "春季特惠雨刮 20号")));
        assertFalse(shows(grid, "春季特惠车蜡 22号"));

        swipeToTheEnd(view(grid, "bgaRefresh"));
        // The next page is appended, so goods from the first page are still shown.
        assertTrue(waitFor(() -> shows(grid, "春季特惠车蜡 22号")));
        assertTrue(shows(grid, "春季特惠机油 1号"));
        swipeToTheEnd(view(grid, "bgaRefresh"));
        // A pull after the last page loads nothing and only toasts.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    /** The user pushes the list up past its end, as a finger would. */
    private static void swipeToTheEnd(ViewGroup refresh) {
        View content = refresh.getChildAt(0);
        // The first scroll goes far past any content. If the content has a child, the offset is
        // then set to that child's height, its end.
        content.scrollTo(0, 1000000);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            content.scrollTo(0, ((ViewGroup) content).getChildAt(0).getHeight());
        }
        long now = SystemClock.uptimeMillis();
        // A 400-pixel upward drag in 100 ms, from y 900 to 500, then lifted.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 500, 0));
        // Idling runs the load the pull started, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
    /** The logged-in user's tyre parts, as the service tab opens a service that recommends parts (AllServiceFragment). */
    private static Activity tyreParts() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        Intent intent = new Intent(main, CarMatcherGridActivity.class);
        // is_car_match 1 asks for parts filtered to the user's car.
        intent.putExtra("service_id", "203");
        intent.putExtra("title", "轮胎更换");
        intent.putExtra("is_car_match", 1);
        main.startActivity(intent);
        Activity parts = awaitNext(main);
        return parts;
    }

    @Test
    public void partsOfAServiceListOnlyGoodsThatFitTheUsersCarAndSortFromTheirDropDown() throws Exception {
        Activity parts = tyreParts();
        // The list shows only goods that fit, along with the sort tag.
        assertTrue(waitFor(() -> shows(parts, "12345") && shows(parts, "米其林 浩悦 205/55R16") && shows(parts, "排序")));
        assertTrue(shows(parts, "博世 风翼雨刮 26+16"));
        // A tyre of another size is left out.
        assertFalse(shows(parts, "普利司通 225/45R18"));

        RecyclerView tags = view(parts, "recycleview_sort");
        // The first tag opens its options in a popup, not a new screen.
        tags.getChildAt(0).performClick();
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sorts.isShowing());
        assertTrue(waitFor(() -> textIn(sorts.getContentView(), "价格从低到高", true) != null));
        ((View) textIn(sorts.getContentView(), "价格从低到高", true).getParent()).performClick();
        // Picking an option closes the popup and puts the option's name on the tag.
        assertTrue(waitFor(() -> !sorts.isShowing() && shows(parts, "价格从低到高") && shows(parts, "米其林 浩悦 205/55R16")));
    }

    @Test
    public void aPromotionOfAGoodsListsItsGoodsWhichGoToTheCart() throws Exception {
        Screens.logIn();
        Activity detail = goodsDetail("302");
        // Goods 302 shows its full-reduction promotion.
        assertTrue(waitFor(() -> shows(detail, "雨刮类满100减20") && shows(detail, "满减")));
        click(detail, "ll_full_reduction");
        Dialog promotions = ShadowDialog.getLatestDialog();
        ListView entries = (ListView) promotions.findViewById(R.id.listview);
        // One promotion entry loads into the dialog's list.
        assertTrue(waitFor(() -> entries.getChildCount() == 1));
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        // Choosing the entry closes the dialog before the list screen opens.
        assertFalse(promotions.isShowing());
        Activity list = awaitNext(detail);
        assertTrue(list instanceof FullReductionGoodsListActivity);
        assertTrue(waitFor(() -> shows(list, "雨刮满减") && shows(list, "雨刮精 2瓶") && shows(list, "24寸+16寸")));

        ListView goods = view(list, "listview");
        // The cart icon of the second row.
        goods.getChildAt(1).findViewById(R.id.iv_shoppingcart).performClick();
        assertTrue(waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
        String sent = backend.get("/v1/carts").getAsJsonObject().get("goods_list").getAsString();
        // The cart request names that row's sku, 3041, with id 31.
        assertTrue(sent.contains("\"goods_sku_id\":\"3041\"") && sent.contains("\"id\":\"31\""));
    }

    @Test
    public void anOrderOfSeveralGoodsIsCommentedGoodsByGoods() throws Exception {
        Screens.logIn();
        MainActivity main = Screens.startMain();
        click(main, "rl_my");
        click(main, "rl_pre_evaluate");
        Activity list = awaitNext(main);
        ListView orders = view(list, "lv_appointment_order");
        // Two orders await a comment; one holds two goods.
        assertTrue(waitFor(() -> orders.getChildCount() == 2 && shows(list, "共2件")));
        // The second order's comment button opens a goods-by-goods list rather than the comment
        // screen.
        orders.getChildAt(1).findViewById(R.id.tv_comment).performClick();
        Activity goods = awaitNext(list);
        assertTrue(goods instanceof GoodsCommentActivity);
        ListView lines = view(goods, "lv_evaluate");
        assertTrue(waitFor(() -> lines.getChildCount() == 2 && shows(goods, "无骨雨刮 一对") && shows(goods, "全合成机油 4L")));

        // Commenting on the second goods of that order.
        lines.getChildAt(1).findViewById(R.id.tv_comment).performClick();
        Activity write = awaitNext(goods);
        assertTrue(write instanceof CommentActivity);
        for (String score : new String[] {"ratingbar_overall", "ratingbar_attitude", "ratingbar_efficiency", "ratingbar_quality"}) {
            ((RatingBar) view(write, score)).setRating(5);
        }
        ((EditText) view(write, "et_input_suggestion")).setText("雨刮很安静");
        click(write, "tv_submit");
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sent = backend.get("/v1/order/comment").getAsJsonObject();
        assertEquals("GO20261120004", sent.get("order_number").getAsString());
        // The body names the chosen goods' sku, 3021, and the order number.
        assertEquals("3021", sent.get("goods_sku_id").getAsString());
        assertEquals("雨刮很安静", sent.get("content").getAsString());
    }

    @Test
    public void plusInTheSkuDialogCountsBeforeItsSkusHaveLoaded() throws Exception {
        Screens.logIn();
        Activity detail = goodsDetail("301");
        assertTrue(waitFor(() -> shows(detail, "已选择 5W-30")));
        // the tap comes before the stand-in's list of skus has reached the dialog
        view(detail, "rl_select_sku").performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        clickIn(sku, "tv_add");
        // With no stock known yet, the plus still counts from 1 to 2.
        assertEquals("2", ((TextView) sku.findViewById(R.id.tv_goods_number)).getText().toString());
        // The skus still arrive afterwards.
        assertTrue(waitFor(() -> dialogShows(sku, "5W-40")));
    }

    @Test
    public void plusInTheSkuDialogCountsUpToTheStockOfTheSkuChosenLast() throws Exception {
        Screens.logIn();
        Activity detail = goodsDetail("301");
        assertTrue(waitFor(() -> shows(detail, "已选择 5W-30")));
        click(detail, "rl_select_sku");
        Dialog sku = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> dialogShows(sku, "5W-40") && dialogShows(sku, "库存2件")));
        // On 5W-30 the count goes from 1 to 2, its stock.
        clickIn(sku, "tv_add");
        // 5W-30 has 2 in stock, 5W-40 has 20: after the switch a third one can be had
        textIn(sku, "5W-40").performClick();
        assertTrue(waitFor(() -> dialogShows(sku, "库存20件")));
        clickIn(sku, "tv_add");
        // After the switch to 5W-40, whose stock is 20, the next tap takes the count from 2 to 3.
        // The limit of the sku picked earlier no longer applies.
        assertEquals("3", ((TextView) sku.findViewById(R.id.tv_goods_number)).getText().toString());
    }

    @Test
    public void aSingleChoicePropertyHooksOnlyTheValueTappedLast() throws Exception {
        // Edited before the parts screen asks, so the first property group answers as single
        // choice.
        backend.get("/v2/service/property-more").getAsJsonObject().getAsJsonArray("goods_property").get(0).getAsJsonObject()
                .addProperty("is_multi_check", 0);
        Activity parts = tyreParts();
        assertTrue(waitFor(() -> shows(parts, "米其林 浩悦 205/55R16") && shows(parts, "品牌")));
        RecyclerView tags = view(parts, "recycleview_sort");
        // The second tag opens the brand popup.
        tags.getChildAt(1).performClick();
        PopupWindow brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(waitFor(() -> textIn(brands.getContentView(), "米其林", true) != null));
        // The row, the text's parent, holds the hook image.
        View bosch = (View) textIn(brands.getContentView(), "博世", true).getParent();
        bosch.performClick();
        assertTrue(bosch.findViewById(R.id.iv_hook).isShown());
        ((View) textIn(brands.getContentView(), "米其林", true).getParent()).performClick();
        // Tapping a second value moves the hook to it and removes it from the first.
        assertTrue(waitFor(() -> ((View) textIn(brands.getContentView(), "米其林", true).getParent()).findViewById(R.id.iv_hook).isShown()
                && !((View) textIn(brands.getContentView(), "博世", true).getParent()).findViewById(R.id.iv_hook).isShown()));
    }

    @Test
    public void aGoodsOrderSubmittedWithTwoAndTheInstallFeeShowsThatTotalOnItsSuccess() throws Exception {
        Screens.logIn();
        // Put before the order screen opens, so the submit gets this order number.
        backend.put("/v1/goods-order/create", JsonParser.parseString("{\"_bare\":true,\"code\":0,\"order_no\":\"G1001\"}"));
        // One item at unit price 100 with stock 5, and a labour fee of 30 that can be added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityOrderActivity.class)
                .putExtra("goods_id", "301").putExtra("goods_sku_id", "1").putExtra("number", "1").putExtra("stock", "5")
                .putExtra("unit_price", "100").putExtra("total_price", "100").putExtra("is_need_labor_fee", 1).putExtra("labor_fee", "30");
        // Built directly, without the main screen, from the extras a goods screen would pass.
        Activity order = Robolectric.buildActivity(CommodityOrderActivity.class, intent).setup().get();
        // The count goes from 1 to 2.
        click(order, "tv_add");
        // Turns the labour fee on.
        click(order, "ll_working_fee");
        Screens.pickStore(order, "ll_select_store", "集群车宝海珠店");
        click(order, "ll_date");
        // The date screen is asked for a result. It is built here by hand from that intent, and
        // its result is handed back below.
        Intent asked = shadowOf(order).getNextStartedActivityForResult().intent;
        Activity dates = Robolectric.buildActivity(SelectclaimgoodstimeActivity.class, asked).setup().get();
        ((GridView) view(dates, "gv_date")).performItemClick(null, 0, 0);
        click(dates, "ll_am");
        click(dates, "ll_sure");
        // The result of the date screen goes back to the order screen as if the date screen had
        // closed.
        shadowOf(order).receiveResult(asked, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        click(order, "btn_commit_order");
        Activity done = awaitNext(order);
        assertTrue(done instanceof OrderSubmitSuccessActivity);
        // The total is 2 × 100 + 30 = 230.0, shown on the success screen with the returned order
        // number.
        assertTrue(shows(done, "G1001") && shows(done, "订单金额：￥230.0"));
    }
}
