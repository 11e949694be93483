/*
 * Presents a share panel for a Content object and sends it to WeChat chat or WeChat Moments
 * through ShareSDK, or to Weibo through ShareUtils. When share_platform has any entries, initView
 * hides all three platform buttons and shows again only those named "wechat", "wechat_timeline" or
 * "sina_weibo". onClick first writes the success command and context onto the CommandUtil
 * singleton. For WeChat targets it then builds webpage ShareParams from the title, text, image and
 * link. Each choice, cancel included, closes the dialog.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CommandUtil;
import com.jalvano.chebaoapp.utils.ShareUtils;

public class PacketShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout ll_friend_circle_share;
    private LinearLayout ll_weixin_share;
    private LinearLayout ll_weibo_share;
    private TextView tv_cancel;
    /**
     * Held by reference, so the default image written in initView also changes the caller's
     * Content object.
     */
    private Content shareType;
    /**
     * Set once in initView and used for all three platforms.
     */
    private String url = "";

    public PacketShareDialog(Context context, Content shareType) {
        super(context, R.style.RegisterSuccessDialog);
        this.context = context;
        this.shareType = shareType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        initView();
    }

    private void initView() {
        // Only a share without an image of its own is given this picture, so the fallback to the
        // bundled icon in onClick is never reached.
        if (shareType.share_image == null || shareType.share_image.equals("")) {
            shareType.share_image="http://pic11.nipic.com/20101214/213291_155243023914_2.jpg";
        }
        ll_friend_circle_share = (LinearLayout) findViewById(R.id.ll_friend_circle_share);
        ll_weixin_share = (LinearLayout) findViewById(R.id.ll_weixin_share);
        ll_weibo_share = (LinearLayout) findViewById(R.id.ll_weibo_share);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        // The link is the share's own; with no platform list, all three buttons keep their layout
        // visibility.
        url=shareType.share_url;
        // A non-empty list containing only names outside the three known ones hides every platform
        // button, leaving only cancel.
        if (shareType.share_platform != null && shareType.share_platform.length > 0) {
            ll_friend_circle_share.setVisibility(View.GONE);
            ll_weibo_share.setVisibility(View.GONE);
            ll_weixin_share.setVisibility(View.GONE);
            for (int i = 0; i < shareType.share_platform.length; i++) {
                if (shareType.share_platform[i].equals("wechat")) {
                    ll_weixin_share.setVisibility(View.VISIBLE);
                } else if (shareType.share_platform[i].equals("wechat_timeline")) {
                    ll_friend_circle_share.setVisibility(View.VISIBLE);
                } else if (shareType.share_platform[i].equals("sina_weibo")) {
                    ll_weibo_share.setVisibility(View.VISIBLE);
                }
            }
        }

        ll_friend_circle_share.setOnClickListener(this);
        ll_weixin_share.setOnClickListener(this);
        ll_weibo_share.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CommandUtil commandUtil=CommandUtil.getCommandUtil();
        // Both branches yield success_command, so a null command is also written and replaces any
        // command stored by an earlier share.
        commandUtil.sharePanelSuccessCommand=shareType.success_command!=null?shareType.success_command:null;
        // Written on every click, cancel included, before the view id is checked.
        commandUtil.context=context;
        switch (v.getId()) {
            case R.id.ll_weixin_share:
                Platform.ShareParams wx = new Platform.ShareParams();
                // SHARE_WEBPAGE sends a link card, so the URL set below is what the recipient
                // opens, while title, text and image form the card.
                wx.setShareType(Platform.SHARE_WEBPAGE);
                wx.setTitle(shareType.share_title);
                wx.setText(shareType.share_content);
                if (shareType.share_image != null && !shareType.share_image.equals("")) {
                    wx.setImageUrl(shareType.share_image);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                    wx.setImageData(bmp);
                }
                // The link is the share's share_url, with or without a platform list.
                wx.setUrl(url);
                // No PlatformActionListener is set on the platform, so this dialog gets no success
                // or failure result; it closes right after calling share.
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.share(wx);
                dismiss();
                break;
            case R.id.ll_friend_circle_share:
                // Same parameters as the WeChat case, sent to the Moments platform instead.
                Platform.ShareParams mc = new Platform.ShareParams();
                mc.setShareType(Platform.SHARE_WEBPAGE);
                mc.setTitle(shareType.share_title);
                mc.setText(shareType.share_content);
                if (shareType.share_image != null && !shareType.share_image.equals("")) {
                    mc.setImageUrl(shareType.share_image);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                    mc.setImageData(bmp);
                }
                mc.setUrl(url);

                Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
                moments.share(mc);
                dismiss();
                break;
            case R.id.ll_weibo_share:
                // Weibo receives only the link; title, text and image are not passed to
                // ShareUtils.weiboShare.
                ShareUtils.weiboShare(context, url);
                dismiss();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            default:
                break;
        }

    }
}
