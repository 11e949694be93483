package com.jalvano.chebaoapp.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.premission.PremissionAdatper;

import java.util.ArrayList;

/**
 * Tells the user which permissions are still missing; "去设置" and "取消" are handed to the
 * callback, which also dismisses the dialog.
 */
public class PremissionDialogFragment extends DialogFragment {

    /** The missing permissions, one line each; set before showing. */
    public ArrayList<String> list;

    /** Set by the host before showing; taps are ignored while it is null. */
    public PremissionDialogFragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // getDialog() is null when the fragment is used as a plain embedded view. The title
            // bar has to go before the content view is set, which happens after this method
            // returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.dialog_premission, container, false);

        PremissionAdatper adapter = new PremissionAdatper(getActivity());
        // The adapter keeps the list reference as it is when the view is built. Assigning a new
        // list to the field later does not reach the adapter.
        adapter.list = list;
        ((ListView) root.findViewById(R.id.lv_premission)).setAdapter(adapter);

        root.findViewById(R.id.tv_premission_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button closes the dialog on its own. Closing is left to the callback, so
                // a missing callback leaves the dialog open.
                if (callback != null) {
                    callback.onConfim();
                }
            }
        });
        root.findViewById(R.id.tv_premission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return root;
    }

    /** The two choices of the dialog. */
    public interface PremissionDialogFragmentCallback {
        /** "去设置": open the app's settings. */
        void onConfim();

        /** "取消": the app cannot go on without the permissions. */
        void onCancel();
    }
}
