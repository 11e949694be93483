/*
 * A share dialog that sends one URL to a share target chosen by the user, then closes. The
 * constructor only stores its arguments. Views are looked up and wired in onCreate, so the view
 * fields stay null until the dialog is first shown. The tag chooses which of two button groups is
 * visible. onClick dispatches on the clicked view's id, and the gift-card path builds its own
 * WeChat share from the money and coupon name.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.ShareUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    // 分享朋友圈
    private LinearLayout ll_friend_circle_share;
    // 分享微信好友
    private LinearLayout ll_weixin_share;
    // 分享微博
    private LinearLayout ll_weibo_share;
    // 分享微信礼品卡
    private LinearLayout ll_weixin_present;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private TextView tv_cancel;

    /**
     * Every share path reads this. It is stored as given, so a null passed in reaches ShareUtils
     * or the share params unchanged.
     */
    private String url = "";
    // 0 显示 ll1，1 显示 ll2
    private int tag = 0;
    /**
     * Only the gift-card share reads money and coupon_name, joining them into its title and text.
     */
    private String money = "";
    private String coupon_name = "";

    public ShareDialog(Context context,String url,int tag,String money,String coupon_name) {
        super(context,R.style.RegisterSuccessDialog);
        this.context = context;
        this.url = url;
        this.tag = tag;
        this.money = money;
        this.coupon_name = coupon_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        initView();
    }

    /**
     * This must run after setContentView, because every findViewById here searches the inflated
     * dialog_share layout. Every button uses this dialog as its click listener.
     */
    private void initView() {
        ll_friend_circle_share = (LinearLayout)findViewById(R.id.ll_friend_circle_share);
        ll_weixin_share = (LinearLayout)findViewById(R.id.ll_weixin_share);
        ll_weibo_share = (LinearLayout)findViewById(R.id.ll_weibo_share);
        ll_weixin_present = (LinearLayout)findViewById(R.id.ll_weixin_present);
        ll1 = (LinearLayout)findViewById(R.id.ll1);
        ll2 = (LinearLayout)findViewById(R.id.ll2);
        tv_cancel = (TextView)findViewById(R.id.tv_cancle);

        ll_friend_circle_share.setOnClickListener(this);
        ll_weixin_share.setOnClickListener(this);
        ll_weibo_share.setOnClickListener(this);
        ll_weixin_present.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // A tag other than 0 or 1 leaves both groups at the visibility set in the layout.
        if (tag == 0) {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
        }else if (tag == 1) {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 分享朋友圈
            case R.id.ll_friend_circle_share:
                ShareUtils.wechatMomentshare(context,url);
                // Each share path dismisses right after handing off the URL and does not wait for
                // a share result.
                dismiss();
                break;
            // 取消按钮
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.ll_weibo_share:
                ShareUtils.weiboShare(context, url);
                dismiss();
                break;
            case R.id.ll_weixin_share:
                ShareUtils.wechatShare(context, url);
                dismiss();
                break;
            // 分享微信礼品卡
            case R.id.ll_weixin_present:
                // Only this target checks for the WeChat client first. When the client is absent,
                // only a toast is shown and the dialog stays open.
                boolean isInstall = ShareUtils.isWeChatAppInstalled(context);
                if (isInstall) {
                    Platform.ShareParams wechat = new Platform.ShareParams();
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    // With money "10" and coupon_name "洗车券", the title ends in 送你10元洗车券 and the
                    // text begins 领取洗车券，消费立减10元.
                    wechat.setTitle("今天爱车更多一点，送你"+money+"元"+coupon_name);
                    wechat.setText("领取"+coupon_name+"，消费立减"+money+"元，手快有，手快无哦。");
                    wechat.setShareType(Platform.SHARE_WEBPAGE);// 分享网页
                    // The share image is decoded from a bundled drawable on each click, not loaded
                    // from the URL.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.coupon_share);

                    wechat.setImageData(bitmap);
                    wechat.setUrl(url);
                    // The share goes out through the platform registered under Wechat.NAME from
                    // the SDK's wechat friends package.
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    platform.share(wechat);
                    dismiss();
                }else {
                    Toast.makeText(context,"请安装微信客户端后重试",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
