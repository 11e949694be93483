/*
 * Shows the user's profile (nickname, real name, member level, avatar) from the serialized
 * "userData" extra, and lets the user pick a new avatar or open input dialogs for nickname and
 * real name. Avatar images arrive through onActivityResult under two request codes, a camera
 * capture read from a fixed file or a gallery pick resolved to a file path. Each is shown at once
 * at reduced size, then re-decoded within 800x800, saved to one fixed file and handed to a
 * background upload thread. Text edits go through modifyUserData, which needs userUrl and userId
 * from onCreate and keeps the latest request so onStop can cancel it.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.InputDialog;
import com.jalvano.chebaoapp.dialog.ModifyUserPhotoDialog;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 *功能：我的资料
 */
public class MyDataActivity extends Activity  implements View.OnClickListener{
	/**
	 * These annotated view fields are filled by ViewUtils.inject in onCreate, so they stay null
	 * until setContentView and inject have both run.
	 */
	@ViewInject(R.id.top_title)
	private TextView topTitle;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.iv_user_photo)
	private ImageView avatarImage;
	
	@ViewInject(R.id.tv_nickname)
	TextView nicknameText;
	
	@ViewInject(R.id.tv_realname)
	TextView realnameText;

	@ViewInject(R.id.tv_memberlevel)
	private TextView memberLevelText;
	
	@ViewInject(R.id.rl_user_photo)
	private RelativeLayout userPhotoLayout;
	
	@ViewInject(R.id.rl_nickname)
	private RelativeLayout nicknameLayout;
	
	@ViewInject(R.id.rl_realname)
	private RelativeLayout realnameLayout;
	
	/**
	 * Null when the launching intent carries no "userData" extra; initViews then leaves the
	 * profile views as the layout defines them.
	 */
	private UserInfoData userInfo;

	/**
	 * Only the most recent modify request is kept; onStop cancels it if the activity leaves the
	 * screen.
	 */
	private Request request;
	
	/**
	 * Shared by the nickname and real-name edits; each click replaces the previous dialog
	 * instance.
	 */
	private InputDialog editDialog;
	
	/**
	 * Read from shared preferences under "user_id", defaulting to empty; modifyUserData appends it
	 * to userUrl, so an empty id yields a URL ending in "/users/".
	 */
	String userId = "";
	
	/**
	 * Matched in onActivityResult: 0 reads the camera capture from a fixed file, 1 reads the image
	 * URI returned by a picker.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0;
	private static final int REQUEST_PICK_PHOTO = 1;

	/**
	 * Both branches set imageDirectory and imagePath to the same "Image/aa.jpg" location, so each
	 * new avatar overwrites the previous compressed file.
	 */
	private String imageDirectory= "";	
	private String imagePath = "";
	/**
	 * Path returned by PictureUtils.saveBitmap; this is what gets uploaded.
	 */
	private String savedPhotoPath = "";
	
	private String selectedImagePath = "";
	/**
	 * Reused by both branches; inSampleSize 2 halves each side, so a 3000x4000 photo previews at
	 * 1500x2000.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private DisplayImageOptions imageOptions = DisplayImageOptions.createSimple();
	
	String userUrl = "";
	
	@SuppressLint("HandlerLeak")
	Handler  handler= new UserDataHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata);
		ViewUtils.inject(this);
		// getSerializableExtra returns null when the extra is absent, which initViews checks for.
		userInfo = (UserInfoData) getIntent().getSerializableExtra("userData");
		userId = SPHelper.make(getApplicationContext()).getStringData("user_id", "");
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initViews() {
		// Built once here; modifyUserData appends userId to form the per-user URL.
		userUrl = CustomConfig.getServerip(MyDataActivity.this) + "/users/";
		
		topTitle.setText("我的资料");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		userPhotoLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		realnameLayout.setOnClickListener(this);
		
		if (userInfo != null) {
			nicknameText.setText(userInfo.nickname);
			realnameText.setText(userInfo.realname);
			// A level other than 0 or 1 leaves the member-level text as the layout sets it.
			if (userInfo.level == 0) {
				memberLevelText.setText("普通会员");
			}else if (userInfo.level == 1) {
				memberLevelText.setText("VIP");
			}
			
			// An empty avatar URL skips loading so the layout's default image stays.
			if (!userInfo.avatar.equals("")) {
				ImageLoader.getInstance().displayImage(userInfo.avatar, avatarImage,imageOptions);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The window attributes are changed after show(), making the dialog span the full display
		// width and sit at the bottom.
		case R.id.rl_user_photo:
			//修改头像
			ModifyUserPhotoDialog userPhotoDialog = new ModifyUserPhotoDialog(MyDataActivity.this);
			userPhotoDialog.show();
			//获取对话框所在的窗体
			Window dialogWindow = userPhotoDialog.getWindow();
			//获取屏幕尺寸
			Display d = getWindowManager().getDefaultDisplay();
			//获取对话框当前的值
			WindowManager.LayoutParams p = userPhotoDialog.getWindow().getAttributes();
			//设置宽度
			p.width = d.getWidth();
			//设置显示位置
			dialogWindow.setGravity(Gravity.BOTTOM);
			//设置生效
			userPhotoDialog.getWindow().setAttributes(p);
			break;
		case R.id.rl_nickname:
			//修改昵称
			editDialog = new InputDialog(MyDataActivity.this,"修改昵称","请输入昵称");
			editDialog.show();
			break;
		case R.id.rl_realname:
			//修改姓名
			editDialog = new InputDialog(MyDataActivity.this,"修改姓名","请输入真实名字");
			editDialog.show();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				if(resultCode == RESULT_OK){
					// Fixed path where the capture is expected; nothing happens unless the file
					// exists there.
					String tempFileName = FileUtil.getDirectoryName()+"Image/avatar/TAKE_PHOTO.jpg";
					File file = new File(tempFileName);
	                if (file.exists()) {
	                    decodeOptions.inSampleSize = 2;
	                    decodeOptions.inPurgeable = true;
	                    decodeOptions.inInputShareable = true;
	                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
	                    avatarImage.setImageBitmap(bitmap);
	                    //将图片压缩
	                    Bitmap bitmap_scale = PictureUtils.decodeFile(tempFileName, 800, 800);

	                    imageDirectory = FileUtil.getDirectoryName()+"Image/";
	                    imagePath = imageDirectory+"aa.jpg";

	                    // Only a successful bounded decode is saved; the upload then uses
	                    // savedPhotoPath.
	                    if(bitmap_scale != null){
	                        savedPhotoPath = PictureUtils.saveBitmap(bitmap_scale, imagePath);//保存压缩后的图片到本地
	                    }
	                    uploadAvatar(savedPhotoPath);
	                }
				}
				break;

			case REQUEST_PICK_PHOTO:
				// A cancelled pick returns no data or a non-OK result, leaving the current avatar
				// unchanged.
				if (data != null && resultCode == RESULT_OK) {
                    getContentResolver();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Queries the picked URI for its DATA column to turn it into a filesystem path
                    // that BitmapFactory can read.
                    Cursor cursor = managedQuery(data.getData(), proj, null, null,
                            null);
                    // A null cursor maps to -1, so the check below also covers it; a missing
                    // column or empty cursor abandons the pick.
                    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index < 0 || !cursor.moveToFirst()) {
                        break;
                    }
                    selectedImagePath = cursor.getString(column_index);
                    // A URI with no file path resets the field to empty and stops before decoding.
                    if (selectedImagePath == null) {
                        selectedImagePath = "";
                        break;
                    }
                    // Any failure while decoding or saving is printed and swallowed, and the
                    // upload call is skipped.
                    try {
                        decodeOptions.inSampleSize = 2;
                        decodeOptions.inPurgeable = true;
                        decodeOptions.inInputShareable = true;

                        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, decodeOptions);

                        avatarImage.setImageBitmap(bitmap);
                        Bitmap bitmap1 = PictureUtils.decodeFile(selectedImagePath,
                                800, 800);

                        imageDirectory = FileUtil.getDirectoryName()+"Image/";
                        imagePath = imageDirectory+"aa.jpg";

                        if (bitmap1 != null) {
                            savedPhotoPath = PictureUtils.saveBitmap(bitmap1,
                                    imagePath);
                        }
                        uploadAvatar(savedPhotoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
				break;
			default:
				break;
	     }
	}
	
	/**
	 *功能：上传头像
	 */
    private void uploadAvatar(String avaterPath){
        // A new thread per call keeps the upload off the UI thread.
        AvatarUploadThread avatarUploadThread = new AvatarUploadThread(MyDataActivity.this, avaterPath);
        avatarUploadThread.start();
    }
	
	/**
	 *功能：修改用户信息
	 */
	public void modifyUserData(String key,String value){
		// The success listener receives key and value so the changed field can be identified; the
		// returned request replaces the stored one.
		request = NetRequest.modifyUserdata(MyDataActivity.this, userUrl+userId, key, value, userId, new ModifyUserSuccessListener(MyDataActivity.this, key, value), new ModifyUserErrorListener(MyDataActivity.this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Cancels a pending profile update once the activity is no longer visible.
		if (request != null) {
			request.cancel();
		}
	}

}
