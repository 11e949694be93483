package com.jalvano.chebaoapp.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the store map switch to another city. Reads the current city ("city") and the cities with
 * stores ("allCity", a String[]); a picked city comes back as the "city" extra of the result.
 * Closing without a pick returns no data.
 */
public class StoreCityActivity extends BaseActivity implements View.OnClickListener {

    private String city;
    private List<String> cities = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_city);

        city = getIntent().getStringExtra("city");
        String[] allCity = getIntent().getStringArrayExtra("allCity");
        // A missing list counts as no cities, which shows the tv_no_city note and an empty list.
        if (allCity != null) {
            cities.addAll(Arrays.asList(allCity));
        }

        ((TextView) findViewById(R.id.top_title)).setText("切换城市");
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_current_city)).setText(city == null ? "" : city);
        findViewById(R.id.tv_no_city).setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);

        ListView lvCity = (ListView) findViewById(R.id.lv_city);
        lvCity.setAdapter(new ArrayAdapter<String>(this, R.layout.item_store_city, R.id.tv_city_name, cities));
        lvCity.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // This is -1 when the current city is not in the list, and then no row is checked.
        int current = cities.indexOf(city);
        if (current >= 0) {
            lvCity.setItemChecked(current, true);
        }
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The pick is returned under the same "city" key the current city came in with.
                data.putExtra("city", cities.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finishing without setResult returns RESULT_CANCELED with no data.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Slides down on the way out, the reverse of the slide-up it opens with.
     */
    @Override
    public void finish() {
        // This is set right after super.finish() so that it applies to this closing. The 0 leaves
        // the screen underneath without an enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.push_down_out);
    }
}
