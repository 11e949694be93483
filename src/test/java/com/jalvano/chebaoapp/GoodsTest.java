package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.click;
import static com.jalvano.chebaoapp.Screens.shows;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalvano.chebaoapp.activity.common.SearchV2Activity;
import com.jalvano.chebaoapp.activity.goods.GoodsListV2Activity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** Goods, search and comments: each job reached from the program's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = "retrofit2")
public class GoodsTest {

    @Before
    public void setUp() throws Exception {
        retrofitOnTheMainThread();
        Screens.host();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /**
     * On a device Retrofit hands its answers to the main thread; it tells a device by the VM's
     * name. This test class has a sandbox of its own (its @Config), where Retrofit is told so.
     */
    private static void retrofitOnTheMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, GoodsTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Test
    public void searchShowsHotAndRecentKeywordsThenTheGoodsOfATypedKeyword() throws Exception {
        MainActivity main = Screens.startMain();
        assertTrue(waitFor(() -> shows(main, "机油保养")));
        click(main, "tv_home_search");
        Activity search = awaitNext(main);
        assertTrue(search instanceof SearchV2Activity);
        assertTrue(waitFor(() -> shows(search, "热门搜索") && shows(search, "雨刮") && shows(search, "空调滤芯")));

        EditText field = view(search, "et_text");
        field.setText("机油");
        assertTrue(waitFor(() -> shows(search, "机油 全合成") && !shows(search, "热门搜索")));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity list = awaitNext(search);
        assertTrue(list instanceof GoodsListV2Activity);
        waitFor(() -> shows(list, "全合成机油 4L"));
        Screens.screenshot(list, "goods_list_dbg");
        dump(list.getWindow().getDecorView(), "");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> shows(list, "全合成机油 4L") && shows(list, "￥199.00") && shows(list, "综合")));
        Screens.screenshot(list, "goods_list");
    }

    static void dump(android.view.View v, String in) {
        System.out.println("DUMP " + in + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
            }
        }
    }
}
