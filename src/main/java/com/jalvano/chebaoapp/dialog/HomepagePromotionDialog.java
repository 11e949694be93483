/*
 * Shows one promotion image picked from a list and, on tap, runs the command of that entry's first
 * content item, asking for login when the item demands it. initView reads the screen size and
 * loads the image of list.get(position).content.get(0) with ImageLoader. When the download
 * completes, the image is fitted into a box of screen width minus 40dp by screen height minus 50dp
 * without being enlarged, and both the container and the image view are resized. onClick serves
 * both the close button and the image, and the car data given to the constructor is forwarded to
 * the navigation call.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.PromotionData;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class HomepagePromotionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView iv_pic,iv_close;
    private int screenWidth;
    private int screenHeight;
    private List<PromotionData> list;
    private int position;
    private RelativeLayout rl_dialog_homepage_promotion;
    private float propotion = 1.00f;
    private boolean isLogin = false;
    private MyCarListData mCarData;
    private String jekun_user_car_id = "";
    private boolean hasDefaultcar = false;
    private boolean hasCarmodel = false;

    /**
     * list must hold an entry at position whose content list is non-empty, because initView and
     * onClick both call content.get(0) without checks. context is cast to Activity in onClick when
     * login is needed, so it should be an Activity.
     */
    public HomepagePromotionDialog(Context context, List<PromotionData> list, int position, String jekun_user_car_id, boolean hasDefaultcar, boolean hasCarmodel, MyCarListData mCarData) {
        super(context, R.style.promotionDialog);
        this.context = context;
        this.list = list;
        this.position = position;
        this.jekun_user_car_id = jekun_user_car_id;
        this.hasDefaultcar = hasDefaultcar;
        this.hasCarmodel = hasCarmodel;
        this.mCarData = mCarData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_homepage_promotion);
        initView();
    }

    private void initView() {
        rl_dialog_homepage_promotion = (RelativeLayout) findViewById(R.id.rl_dialog_homepage_promotion);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        iv_close.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        // The screen size comes from the default display in pixels and must be read before
        // loading, because the completion callback uses it for fitting.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        ImageLoader.getInstance().displayImage(list.get(position).content.get(0).image, iv_pic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                float picHeight = bitmap.getHeight();//图片正常的高度
                float picWidth = bitmap.getWidth();//图片正常的宽度
                float newPicWidth;
                float newPicHeight;

                // Four cases keep the image inside the box while preserving its ratio. For
                // example, with a 1080x1920 screen where 40dp is 120 px and 50dp is 150 px, the
                // box is 960x1770. A 1200x800 image is too wide only, so propotion is 0.8 and the
                // result is 960x640.
                if(picWidth > (float)screenWidth - DensityUtil.dp2px(context,40)){
                    if(picHeight <= (float) screenHeight - DensityUtil.dp2px(context,50)){//图片宽大于设备宽，高没超出设备高
                        propotion = ((float) screenWidth - DensityUtil.dp2px(context,40))/picWidth;
                        newPicWidth = (float) screenWidth - DensityUtil.dp2px(context,40);
                        newPicHeight = picHeight * propotion;
                    }else{//图片宽大于设备宽，高也超出设备高
                        // Both sides are too large, so the larger of the two overflow ratios is
                        // used as a divisor. A 1200x2400 image gives 1.25 and about 1.356;
                        // dividing by 1.356 yields about 885x1770, which fits both limits. Here
                        // propotion is a divisor above 1, whereas the other shrinking branches use
                        // it as a multiplier below 1.
                        propotion = picWidth/((float)screenWidth - DensityUtil.dp2px(context,40)) >= picHeight/((float)screenHeight - DensityUtil.dp2px(context,50))? picWidth/((float)screenWidth - DensityUtil.dp2px(context,40)):picHeight/((float)screenHeight - DensityUtil.dp2px(context,50));
                        newPicWidth = picWidth/propotion;
                        newPicHeight = picHeight/propotion;
                    }
                }else{
                    // An image that already fits keeps its natural size and is never scaled up.
                    if(picHeight <= (float)screenHeight - DensityUtil.dp2px(context,50)){//图片宽没超出设备宽，高没有超出设备高
                        newPicWidth = picWidth;
                        newPicHeight = picHeight;
                    }else{//图片宽不大于设备宽，高超出设备高
                        // Only the height overflows, so the height is set to the limit and the
                        // width shrinks by the same factor. For example, 500x2000 becomes 442x1770
                        // after truncation.
                        propotion = ((float)screenHeight - DensityUtil.dp2px(context,50))/picHeight;
                        newPicHeight = (float)screenHeight - DensityUtil.dp2px(context,50);
                        newPicWidth = picWidth * propotion;
                    }
                }
                // The fitted sizes are already in pixels and are used as they are.
                int finallyPicWidth = (int) newPicWidth;
                int finallyPicHeight = (int) newPicHeight;
                // The container gets fresh RelativeLayout params that carry only width and height
                // and replace whatever params it had. The image view keeps its own params object
                // and only has its size changed.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finallyPicWidth,finallyPicHeight);
                ViewGroup.LayoutParams ivparams = iv_pic.getLayoutParams();
                ivparams.width = finallyPicWidth;
                ivparams.height = finallyPicHeight;
                rl_dialog_homepage_promotion.setLayoutParams(params);
                iv_pic.setLayoutParams(ivparams);
            }
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The close button only dismisses the dialog and finishes no activity.
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.iv_pic:
                // need_login of exactly "1" requires the stored isLogin flag. Null, empty or any
                // other value skips the check and navigates straight away. The dialog is not
                // dismissed after navigating on any path.
                Content content = list.get(position).content.get(0);
                if (content != null) {
                    if (content.need_login != null && !content.need_login.equals("")) {
                        if (content.need_login.equals("1")) {
                            // The flag defaults to false when never stored, and it is refreshed on
                            // each tap, so logging in elsewhere takes effect on the next tap.
                            isLogin = Hawk.get("isLogin",false);
                            if (isLogin) {
                                H5TurnToActivityUtil.turnToActivity2(context, null, content.type, content.data, content.name, content.msg, content.logo, mCarData, false);
                            } else {
                                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                                // The next line casts context to Activity to apply the
                                // push-up/push-down transition for the login screen.
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                            }
                        } else {
                            H5TurnToActivityUtil.turnToActivity2(context, null, content.type, content.data, content.name, content.msg, content.logo, mCarData, false);
                        }
                    } else {
                        H5TurnToActivityUtil.turnToActivity2(context, null, content.type, content.data, content.name, content.msg, content.logo, mCarData, false);
                    }
                }
                break;
        }
    }

}
