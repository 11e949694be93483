/*
 * Shows a two-tab switch: left and right labels, each with an underline bar, inflated from a
 * layout and added as a child of this LinearLayout. A click on either container selects that tab,
 * restyles both tabs and then calls the matching callback method if one is set. Each constructor
 * stores the context and then runs initUI.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

import java.util.ArrayList;

public class SwicthTabView extends LinearLayout {

    /**
     * Colors are ARGB ints with alpha 0xff, so both are fully opaque; the clicked tab's label gets
     * selectColor and the other gets unselectedColor.
     */
    private int selectColor = 0xff0099ff;
    private int unselectedColor = 0xff404040;
    private Context context;

    private ArrayList<TextView> subitemViews = new ArrayList<>();

    /**
     * Set by the owner to hear tab clicks; while it is null, clicks still restyle the tabs but
     * notify nobody.
     */
    public SwicthTabViewCallback callback;

    public interface SwicthTabViewCallback {

        void onClickLeftBtn();

        void onClickRightBtn();

    }

    private RelativeLayout leftLine;
    private RelativeLayout rightLine;
    private TextView tvLeft;
    private TextView tvRight;
    private LinearLayout llLeftContainer;
    private LinearLayout llRightContainer;

    public SwicthTabView(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public SwicthTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
    }

    public SwicthTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initUI();
    }

    /**
     * No tab is styled as selected here, so the layout's own colors and bar visibility hold until
     * the first click.
     */
    private void initUI() {
        // Placeholder parent so the inflated root gets its layout params without being attached
        ViewGroup vg = new ViewGroup(context) {
            @Override
            protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
                return super.generateLayoutParams(p);
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        };
        // attachToRoot is false, so the root comes back detached and is added to this view with
        // addView below.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.switch_tab_view, vg, false);

        llLeftContainer = (LinearLayout)view.findViewById(R.id.ll_left_container);
        // The listener reads tvLeft, tvRight and the bars only when clicked, so assigning them
        // further down works because initUI ends before any click.
        llLeftContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                tvLeft.setTextColor(selectColor);
                tvRight.setTextColor(unselectedColor);
                leftLine.setVisibility(VISIBLE);
                rightLine.setVisibility(GONE);
                // Restyling comes first, so the callback runs with the new tab already shown.
                if (callback != null) {
                    callback.onClickLeftBtn();
                }
            }
        });
        llRightContainer = (LinearLayout)view.findViewById(R.id.ll_right_container);
        llRightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLeft.setTextColor(unselectedColor);
                tvRight.setTextColor(selectColor);
                leftLine.setVisibility(GONE);
                rightLine.setVisibility(VISIBLE);
                if (callback != null) {
                    callback.onClickRightBtn();
                }
            }
        });

        tvLeft = (TextView)view.findViewById(R.id.tv_left);
        tvRight = (TextView)view.findViewById(R.id.tv_right);
        leftLine = (RelativeLayout) view.findViewById(R.id.rl_left);
        rightLine = (RelativeLayout) view.findViewById(R.id.rl_right);

        subitemViews.add(tvLeft);
        subitemViews.add(tvRight);

        addView(view);

    }
}
