/*
 * A customer-service chat screen that loads message history, sends text, voice and image messages,
 * and lets the user dial a support line. On create it builds three endpoint URLs from the
 * configured server address and registers a receiver for login and incoming-chat broadcasts. If
 * the stored login flag is set, it loads the first page of history; otherwise it launches login
 * with request code 666 and resumes in onActivityResult. Text goes through commitConversation with
 * Volley callbacks, while voice clips and photos go through sendFile on a background thread whose
 * result returns to myHandler on the main thread. The list listMsg backs the adapter: each
 * successful load or send appends to it or replaces it, then refreshes the adapter.
 */
package com.jalvano.chebaoapp.activity.callcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CustomersListMessages;
import com.jalvano.chebaoapp.model.CustomersListType;
import com.jalvano.chebaoapp.model.CustomersMgeNotesType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.LogUtil;
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.utils.VoiceChatUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.WaveView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CallcenterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_right)
    private Button btn_phone;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.swipyrefreshlayout)
    private SwipyRefreshLayout swipyRefreshLayout;
    @ViewInject(R.id.fromclient_listview)
    private ListView lv_chat;

    @ViewInject(R.id.et_sendmessage)
    private EditText et_sendmessage;
    @ViewInject(R.id.btn_send)
    private Button btn_send;
    @ViewInject(R.id.iv_select_picture)
    private ImageView iv_select_picture;
    @ViewInject(R.id.iv_take_picture)
    private ImageView iv_take_picture;
    @ViewInject(R.id.btn_press_to_speak)
    private Button btn_press_to_speak;
    @ViewInject(R.id.rl_recording)
    private RelativeLayout rl_recording;
    @ViewInject(R.id.recording_container)
    private WaveView iv_recording;
    @ViewInject(R.id.btn_set_mode_voice)
    private Button btn_set_mode_voice;
    @ViewInject(R.id.btn_set_mode_keyboard)
    private Button btn_set_mode_keyboard;
    @ViewInject(R.id.edittext_layout)
    private RelativeLayout edittext_layout;
    @ViewInject(R.id.btn_more)
    private Button btn_more;
    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;

    /**
     * Built over listMsg, so any change to that list shows only after notifyDataSetChanged or
     * refresh is called.
     */
    private LvCallCenterAdapter messageAdapter;
    /**
     * The three endpoint URLs stay empty until onCreate fills them from CustomConfig, which
     * happens before initView can issue any request.
     */
    private String customers_conversation_url = "";
    private String customers_list_url = "";
    private String customers_view_url = "";

    /**
     * Holds only the most recently started request, so onDestroy can cancel that one and no
     * earlier ones.
     */
    private Request mReqeust;
    /**
     * Holds the data of the last page parsed; if a response carries null data, the previous page's
     * list is added again.
     */
    private List<CustomersListMessages> messageList;
    /**
     * messageType, file and messageContent are copied here by sendFile so that its background
     * thread can read them.
     */
    private String messageType = "";
    private String file = "";
    private String messageContent = "";
    private String username = "";
    private String jekun_user_id = "";
    private boolean isLogin;

    /**
     * Shared by every load and send path; it is the single list the chat ListView displays.
     */
    private List<CustomersListMessages> listMsg = new ArrayList<CustomersListMessages>();
    private ParamsMap params;
    /**
     * imagePath, savePath and bitPath are recomputed on each camera or gallery result: the image
     * directory, the target file and the path returned after saving the compressed bitmap.
     */
    private String imagePath = "";
    private String takePicturename = "";
    private String savePath = "";
    private String bitPath = "";
    /**
     * unscaledBitmap holds camera photos and unscaledBitmap2 holds gallery photos; both are
     * recycled in onDestroy.
     */
    private Bitmap unscaledBitmap;
    private Bitmap unscaledBitmap2;
    /**
     * Page number for the list request; a top pull raises it and a bottom pull resets it to 1.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * startTime and endTime bracket one press of the talk button; presses shorter than 1000 ms are
     * discarded.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String recordPath = "";
    /**
     * Total page count reported by the last successful list response, used to stop top pulls past
     * the last page.
     */
    private int page_count;
    /**
     * A value of 1 means the next list response is appended as older history; 0 means it replaces
     * the list.
     */
    private int pullType = 0;
    private VoiceChatUtil voiceChatutils;
    private TakePictureUtils takePictureutils;
    /**
     * Taken from the first message of a loaded page and reused as the avatar on messages echoed
     * locally after sending.
     */
    private String avatar = "";
    /**
     * A tel: URI handed to the dialer by the phone button in the title bar.
     */
    private String consult_phone = "tel:4000-000-000";
    /**
     * Shown in initView and dismissed by the first list response or error.
     */
    private LoadingDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callcenter);
        ViewUtils.inject(this);
        customers_conversation_url = CustomConfig.getServerip() + "/customers/conversation";
        customers_list_url = CustomConfig.getServerip() + "/customers/list";
        customers_view_url = CustomConfig.getServerip() + "/customers/view";
        // Registered before initView so a loginSuccess broadcast sent while the login screen is
        // open is caught; onDestroy unregisters it.
        registerBroadcast();
        initView();
    }

    /**
     * The three actions listed here are the only ones myReceiver distinguishes.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("chat");
        filter.addAction("loginFail");
        registerReceiver(myReceiver, filter);
    }

    private void initView() {
        // The loading dialog appears before the login check, so it stays up until a list response
        // or error dismisses it.
        myDialog = LoadingDialog.show(this, "加载中...", true, null);
        takePictureutils = new TakePictureUtils(this);
        tv_title.setText("客服");
        // The login flag, nickname and user id from Hawk are read once here; the name and id are
        // stamped on every locally echoed message.
        isLogin = Hawk.get("isLogin", false);
        username = Hawk.get("nick_name", "");
        jekun_user_id = Hawk.get("user_id", "");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        iv_take_picture.setOnClickListener(this);
        iv_select_picture.setOnClickListener(this);
        btn_set_mode_keyboard.setOnClickListener(this);
        btn_set_mode_voice.setOnClickListener(this);
        btn_phone.setVisibility(View.VISIBLE);
        btn_phone.setBackgroundResource(R.drawable.road_rescue_tel_phone_selector);
        btn_phone.setOnClickListener(this);
        messageAdapter = new LvCallCenterAdapter(this, listMsg);
        lv_chat.setAdapter(messageAdapter);
        // Recording, paging and the first list request are set up only for a logged-in user;
        // otherwise the login screen opens with request code 666.
        if (isLogin) {
            requestCustomerslist(page);
            voiceChatutils = new VoiceChatUtil(this);
            btn_press_to_speak.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch event unconsumed, so the button keeps its
                    // normal press handling while recordTask sees both down and up.
                    recordTask(event);
                    return false;
                }
            });
            swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // A top pull loads the next older page. With page_count 3, pulls load pages 2
                    // and 3; the next pull makes page 4, which exceeds 3, so it only shows a toast
                    // and stops the spinner.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        page = page + 1;
                        if (page > page_count) {
                            Toast.makeText(CallcenterActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            swipyRefreshLayout.setRefreshing(false);
                            return;
                        }
                        pullType = 1;
                        requestCustomerslist(page);
                    } else {
                        // A bottom pull reloads page 1 and, with pullType 0, replaces the whole
                        // list.
                        page = 1;
                        pullType = 0;
                        requestCustomerslist(page);
                    }
                }
            });
        } else {
            startActivityForResult(new Intent(CallcenterActivity.this, LoginActivity.class), 666);

        }

    }

    public final static int CAMERA_AND_STORAGE = 4;
    /**
     * Ties the EasyPermissions callback annotation on recordTask to this request code.
     */
    public final static int REQUEST_RECORD_AUDIO = 3;

    /**
     * Both storage and microphone permission must be held; without them a dialog offers the app
     * settings page. On ACTION_DOWN it marks recording, shows the wave view, records through a new
     * MediaRecorder into the path returned by voiceChatutils, and starts the amplitude thread. On
     * ACTION_UP it ends recording and sends the file only if the press lasted at least 1000 ms; a
     * press of 800 ms gives the "too short" toast and nothing is sent.
     */
    @AfterPermissionGranted(REQUEST_RECORD_AUDIO)
    private void recordTask(MotionEvent event) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (RECODE_STATE != RECORD_ING) {
                        RECODE_STATE = RECORD_ING;
                    }
                    rl_recording.setVisibility(View.VISIBLE);
                    iv_recording.startWave();
                    startTime = System.currentTimeMillis();
                    mRecorder = new MediaRecorder();
                    recordPath = voiceChatutils.recoder(mRecorder);
                    mythread();
                    break;
                case MotionEvent.ACTION_UP:
                    if (RECODE_STATE == RECORD_ING) {
                        // Switching the state away from RECORD_ING ends the sampling loop in
                        // ImgThread, which rechecks the state before reading the recorder's
                        // amplitude.
                        RECODE_STATE = RECODE_ED;
                    }
                    endTime = System.currentTimeMillis();
                    rl_recording.setVisibility(View.GONE);
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    // The duration is measured from press to release, so any time spent before the
                    // recorder started counts toward the one-second minimum.
                    if ((endTime - startTime) < 1000.00) {
                        Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
                    } else {
                        sendFile("voice", "发送语音", recordPath);
                    }
                    break;
                default:
                    break;
            }
        } else {
            turnToSetting("需要获取麦克风和存储空间权限");
        }
    }

    /**
     * Kept in a field so repeated permission denials reuse one dialog check instead of stacking
     * dialogs.
     */
    private CommonDialog2 commonDialog;

    private void turnToSetting(String msg) {
        // A new dialog is built only when none is currently showing.
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog2(this, "", msg, "取消", "确定");
            commonDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                @Override
                public void onClick() {
                    try {
                        // Opens this app's system details page, where the user can grant
                        // permissions; if no activity handles the intent, a toast is shown
                        // instead.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", CallcenterActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        commonDialog.dismiss();
                    } catch (Exception e) {
                        showToast("请开启应用权限");
                    }
                }
            });
            commonDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request stored last is cancelled; its callbacks would otherwise touch views of
        // a destroyed activity.
        if (mReqeust != null) {
            mReqeust.cancel();
        }
        unregisterReceiver(myReceiver);
        // Each decoded bitmap is recycled only once and only if still live, since the camera or
        // gallery path may never have run.
        if (unscaledBitmap != null && !unscaledBitmap.isRecycled()) {
            unscaledBitmap.recycle();
            System.gc();
        }
        if (unscaledBitmap2 != null && !unscaledBitmap2.isRecycled()) {
            unscaledBitmap2.recycle();
            System.gc();
        }

    }


    /**
     * The response is parsed twice: once as a JSONObject just to read the "success" flag, then
     * with Gson into typed objects. On success it updates page_count, appends or replaces
     * according to pullType, takes the avatar from the first item, and reverses the whole list. On
     * failure, status "401" opens login and any other status shows the server message and reports
     * it through ErrorInfoManage.
     */
    private void requestCustomerslist(int page) {
        mReqeust = NetRequest.requestCutomerslist(this, customers_list_url, page, page_size, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                myDialog.dismiss();
                if (swipyRefreshLayout.isRefreshing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
                Gson gson = new Gson();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable text ends the callback here, before the adapter refresh and
                    // scroll below.
                    return;
                }
                try {
                    String successCode = json.optString("success");
                    if (successCode != null && successCode.equals("true")) {
                        CustomersListType listType = gson.fromJson(response, CustomersListType.class);

                        page_count = listType.page_count;

                        if (listType.data != null) {
                            messageList = listType.data;
                        }
                        if (pullType == 1) {
                            listMsg.addAll(messageList);
                        } else {
                            listMsg.clear();
                            listMsg.addAll(messageList);
                        }
                        if (listMsg.size() > 0) {
                            // The avatar is read before the reversal, so it comes from whatever
                            // item is first in the list at that point.
                            avatar = listMsg.get(0).avatar;
                        }
                        // The reversal is applied to the whole listMsg after every load, including
                        // appended older pages.
                        Collections.reverse(listMsg);
                    } else {
                        ErrorData data = gson.fromJson(response, ErrorType.class).data;
                        if (data.status.equals("401")) {
                            startActivity(new Intent(CallcenterActivity.this, LoginActivity.class));
                        } else {
                            showToast(data.message);
                            ErrorInfoManage.get(CallcenterActivity.this, "CallcenterActivity", data.message, "v1/customers/list","");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh and the jump to the last row also run after a failure response,
                // keeping the view in step with listMsg.
                messageAdapter.notifyDataSetChanged();
                lv_chat.setSelection(lv_chat.getAdapter().getCount() - 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure still dismisses the loading dialog and stops the spinner so
                // the screen does not stay blocked.
                myDialog.dismiss();
                if (swipyRefreshLayout.isRefreshing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
                showToast(getResources().getString(R.string.request_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_send:
                // Whitespace is trimmed, so input of only spaces counts as empty and is rejected;
                // file is cleared because text messages carry no attachment.
                String message = et_sendmessage.getText().toString().trim();
                file = "";
                if (message.equals("")) {
                    Toast.makeText(CallcenterActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                commitConversation("text", message, file);
                break;
            case R.id.iv_take_picture://拍照
                // The name is the current time in milliseconds plus ".jpg"; onActivityResult
                // reuses it to name the compressed copy.
                imageFileName = System.currentTimeMillis() + ".jpg";
                // The returned path of the full-size capture is kept in takePicturename for
                // decoding in onActivityResult and for the local echo in myHandler.
                takePicturename = takePictureutils.takePhoto(this, "chat/", imageFileName);
                break;
            case R.id.iv_select_picture:
                // Picking from the gallery needs read access to storage; without it the settings
                // dialog is shown.
                if (EasyPermissions.hasPermissions(CallcenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    takePictureutils.selectPhoto();
                } else {
                    turnToSetting("需要获取存储空间权限");
                }

                break;
            // Voice mode shows the talk button and hides the text field; keyboard mode below does
            // the reverse, and each swaps which mode button is visible.
            case R.id.btn_set_mode_voice:
                if (btn_press_to_speak.getVisibility() == View.GONE) {
                    btn_press_to_speak.setVisibility(View.VISIBLE);
                }
                if (edittext_layout.getVisibility() == View.VISIBLE) {
                    edittext_layout.setVisibility(View.GONE);
                }
                btn_set_mode_keyboard.setVisibility(View.VISIBLE);
                btn_set_mode_voice.setVisibility(View.GONE);
                break;
            case R.id.btn_set_mode_keyboard:
                if (btn_press_to_speak.getVisibility() == View.VISIBLE) {
                    btn_press_to_speak.setVisibility(View.GONE);
                }
                if (edittext_layout.getVisibility() == View.GONE) {
                    edittext_layout.setVisibility(View.VISIBLE);
                }
                btn_set_mode_voice.setVisibility(View.VISIBLE);
                btn_set_mode_keyboard.setVisibility(View.GONE);
                break;
            case R.id.btn_right:
                Intent phoneIntent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                phoneIntent.setAction(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse(consult_phone));
                startActivity(phoneIntent);
                break;
            // Toggles the panel with the photo actions; dispatchKeyEvent also closes it on back.
            case R.id.btn_more:
                if (ll_more.getVisibility() == View.VISIBLE) {
                    ll_more.setVisibility(View.GONE);
                } else {
                    ll_more.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Set when a photo is taken and read in onActivityResult to build the save path of the
     * compressed image.
     */
    private String imageFileName = "";

    // 当前状态
    private static int RECODE_STATE;

    /**
     * QUESTSUCCESS and QUESTERROR are the what codes sendFile's thread posts to myHandler.
     */
    private static final int QUESTSUCCESS = 17;

    private static final int RECORD_ING = 1;

    private static final int QUESTERROR = 18;

    // 录音完毕
    private static final int RECODE_ED = 2;

    /**
     * Created on each press of the talk button and stopped, released and nulled on release.
     */
    private MediaRecorder mRecorder;

    Thread recordThread;

    /**
     * Written by the sampling thread and read by imgHandle on the main thread.
     */
    private static double voiceValue;

    //  获取声音大小值线程
    private Runnable ImgThread = new Runnable() {
        // Loops every 200 ms while recording. After each sleep it checks the state again, because
        // the user may have released the button during the sleep; only then does it read the
        // maximum amplitude and post message 1 to imgHandle.
        public void run() {
            while (RECODE_STATE == RECORD_ING) {
                try {
                    Thread.sleep(200);

                    if (RECODE_STATE == RECORD_ING) {
                        voiceValue = mRecorder.getMaxAmplitude();
                    LogUtil.e("声音数值--->"+voiceValue);
                            imgHandle.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 录音时图片随声音大小切换
    @SuppressLint("HandlerLeak")
    Handler imgHandle = new Handler() {
        // Created during construction of the activity on the main thread, so it runs there and can
        // update iv_recording from the value sampled off-thread.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                voiceChatutils.showVoicevalueImage(voiceValue,iv_recording);

            }
        }
    };

    /**
     * A new thread is started for every press; it ends once the state stops being RECORD_ING.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "chat" broadcast carries a message id, which is fetched and appended;
            // "loginSuccess" reloads the current page; "loginFail" closes the screen.
            if ("chat".equals(intent.getAction())) {
                String msg_id = intent.getStringExtra("msg_id");
                requestCustomersnotes(msg_id);
            } else if ("loginSuccess".equals(intent.getAction())) {
                requestCustomerslist(page);
            } else if ("loginFail".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Sends a text message through Volley. On success with non-empty content it clears the input
     * and appends a local copy of the message stamped with the current time, the stored user name
     * and id, and the cached avatar, rather than reloading the list. A "401" status opens login;
     * other failures show and report the server message.
     */
    private void commitConversation(final String type, final String mesContent, final String filePath) {
        mReqeust = NetRequest.commitConversation(this, customers_conversation_url, type, mesContent, filePath, new Response.Listener<CustomersMgeNotesType>() {
            @Override
            public void onResponse(CustomersMgeNotesType customMgeType) {
                if (customMgeType.success.equals("true")) {
                    if (mesContent.length() > 0) {
                        et_sendmessage.setText("");
                        listMsg.add(new CustomersListMessages("", "", username, "", jekun_user_id, "", 0, "text", mesContent, "", "", "", "", "0", TimeRender.getDateATime(),
                                TimeRender.getDateATime(), "", "", "", avatar));
                        // ALWAYS_SCROLL makes the list jump to the newest row when the adapter
                        // refreshes.
                        lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        messageAdapter.refresh();
                    }
                } else {
                    if (customMgeType.data.status.equals("401")) {
                        Toast.makeText(CallcenterActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(CallcenterActivity.this, LoginActivity.class);
                        startActivity(in);
                    } else {
                        Toast.makeText(CallcenterActivity.this, customMgeType.data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(CallcenterActivity.this, "CallcenterActivity", customMgeType.data.message, "v1/customers/conversation","");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CallcenterActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, CustomersMgeNotesType.class);
    }

    /**
     * Fetches the single message named by a "chat" broadcast and appends it to the end of the
     * list. A "401" status opens login and other failures are reported through ErrorInfoManage
     * without a toast; network errors produce no feedback.
     */
    private void requestCustomersnotes(String id) {
        mReqeust = NetRequest.requestCustomersview(this, customers_view_url, id, new Response.Listener<CustomersMgeNotesType>() {
            @Override
            public void onResponse(CustomersMgeNotesType customMgeType) {
                if (customMgeType.success.equals("true")) {
                    if (customMgeType.data != null) {
                        CustomersListMessages messages = customMgeType.data;
                        if (messages != null) {
                            listMsg.add(messages);
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (customMgeType.data.status.equals("401")) {
                        Toast.makeText(CallcenterActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(CallcenterActivity.this, LoginActivity.class);
                        startActivity(in);
                    } else {
                        ErrorInfoManage.get(CallcenterActivity.this, "CallcenterActivity", customMgeType.data.message, "v1/customers/view","");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, CustomersMgeNotesType.class);
    }

    /**
     * TAKE_PICTURE and CHOOSE_PICTURE are the request codes onActivityResult tells apart for
     * camera and gallery results.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    // 发送网络数据，参数和路径
    private void sendFile(String messageType, String messageContent, String file) {
        this.messageType = messageType;
        this.messageContent = messageContent;
        this.file = file;

        new Thread() {
            public void run() {

                try {
                    params = new ParamsMap();
                    params.put2("msgtype", CallcenterActivity.this.messageType);
                    params.put2("msgcontent", CallcenterActivity.this.messageContent);
                    String content = NetRequest.sendFile(CallcenterActivity.this, customers_conversation_url, params, CallcenterActivity.this.messageType, CallcenterActivity.this.messageContent, file);
                    if (content != null) {
                        Message msg = new Message();
                        msg.obj = content;
                        msg.what = QUESTSUCCESS;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = QUESTERROR;
                        myHandler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = QUESTERROR;
                    myHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Runs the result of sendFile on the main thread. A success whose reply has an image or
     * thumbnail URL appends a "localImage" entry pointing at the local photo path; otherwise a
     * reply with a voice URL appends a "localVoice" entry pointing at the local recording, tagged
     * "amr". So the echo shows the local file, not the server copy.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case QUESTSUCCESS:
                    String string = (String) msg.obj;
                    Gson gson = new Gson();
                    CustomersMgeNotesType data = gson.fromJson(string, CustomersMgeNotesType.class);
                    if (data.success.equals("true")) {
                        CustomersListMessages cutomMges = data.data;
                        if (cutomMges != null) {
                            // The image check comes first, so a reply carrying both an image URL
                            // and a voice URL is echoed as an image.
                            if (!cutomMges.image_url.equals("") || !cutomMges.thumb_image_url.equals("")) {
                                listMsg.add(new CustomersListMessages("", "", username, "", jekun_user_id, "", 0, "localImage", "", "",
                                        "", "", "", "0", TimeRender.getDateATime(),
                                        TimeRender.getDateATime(), takePicturename, takePicturename, "", avatar));
                                lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                messageAdapter.refresh();
                            } else if (!cutomMges.voice_url.equals("")) {
                                listMsg.add(new CustomersListMessages("", "", username, "", jekun_user_id, "", 0, "localVoice", "", "",
                                        "", "", "amr", "0", TimeRender.getDateATime(),
                                        TimeRender.getDateATime(), "", "", recordPath, avatar));
                                lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                messageAdapter.refresh();
                            }
                        }
                    } else if (data.data.status.equals("401")) {
                        Toast.makeText(CallcenterActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(CallcenterActivity.this, LoginActivity.class);
                        startActivity(in);
                    } else {
                        Toast.makeText(CallcenterActivity.this, data.data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(CallcenterActivity.this, "CallcenterActivity", data.data.message, "v1/customers/conversation","");
                    }
                    break;
                case QUESTERROR:
                    Toast.makeText(CallcenterActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:// 拍照
                // A cancelled capture returns here without decoding or sending anything.
                if (resultCode != RESULT_OK) {
                    return;
                }
                imagePath = FileUtil.getDirectoryName() + "Image/";
                savePath = imagePath + imageFileName;
                unscaledBitmap = PictureUtils.decodeFile(takePicturename, 800, 800);
                // 压缩好的图片的位置
                bitPath = PictureUtils.saveBitmap(unscaledBitmap, savePath);
                sendFile("image", "发送图片", bitPath);
                break;

            case CHOOSE_PICTURE:// 从相册选取
                if (data != null && resultCode == RESULT_OK) {// 图片选择返回
                    Uri selectedImage = data.getData();
                    takePicturename = TakePictureUtils.getPath(this, selectedImage);
                    unscaledBitmap2 = PictureUtils.decodeFile(takePicturename, 800, 800);
                    imagePath = FileUtil.getDirectoryName() + "Image/";
                    savePath = imagePath + "aa.jpg";
                    // 压缩好的图片的位置
                    bitPath = PictureUtils.saveBitmap(unscaledBitmap2, savePath);
                    sendFile("image", "发送图片", bitPath);
                }
                break;

            case 666:
                isLogin = Hawk.get("isLogin", false);
                if (isLogin) {
                    requestCustomerslist(page);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the more panel is open, a back key-down only closes it and returns without passing
        // the event to super, so this press does not leave the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键先收起更多面板
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (ll_more.getVisibility() == View.VISIBLE) {
                        ll_more.setVisibility(View.GONE);
                        return false;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
