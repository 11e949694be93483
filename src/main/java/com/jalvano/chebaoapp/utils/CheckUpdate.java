/*
 * Compares the server's Android version data with the installed version name and shows a custom
 * update dialog. checkUpdate first calls compareVersion, which sets checkResult and, for an
 * update, mandatory. It then fills the title, content and download URL and opens the dialog; when
 * there is no update, the dialog opens only if activityIndex is not 0. Confirming an update starts
 * UpdateService with the download URL, and cancelling a mandatory one exits the app through
 * AppManager.
 */
package com.jalvano.chebaoapp.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.UpdateService;
import com.jalvano.chebaoapp.model.AppVersionData;

/**
 * 检查app是否需要更新
 */
public class CheckUpdate {
	private Context context;
	/**
	 * An activityIndex of 0 suppresses the "already latest" dialog; any other value shows it.
	 */
	private int activityIndex = -1;
	/* 返回结果 */
	private int returnValue;
	/* 强制更新 */
	private boolean mandatory = false;
	/* 是否需要更新结果 */
	private int checkResult = -1;
	/* 下载链接 */
	private String downUrl = "";
	/* 弹窗内容 */
	private String dialogContent = "";
	/* 弹窗标题 */
	private String dialogTitle = "";
	/* 全局 */
	private AlertDialog dialog;
	/* 全局 */
	private ProgressDialog pBar;
	/* 返回值flag */
	private static final int UPDATE = 1;
	/* 返回值flag */
	private static final int NOUPDATE = 2;

	public CheckUpdate(Context mcontext, int activityIndex) {
		this.context = mcontext;
		this.activityIndex = activityIndex;
	}

	public void checkUpdate(AppVersionData vdata) {
		compareVersion(vdata.android.mandatory, vdata.android.version);
		if (this.checkResult == UPDATE) {
			downUrl = vdata.android.app_url;
			dialogContent = vdata.android.desc;
			dialogTitle = "集群车宝 v" + vdata.android.version + "更新";
			showVersionupdateDialog(dialogContent, checkResult, mandatory, downUrl);
		} else if (this.checkResult == NOUPDATE) {
			dialogTitle = "版本更新";
			dialogContent = "已经是最新版本";
			if (activityIndex != 0) {
				showVersionupdateDialog(dialogContent, checkResult, mandatory, downUrl);
			}
		}
	}

	private void showVersionupdateDialog(String content, final int checkResult, final boolean mandatory,
			final String downUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_versionupdate, null);
		builder.setView(view);
		// 初始化控件
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_mandatory = (TextView) view.findViewById(R.id.tv_mandatory);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		// 设置按钮文本
		if (content.equals("已经是最新版本")) {
			tv_cancle.setText("取消");
			tv_sure.setText("确定");
		} else {
			tv_cancle.setText("不,谢谢");
			tv_sure.setText("立即更新");
		}
		// The title comes from the dialogTitle field set in checkUpdate, not from a parameter.
		tv_title.setText(dialogTitle);
		// Turns each backslash-n pair of characters in the description into a real line break.
		tv_content.setText(content.replace("\\n", "\n"));
		if (mandatory) {
			tv_mandatory.setVisibility(View.VISIBLE);
		}
		// 取消按钮事件
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mandatory) {
					dialog.dismiss();
					AppManager.appExit();
				} else {
					dialog.dismiss();
				}
			}
		});
		// 确定按钮事件
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkResult == NOUPDATE) {
					dialog.dismiss();
				} else if (checkResult == UPDATE) {
					Intent it = new Intent(context, UpdateService.class);
					it.putExtra("download_url", downUrl);
					Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
					context.startService(it);
					dialog.dismiss();
				}
			}
		});
		// 显示弹窗
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@SuppressLint("UseValueOf")
	private void compareVersion(int ifupdate, String lastVersion) {
		String currentVersion = ApkInformation.getVerName(context);

		String[] split = lastVersion.split("\\.");
		String[] split2 = currentVersion.split("\\.");

		// Walks the server version's segments against the installed ones, counting a missing
		// installed segment as 0; the first unequal segment decides. Example: server 1.2.10
		// against installed 1.2.9 is equal, equal, then 10 > 9, so UPDATE. Server 1.2 against
		// installed 1.2.1 ends as NOUPDATE after two equal segments, because extra installed
		// segments are never read.
		for (int i = 0; i < split.length; i++) {
			// A non-numeric segment in either version makes parseInt throw NumberFormatException.
			int parseInt = Integer.parseInt(split[i]);
			int parseInt2 = i < split2.length ? Integer.parseInt(split2[i]) : 0;
			Integer i1 = new Integer(parseInt);
			Integer i2 = new Integer(parseInt2);
			returnValue = i1.compareTo(i2);
			if (returnValue == 0) {
				this.checkResult = NOUPDATE;
				continue;
			} else if (parseInt > parseInt2) {
				this.checkResult = UPDATE;
				// Only an ifupdate of 1 marks the update as mandatory.
				if (ifupdate == 1) {

					mandatory = true;
				} else {

					mandatory = false;
				}

				break;
			} else {
				this.checkResult = NOUPDATE;
				break;
			}
		}

	}

}
