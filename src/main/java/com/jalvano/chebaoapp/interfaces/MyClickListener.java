/*
 * Item click callback that passes the clicked view together with an untyped payload.
 */
package com.jalvano.chebaoapp.interfaces;

import android.view.View;

public interface MyClickListener {
    public void onItemClick(View v, Object obj);
}
