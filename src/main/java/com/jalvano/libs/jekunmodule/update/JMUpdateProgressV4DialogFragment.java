/*
 * Shows download progress in a dialog built on the support-library DialogFragment, with every view
 * constructed in code: a transparent root filling the window and a centered white panel holding a
 * title row and a NumberProgressBar. onCreateView clears the window title and background, then
 * setup fixes cancelability from isForece and builds the views, so isForece has to be set before
 * the dialog is shown. onResume narrows the window to a fraction of the screen width. The public
 * setters depend on the views that initView assigns.
 */
package com.jalvano.libs.jekunmodule.update;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class JMUpdateProgressV4DialogFragment extends DialogFragment {

    /**
     * Forced mode: when true, taps outside the panel are ignored, and setup makes the dialog
     * non-cancelable the first time the view is built.
     */
    public  boolean  isForece                       = false;
    public  int      dialogWidthToScreenValueForDialogWidth         = 1 ;
    /**
     * Denominator of the width ratio applied in onResume; a zero here makes the division throw.
     */
    public  int      dialogWidthToScreenValueForScreenWidth            = 2 ;
    private View mRoot;
    private NumberProgressBar numberProgressBar;
    private TextView tvTitle;
    public  float    titleFontsize               = 12 ;
    public  float    messageFontsize             = 12 ;
    @Override
    public void onResume() {
        super.onResume();
        int dw = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Window win  = getDialog().getWindow();
        // For example, a 720 px screen with ratio 1/2 yields 720 * 1 / 2 = 360 px of width, with
        // the height set to MATCH_PARENT.
        win.setLayout(dw * dialogWidthToScreenValueForDialogWidth / dialogWidthToScreenValueForScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The feature request must come before the window receives content, so it runs before
        // setup builds the views.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setup();
        return mRoot;
    }

    private void setup() {
        setCancelable(!isForece);
        initView();
    }

    private void  initView(){

        RelativeLayout rootlayout   =   new RelativeLayout(getActivity());
        LinearLayout.LayoutParams rootlayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The root covers the whole window, so a tap anywhere outside the white panel lands here
        // and closes the dialog unless forced.
        rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isForece) {
                    dismiss();
                }
            }
        });

        rootlayout.setLayoutParams(rootlayoutLp);

        LinearLayout layout = new LinearLayout(getActivity());

        layout.setBackgroundColor(Color.parseColor("#ffffff"));

        layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutLp.addRule(RelativeLayout.CENTER_VERTICAL);

        layout.setLayoutParams(layoutLp);
        // A clickable panel swallows its own taps; without this listener they would pass to the
        // root and dismiss the dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });


        RelativeLayout titleContainerLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams titleContainerLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, JMUpdateUtil.dip2px(getActivity(),50));
        titleContainerLayout.setLayoutParams(titleContainerLayoutLp);
        layout.addView(titleContainerLayout);

        tvTitle = new TextView(getActivity());
        tvTitle.setTextColor(Color.parseColor("#000000"));
        tvTitle.setGravity(Gravity.CENTER);
        // At density 3.0 the default size of 12 becomes 36 after dip2px, and that value is given
        // to setTextSize.
        tvTitle.setTextSize(JMUpdateUtil.dip2px(getActivity(),titleFontsize));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placeholder title until a caller uses setTitle.
        tvTitle.setText("下载进度");
        tvTitle.setLayoutParams(titleLp);
        titleContainerLayout.addView(tvTitle);


        // 进度View
        numberProgressBar = new NumberProgressBar(getActivity());

        LinearLayout.LayoutParams numberProgressBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal and bottom margins of 20 dp each keep the bar off the panel edges.
        numberProgressBarLp.rightMargin = JMUpdateUtil.dip2px(getActivity(), 20);
        numberProgressBarLp.leftMargin = JMUpdateUtil.dip2px(getActivity(), 20);
        numberProgressBarLp.bottomMargin = JMUpdateUtil.dip2px(getActivity(), 20);
        numberProgressBar.setLayoutParams(numberProgressBarLp);
        layout.addView(numberProgressBar);

        rootlayout.addView(layout);

        mRoot   = rootlayout;
    }

    /**
     * The value is applied later on the UI thread through the bar's post queue, so callers on
     * background threads are fine.
     */
    public void setProgress(final int progress) {
        numberProgressBar.post(new Runnable() {
            @Override
            public void run() {
                numberProgressBar.setProgress(progress);
            }
        });
    }

    /**
     * Changes the TextView at once, so it must run on the UI thread and after onCreateView.
     */
    public  void setTitle(String title){
        tvTitle.setText(title);
    }
}
