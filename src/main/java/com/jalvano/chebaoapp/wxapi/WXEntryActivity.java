/*
 * Receives results handed back by the WeChat SDK: onCreate builds the API object and passes the
 * launching intent to it, which calls back onReq or onResp on this activity. onResp shows the
 * response's error text, broadcasts its error code as the code extra under the action sendWXCode,
 * then closes the activity; onReq ignores requests.
 */
package com.jalvano.chebaoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvano.chebaoapp.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String app_id = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, app_id, false);
        api.handleIntent(getIntent(), this);
    }


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		ToastUtil.show(this, resp.errStr);
		Intent broadcast = new Intent();
		broadcast.setAction("sendWXCode");
		broadcast.putExtra("code",resp.errCode);
		sendBroadcast(broadcast);
		finish();
	}
}
