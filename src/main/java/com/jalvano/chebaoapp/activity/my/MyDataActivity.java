/*
 * Shows the signed-in user's profile from the "userData" extra and lets the user change the
 * avatar, nickname and real name, or open the car list, address and password screens. An avatar
 * change runs as a chain: the photo dialog's camera or gallery result reaches onActivityResult,
 * then compressWithLs shrinks the file, beginCrop starts the cropper, and handleCrop passes the
 * cropped path to sendFile. sendFile uploads on a worker thread and posts the outcome to
 * myHandler, which updates the view on the UI thread. Nickname and real-name changes go through
 * modifyUserdata as one Volley request. Both paths broadcast the returned user data under the
 * "updateUserdata" action.
 */
package com.jalvano.chebaoapp.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.login.ModifyPasswordActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.crop.Crop;
import com.jalvano.chebaoapp.dialog.ModifyUserDataDialog;
import com.jalvano.chebaoapp.dialog.ModifyUserPhotoDialog;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 我的资料
 *
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_realname)
	private TextView tv_realname;
	@ViewInject(R.id.rl_user_photo)
	private RelativeLayout rl_user_photo;
	@ViewInject(R.id.rl_nickname)
	private RelativeLayout rl_nickname;
	@ViewInject(R.id.rl_realname)
	private RelativeLayout rl_realname;
	@ViewInject(R.id.rl_my_car)
	private RelativeLayout rl_my_car;
	@ViewInject(R.id.rl_my_address)
	private RelativeLayout rl_my_address;
	@ViewInject(R.id.rl_modify_pwd)
	private RelativeLayout rl_modify_pwd;
	@ViewInject(R.id.iv_user_photo)
	private ImageView iv_user_photo;
	@ViewInject(R.id.tv_memberlevel)
	private TextView tv_memberlevel;

	/**
	 * Request codes compared against requestCode in onActivityResult for the camera and gallery
	 * results; the cropper's result arrives under its own code, 6709.
	 */
	private static final int TAKE_PICTURE = 0;// 拍照
    private static final int CHOOSE_PICTURE = 1;// 从手机中选择
    /**
     * Set by handleCrop to the cropped output; it is shown in iv_user_photo only after the server
     * accepts the upload.
     */
    private Uri imageUri;
	/**
	 * Base "/users/" address; each request appends user_id to it.
	 */
	private String users_url;
	private String user_id;
	private String selectPicname;
	/**
	 * A new millisecond-timestamp name is made on every tap of the photo row and given to the
	 * dialog; the camera result is looked up under this same name, so it must not change between
	 * the tap and the result.
	 */
	private String imageFileName = "";
	/**
	 * Holds the most recent request from modifyUserdata, so onStop can cancel it.
	 */
	private Request mRequest;
	private UserInfoData userData;
	private DisplayImageOptions mOption;
	private ModifyUserDataDialog userDatadialog;
	/**
	 * Read once at creation, so logging in elsewhere does not unlock the car and address rows
	 * until this screen is created again.
	 */
	private boolean isLogin;
	private LoadingDialog loadingDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata);
		ViewUtils.inject(this);
		// May be absent; initData then leaves the profile fields as the layout has them.
		userData = (UserInfoData) getIntent().getSerializableExtra("userData");
		
		users_url = "";
		user_id = "";
		
		// Hawk returns the given defaults when nothing is stored, so with no saved id every
		// request goes to the bare "/users/" address.
		user_id = Hawk.get("user_id", "");
		isLogin = Hawk.get("isLogin", false);
		initView();
		initData();
	}

	// 初始化控件
	private void initView() {
		
		users_url = CustomConfig.getServerip() + "/users/";
		
		mOption = CustomImageOptions.getWholeOptions();
		
		tv_title.setText("我的资料");
		
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		rl_user_photo.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_realname.setOnClickListener(this);
		rl_my_car.setOnClickListener(this);
		rl_my_address.setOnClickListener(this);
		rl_modify_pwd.setOnClickListener(this);
	}
	
	private void initData() {
		if (userData != null) {
			tv_nickname.setText(userData.nickname);
			tv_realname.setText(userData.realname);
			tv_memberlevel.setText(userData.erp_level_name);
			
			// Only a non-empty avatar address is loaded; an empty one keeps the layout's
			// placeholder image.
			if (!userData.avatar.equals("")) {
				ImageLoader.getInstance().displayImage(userData.avatar, iv_user_photo, mOption);
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_user_photo:
			imageFileName = System.currentTimeMillis() + ".jpg";
			final ModifyUserPhotoDialog dialog = new ModifyUserPhotoDialog(MyDataActivity.this,imageFileName);
			dialog.show();
			Window window = dialog.getWindow();
			Display display = getWindowManager().getDefaultDisplay();
			// Setting the width to the display width and the gravity to bottom makes the photo
			// dialog a full-width sheet at the screen's foot, with a transparent background and
			// its own enter and exit animation.
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
			wl.width = display.getWidth();
			wl.x = 0;
			wl.y = 0;
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			dialog.getWindow().setBackgroundDrawable(dw);
			window.setGravity(Gravity.BOTTOM);
			dialog.getWindow().setAttributes(wl);
			dialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
			break;
		case R.id.rl_nickname:
			// The nickname and real-name rows share this one dialog field and differ only in the
			// title and hint text passed in.
			userDatadialog = new ModifyUserDataDialog(MyDataActivity.this, "修改昵称","请输入昵称");
			userDatadialog.show();
			break;
		case R.id.rl_realname:
			userDatadialog = new ModifyUserDataDialog(MyDataActivity.this, "修改姓名","请输入真实名字");
			userDatadialog.show();
			break;
		case R.id.rl_my_car:
			// The car and address rows open only when the stored login flag was true at creation;
			// otherwise the login screen slides up.
			if (isLogin) {
				Intent intent = new Intent(MyDataActivity.this, CarListActivity.class);
				intent.putExtra("tag", 0);
				startActivity(intent);
			}else{
				turnTologin();
			}
			break;
		case R.id.rl_my_address:
			if (isLogin) {
				Intent intentaddress = new Intent(MyDataActivity.this, MyAddressActivity.class);
				intentaddress.putExtra("tag", 1);
				startActivity(intentaddress);
			}else{
				turnTologin();
			}
			break;
		case R.id.rl_modify_pwd:
			startActivity(new Intent(MyDataActivity.this, ModifyPasswordActivity.class));
			break;
		}
	}
	
	/**
	 * Opens the login screen with tag 0 and the push-up and push-down transition.
	 */
	private void turnTologin() {
		Intent intent = new Intent(MyDataActivity.this, LoginActivity.class);
		intent.putExtra("tag", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
	}

	// handler
 	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final String dateString = (String) msg.obj;
				if (!dateString.equals("")) {
					Gson mgson = new Gson();
					UserInfoType userInfo = mgson.fromJson(dateString, UserInfoType.class);
					// Success is the string "true" in the response; on success the cropped local
					// image is shown as the avatar instead of reloading it from the server.
					if (userInfo.success.equals("true")) {
						
						UserInfoData data = userInfo.data;
						
						if (data != null) {
							iv_user_photo.setImageURI(imageUri);
							Intent intent = new Intent();
							intent.setAction("updateUserdata");
							intent.putExtra("userData", data);
							sendBroadcast(intent);
						}
					}else{
						// A 401 status asks the user to log in again; any other failure shows the
						// server message and passes it to ErrorInfoManage with the "/users/" path.
						if (userInfo.data.status.equals("401")) {
							Toast.makeText(MyDataActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(MyDataActivity.this,
					                LoginActivity.class));
						} else {
							Toast.makeText(MyDataActivity.this,
									userInfo.data.message, Toast.LENGTH_SHORT)
									.show();
							ErrorInfoManage.get(MyDataActivity.this,
									"MyDataActivity", userInfo.data.message, "/users/", "");
						}
					}
				} else {
					showToast(getResources().getString(R.string.request_error));
				}
				break;
			case 1:
				showToast(getResources().getString(R.string.request_error));
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera and gallery branches both lead to compressWithLs; the crop branch finishes
		// the chain and uploads.
		switch (requestCode) {
        case TAKE_PICTURE:
            if (resultCode == Activity.RESULT_OK) {
            	// The camera writes to the avatar folder under the name made when the row was
            	// tapped; if that file is missing, nothing further happens.
            	String filePath = FileUtil.getDirectoryName() + "Image/avatar/" + imageFileName;
            	File file = new File(filePath);
            	if (file.exists()) {
            		compressWithLs(file);//压缩相机调用上传
            	}
            	
            }
            break;
        case CHOOSE_PICTURE:
            if (data != null && resultCode == Activity.RESULT_OK) {
                // The gallery result is a content Uri, so it is turned into a file path before
                // compression.
                selectPicname = TakePictureUtils.getPath(this, data.getData());
                File file = new File(selectPicname);
                compressWithLs(file);//压缩相册调取上传
            }
            break;
        // 6709 is the request code the crop result comes back under.
        case 6709: // 裁剪请求
        	handleCrop(resultCode, data);//裁剪上传
		default:
			break;
		}
	}
	
	/**
	 * 代码实现压缩
	 * @param file
	 */
    private void compressWithLs(File file) {
    	
    	// The loading dialog stays up during compression and is dismissed in both the success and
    	// error callbacks.
    	loadingDialog = LoadingDialog.show(MyDataActivity.this, "正在压缩...", true, null);
    	
        // Luban compresses at gear 3 into a file named by the current millisecond time, and the
        // result goes straight on to cropping.
        Luban.get(this)
                .load(file)   //传入要压缩的图片
                .putGear(3)      //设定压缩档次
                .setFilename(System.currentTimeMillis()+"")   //设定文件名
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                    	loadingDialog.dismiss();
                    	beginCrop(Uri.fromFile(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                    	loadingDialog.dismiss();
                    	showToast("上传失败");
                    }
                }).launch();    //启动压缩
    }
    
    private void beginCrop(Uri source) {
        // Crop output goes into the avatar folder, which is created if missing, as "Temp_" plus
        // the millisecond time plus ".jpg", so each crop gets a new file.
        String avatarFilePath = FileUtil.getDirectoryName()+"Image/avatar/" ;
        File fileDir = new File(avatarFilePath);
        if(!fileDir.exists()){
        	fileDir.mkdirs();//不存在就创建目录
        }
        String tempFileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Uri destination = Uri.fromFile(new File(fileDir, tempFileName));
        // The crop result comes back to onActivityResult and is handled by handleCrop.
        new Crop(source).output(destination).setCropType(true).start(this);
    }
    
    private void handleCrop(int resultCode, Intent result) {
        // Only RESULT_OK uploads; 404 is treated as a crop error and its message is shown, and any
        // other code, such as a cancel, is ignored.
        if (resultCode == RESULT_OK) {
        	imageUri = Crop.getOutput(result);
        	// The cropped image's path is kept in selectPicname and sent to the server; imageUri
        	// stays set for the handler to show once the upload succeeds.
        	selectPicname = TakePictureUtils.getPath(MyDataActivity.this, imageUri);
        	// 调用发送头像接口
        	sendFile(selectPicname);
		} else if (resultCode == 404) { // 裁剪出错
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
    }
    
    private void sendFile(final String filePath) {
		// The upload blocks, so it runs on a new thread. A non-null response goes to the handler
		// as what 0, and a null response or encoding error as what 1.
		new Thread() {
			public void run() {
				try {
					String url = users_url + user_id;
					String responString = NetRequest.sendHeadportrait(MyDataActivity.this, url, filePath, user_id);
					if (responString != null) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = responString;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
	                    msg.what = 1;
	                    myHandler.sendMessage(msg);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Message msg = new Message();
                    msg.what = 1;
                    myHandler.sendMessage(msg);
				}
			}

		}.start();
	}
    
    // 调用发送修改用户资料接口
    public void modifyUserdata(final String key, final String value){
    	// Sends one field change to users_url plus user_id. On success the matching text view is
    	// updated, a changed nickname is also saved under Hawk's "nick_name" key, and the returned
    	// data is broadcast. If the response is not valid JSON, the method returns without any
    	// feedback.
    	mRequest = NetRequest.modifyUserdata(this, users_url + user_id, key, value, user_id, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				JSONObject obj;
				try {
					obj = new JSONObject(response);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				String successcode = obj.optString("success");
				if (successcode.equals("true")) {
					UserInfoType userInfo = gson.fromJson(response, UserInfoType.class);
					if (key.equals("nickname")) {
						tv_nickname.setText(value);
						// 保存修改后的昵称
						Hawk.put("nick_name", value);
					}else if (key.equals("realname")) {
						tv_realname.setText(value);
					}
					
					UserInfoData data = userInfo.data;
					Intent intent = new Intent();
					intent.setAction("updateUserdata");
					intent.putExtra("userData", data);
					sendBroadcast(intent);
				}else{
					// Failures are parsed as ErrorType. A 401 leads to the login screen; other
					// errors are shown and reported with the "v1/users/" plus user id path.
					ErrorType errorType = gson.fromJson(response, ErrorType.class);
					ErrorData errorData = errorType.data;
					if (errorData.status.equals("401")) {
						Toast.makeText(MyDataActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MyDataActivity.this,
				                LoginActivity.class));
					} else {
						Toast.makeText(MyDataActivity.this,
								errorData.message, Toast.LENGTH_SHORT)
								.show();
						ErrorInfoManage.get(MyDataActivity.this,
								"MyDataActivity", errorData.message, "v1/users/" + user_id, "");
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MyDataActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});
    	
    }

	/**
	 * Cancelling the pending profile request when the screen stops keeps Volley from delivering
	 * its callbacks afterwards; the avatar upload thread is not tracked here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
        if (mRequest != null) {
            mRequest.cancel();
        }
	}

}
