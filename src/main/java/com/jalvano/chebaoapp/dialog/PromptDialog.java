/*
 * Shows a title and message in the dialog_versionupdate layout, switched to its single-button
 * form. The constructor stores the texts, and onCreate applies them through initView. Each handled
 * click only dismisses the dialog, so it carries no callback and reports no choice back.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ll_sure;
    private LinearLayout ll;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_sure;
    private TextView tv_cancle;
    private String title = "";
    private String content = "";
    private Context context;

    public PromptDialog(Context context,String title,String content) {
        super(context, R.style.RegisterSuccessDialog);
        this.context = context;
        this.title=title;
        this.content=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_versionupdate);
        initView();
    }


    private void initView(){
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_content=(TextView)findViewById(R.id.tv_content);
        tv_sure=(TextView)findViewById(R.id.tv_sure);
        tv_cancle=(TextView)findViewById(R.id.tv_cancle);
        ll=(LinearLayout)findViewById(R.id.ll);
        ll_sure=(LinearLayout)findViewById(R.id.ll_sure);
        ll_sure.setOnClickListener(this);
        // Hides ll and shows ll_sure, which also receives a dismissing click listener above.
        ll.setVisibility(View.GONE);
        ll_sure.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_cancle.setText("取消");
        tv_sure.setText("确认");
        tv_sure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ll_sure, tv_cancle and tv_sure all just dismiss; a click on any other view falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.ll_sure:
                dismiss();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_sure:
                dismiss();
                break;
            default:
                break;
        }
    }
}
