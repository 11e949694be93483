/*
 * Callback that receives a clicked item view and its list position.
 */
package com.jalvano.chebaoapp.recyclerView;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View v, int position);
}
