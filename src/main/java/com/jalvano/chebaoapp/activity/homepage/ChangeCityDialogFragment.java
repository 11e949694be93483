package com.jalvano.chebaoapp.activity.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

/**
 * Asks whether to switch to the city just located, which differs from the city in use. The
 * caller sets changeCity and callback before showing it.
 */
public class ChangeCityDialogFragment extends DialogFragment {

    /**
     * Name of the located city offered to switch to.
     */
    public String changeCity = "";

    /**
     * This is optional. Without a callback, the buttons only close the dialog.
     */
    public ChangeCityDialogFragmentCallback callback;

    /**
     * Exactly one of the two is called, after the dialog is dismissed.
     */
    public interface ChangeCityDialogFragmentCallback {
        void onConfirm();

        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is shown as a plain fragment rather than as a
        // dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Back and outside taps do not close it, so the caller always hears one of the answers.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_change_city, container, false);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        // changeCity is read when the view is built, so it must be set before show().
        tvMessage.setText("定位到您当前在“" + changeCity + "”，是否切换到该城市？");
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the callback runs after it is gone, as the
                // interface states.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return view;
    }
}
