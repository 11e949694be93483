/*
 * Lets the caller pick one entry from a fixed grid and returns it. onCreate reads the integer
 * extra once and picks one of two string tables and a matching title from it. That same array goes
 * to SelectProvinceAdapter and to the click listener, so a grid position and the returned text
 * always refer to the same entry.
 */
package com.jalvano.chebaoapp.activity.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.SelectProvinceAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Picker for the first two characters of a licence plate. The "tag" extra 0 lists the province
 * abbreviations (and "其他"), 1 lists the letters. The choice is returned with RESULT_OK under
 * the "province" extra in both cases; going back returns no data.
 */
public class SelectProvinceActivity extends BaseActivity {

    /**
     * Thirty-one one-character entries followed by one two-character entry, which is returned
     * unchanged like any other.
     */
    private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽",
            "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉",
            "闽", "贵", "粤", "青", "藏", "川", "宁", "琼", "其他" };

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.gv_province)
    private GridView gv_province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        ViewUtils.inject(this);
        // Any value other than 1, including a missing extra that reads as the default 0, selects
        // the province table.
        boolean letters = getIntent().getIntExtra("tag", 0) == 1;
        final String[] items = letters ? LETTERS : PROVINCES;
        tv_title.setText(letters ? "选择字母" : "选择省份");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // items is final so the anonymous listener below can read it, and handing the same array
        // to the adapter keeps grid positions aligned with the returned text.
        gv_province.setAdapter(new SelectProvinceAdapter(this, items));
        gv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Example: with tag 1, tapping position 2 returns "C"; with tag 0, tapping the
                // last cell returns "其他".
                data.putExtra("province", items[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
