/*
 * Photo-taking screen built on TakePhotoActivity; its success, failure and cancel callbacks only
 * pass straight through to the parent's handling.
 */
package com.jalvano.chebaoapp.activity.common;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;

/**
 * 图片剪切压缩库
 */

public class PhotoActivity extends TakePhotoActivity {
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}
}
