/*
 * Shows a pop-up image that, when tapped, runs a navigation command through H5TurnToActivityUtil,
 * optionally only after a login check. The constructor only stores its inputs. onCreate inflates
 * the layout, reads the screen width and calls initView. initView either shows the given bitmap at
 * once or downloads the image URL and then calls showImage. showImage sizes the container to the
 * screen width minus 30dp at the bitmap's aspect ratio and attaches the tap handler, so a tap does
 * nothing until an image has arrived. Opening plays two animations in order: a vertical line
 * grows, then the image pops out from its centre.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.orhanobut.hawk.Hawk;

public class HomePagePopDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private RoundCornerImageView iv_img;
    private ImageView iv_close;
    private View line;
    private RelativeLayout rl;
    private TextView tv_content;
    private float picHeight,picWidth;
    private float propotion = 0.00f;
    private boolean isNeedLogin;
    private String image;
    private String commandName;
    private Bitmap bitmap;
    private CommentActivity activity;
    private Object commandParam;

    /**
     * commandParam is cast to Content when the image is tapped, so it must be a Content or null.
     * bitmap may be null, in which case image is treated as a URL and loaded in initView.
     * activity, when not null, is finished along with the dialog by the close button.
     */
    public HomePagePopDialog(int themeResId, Context context,CommentActivity activity, String image, String commandName, Object commandParam, boolean isNeedLogin, Bitmap bitmap) {
        super(context, R.style.promotionDialog);
        this.context = context;
        this.commandName = commandName;
        this.commandParam = commandParam;
        this.bitmap = bitmap;
        this.image = image;
        this.activity = activity;
        this.isNeedLogin = isNeedLogin;
    }


    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_homepage_infomation);
        // The width must be read before initView, because showImage can run synchronously from
        // initView when a bitmap was passed in.
        screenWidth = ScreenUtils.getScreenWidth(context);
        initView();
    }


    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        line = findViewById(R.id.line);
        iv_img = (RoundCornerImageView)findViewById(R.id.iv_img);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl = (RelativeLayout) findViewById(R.id.rl);

        iv_close.setOnClickListener(this);
        if (bitmap!=null){
            showImage(bitmap);
        }else{
            // ImageLoader loads the URL asynchronously and hands the decoded bitmap to showImage.
            // Failure and cancellation are ignored, which leaves the container at its layout size
            // and the image without a tap handler.
            ImageLoader.getInstance().displayImage(image, iv_img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    showImage(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Only Y scales, from 0 to 1, pivoted at the parent's top edge, so the line grows downward
        // over 600 ms while X stays at full size.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
        sa.setDuration(600);
        line.startAnimation(sa);
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is revealed only once the line has finished, then scales both axes
                // from 0 to full size around its own centre over 400 ms.
                iv_img.setVisibility(View.VISIBLE);
                ScaleAnimation sa2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                sa2.setDuration(400);
                iv_img.startAnimation(sa2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Fitted container size from the latest showImage call, in pixels.
     */
    float newPicWidth = 0 ;
    float newPicHeight = 0;
    private void showImage(Bitmap bitmap) {
        picHeight = bitmap.getHeight();//图片正常的高度
        picWidth = bitmap.getWidth();//图片正常的宽度
        propotion = picHeight/picWidth;
        // The width is the screen width minus a 30dp margin, and the height keeps the bitmap's
        // ratio. For example, on a 1080 px screen where 30dp is 90 px, the width is 990; a 600x400
        // bitmap then gives 990 * 400 / 600 = 660. The float results are truncated to int below.
        newPicWidth = screenWidth - DensityUtil.dp2px(context,30);
        newPicHeight = newPicWidth * picHeight/picWidth;
        ViewGroup.LayoutParams params = rl.getLayoutParams();

        params.width = (int) newPicWidth;
        params.height = (int) newPicHeight;
        rl.setLayoutParams(params);
        iv_img.setImageBitmap(bitmap);
        // Hawk's isLogin flag defaults to false when it was never stored. If login is required and
        // the flag is false, only LoginActivity is opened and the dialog stays up for another tap.
        // Otherwise the command runs, the dialog closes, and any open CommentActivity is finished
        // through AppManager.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否登录
                boolean flag = Hawk.get("isLogin",false);
                //判断是否需要判读是否登陆
                if (isNeedLogin && !flag){
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else{
                    // A commandParam of any type other than Content throws ClassCastException
                    // here, while null passes through to turnToActivity2.
                    Content command = (Content) commandParam;
                    H5TurnToActivityUtil.turnToActivity2(context,null, commandName,command,"","","",null,false);
                    HomePagePopDialog.this.dismiss();
                    //关闭h5
                    AppManager.finishActivity(CommentActivity.class);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_close:
                // Closing also finishes the host activity when one was given, so the close button
                // leaves that screen as well.
                this.dismiss();
                if (activity!=null){
                    activity.finish();
                }
                break;
        }
    }
}
