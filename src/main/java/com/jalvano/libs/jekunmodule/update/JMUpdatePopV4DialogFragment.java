/*
 * Builds an update prompt entirely in code as a support-library DialogFragment, so it is shown
 * through a support FragmentManager. Callers set the public texts, styling fields, isForece and
 * callback before showing it; onCreateView strips the window title and background, setup sets
 * cancelability, and initView assembles the tree into mRoot for return. When isForece is false a
 * cancel/update pair is shown, otherwise one full-width update button with no way to dismiss by
 * back key or outside tap. Every button notifies the callback and dismisses, and onResume fixes
 * the window width as a fraction of the screen.
 */
package com.jalvano.libs.jekunmodule.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class JMUpdatePopV4DialogFragment extends DialogFragment {

    public String title;
    public String message;
    public JMUpdatePopV4DialogFragmentCallback callback;
    /**
     * Consulted by setup for cancelability, by initView when choosing which button area to show,
     * and by the root listener each time it is tapped.
     */
    public boolean isForece = false;
    /**
     * Only the forced-mode button shows this text; the normal update and cancel buttons have fixed
     * labels.
     */
    public String forUpdateBtnTitle = "立即更新";

    /**
     * Width ratio: screen width times this over the next field, with integer division; 1/2 on a
     * 720 px screen gives 360 px. A zero divisor would throw.
     */
    public int dialogWidthToScreenValueForDialogWidth = 1;
    public int dialogWidthToScreenValueForScreenWidth = 2;
    /**
     * Font sizes and the heights below go through JMUpdateUtil.dip2px first; messageFontsize is
     * reused for every button label.
     */
    public float titleFontsize = 12f;
    public float messageFontsize = 12f;
    public float lineWidth = 1f;
    /**
     * Parsed with Color.parseColor during view building, so an invalid colour string makes
     * onCreateView throw.
     */
    public String titleColorString = "#000000";
    public String messageColorString = "#000000";
    public String cancelTextColorString = "#919193";
    public String confirmTextColorString = "#1a5aec";
    public String lineColorString = "#a7a7a8";
    public float titleContainerHeight = 50;
    public float bottomContainerHeight = 50;

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume; the full-screen height lets the transparent root receive
        // taps outside the white panel.
        int withdDialog = getActivity().getWindowManager().getDefaultDisplay().getWidth() * dialogWidthToScreenValueForDialogWidth / dialogWidthToScreenValueForScreenWidth;
        getDialog().getWindow().setLayout(withdDialog, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    private View mRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before content is attached to the dialog, hence
        // here; the transparent background hides everything but the panel.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.container = container;
        setup();
        return mRoot;
    }


    private ViewGroup container;

    private void setup() {
        // Forced mode turns off back-key and outside-touch cancelling.
        setCancelable(!isForece);
        initView();
    }


    private void initView() {
        //全屏
        RelativeLayout root = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams rootParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The root spans the window, so tapping outside the centred panel hits it and dismisses,
        // except in forced mode.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForece) {
                    dismiss();
                }
            }
        });
        root.setLayoutParams(rootParms);

        //白色背景
        LinearLayout container = new LinearLayout(getActivity());
        container.setBackgroundColor(Color.parseColor("#ffffff"));
        container.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams containerParms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParms.addRule(RelativeLayout.CENTER_VERTICAL);
        container.setLayoutParams(containerParms);
        // Swallows taps on the panel so they never reach the root's dismiss listener.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //标题容器
        RelativeLayout titleContainer = new RelativeLayout(getActivity());
        titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, JMUpdateUtil.dip2px(getActivity(), titleContainerHeight)));
        container.addView(titleContainer);

        //标题
        TextView titleTextView = new TextView(getActivity());
        titleTextView.setTextColor(Color.parseColor(titleColorString));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(JMUpdateUtil.dip2px(getActivity(), titleFontsize));
        RelativeLayout.LayoutParams titleTextViewParms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Null or empty title uses a fixed default; the message text is handled the same way
        // below.
        titleTextView.setText((title == null || title.equals("")) ? "提示" : title);
        titleTextView.setLayoutParams(titleTextViewParms);
        titleContainer.addView(titleTextView);

        //中间的文本
        int scrollHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
        AutoFitScrollView scrollView = new AutoFitScrollView(getActivity(), scrollHeight);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(scrollView);


        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.parseColor(messageColorString));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(JMUpdateUtil.dip2px(getActivity(), messageFontsize));
        LinearLayout.LayoutParams textViewParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParms.leftMargin = JMUpdateUtil.dip2px(getActivity(), 15);
        textViewParms.rightMargin = JMUpdateUtil.dip2px(getActivity(), 15);
        textView.setText((message == null || message.equals("")) ? "是否升级" : message);

        textView.setLayoutParams(textViewParms);
        scrollView.addView(textView);

        //间隔
        RelativeLayout space = new RelativeLayout(getActivity());
        space.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, JMUpdateUtil.dip2px(getActivity(), 10f)));
        container.addView(space);

        //分割线
        RelativeLayout line = new RelativeLayout(getActivity());
        line.setBackgroundColor(Color.parseColor("#a7a7a8"));
        line.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, JMUpdateUtil.dip2px(getActivity(), lineWidth)));
        container.addView(line);

        //底部按钮的容器

        LinearLayout bottomContainer = new LinearLayout(getActivity());
        // Two weight-1 buttons under weight sum 2 share equally the width remaining beside the
        // divider, which keeps its fixed width.
        bottomContainer.setWeightSum(2);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, JMUpdateUtil.dip2px(getActivity(), bottomContainerHeight)));
        container.addView(bottomContainer);

        //取消按钮
        TextView cancelBtn = new TextView(getActivity());
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor(cancelTextColorString));
        cancelBtn.setTextSize(JMUpdateUtil.dip2px(getActivity(), messageFontsize));
        cancelBtn.setText("暂不更新");
        // Width 0 lets the weight alone decide the button's share of the row.
        LinearLayout.LayoutParams cancelBtnParms = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        cancelBtnParms.weight = 1;
        cancelBtn.setLayoutParams(cancelBtnParms);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the callback first if one is set, then dismisses either way.
                if (callback != null) {
                    callback.onNotForceCancelClick();
                }
                dismiss();
            }
        });
        bottomContainer.addView(cancelBtn);

        //分割线
        RelativeLayout line1 = new RelativeLayout(getActivity());
        line1.setBackgroundColor(Color.parseColor(lineColorString));
        line1.setLayoutParams(new LinearLayout.LayoutParams(JMUpdateUtil.dip2px(getActivity(), lineWidth), LinearLayout.LayoutParams.MATCH_PARENT));
        bottomContainer.addView(line1);

        //更新按钮
        TextView confirmBtn = new TextView(getActivity());
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.parseColor(confirmTextColorString));
        confirmBtn.setTextSize(JMUpdateUtil.dip2px(getActivity(), messageFontsize));
        confirmBtn.setText("立即更新");
        LinearLayout.LayoutParams confirmBtnParms = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmBtnParms.weight = 1;
        confirmBtn.setLayoutParams(confirmBtnParms);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNotForceUpdateClick();
                }

                dismiss();
            }
        });
        bottomContainer.addView(confirmBtn);
        //强制更新按钮
        TextView confirmBtn1 = new TextView(getActivity());
        confirmBtn1.setText(forUpdateBtnTitle);
        confirmBtn1.setGravity(Gravity.CENTER);
        confirmBtn1.setVisibility(View.GONE);
        confirmBtn1.setTextSize(JMUpdateUtil.dip2px(getActivity(), messageFontsize));
        confirmBtn1.setTextColor(Color.parseColor(confirmTextColorString));

        LinearLayout.LayoutParams confirmBtnParms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, JMUpdateUtil.dip2px(getActivity(), bottomContainerHeight));
        confirmBtn1.setLayoutParams(confirmBtnParms1);
        confirmBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onForceUpdateClick();
                }
                dismiss();
            }
        });
        container.addView(confirmBtn1);

        root.addView(container);
        // Shows exactly one button area: the single button in forced mode, the two-button row
        // otherwise.
        if (isForece) {
            confirmBtn1.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
        } else {
            confirmBtn1.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
        }
        mRoot = root;
    }

    /**
     * Declared as an inner class so onMeasure can call the fragment's getActivity.
     */
    public class AutoFitScrollView extends ScrollView {
        private int maxHeight = 150;

        public AutoFitScrollView(Context context) {
            super(context);
        }

        public AutoFitScrollView(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            try {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics m = new DisplayMetrics();
                display.getMetrics(m);
                int screenHeight = m.heightPixels;
                // Forces an AT_MOST spec of two thirds of the screen height, so a short message
                // wraps and a long one scrolls; a 1920 px screen caps it at 1280 px. On any
                // exception, such as no attached activity, the trace is printed and the incoming
                // spec is kept.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight * 2 / 3, MeasureSpec.AT_MOST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * One method per button: update and cancel in the normal row, and the single forced-mode
     * button.
     */
    public interface JMUpdatePopV4DialogFragmentCallback {
        public void onNotForceUpdateClick();

        public void onNotForceCancelClick();

        public void onForceUpdateClick();
    }

}
