/*
 * Loads images into ImageViews with Glide, but only after checking storage and internet
 * permissions. When any permission is missing it shows a CommonDialog2 whose confirm button opens
 * this app's settings page. The path overload consults GlidPermissionDialogUtil's isShow flag, so
 * its dialog appears only while that flag is false. The File overload shows the dialog on every
 * denied call.
 */
package com.jalvano.chebaoapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.CommonDialog2;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageUtil {

    public static void displayImage(String path, final ImageView imageView,final Context context) {
        try {
            // All three permissions must be granted. The options cache images on disk with
            // DiskCacheStrategy.ALL and show a placeholder while loading.
            if(EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.INTERNET)){
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(context.getResources().getDrawable(R.drawable.default_pic_160_160));

                // A null or empty path loads nothing and leaves the view as it was.
                if (path != null && ! path.equals("")) {
                    Glide.with(context).load(path).apply(options).into(imageView);
                }
            }else{
                // The flag is set after the dialog is shown, so later denied calls skip the dialog
                // while it stays true.
                if(!GlidPermissionDialogUtil.getInstance(context).isShow){
                    turnToSetting("需要获取存储空间权限",context);
                    GlidPermissionDialogUtil.getInstance(context).isShow = true;
                }
            }

        }catch (Exception e){
            // Any exception, from the permission check or the Glide call, is swallowed and nothing
            // is shown.
            return;
        }


    }


    public static void displayImage(File file,final ImageView imageView, final Context context){
        if(EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.INTERNET)){
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(context.getResources().getDrawable(R.drawable.default_pic_160_160));
            Glide.with(context).load(file).apply(options).into(imageView);
        }else{
            turnToSetting("需要获取存储空间权限",context);
        }
    }


    /**
     * Confirm opens the system app-details settings for this package and dismisses the dialog. If
     * starting that activity throws, a short toast is shown and the dialog stays open. Cancel just
     * dismisses.
     */
    private static void turnToSetting(String msg, final Context context){
        final CommonDialog2 commonDialog = new CommonDialog2(context,"",msg,"取消","确定");
        commonDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
            @Override
            public void onClick() {
                try{
                    Intent MyIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",context.getPackageName(), null);
                    MyIntent.setData(uri);
                    context.startActivity(MyIntent);
                    commonDialog.dismiss();
                }catch (Exception e){
                    Toast.makeText(context,"请开启应用权限",Toast.LENGTH_SHORT).show();
                }

            }
        });

        commonDialog.setOnCancelListener(new CommonDialog2.CancelClickListener() {
            @Override
            public void onClick() {
                try{
                    commonDialog.dismiss();
                }catch (Exception e){
                    return;
                }

            }
        });
        commonDialog.show();
    }




}
