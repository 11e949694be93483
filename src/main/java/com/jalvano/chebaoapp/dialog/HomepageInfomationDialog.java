/*
 * Shows an information pop-up built from an InfomationDetailData record: an image, an optional
 * red-packet text, and a tap that runs the record's command through H5TurnToActivityUtil. onCreate
 * inflates the same layout as HomePagePopDialog, reads the screen width and calls initView.
 * initView either passes a preloaded bitmap to showImage or loads popup_url, falling back to
 * icon_url, straight into the image view. Only showImage sizes the container, fills the red-packet
 * text and sets the tap handler, so all three depend on a bitmap being passed in. Opening plays
 * the line animation and then the image pop-out.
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
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.model.InfomationDetailData;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.orhanobut.hawk.Hawk;

public class HomepageInfomationDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private RoundCornerImageView iv_img;
    private ImageView iv_close;
    private View line;
    private RelativeLayout rl;
    private TextView tv_content;
    private InfomationDetailData infoData;
    private Bitmap bitmap;
    private CommentActivity activity;
    private float picHeight,picWidth;
    private float propotion = 0.00f;

    /**
     * data must not be null, since initView and showImage read its fields without checks.
     * activity, when not null, is finished by the close button together with the dialog.
     */
    public HomepageInfomationDialog(int themeResId, Context context, CommentActivity activity, InfomationDetailData data, Bitmap bitmap) {
        super(context, R.style.promotionDialog);
        this.context = context;
        this.infoData = data;
        this.bitmap = bitmap;
        this.activity = activity;
    }


    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_homepage_infomation);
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
            // A URL counts as present only when it is neither null nor empty. When both URLs are
            // missing and no bitmap was given, no image is loaded at all.
            if(infoData.popup_url != null && !infoData.popup_url.equals("")){
                ImageUtil.displayImage(infoData.popup_url, iv_img,context);
            // This branch loads icon_url, and only when popup_url is empty.
            } else if (infoData.icon_url!=null && !infoData.icon_url.equals("")){
                ImageUtil.displayImage(infoData.icon_url, iv_img,context);
            }
        }
        // The line grows downward from the top over 600 ms, and its end callback reveals the image
        // and scales it up from its centre over 400 ms.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
        sa.setDuration(600);
        line.startAnimation(sa);
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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

    float newPicWidth = 0 ;
    float newPicHeight = 0;
    private void showImage(Bitmap bitmap) {
        picHeight = bitmap.getHeight();//图片正常的高度
        picWidth = bitmap.getWidth();//图片正常的宽度
        propotion = picHeight/picWidth;
        // The width is the screen width minus 30dp, and the height follows the bitmap's
        // height-to-width ratio. For example, if the screen is 1080 px and 30dp is 90 px, the
        // width is 990; a 500x750 bitmap gives propotion 1.5 and a height of 1485.
        newPicWidth = screenWidth - DensityUtil.dp2px(context,30);
        newPicHeight = newPicWidth * propotion;
        ViewGroup.LayoutParams params = rl.getLayoutParams();

        params.width = (int) newPicWidth;
        params.height = (int) newPicHeight;
        rl.setLayoutParams(params);
        iv_img.setImageBitmap(bitmap);
        // The text view is only made visible when a red packet exists. It then shows the message
        // and, on a second line, the packet's validity end text.
        if(infoData.redPacketItem!=null){
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(infoData.message+"\n"+infoData.redPacketItem.valid_end_text);
        }
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only is_need_login equal to 1 triggers the login check; any other value
                // navigates directly. infoData.command must be non-null on both paths.
                if(infoData.is_need_login == 1){
                    boolean flag = Hawk.get("isLogin",false);
                    if(flag){
                        H5TurnToActivityUtil.turnToActivity2(context, null, infoData.command.command_name, infoData.command.data, infoData.title, "", "", null,false);
                        HomepageInfomationDialog.this.dismiss();
                        //关闭h5
                        AppManager.finishActivity(CommentActivity.class);
                    }else{
                        // Without login, a prompt is shown and LoginActivity opened, while the
                        // dialog stays open so the user can tap again after logging in.
                        Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }else{
                    H5TurnToActivityUtil.turnToActivity2(context, null, infoData.command.command_name, infoData.command.data, infoData.title, "", "", null,false);
                    HomepageInfomationDialog.this.dismiss();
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
                // Dismisses the dialog and, when a host activity was given, finishes it too.
                this.dismiss();
                if (activity!=null){
                    activity.finish();
                }
                break;
        }
    }
}
