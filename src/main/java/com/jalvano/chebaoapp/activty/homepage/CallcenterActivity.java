/*
 * Runs a customer-service chat screen: it loads message history page by page, sends typed text,
 * sends photos from the camera or gallery, and records voice on a background thread. Text goes
 * straight to the conversation endpoint through sendMessage. Media goes through sendMedia, which
 * stores the type, text and path in fields and starts a MediaUploadThread. The list, send and
 * detail calls each keep their own Request handle, so onDestroy can cancel each one. Callbacks,
 * listeners, handlers and the receiver for the "chat" action are separate objects built around
 * this activity, which is why many fields are package-private.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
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
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.callcenter.ChatMessageAdapter;
import com.jalvano.chebaoapp.model.CustomersListMessages;
import com.jalvano.chebaoapp.model.CustomersMgeNotesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.jalvano.chebaoapp.utils.VoiceChatUtil;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.jalvano.chebaoapp.view.WaveView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CallcenterActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes checked in onActivityResult: 0 marks the camera shot started from onClick, 1 a
     * gallery pick.
     */
    private static final int TAKE_PICTURE_REQUEST = 0;
    private static final int SELECT_PICTURE_REQUEST = 1;
    private static final int REQUEST_CODE_17 = 17;
    private static final int REQUEST_CODE_18 = 18;
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.btn_send)
    private Button sendButton;
    @ViewInject(R.id.et_sendmessage)
    EditText messageInput;
    @ViewInject(R.id.btn_more)
    private Button moreButton;
    @ViewInject(R.id.swipyrefreshlayout)
    SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.fromclient_listview)
    ListView messageListView;
    @ViewInject(R.id.ll_more)
    private LinearLayout moreLayout;
    // "拍照" "相册"
    @ViewInject(R.id.iv_select_picture)
    private ImageView selectPictureView;
    @ViewInject(R.id.iv_take_picture)
    private ImageView takePictureView;
    // 切换键盘和语音
    @ViewInject(R.id.btn_set_mode_keyboard)
    private Button keyboardModeButton;
    @ViewInject(R.id.btn_set_mode_voice)
    private Button voiceModeButton;
    
    @ViewInject(R.id.btn_press_to_speak)
    private Button pressToSpeakButton;
    @ViewInject(R.id.edittext_layout)
    private RelativeLayout inputLayout;
    @ViewInject(R.id.recording_container)
    WaveView waveView;
    @ViewInject(R.id.rl_recording)
    RelativeLayout recordingLayout;
    
    ChatMessageAdapter messageAdapter;
    
    /**
     * messageType, mediaPath and messageContent are set together by sendMedia just before the
     * upload thread starts; the send-button path clears mediaPath, so a text message carries an
     * empty media path.
     */
    String messageType = "";
    private String mediaPath = "";
    String messageContent = "";
    MediaRecorder mediaRecorder;
    VoiceChatUtil voiceChatUtil;
    ParamsMap requestParams;
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    static double recordDuration = 0;
    private Thread voiceThread;
    
    /**
     * Static but not final, so these mode values can be reassigned from anywhere in the package.
     */
    static int STATE_KEYBOARD = 1, STATE_VOICE = 2, STATE_NONE = 0;
    /**
     * A single runnable instance; startRecording wraps it in a new thread on each call.
     */
    private Runnable recordRunnable = new RecordRunnable(this);
    private BroadcastReceiver chatReceiver = new ChatReceiver(this);
    int retryCount;
    String nickName = "";
    String userId = "";
    List<CustomersListMessages> historyMessages;
    /**
     * Passed to ChatMessageAdapter by reference in initViews, so it must be updated in place for
     * the chat view to change.
     */
    List<CustomersListMessages> messageList = new ArrayList<CustomersListMessages>();
    private String imageDirectory = "";
    /**
     * Path returned by takePhoto; saved and restored across recreation because the camera result
     * needs it.
     */
    String photoPath = "";
    private String photoFilePath = "";
    private String savedPhotoPath = "";
    /**
     * History paging: the first load asks for page 1 with 20 messages per page.
     */
    int pageNumber = 1;
    private int pageSize = 20;
    long startTime = 0;
    long endTime = 0;
    String lastMessageId = "";
    int unreadCount = 0;
    private TakePictureUtils takePictureUtils;
    String customerName = "";
    private Bitmap cameraBitmap;
    private Bitmap selectedBitmap;
    DefineProgressDialog progressDialog;
    String conversationUrl = "";
    private Request sendRequest;
    private Request listRequest;
    private Request detailRequest;
    private String listUrl = "";
    private String viewUrl = "";
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new UiHandler(this);
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new MessageHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path before anything else, since a photo result can arrive
        // after the activity was recreated while the camera app was in front.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        setContentView(R.layout.activity_callcenter);
        ViewUtils.inject(this);
        // All three endpoints hang off the configured server address; for a server S the list call
        // goes to S/customers/list.
        conversationUrl = CustomConfig.getServerip(this) + "/customers/conversation";
        listUrl = CustomConfig.getServerip(this) + "/customers/list";
        viewUrl = CustomConfig.getServerip(this) + "/customers/view";
        // The receiver listens for the "chat" action and is unregistered in onDestroy.
        IntentFilter couponFilter = new IntentFilter();
        couponFilter.addAction("chat");
        registerReceiver(chatReceiver, couponFilter);
        initViews();
    }
    
    private void initViews(){
        // The loading dialog is shown before the first history request, which starts later in this
        // method.
        progressDialog = DefineProgressDialog.show(this, "加载中...", true, null);
        
        takePictureUtils = new TakePictureUtils(this);
        titleView.setText("客服");
        // The name and id of the signed-in user come from shared preferences and default to an
        // empty string.
        nickName = SPHelper
                .make(getApplicationContext()).getStringData("nick_name", "");
        userId = SPHelper.make(getApplicationContext()).getStringData("user_id", "");
                        
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        takePictureView.setOnClickListener(this);
        selectPictureView.setOnClickListener(this);
        keyboardModeButton.setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        messageAdapter = new ChatMessageAdapter(this, messageList);
        messageListView.setAdapter(messageAdapter);
        loadMessages(pageNumber);
        voiceChatUtil = new VoiceChatUtil(this);
        pressToSpeakButton.setOnTouchListener(new PressToSpeakTouchListener(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(listRequest != null){
            listRequest.cancel();
        }
        if(sendRequest != null){
            sendRequest.cancel();
        }
        if(detailRequest != null){
            detailRequest.cancel();
        }
        unregisterReceiver(chatReceiver);
        // Only bitmaps that are still alive are recycled; cameraBitmap holds the last camera shot
        // decoded in onActivityResult.
        if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
            cameraBitmap.recycle();
            System.gc();
        }
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
            System.gc();
        }
    }
    /**
     * Requests one page of history, with index as the page number and pageSize as its length. The
     * handle is kept so onDestroy can cancel it, and a new call replaces it.
     */
    final void loadMessages(int index){
        listRequest = NetRequest.requestCutomerslist(this, 
                listUrl, 
                index,
                pageSize,
                new MessageListCallback(this),
                new MessageListErrorCallback(this)
        );
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_set_mode_voice:
            // Voice mode shows the press-to-speak button, hides the text input and swaps which
            // mode button is shown, leaving only the keyboard button visible.
            if(pressToSpeakButton.getVisibility() == View.GONE){
                pressToSpeakButton.setVisibility(View.VISIBLE);
            }
            if(inputLayout.getVisibility() == View.VISIBLE){
                inputLayout.setVisibility(View.GONE);
            }
            keyboardModeButton.setVisibility(View.VISIBLE);
            voiceModeButton.setVisibility(View.GONE);
            break;
        // Keyboard mode reverses the voice branch step for step.
        case R.id.btn_set_mode_keyboard:
            if(pressToSpeakButton.getVisibility() == View.VISIBLE){
                pressToSpeakButton.setVisibility(View.GONE);
            }
            if(inputLayout.getVisibility() == View.GONE){
                inputLayout.setVisibility(View.VISIBLE);
            }
            voiceModeButton.setVisibility(View.VISIBLE);
            keyboardModeButton.setVisibility(View.GONE);
            break;
        case R.id.btn_more:
            // Toggles the more panel; a back key press also hides it, as handled in
            // dispatchKeyEvent.
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.btn_send:
            // Blank or whitespace-only input only shows a toast; mediaPath is cleared first, so a
            // text message is sent with an empty media path.
            String et_sendmessage = messageInput.getText().toString().trim();
            mediaPath = "";
            if (et_sendmessage.equals("")) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            } else {
                sendMessage("text", et_sendmessage, mediaPath);
            }
            break;
            case R.id.iv_take_picture:
                // The returned path is where the camera writes the photo; it is kept for
                // onActivityResult.
                photoPath = takePictureUtils.takePhoto(TAKE_PICTURE_REQUEST, "chat/");
                break;
            
            case R.id.iv_select_picture:  
                takePictureUtils.selectPhoto();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Posts a message of the given type to the conversation endpoint; the success callback
     * receives the content. The new handle replaces any earlier send in sendRequest.
     */
    private void sendMessage(String messageType, String content, String imageUrl){
        sendRequest = NetRequest.commitConversation(this, 
                conversationUrl, 
                messageType, 
                content,
                imageUrl,
                new SendMessageCallback(this, content),
                new SendMessageErrorCallback(this),
                CustomersMgeNotesType.class);
    }
    
    /**
     * Requests the customer view for a mobile number; the response is parsed as
     * CustomersMgeNotesType, and the handle is kept for cancelling in onDestroy.
     */
    final void loadCustomerView(String mobileNumber){
            detailRequest = NetRequest.requestCustomersview(this, 
                    viewUrl, 
                    mobileNumber,
                    new DetailCallback(this),
                    new DetailErrorCallback(this),
                    CustomersMgeNotesType.class);
    }
    
    /**
     * Stores the type, text and media path in fields before starting the upload thread on the
     * media path; nothing here waits for the thread.
     */
    final void sendMedia(String messageType, String content, String media){
        this.messageType = messageType;
        messageContent = content;
        mediaPath = media;
        MediaUploadThread uploadThread = new MediaUploadThread(this, media);
        uploadThread.start();
    }
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE_REQUEST:
                // Decodes the photo at photoPath with 800 and 800 as the size arguments, saves it
                // under the app directory as Image/takePhoto.jpg and sends that saved copy as an
                // image. Each shot overwrites the same file.
                if (resultCode ==  RESULT_OK) {
                    imageDirectory = FileUtil.getDirectoryName() + "Image/";
                    photoFilePath = imageDirectory + "takePhoto.jpg";
                    cameraBitmap = PictureUtils.decodeFile(photoPath, 800, 800);
                    savedPhotoPath = PictureUtils.saveBitmap(cameraBitmap, photoFilePath);
                    sendMedia("image", "发送图片", savedPhotoPath);
                }
                break;
            case SELECT_PICTURE_REQUEST:
                // Needs both RESULT_OK and a non-null Intent, since the picked image Uri comes
                // from data.getData().
                if(data != null && resultCode == RESULT_OK){
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Resolves the content Uri to a file path through the DATA column. Uris
                    // without that column, or with no cursor, send nothing.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);   
                    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);   
                     //将光标移至开头，避免越界   
                    if (column_index < 0 || !cursor.moveToFirst()) {
                        Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
                        break;
                    }
                     //根据索引值获取图片路径   
                    photoPath = cursor.getString(column_index);
                    // Goes through the same decode, save and send steps as a camera shot, but
                    // writes to Image/aa.jpg and keeps the bitmap only in a local variable.
                    Bitmap bitmap = PictureUtils.decodeFile(photoPath, 800, 800);
                    imageDirectory = FileUtil.getDirectoryName() + "Image/";
                    photoFilePath = imageDirectory + "aa.jpg";
                    savedPhotoPath = PictureUtils.saveBitmap(bitmap, photoFilePath);
                    sendMedia("image", "发送图片", savedPhotoPath);
                }
            break;
            default:
                break;
        }
    }

    void startRecording(){
        // Each call starts a fresh thread running the shared recordRunnable and keeps the handle
        // in voiceThread.
        voiceThread = new Thread(recordRunnable);
        voiceThread.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the more panel is open, a back key-down only hides it: the method returns without
        // calling super, so that event goes no further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(moreLayout.getVisibility() == View.VISIBLE){
                moreLayout.setVisibility(View.GONE);
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to the Umeng analytics agent; onPause mirrors it.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
