package com.jalvano.chebaoapp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.view.CustomToast;

/**
 * Base of the app's screens: keeps every screen in the {@link AppManager} stack while it lives,
 * so it can be closed by class, and offers the toast helpers. A FragmentActivity, since screens
 * host support fragments.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    /** Shows the message as a short toast. */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the icon (a drawable resource such as operate_fail) above the message. */
    public void showCustomToast(String message, int iconResId) {
        CustomToast.toast(this, message, iconResId);
    }
}
