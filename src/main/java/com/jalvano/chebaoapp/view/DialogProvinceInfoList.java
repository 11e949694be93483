/*
 * Shows a list dialog of provinces from a list of ProvinceModel. onCreate copies each province's
 * name into a string list for a plain ArrayAdapter. Because the copy keeps the list order, a
 * tapped row index maps back to the original model. That model goes to the listener, and then the
 * dialog closes.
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
import com.jalvano.chebaoapp.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of provinces; tapping one hands it to the listener and closes the dialog.
 */
public class DialogProvinceInfoList extends Dialog {

    /**
     * Receives the chosen province.
     */
    public interface OnDissDatas {
        void onDissDatas(ProvinceModel province);
    }

    private String title;
    private List<ProvinceModel> provinces;
    private OnDissDatas listener;

    public DialogProvinceInfoList(Context context, String title, List<ProvinceModel> provinces) {
        super(context);
        this.title = title;
        this.provinces = provinces;
    }

    /**
     * The listener is read only at tap time, so setting it after show() still works.
     */
    public void setOnDissDatas(OnDissDatas listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_list);
        ((TextView) findViewById(R.id.tv_info_list_title)).setText(title);
        // The rows show only the province field, while the full models stay in the provinces list
        // for the callback.
        List<String> names = new ArrayList<String>();
        // The names are built once in onCreate, so changes to the provinces list afterwards do not
        // reach the rows.
        for (ProvinceModel province : provinces) {
            names.add(province.province);
        }
        ListView listView = (ListView) findViewById(R.id.lv_info_list);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the tap only dismisses the dialog.
                if (listener != null) {
                    // Row i was built from provinces.get(i), so the same index returns the tapped
                    // model, e.g. row 0 gives the first province.
                    listener.onDissDatas(provinces.get(position));
                }
                dismiss();
            }
        });
    }
}
