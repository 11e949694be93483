/*
 * Confirm dialog that carries a value of type T. The left button only closes it. The right button
 * passes data to the registered MyClickListener and then closes it. Its views are inflated in
 * onCreate, so they exist only after the dialog has been shown.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

/**
 * 通用确定取消按钮的提示弹窗
 *
 * @param <T>
 */
public class CommonDialog<T> extends AlertDialog implements View.OnClickListener {
	/**
	 * Handed unchanged to MyClickListener.onClick when the right button is tapped.
	 */
	public T data;

	/**
	 * 弹窗的抬头
	 */
	private String title = "";

	/**
	 * 弹窗的内容
	 */
	private String content = "";

	/**
	 * 左按钮
	 */
	private TextView txt1;
	/**
	 * 右按钮
	 */
	private TextView txt2;

	/**
	 * 内容
	 */
	private TextView txt_content;
	/**
	 * 按钮回调监听
	 */
	private MyClickListener mListener;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param title     弹窗的抬头
	 * @param content   弹窗的内容
	 */
	public CommonDialog(Context context, T data, String title, String content) {
		super(context);
		this.data = data;
		this.title = title;
		this.content = content;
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
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt1 = (TextView) findViewById(R.id.txt_left);
		txt2 = (TextView) findViewById(R.id.txt_right);
		// A null or empty title leaves the layout's own title text in place.
		if (title != null && !title.equals("")) {
			((TextView) findViewById(R.id.txt_title)).setText(title);
		}
		txt_content.setText(content);
		txt1.setOnClickListener(this);
		txt2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The left button closes the dialog without any callback.
			case R.id.txt_left:
				dismiss();
				break;
			case R.id.txt_right:
				// mListener is used without a null check, so setOnSureClickListener must be called
				// before the user can tap the right button.
				mListener.onClick(data);
				dismiss();
				break;
		}
	}

	/**
	 * 按钮点击回调接口
	 */
	public interface MyClickListener {
		public void onClick(Object object);
	}

	/**
	 * 按钮回调点击监听注册方法
	 *
	 * @param mListener
	 * 			回调接口
	 */
	public void setOnSureClickListener(MyClickListener mListener) {
		this.mListener = mListener;
	}
}
