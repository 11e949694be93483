/*
 * Dialog with a title and a single text field that edits one user profile value. The title also
 * selects the key that is sent: "修改昵称" (edit nickname) maps to nickname and "修改姓名" (edit name)
 * maps to realname. The content string is the field's hint and the warning shown for blank input.
 * A non-blank submit closes the dialog and hands the key and text to
 * MyDataActivity.modifyUserdata, so the context must be that activity.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.MyDataActivity;

public class ModifyUserDataDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String title, content;
    private TextView tv_title, tv_sure, tv_cancle;
    private EditText et_input_userData;
    private String userKey;

    public ModifyUserDataDialog(Context context, String title, String content) {
        super(context, R.style.RegisterSuccessDialog);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_user_data);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_input_userData = findViewById(R.id.et_input_userdata);
        tv_title.setText(title);
        et_input_userData.setHint(content);
        et_input_userData.setHintTextColor(context.getResources().getColor(R.color.color_d6d6d6));
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_sure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_sure:
                // Blank or whitespace-only input is rejected by showing the hint text as a toast,
                // and the dialog stays open.
                if (et_input_userData.getText().toString().trim().equals("")) {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    // Any other title leaves userKey unchanged, which is null on the first submit.
                    if (tv_title.getText().toString().equals("修改昵称")) {
                        userKey = "nickname";
                    } else if (tv_title.getText().toString().equals("修改姓名")) {
                        userKey = "realname";
                    }
                    // The untrimmed text is sent, so surrounding spaces reach modifyUserdata.
                    // content is reused here and now holds the entered text, not the hint.
                    content = et_input_userData.getText().toString();

                    ((MyDataActivity) context).modifyUserdata(userKey, content);
                }
                break;
        }
    }
}
