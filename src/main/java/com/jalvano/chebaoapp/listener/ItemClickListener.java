package com.jalvano.chebaoapp.listener;

import android.view.View;

/**
 * Told when a row of a RecyclerView adapter is clicked (older screens' goods strips).
 */
public interface ItemClickListener {
    /**
     * position is the clicked row's position in the adapter.
     */
    void onItemClick(View view, int position);
}
