/*
 * Offers an action sheet of three buttons for changing the user's photo: take a new picture, pick
 * one from storage, or cancel. The constructor only stores the context and file name. onCreate
 * inflates the layout, and initView then creates the TakePictureUtils helper and wires the
 * buttons, so onClick depends on initView having run. Picking from storage first checks the
 * read-storage permission; if it is missing, a confirm dialog offers to open this app's system
 * settings page. Every button closes this sheet.
 */
package com.jalvano.chebaoapp.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.TakePictureUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class ModifyUserPhotoDialog extends Dialog implements View.OnClickListener {
	private Button btn_takePhoto;
	private Button btn_selectPhoto;
	private Button btn_cancle;
	/**
	 * Passed with the "avatar/" folder to takePhoto; selectPhoto does not use it.
	 */
	private String imageFileName = "";
	private Context context;
	private TakePictureUtils takePicutils;
	private CommonDialog2 commonDialog;

	public ModifyUserPhotoDialog(Context context, String imageFileName) {
		super(context, R.style.ActionSheetDialogStyle);
		this.context = context;
		this.imageFileName = imageFileName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_user_photo);
		initView();
	}

	private void initView() {
		takePicutils = new TakePictureUtils(context);
		btn_takePhoto = (Button) findViewById(R.id.btn_take_photo);
		btn_selectPhoto = (Button) findViewById(R.id.btn_select_photo);
		btn_cancle = (Button) findViewById(R.id.btn_cancel);

		btn_takePhoto.setOnClickListener(this);
		btn_selectPhoto.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:// 拍照
			takePicutils.takePhoto(context, "avatar/", imageFileName);
			dismiss();
            break;
		case R.id.btn_select_photo: // 从手机里选择照片
            // Only READ_EXTERNAL_STORAGE is checked; this sheet never requests it and sends the
            // user to settings instead.
            if(EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
                takePicutils.selectPhoto();
                dismiss();
            }else{
                turnToSetting("需要获取存储空间权限");
                dismiss();
            }
            break;
		case R.id.btn_cancel: // 取消
			dismiss();
			break;
		}
	}

    private void turnToSetting(String content){
        // A new prompt is built only when none exists or the previous one is no longer showing, so
        // repeated taps do not stack prompts.
        if(commonDialog==null||!commonDialog.isShowing()){
            commonDialog = new CommonDialog2(context, "", content, "取消","确定");
            commonDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                @Override
                public void onClick() {
                    // startActivity throws if nothing handles the settings intent; the toast then
                    // asks the user to enable the permission, and the prompt stays open because
                    // its dismiss comes after startActivity.
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this app's package name opens the details page
                        // of this same app.
                        intent.setData(Uri.fromParts("package",
                                context.getPackageName(), null));
                        context.startActivity(intent);
                        commonDialog.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(context, "请开启应用权限", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            commonDialog.show();
        }

    }
}
