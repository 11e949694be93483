/*
 * Shows a list dialog of city names from a string array. The constructor stores the title and
 * array, and onCreate fills the dialog_info_list layout with the title and one plain row per city.
 * A row tap passes the matching string to the listener and closes the dialog.
 */
package com.jalvano.chebaoapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

/**
 * A titled list of city names; tapping one hands it to the listener and closes the dialog.
 */
public class DialogCityInfoList extends Dialog {

    /**
     * Receives the chosen city.
     */
    public interface OnDissDatas {
        void onDissDatas(String city);
    }

    private String title;
    private String[] cities;
    private OnDissDatas listener;

    public DialogCityInfoList(Context context, String title, String[] cities) {
        super(context);
        this.title = title;
        this.cities = cities;
    }

    /**
     * The listener is read only when a row is tapped, so it can be set before or after the dialog
     * is shown.
     */
    public void setOnDissDatas(OnDissDatas listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_list);
        ((TextView) findViewById(R.id.tv_info_list_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.lv_info_list);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap still closes the dialog but the choice is lost.
                if (listener != null) {
                    // The adapter wraps this same array, so the tapped position indexes it
                    // directly, e.g. position 2 gives cities[2].
                    listener.onDissDatas(cities[position]);
                }
                dismiss();
            }
        });
    }
}
