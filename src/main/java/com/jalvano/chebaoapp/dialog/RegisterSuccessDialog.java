/*
 * Shows the first promotion entry of a SetPasswordData result with a close button and at most one
 * labelled action button. initView reads name and msg from promotion[0].content[0], so both lists
 * need at least one item before the dialog is shown. Closing sends a "finish" broadcast, and
 * dialog_btn1 hands that same promotion entry to H5TurnToActivityUtil.turnToActivity2.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.model.SetPasswordData;

public class RegisterSuccessDialog extends Dialog implements View.OnClickListener {
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_close;
	private TextView tv_btn1;
	private TextView tv_btn2;
	private TextView tv_btn3;
	/**
     * 上下文对象 *
     */
    private Context context;
    /**
     * Read in initView and again on each click.
     */
    private SetPasswordData data;
	public RegisterSuccessDialog(Context context,SetPasswordData data) {
		super(context,R.style.RegisterSuccessDialog2);
		this.context = context;
		this.data = data;
	}
	   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_register_success);
        initView();
    }
    
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_close = (TextView) findViewById(R.id.tv_close);
        tv_btn1=(TextView)findViewById(R.id.dialog_btn1);
        tv_btn2=(TextView)findViewById(R.id.dialog_btn2);
        tv_btn3=(TextView)findViewById(R.id.dialog_btn3);
        tv_title.setText(data.promotion.get(0).content.get(0).name);
        tv_content.setText(data.promotion.get(0).content.get(0).msg);
        // dialog_btn1 is made visible and labelled from the first button only when the button list
        // is non-empty; dialog_btn2 and dialog_btn3 get listeners but fall to the default case in
        // onClick.
        if(data!=null&&data.button!=null&&data.button.size()>0){
            tv_btn1.setVisibility(View.VISIBLE);
            tv_btn1.setText(data.button.get(0).name);
        }
		tv_close.setOnClickListener(this);
        tv_btn1.setOnClickListener(this);
        tv_btn2.setOnClickListener(this);
        tv_btn3.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
            // The intent carries only the action "finish", with no extras or target component, so
            // every receiver registered for that action gets it.
            Intent intent=new Intent();
            intent.setAction("finish");
            context.sendBroadcast(intent);
			dismiss();
			break;
		case R.id.dialog_btn1:
            // Passes the entry's type, the entry itself, its name and its msg, with null, an empty
            // string and false for the remaining arguments.
            H5TurnToActivityUtil.turnToActivity2(context, null, data.promotion.get(0).content.get(0).type,data.promotion.get(0).content.get(0),data.promotion.get(0).content.get(0).name,data.promotion.get(0).content.get(0).msg,"",null,false);
            dismiss();
            break;
		default:
			break;
		}
	}

}
