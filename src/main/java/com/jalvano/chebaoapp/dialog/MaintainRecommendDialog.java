/*
 * Shows a recommendation whose tips text marks project names between pairs of '@' and offers
 * cancel and confirm buttons. It reuses the not-coexist dialog layout, turning the first project
 * button into cancel and the second into confirm. initView records every '@' position, captures
 * each enclosed name, strips the markers and colours each name in the stripped text. Cancel closes
 * the dialog, and confirm calls the OnSureListener registered through setOnSureListener.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.MaintainRecommend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaintainRecommendDialog extends Dialog implements View.OnClickListener {
    private MaintainRecommend maintainRecommend;
    private TextView tv_tips;
    private TextView tv_sure;
    private TextView tv_cancel;
    private int total;
    private SpannableStringBuilder spannableStringBuilder;
    private OnSureListener onSureListener;
    private OnCancelListener onCancelListener;

    public MaintainRecommendDialog(Context context, MaintainRecommend maintainRecommend) {
        super(context, R.style.skuDialog);
        this.maintainRecommend = maintainRecommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_maintain_not_conexist);

        initView();
    }

    private void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        tv_cancel = findViewById(R.id.tv_project_name1);
        tv_sure = findViewById(R.id.tv_project_name2);

        // Restyles and relabels the reused buttons: the left one becomes "取消" (cancel) with a blue
        // outline, and the right one becomes "一起更换" (replace together).
        tv_cancel.setBackgroundResource(R.drawable.shape_blue_line);

        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        tv_cancel.setText("取消");
        tv_sure.setText("一起更换");
        tv_cancel.setTextColor(getContext().getResources().getColor(R.color.color_3397e7));

        if (maintainRecommend != null) {
            List<Integer> subscript = new ArrayList<>();//每个@符号的下标
            char[] ch = maintainRecommend.tips.toCharArray();
            // Positions are taken in the text before the markers are removed, so the i-th name
            // opens at subscript[2*i].
            for (int i = 0; i < ch.length; i++) {
                if (ch[i] == '@') {
                    subscript.add(i);
                    total++;
                }
            }

            List<String> projectName = new ArrayList<>();//两个@之间的项目名称
            // A name is any text between a pair of '@', so each capture stays in step with
            // subscript.
            Pattern pattern = Pattern.compile("@([^@]*)@");
            Matcher matcher = pattern.matcher(maintainRecommend.tips);
            // Collects one capture for each complete pair of '@'; find() returning false at the
            // end stops the loop, and an unpaired final '@' yields no name.
            while (!matcher.hitEnd()) {
                if (matcher.find()) {
                    String strTemp = matcher.group(1);
                    projectName.add(strTemp);
                } else {
                    break;
                }
            }
            String strTemp = maintainRecommend.tips.replace("@", "");//删除@符号
            spannableStringBuilder = new SpannableStringBuilder(strTemp);
            if (projectName.size() > 0) {
                for (int i = 0; i < projectName.size(); i++) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3397e7"));
                    // Removing markers shifts each name left by the 2*i '@' that precede it. For
                    // "Change @Oil@ and @Filter@" the markers sit at 7, 11, 17 and 24; the
                    // stripped text "Change Oil and Filter" gets spans 7–10 and 17-2=15 to 21.
                    spannableStringBuilder.setSpan(foregroundColorSpan, subscript.get(i * 2) - i * 2, subscript.get(i * 2)
                            - i * 2 + projectName.get(i).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                tv_tips.setText(spannableStringBuilder);
            } else {
                tv_tips.setText(maintainRecommend.tips);
            }
        }
    }


    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_project_name1:
                dismiss();
                break;

            case R.id.tv_project_name2:
                // Confirm only notifies the listener and leaves the dialog open; a listener must
                // be set before the user taps it.
                onSureListener.onClick();
                break;
        }
    }

    public interface OnCancelListener {
        void onClick();
    }

    public interface OnSureListener {
        void onClick();
    }
}
