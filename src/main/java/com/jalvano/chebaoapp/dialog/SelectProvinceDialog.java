package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.SelectProvinceAdapter;

/**
 * Grid of licence plate province abbreviations; tapping one hands it to the listener and closes
 * the dialog. The caller places the window (full width, at the bottom).
 */
public class SelectProvinceDialog extends Dialog {

    /**
     * Receives the chosen entry.
     */
    public interface PriorityListener {
        void deliverParams(String text);
    }

    /**
     * Both the grid's data and the lookup for a clicked position, so this array and the adapter
     * must list the same entries in the same order.
     */
    private String[] provinces;
    private PriorityListener listener;

    public SelectProvinceDialog(Context context, String[] provinces, PriorityListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.provinces = provinces;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_province);
        GridView gridView = (GridView) findViewById(R.id.gv_province);
        gridView.setAdapter(new SelectProvinceAdapter(getContext(), provinces));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter showing one cell per entry of provinces, in order, so
                // position is a valid index. listener must not be null; nothing checks it.
                listener.deliverParams(provinces[position]);
                // The listener runs first, so it still sees the dialog open.
                dismiss();
            }
        });
    }
}
