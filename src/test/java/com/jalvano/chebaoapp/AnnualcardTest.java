package com.jalvano.chebaoapp;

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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.activity.selectcar.SelectCarBrandsActivity;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.wunderlist.slidinglayer.SlidingLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Annual cards, protection plans, maintenance and choosing a car, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnnualcardTest {

    @Before
    public void setUp() throws Exception {
        Screens.host();
    }

    @Test
    public void choosingACarGoesFromBrandToSeriesToModel() throws Exception {
        // as ModifyCarActivity starts it from its car row
        Activity brands = start(SelectCarBrandsActivity.class, new Intent());
        ListView list = view(brands, "carbrands_lv");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 9));
        // the pinyin initials head the letter groups; the hot brands sit in the grid above
        assertTrue(shows(brands, "奥迪") && shows(brands, "丰田") && shows(brands, "A") && shows(brands, "B"));
        SlidingLayer layer = view(brands, "slidingLayer1");
        // the header row is no brand: a tap on it opens nothing
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertFalse(layer.isOpened());

        list.performItemClick(null, 6, 6);
        assertTrue(waitFor(() -> layer.isOpened() && shows(brands, "一汽丰田") && shows(brands, "RAV4")));
        assertEquals("丰田", ((TextView) view(brands, "tv_car_brand_name")).getText().toString());

        ExpandableListView series = view(brands, "exListView_car_brand");
        series.performItemClick(null, 2, 2); // 一汽丰田 > RAV4
        Dialog models = ShadowDialog.getLatestDialog();
        ExpandableListView years = models.findViewById(brands.getResources()
                .getIdentifier("exListView_car_model", "id", brands.getPackageName()));
        assertTrue(waitFor(() -> years.getCount() == 5));
        years.performItemClick(null, 2, 2); // 2020款 > 2.0L 四驱尊贵版
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent chosen = sent.get(sent.size() - 1);
        assertEquals("carInfo", chosen.getAction());
        assertEquals("丰田 RAV4荣放 2020款 2.0L 四驱尊贵版", ((CarModelsData) chosen.getSerializableExtra("carInfo")).model_name);
        assertTrue(brands.isFinishing());
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
