/*
 * Non-cancelable dialog with a title, a message and two buttons whose labels come from the
 * constructor. onCreate inflates the shared dialog_common layout and fills it. Each button runs
 * its optional listener and then always dismisses. Listeners may be set at any time before a tap,
 * because they are read only inside onClick.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

/**
 * 通用提示弹窗（左按钮“取消”，右按钮“确定”）
 *
 */
public class CommonDialog2 extends AlertDialog implements View.OnClickListener {
	/**
	 * 弹窗抬头
	 */
	private TextView txt_title;
	/**
	 * 弹窗内容
	 */
	private TextView txt_content;
	/**
	 * 左按钮
	 */
	public TextView txt_left;
	/**
	 * 右按钮
	 */
	public TextView txt_right;

	/**
	 * 内容字符串
	 */
	private String content = "";

	/**
	 * 抬头字符串
	 */
	private String title = "";

	/**
	 * 左按钮文字
	 */
	private String txt1Content = "";
	/**
	 * 右按钮文字
	 */
	private String txt2Content = "";

	/**
	 * 点击确定按钮回调监听
	 */
	private SureClickListener mSureClickListener;

	/**
	 * 点击取消按钮回调监听
	 */
	private CancelClickListener mCancelClickListener;

	/**
	 * CommonDialog2一个构造
	 *
	 * @param context       上下文环境
	 * @param title         弹窗抬头
	 * @param content       弹窗内容
	 * @param txt1Content   左按钮文字
	 * @param txt2Content   右按钮文字
	 */
	public CommonDialog2(Context context, String title, String content, String txt1Content,String txt2Content) {
		super(context);
		this.title = title;
		this.content = content;
		this.txt1Content = txt1Content;
		this.txt2Content = txt2Content;
		// With cancelable off, the back key cannot close the dialog, so only the two buttons
		// dismiss it.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_left = (TextView) findViewById(R.id.txt_left);
		txt_right = (TextView) findViewById(R.id.txt_right);

		// A null or empty title keeps whatever title text the layout already has.
		if(this.title != null && !this.title.equals("")) {
				txt_title.setText(this.title);
		}
		txt_content.setText(content);
		// The button labels are always overwritten, so passing null or an empty string leaves a
		// button with no text.
		txt_left.setText(txt1Content);
		txt_right.setText(txt2Content);

		txt_left.setOnClickListener(this);
		txt_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//取消
		case R.id.txt_left:
			// Both listeners are optional. The dialog dismisses after the callback whether or not
			// a listener is set.
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick();
			}
			dismiss();
			break;
		//确定
		case R.id.txt_right:
			if (mSureClickListener != null) {
				mSureClickListener.onClick();
			}
			dismiss();
			break;
		}
	}

	/**
	 * 点击取消回调接口
	 */
	public interface CancelClickListener {
		void onClick();
	}

	/**
	 * 点击确定回调接口
	 */
	public interface SureClickListener {
		void onClick();
	}

	/**
	 * 点击取消监听注册方法
	 *
	 * @param listener  回调接口
	 */
	public void setOnCancelListener(CancelClickListener listener) {
		this.mCancelClickListener = listener;
	}

	/**
	 * 点击确定监听注册方法
	 *
	 * @param listener  回调接口
	 */
	public void setOnSureClickListener(SureClickListener listener) {
		this.mSureClickListener = listener;
	}
}
