/*
 * Dialog fragment that inflates a layout with one text action and forwards taps on it to the host
 * through the public callback field. The host must assign callback before the tap; if it is null
 * the tap does nothing. The fragment neither dismisses itself nor keeps any other state.
 */
package com.jalvano.chebaoapp.activity.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class GotoFnStoreDialogFragment extends DialogFragment {

    private View mRoot;

    private TextView tvGotoFnStore;

    public GotoFnStoreCallback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

         mRoot = inflater.inflate(R.layout.dialog_goto_fn_store_layout, container, false);

        tvGotoFnStore = (TextView) mRoot.findViewById(R.id.tv_goto_fn_Store);
        tvGotoFnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGotoFnStore();
                }
            }
        });



        return mRoot;
    }

    /**
     * Single hook a host implements to react to a tap on the dialog's text.
     */
    public interface GotoFnStoreCallback {
        void onGotoFnStore();
    }

}
