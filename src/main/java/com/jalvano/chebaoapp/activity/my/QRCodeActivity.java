/*
 * Runs a camera QR scanner and acts on each decoded result. The camera opens in onStart,
 * recognition and the scan frame start in onResume, and the preview stops in onStop. A result that
 * parses as a URL on the accepted domain or its subdomains has its op, op_type and json parameters
 * read. An op of "useapp" then opens a native screen through H5TurnToActivityUtil, and any other
 * op opens the URL in CommonWebViewActivity. Other hosts show a TipDialog.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.TipDialog;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.GetUrlParamsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class QRCodeActivity extends BaseActivity implements QRCodeView.Delegate {

    @ViewInject(R.id.zxingview)
    private QRCodeView zXingView;
    private String op = "";
    private String op_type = "";
    /**
     * These hold values from the latest scan; content and title are reset on every accepted scan
     * so nothing carries over from the last one.
     */
    private HashMap<String, String> paramsMap;
    private Content content;
    private String webJson = "";
    private String title = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 setContentView(R.layout.activity_qr_code);
         ViewUtils.inject(this);
         initView();
    }
    
    private void initView() {
    	zXingView.setDelegate(this);
    	zXingView.startSpot();
	}

    @Override
    protected void onStart() {
        super.onStart();
        zXingView.startCamera(); // 打开摄像头开始预览，但是并未开始识别
    }

    @Override
    protected void onResume() {
        super.onResume();
        zXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        super.onStop();
        zXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zXingView.onDestroy(); // 销毁二维码扫描控件
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Recognition restarts right away, so a code still in view can be decoded again.
        zXingView.startSpot(); // 开始识别
        try {
			URL url = new URL(result);
			String host = url.getHost();//域名
			// Accepts the exact domain or any subdomain ending in "." plus it; a host that only
			// starts with the domain does not match.
			if (host.equals("carservice.example") || host.endsWith(".carservice.example")) {
				paramsMap = GetUrlParamsUtils.getUrlParams(result);
				op = paramsMap.get("op");
				op_type = paramsMap.get("op_type");
				content = null;
				title = "";
				webJson = paramsMap.get("json");
				
				if (webJson != null && !webJson.equals("")) {
					// The json parameter is URL-decoded and read as Content, and its title is
					// passed on to the native screen.
					webJson = URLDecoder.decode(webJson);
					Gson gson = new Gson();
					content = gson.fromJson(webJson, Content.class);
					if (content != null) {
						title = content.title;
					}
				}
				
				
				if (op != null && op.equals("useapp")) {
					H5TurnToActivityUtil.turnToActivity2(this, null, op_type,
							content, title, "", "", null, false);
				} else {
					Intent intent = new Intent(this, CommonWebViewActivity.class);
					intent.putExtra("URL", result);
					startActivity(intent);
				}
			}else{
				new TipDialog(this).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms on each successful decode.
        vibrator.vibrate(200);
    }

}
