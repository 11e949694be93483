/*
 * A reusable confirm dialog. Before showing it, the caller fills in the public title, message and
 * button-label fields, and may set a callback. When the view is built, onCreateView inflates the
 * layout and copies those fields into the text views. The fields are read only at that point, so
 * changing them later does not update a dialog that is already open. Cancel notifies the callback
 * and then dismisses. Confirm dismisses first and then notifies.
 */
package com.jalvano.chebaoapp.activity.fragment.publics;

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
 * 消息确定框
 */

public class PublicMessageConfirmDialog extends DialogFragment {

    /**
     * These fields start as empty strings so setText and replace have something to work on.
     * Assigning null to message would make the replace call in initViews throw.
     */
    public String title = "";
    public String message = "";
    public String confirmString = "";
    public String cancelString = "";

    private ViewGroup container;
    private View mRoot;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvConfirm;

    /**
     * The callback is optional. Both click handlers skip it when it is null, and the dialog still
     * dismisses itself.
     */
    public PublicMessageConfirmContact callback;

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to the full screen width while its height wraps the content.
        // This is done here because the dialog and its window exist by the time onResume runs.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must be called before the window content is set, which is why it
        // runs here, before the inflated view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = inflater.inflate(R.layout.fragment_dialog_message_confirm, null);
        initViews(container);
        return mRoot;
    }

    private void initViews(ViewGroup container) {
        tvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        tvMessage = (TextView) mRoot.findViewById(R.id.tv_message);
        // Converts each literal backslash followed by n into a real line break, so "a\nb" typed as
        // text shows on two lines. The converted text is written back into the field, so a rebuilt
        // view reuses it.
        message = message.replace("\\n","\n");
        tvMessage.setText(message);

        tvCancel = (TextView) mRoot.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelString);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancelClick();
                }
                dismiss();
            }
        });

        tvConfirm = (TextView) mRoot.findViewById(R.id.tv_ok);
        tvConfirm.setText(confirmString);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is the reverse of cancel: dismiss is requested first, and the confirm
                // callback runs after it.
                dismiss();
                if (callback != null) {
                    callback.onConfirmClick();
                }
            }
        });

    }

    public interface PublicMessageConfirmContact {
        void onCancelClick();
        void onConfirmClick();
    }
}
