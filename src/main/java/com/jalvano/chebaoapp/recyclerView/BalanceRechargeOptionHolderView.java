/*
 * Holds the views of one recharge option row in a RecyclerView. The constructor looks up the
 * container and the two text views. displayView fills them, and the two style methods swap the
 * container background to mark the option as selected or not.
 */
package com.jalvano.chebaoapp.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class BalanceRechargeOptionHolderView extends RecyclerView.ViewHolder {

    public TextView titleView, subtitleView;
    public LinearLayout container;

    public BalanceRechargeOptionHolderView(View itemView){
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.recharge_option_container);
        titleView = (TextView) itemView.findViewById(R.id.recharge_option_title);
        subtitleView = (TextView) itemView.findViewById(R.id.recharge_option_subtitle);
        // The title starts bottom-aligned, which suits a row that also has a subtitle below it.
        titleView.setGravity(Gravity.BOTTOM);
    }

    public void displayView(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        // With an empty subtitle the title is centred and its height set to MATCH_PARENT, so it
        // fills the row alone. A null subtitle throws on equals.
        if (subtitle.equals("")) {
            titleView.setGravity(Gravity.CENTER);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public void setSelectedStyle() {
        container.setBackgroundResource(R.drawable.border_recharge_option);
    }

    public void setUnselectedStyle() {
        container.setBackgroundResource(R.color.light_backgourd_color);
    }



}
