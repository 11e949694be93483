/*
 * Shows a map of the user's position with nearby stores and lets a logged-in user pick a rescue
 * type or record a voice note, then submit a road rescue request and follow it through acceptance,
 * completion, closure or cancellation. Location fixes from the map's location source set the
 * current coordinates and the address label. The first fix also starts the store request, whose
 * results become map markers. Submission runs on a worker thread and hands the server body back
 * through rescueHandler, while the list, detail, store and cancel requests answer through listener
 * classes on the main thread. Broadcasts registered in onCreate and unregistered in onDestroy
 * switch the loggedIn flag and decide which of the bottom, waiting and rescuer panels is visible.
 * Recording is driven by press and release on the voice button, with a polling thread feeding
 * volume levels to the wave view.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.model.AssistanceCancelType;
import com.jalvano.chebaoapp.model.AssistanceDetailType;
import com.jalvano.chebaoapp.model.AssistancelistType;
import com.jalvano.chebaoapp.model.AssistancesDetailData;
import com.jalvano.chebaoapp.model.AssistancesType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.VoiceChatUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.RoundImageView;
import com.jalvano.chebaoapp.view.WaveView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the map's location source in setupMyLocation, as its map
 * callback in setupMapListeners, and as the location listener in activate, so each of those paths
 * calls back into this one object.
 */
public class RoadRescueActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, LocationSource {
    private final static int REQUEST_CODE_FIRST = 17;
    private final static int REQUEST_CODE = 18;
    /**
     * These are the values recordState takes: the touch listener sets STATE_RECORDING on press and
     * STATE_RECORDED on release, and RecordingTask keeps polling only while it equals
     * STATE_RECORDING. The initial 0 means nothing has been pressed yet.
     */
    static int STATE_RECORDING = 1;
    static int STATE_RECORDED = 2;
    /**
     * RecordingTask writes the newest amplitude here on its worker thread, and RecordingHandler
     * reads it on the main thread. Because the field is static, every instance of the activity
     * shares it.
     */
    static double voiceVolume = 0.0;
    /**
     * The field is static, so the polling loop and the touch listener share one state across
     * threads and instances.
     */
    static int recordState = 0;

    /**
     * Shows the play or stop icon of a kept voice note. A click calls playVoice, and the
     * completion listener resets the icon.
     */
    @ViewInject(R.id.iv_recording_status)
    ImageView iv_recording_status;
    @ViewInject(R.id.iv_dialog_close)
    private ImageView iv_dialog_close;
    /**
     * Fetched from mapView on the first onResume and set back to null in onDestroy.
     * StoreListListener checks it for null before adding markers.
     */
    AMap aMap;
    private MapView mapView;
    /**
     * Set by activate and cleared by deactivate. onLocationChanged(AMapLocation) drops every fix
     * while it is null, so no fix changes the screen between onPause and the next activate.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created on the first activate and destroyed and nulled by deactivate, so each pause and
     * resume cycle builds a new one.
     */
    private LocationManagerProxy aMapLocationManager;
    /**
     * These fields and the six layout, image and text triples below are rebound each time
     * showRescueTypeDialog inflates a new dialog. resetType and the type cases of onClick use
     * them, so those paths only work after the dialog has been shown once.
     */
    private AlertDialog rescueTypeDialog;
    private LinearLayout meiyouLayout;
    private LinearLayout meiqiLayout;
    private LinearLayout tempToHighLayout;
    private LinearLayout canStartLayout;
    private LinearLayout meidianLayout;
    private LinearLayout accidentLayout;
    private ImageView meiyouImage;
    private ImageView meiqiImage;
    private ImageView tempToHighImage;
    private ImageView canStartImage;
    private ImageView meidianImage;
    private ImageView accidentImage;
    private TextView meiyouText;
    private TextView meiqiText;
    private TextView tempToHighText;
    private TextView canStartText;
    private TextView meidianText;
    private TextView accidentText;
    /**
     * Holds the text of the last tile chosen and is sent as the rescue content. It is null until a
     * tile is picked; SubmitRescueTask then sends an empty string.
     */
    String selectedType;
    /**
     * Updated by every location fix and by the address dialog. The submission itself reads the
     * label getAddressText, not this field.
     */
    String address;
    /**
     * Kept so that onStop can cancel the request in flight. storeRequest also serves as the
     * once-only flag that keeps loadStores from running again.
     */
    private Request storeRequest;
    private Request cancelRequest;
    private Request detailRequest;
    /**
     * Wall-clock milliseconds at the press and the release of the voice button. Their difference
     * decides whether the note is kept.
     */
    long start;
    long end;
    /**
     * Made on each press, then stopped, released and nulled on release. RecordingTask copies it to
     * a local before use, because a release can null it between two reads.
     */
    MediaRecorder mRecorder;
    /**
     * Each press starts a new thread that runs the shared recordingTask.
     */
    private Thread recordingThread;
    /**
     * playVoice creates a new player for each playback, and onDestroy releases the last one.
     */
    MediaPlayer mPlayer;
    // 声音是否正在播放
    boolean playState;
    /**
     * Holds whichever warning dialog was shown last, the GPS prompt or the cancel confirmation.
     * Both warning listeners dismiss this one.
     */
    AlertDialog alertGPSDialog;
    /**
     * Taken from the latest fix and 0.0 before the first fix. loadStores sends them as the search
     * position.
     */
    private double curLatitude;
    private double curLongitude;
    /**
     * The rescuer's mobile number from the detail response, dialed by rl_phone. It stays null
     * until a detail with a staff entry arrives.
     */
    String phone;
    /**
     * Gates every submission path. It is read from Hawk once in onCreate and afterwards changed
     * only by the login receivers.
     */
    boolean loggedIn;
    /**
     * The address editing dialog, which both address listeners dismiss.
     */
    AlertDialog addressDialog;
    /**
     * Built in setClickListeners. It prepares the recorder, returns the note's file path and draws
     * volume levels into the wave view.
     */
    VoiceChatUtil voiceChatUtil;
    /**
     * Shown by loadAssistanceList and dismissed by both the success and the error listener of the
     * list request.
     */
    LoadingDialog dialog;
    /**
     * The submit progress dialog. RescueHandler dismisses it when the answer arrives, and
     * onDestroy dismisses it if it is still showing.
     */
    ProgressDialog pd;

    /**
     * The bottom panel holding the voice input. It is hidden while a rescue waits or has been
     * taken, and shown again after finish, close or cancel.
     */
    @ViewInject(R.id.rl_bottom)
    RelativeLayout bottomLayout;
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backBtn;
    @ViewInject(R.id.iv_phone)
    private ImageView get_phone_btn;
    @ViewInject(R.id.btn_voice)
    private Button voiceButton;
    @ViewInject(R.id.iv_menu)
    private ImageView menuIcon;
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;
    /**
     * The rescuer panel. AssistanceDetailListener shows it, and the finish, close and cancel paths
     * hide it.
     */
    @ViewInject(R.id.ll_rescue_person)
    LinearLayout rescuePersonInfoLayout;
    @ViewInject(R.id.iv_user_photo)
    RoundImageView userPhotoIV;
    @ViewInject(R.id.tv_username)
    TextView usernameTV;
    @ViewInject(R.id.tv_userphone)
    TextView userPhoneView;
    @ViewInject(R.id.tv_useraddress)
    TextView useraddressTV;
    /**
     * The waiting panel. It is shown after a successful submission, or when the user's newest
     * rescue has no staff yet.
     */
    @ViewInject(R.id.rl_waitingfor_rescue)
    RelativeLayout waitingforRescueLayout;
    @ViewInject(R.id.tv_cancle_rescue)
    TextView cancelRescueTV;
    /**
     * The send button and voiceLayout are always toggled opposite each other: a kept note hides
     * the voice input and shows send, and every reset does the reverse.
     */
    @ViewInject(R.id.btn_send)
    Button sendButton;
    @ViewInject(R.id.ll_voice)
    LinearLayout voiceLayout;
    @ViewInject(R.id.ll_get_address)
    LinearLayout getAddressLayout;
    @ViewInject(R.id.tv_get_address)
    TextView getAddressText;
    @ViewInject(R.id.rl_phone)
    private RelativeLayout phoneLayout;
    /**
     * The overlay that is visible only while the voice button is held down.
     */
    @ViewInject(R.id.rl_recording)
    RelativeLayout rlRecording;
    @ViewInject(R.id.recording_container)
    WaveView rcChat_popup;
    @ViewInject(R.id.rl_recording_status)
    RelativeLayout recordingStatusLayout;

    boolean isRecording = false;
    /**
     * The path returned by voiceChatUtil.recoder on the latest press. It is played by playVoice
     * and sent as the voice field. It is empty until the first press and is not cleared by close
     * or cancel.
     */
    String audioUrl = "";
    /**
     * Markers added by StoreListListener, one per store that has positive coordinates.
     */
    List<Marker> markerList = new ArrayList<Marker>();
    /**
     * Cleared and refilled from each successful store response.
     */
    List<StoreListData> storeList = new ArrayList<StoreListData>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Sent as the cancel reason. Only its initial empty value is assigned in this class.
     */
    String cancelReason = "";
    /**
     * The four server URLs are empty until onCreate builds them, so no request may be made before
     * that point.
     */
    String assistancesUrl = "";
    private String url = "";
    private String urlcancel = "";
    private String storesUrl = "";

    /**
     * Each receiver holds the activity and acts on one broadcast action: loginSuccess, loginFail,
     * roadRescue, rescueFinish or rescueClose.
     */
    private BroadcastReceiver loginSuccessreceiver = new LoginSuccessReceiver(this);

    private BroadcastReceiver loginFailreceiver = new LoginFailReceiver(this);

    private BroadcastReceiver roadRescuereceiver = new RoadRescueReceiver(this);

    private BroadcastReceiver rescueFinishreceiver = new RescueFinishReceiver(this);

    private BroadcastReceiver rescueClosereceiver = new RescueCloseReceiver(this);

    /**
     * Created during field initialisation on the main thread, so the messages that
     * SubmitRescueTask posts from its worker thread are handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler rescueHandler = new RescueHandler(this);

    /**
     * One Runnable shared by every recording thread. It reads the static recordState to know when
     * to stop.
     */
    private Runnable recordingTask = new RecordingTask(this);

    /**
     * Runs on the main thread and turns each polling tick into a redraw of the wave view.
     */
    @SuppressLint("HandlerLeak")
    Handler recordingHandler = new RecordingHandler(this);

    /**
     * Builds the URLs, loads the user's current rescue if logged in, checks GPS, registers the
     * five receivers and forwards the saved state to the map view. The URLs must exist before
     * loadAssistanceList runs, because that method uses url.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_rescue);
        ViewUtils.inject(this);

        // With a server base S, the four URLs are S/assistances (used for create, and for detail
        // with /id appended), S/assistance (list), S/assistance/cancel and S/stores.
        assistancesUrl = CustomConfig.getServerip(RoadRescueActivity.this) + "/assistances";
        url = CustomConfig.getServerip(RoadRescueActivity.this) + "/assistance";
        urlcancel = CustomConfig.getServerip(RoadRescueActivity.this) + "/assistance/cancel";
        storesUrl = CustomConfig.getServerip(RoadRescueActivity.this) + "/stores";
        // Stores are requested at the first location fix (onLocationChanged), with its position.
        // The login flag is read only once, here. LoginSuccessReceiver and LoginFailReceiver are
        // what change it afterwards.
        loggedIn = Hawk.get("isLogin", false);
        // When logged in, the current rescue is fetched right away. Otherwise LoginSuccessReceiver
        // fetches it after a login.
        if (loggedIn) {
            // 已登录，下载救援列表
            loadAssistanceList();
        }
        // GPS is checked only here. Flag 1 shows the prompt whose left button opens the location
        // settings.
        if (!isGpsEnabled()) {
            showGpsOrCancelDialog(1);
        }
        // Each receiver registered here is unregistered once in onDestroy, so the two lists must
        // stay in step.
        IntentFilter filter_open = new IntentFilter();
        filter_open.addAction("loginSuccess");
        registerReceiver(loginSuccessreceiver, filter_open);
        IntentFilter filter_openError = new IntentFilter();
        filter_openError.addAction("loginFail");
        registerReceiver(loginFailreceiver, filter_openError);

        IntentFilter filter_roadrescue = new IntentFilter();
        filter_roadrescue.addAction("roadRescue");
        registerReceiver(roadRescuereceiver, filter_roadrescue);
        IntentFilter filter_rescueFinish = new IntentFilter();
        filter_rescueFinish.addAction("rescueFinish");
        registerReceiver(rescueFinishreceiver, filter_rescueFinish);
        IntentFilter filter_rescueClose = new IntentFilter();
        filter_rescueClose.addAction("rescueClose");
        registerReceiver(rescueClosereceiver, filter_rescueClose);
        // The map view is looked up by hand rather than injected, and it must receive every
        // lifecycle call: onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // Must run after ViewUtils.inject, because the injected views are null before it.
        setClickListeners();

    }

    /**
     * Routes the injected views' clicks to onClick and attaches the voice touch listener. The type
     * tiles are wired later in showRescueTypeDialog, because they live in that dialog.
     */
    private void setClickListeners() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        get_phone_btn.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        iv_recording_status.setOnClickListener(this);
        iv_dialog_close.setOnClickListener(this);
        getAddressLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        cancelRescueTV.setOnClickListener(this);

        // 语音相关
        voiceChatUtil = new VoiceChatUtil(this);
        // The voice button uses touch events instead of clicks so that press starts a recording
        // and release stops it.
        voiceButton.setOnTouchListener(new VoiceButtonTouchListener(this));

    }

    /**
     * Only the GPS provider is checked. The location updates themselves are requested from the
     * network provider in activate.
     */
    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 设置定位的小蓝点
     */
    private void setupMyLocation() {
        // Making this activity the location source is what lets the map call activate and
        // deactivate, which start and stop the location updates.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式

    }

    /**
     * 设置地图监听
     */
    private void setupMapListeners() {
        // Runs on every onResume and sets the same listeners again each time.
        aMap.setOnMapLoadedListener(this);// 设置AMap的加载回调
        aMap.setOnMarkerClickListener(this);// marker Click事件回调
        aMap.setOnInfoWindowClickListener(this);// InfoWinodw的点击事件回调
        aMap.setInfoWindowAdapter(this);// 自定义InfoWinodw的回调方
    }

    /**
     * Inflates a new dialog on every call and rebinds all eighteen tile fields to its views. The
     * highlight from an earlier choice is therefore not carried over.
     */
    private void showRescueTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_road_rescue, null);
        meidianLayout = (LinearLayout) view.findViewById(R.id.ll_meidian);
        accidentLayout = (LinearLayout) view.findViewById(R.id.ll_accident_rescue);
        canStartLayout = (LinearLayout) view.findViewById(R.id.ll_cant_start);
        meiyouLayout = (LinearLayout) view.findViewById(R.id.ll_meiyou);
        meiqiLayout = (LinearLayout) view.findViewById(R.id.ll_meiqi);
        tempToHighLayout = (LinearLayout) view.findViewById(R.id.ll_temp_to_high);
        meidianLayout.setOnClickListener(this);
        accidentLayout.setOnClickListener(this);
        canStartLayout.setOnClickListener(this);
        meiyouLayout.setOnClickListener(this);
        meiqiLayout.setOnClickListener(this);
        tempToHighLayout.setOnClickListener(this);

        meidianImage = (ImageView) view.findViewById(R.id.iv_median);
        accidentImage = (ImageView) view.findViewById(R.id.iv_accident_rescue);
        canStartImage = (ImageView) view.findViewById(R.id.iv_cant_start);
        meiyouImage = (ImageView) view.findViewById(R.id.iv_meiyou);
        meiqiImage = (ImageView) view.findViewById(R.id.iv_meiqi);
        tempToHighImage = (ImageView) view.findViewById(R.id.iv_temp_to_high);

        meidianText = (TextView) view.findViewById(R.id.tv_meidian);
        accidentText = (TextView) view.findViewById(R.id.tv_accident_rescue);
        canStartText = (TextView) view.findViewById(R.id.tv_cant_start);
        meiyouText = (TextView) view.findViewById(R.id.tv_meiyou);
        meiqiText = (TextView) view.findViewById(R.id.tv_meiqi);
        tempToHighText = (TextView) view.findViewById(R.id.tv_temp_to_high);

        builder.setView(view);
        rescueTypeDialog = builder.create();
        rescueTypeDialog.show();

    }

    /**
     * One switch handles every click. All six type cases follow the same steps: clear the
     * highlights, store the tile's text as selectedType, highlight that tile, then submit or open
     * login, and finally dismiss the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Playback is stopped before submitting. When not logged in, the panel goes back to
            // voice input and the login screen opens instead.
            case R.id.btn_send:// 提交救援
                if (playState)
                    mPlayer.stop();
                if (loggedIn) {
                    recordingStatusLayout.setVisibility(View.GONE);
                    submitRescue();
                    // The break inside the if keeps the logged-out reset below from running after
                    // a submission.
                    break;
                }
                bottomLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                recordingStatusLayout.setVisibility(View.GONE);
                Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                break;
            case R.id.back:

                finish();
                break;
            case R.id.tv_cancle_rescue:// 取消救援
                showGpsOrCancelDialog(0);
                break;
            case R.id.ll_get_address:// 显示编辑地址对话框
                showAddressDialog();

                break;
            // Dials the rescuer's phone from the detail response. ACTION_DIAL only opens the
            // dialer with the number filled in.
            case R.id.rl_phone: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            }
            // Dials the fixed service number written in the URI.
            case R.id.iv_phone: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4000-000-000"));
                startActivity(intent);

                break;
            }
            case R.id.iv_menu:// 选择救援类型
                showRescueTypeDialog();
                break;
            case R.id.iv_recording_status:
                playVoice();
                break;
            // Returns the screen to voice input. audioUrl is left as it is, so a later submit from
            // a type tile still sends that note.
            case R.id.iv_dialog_close: {
                if (recordingStatusLayout.getVisibility() == View.VISIBLE)
                    recordingStatusLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_meiyou:
                resetType();
                selectedType = meiyouText.getText().toString();
                meiyouLayout.setBackgroundResource(R.color.color_ff8400);
                meiyouText.setTextColor(Color.parseColor("#ffffff"));
                meiyouImage.setImageResource(R.drawable.meiyou_pressed);
                // Choosing a tile submits at once, together with whatever note audioUrl holds at
                // that moment.
                if (loggedIn) {
                    submitRescue();
                } else {
                    Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                }
                // The dialog is dismissed on both the logged-in and the logged-out path.
                rescueTypeDialog.dismiss();
                break;
            case R.id.ll_meiqi:
                resetType();
                selectedType = meiqiText.getText().toString();
                meiqiLayout.setBackgroundResource(R.color.color_ff8400);
                meiqiText.setTextColor(Color.parseColor("#ffffff"));
                meiqiImage.setImageResource(R.drawable.meiqi_pressed);
                if (loggedIn) {
                    submitRescue();
                } else {
                    Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                }
                rescueTypeDialog.dismiss();
                break;
            case R.id.ll_temp_to_high:
                resetType();
                selectedType = tempToHighText.getText().toString();
                tempToHighLayout.setBackgroundResource(R.color.color_ff8400);
                tempToHighText.setTextColor(Color.parseColor("#ffffff"));
                tempToHighImage.setImageResource(R.drawable.tamp_to_high_pressed);
                if (loggedIn) {
                    submitRescue();
                } else {
                    Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                }
                rescueTypeDialog.dismiss();
                break;
            case R.id.ll_cant_start:
                resetType();
                selectedType = canStartText.getText().toString();
                canStartLayout.setBackgroundResource(R.color.color_ff8400);
                canStartText.setTextColor(Color.parseColor("#ffffff"));
                canStartImage.setImageResource(R.drawable.cant_start_pressed);
                if (loggedIn) {
                    submitRescue();
                } else {
                    Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                }
                rescueTypeDialog.dismiss();
                break;
            case R.id.ll_meidian:
                resetType();
                selectedType = meidianText.getText().toString();
                meidianLayout.setBackgroundResource(R.color.color_ff8400);
                meidianText.setTextColor(Color.parseColor("#ffffff"));
                meidianImage.setImageResource(R.drawable.meidian_pressed);
                if (loggedIn) {
                    submitRescue();
                } else {
                    Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                }
                rescueTypeDialog.dismiss();
                break;

            case R.id.ll_accident_rescue:
                resetType();
                selectedType = accidentText.getText().toString();
                accidentLayout.setBackgroundResource(R.color.color_ff8400);
                accidentText.setTextColor(Color.parseColor("#ffffff"));
                accidentImage.setImageResource(R.drawable.accident_pressed);
                if (loggedIn) {
                    submitRescue();
                } else {
                    Toast.makeText(RoadRescueActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RoadRescueActivity.this, LoginActivity.class));
                }
                rescueTypeDialog.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Prefills the input with the current label text. AddressConfirmClickListener rejects blank
     * input and otherwise updates both the label and address.
     */
    private void showAddressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_modify_user_data, null);
        builder.setView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView et_input = (TextView) view.findViewById(R.id.et_input_userdata);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        tv_title.setText("输入地址");
        et_input.setHint("请输入地址");

        et_input.setText(getAddressText.getText().toString());
        et_input.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        tv_sure.setOnClickListener(new AddressConfirmClickListener(this, et_input));
        tv_cancle.setOnClickListener(new AddressCancelClickListener(this));

        addressDialog = builder.create();
        addressDialog.show();
    }

    /**
     * Flag 0 builds the cancel confirmation and flag 1 builds the GPS prompt. Any other flag keeps
     * the layout's own texts, and both listeners then only dismiss the dialog. For example, with
     * flag 1 the left button opens the location settings and the right one just closes the dialog.
     */
    private void showGpsOrCancelDialog(int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.dialog_rescue_cancle_warnning, null);
        TextView tv_tip = (TextView) v.findViewById(R.id.tv_dialog_message);
        TextView tv_cancle = (TextView) v.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_waiting);
        if (flag == 0) {// 点击取消救援
            tv_tip.setText("您要取消道路救援吗");
            tv_cancle.setText("继续等待");
            tv_sure.setText("确定取消");
        } else if (flag == 1) {// 显示进入gps界面
            tv_tip.setText("开启gps能帮助您更准确定位");
            tv_cancle.setText("开启");
            tv_sure.setText("取消");
        }
        tv_sure.setOnClickListener(new WarningDialogConfirmListener(this, flag));
        tv_cancle.setOnClickListener(new WarningDialogCancelListener(this, flag));
        builder.setView(v);
        alertGPSDialog = builder.create();
        alertGPSDialog.show();

    }

    /**
     * 播放或停止录音
     */
    private void playVoice() {
        try {
            if (!playState) {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(audioUrl);
                mPlayer.prepare();
                mPlayer.start();
                playState = true;
                iv_recording_status.setImageResource(R.anim.voice_playing);
            } else {
                mPlayer.stop();
                playState = false;
                iv_recording_status.setImageResource(R.drawable.voice_stop_selector);
            }
            mPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all six tiles to a white background, their normal icon and black text with alpha
     * 0xdd (221 of 255, about 87% opaque) before one tile is highlighted.
     */
    @SuppressLint("NewApi")
    private void resetType() {
        accidentLayout.setBackgroundResource(R.color.white);
        canStartLayout.setBackgroundResource(R.color.white);
        meiyouLayout.setBackgroundResource(R.color.white);
        meiqiLayout.setBackgroundResource(R.color.white);
        meidianLayout.setBackgroundResource(R.color.white);
        tempToHighLayout.setBackgroundResource(R.color.white);
        accidentImage.setImageResource(R.drawable.accident_normal);
        canStartImage.setImageResource(R.drawable.cant_start_normal);
        meiyouImage.setImageResource(R.drawable.meiyou_normal);
        meiqiImage.setImageResource(R.drawable.meiqi_normal);
        meidianImage.setImageResource(R.drawable.meidian_normal);
        tempToHighImage.setImageResource(R.drawable.temp_to_high_normal);
        accidentText.setTextColor(Color.argb(0xdd, 0x00, 0x00, 0x00));
        canStartText.setTextColor(Color.argb(0xdd, 0x00, 0x00, 0x00));
        meiyouText.setTextColor(Color.argb(0xdd, 0x00, 0x00, 0x00));
        meiqiText.setTextColor(Color.argb(0xdd, 0x00, 0x00, 0x00));
        meidianText.setTextColor(Color.argb(0xdd, 0x00, 0x00, 0x00));
        tempToHighText.setTextColor(Color.argb(0xdd, 0x00, 0x00, 0x00));

    }

    /**
     * 加载救援列表
     */
    final void loadAssistanceList() {
        dialog = LoadingDialog.show(this, "加载中...", true, null);

        NetRequest.assistanceList(this, url, new AssistanceListListener(this), new AssistanceListErrorListener(this));

    }

    /**
     * 提交救援信息
     */
    private void submitRescue() {
        pd = new ProgressDialog(this);
        pd.setMessage("正在提交...");
        pd.show();
        new Thread(new SubmitRescueTask(this)).start();
    }

    /**
     * 加载救援详情
     */
    final void loadAssistanceDetail(String assistanceId) {
        detailRequest = NetRequest.requestAssistancesDetail(this, assistancesUrl + "/" + assistanceId, assistanceId,
                new AssistanceDetailListener(this), new AssistanceDetailErrorListener(this), AssistanceDetailType.class);
    }

    /**
     * 加载救援点
     */
    private void loadStores() {
        storeRequest = NetRequest.storeList(this, storesUrl, curLongitude, curLatitude, new StoreListListener(this),
                new StoreListErrorListener(this));
    }

    /**
     * 取消救援
     */
    final void cancelAssistance() {
        cancelRequest = NetRequest.assistanceCancel(this, urlcancel, cancelReason, new AssistanceCancelListener(this),
                new AssistanceCancelErrorListener(this), AssistanceCancelType.class);

    }

    /**
     * 录音
     */
    void startRecording() {
        recordingThread = new Thread(recordingTask);
        recordingThread.start();
    }

    /**
     * AMapLocationListener also carries the platform LocationListener callbacks, so these must
     * exist. Only the AMapLocation overload below does any work.
     */
    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Passes the fix to the map so its location dot moves, then stores the address and
     * coordinates, requests stores on the first fix, and centres the map at zoom 19.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive while the source is deactivated, or null fixes, are ignored.
        if (locationChangedListener != null && amapLocation != null) {
            locationChangedListener.onLocationChanged(amapLocation);

            address = amapLocation.getAddress();
            curLatitude = amapLocation.getLatitude();
            curLongitude = amapLocation.getLongitude();
            // Asked once, so later fixes add no second set of store markers.
            if (storeRequest == null)
                loadStores();

            // The camera moves on every fix (at most every 2000 ms or 10 m), so a manual pan is
            // undone by the next fix.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(19));


            // The label is replaced only while it still holds the loading text it starts with.
            // Once a fix or the address dialog has replaced that text, later fixes leave it alone.
            if (getAddressText.getText().toString().contains("获取地址中"))
                getAddressText.setText(address);


        }

    }

    /**
     * Called by the map when its location layer is turned on. The proxy is made only once, so
     * repeated activation does not register twice.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        if (aMapLocationManager == null) {
            aMapLocationManager = LocationManagerProxy.getInstance(this);
            // 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
            aMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 2000, 10, this);
        }

    }

    /**
     * Called by the map and also directly from onPause. It removes updates, destroys the proxy and
     * nulls it, so the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (aMapLocationManager != null) {
            aMapLocationManager.removeUpdates(this);
            aMapLocationManager.destory();
        }
        aMapLocationManager = null;

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        mapView.onResume();
        if (aMap == null) {
            aMap = mapView.getMap();
            // 初始化一些设置
            setupMyLocation();

        }
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        setupMapListeners();

        XGPushManager.onActivityStarted(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        mapView.onPause();
        deactivate();

        XGPushManager.onActivityStoped(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(roadRescuereceiver);
        unregisterReceiver(rescueFinishreceiver);
        unregisterReceiver(rescueClosereceiver);
        unregisterReceiver(loginSuccessreceiver);
        unregisterReceiver(loginFailreceiver);
        Intent intent = new Intent();
        intent.setAction("back");
        sendBroadcast(intent);
        mapView.onDestroy();

        if (aMap != null) {
            aMap = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }

        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            pd = null;
        }
    }

    /**
     * Returning null from both adapter methods leaves the map to draw its default info window.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {

        return null;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMarkerDrag(Marker arg0) {

    }

    @Override
    public void onMarkerDragEnd(Marker arg0) {

    }

    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    /**
     * Returning true consumes the marker click, so the map's default reaction to a marker click
     * does not run.
     */
    @Override
    public boolean onMarkerClick(Marker arg0) {

        return true;
    }

    /**
     * Cancels the requests still in flight so their listeners do not update a stopped screen.
     * storeRequest stays non-null, so loadStores is not asked again after a restart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (storeRequest != null)
            storeRequest.cancel();
        if (cancelRequest != null)
            cancelRequest.cancel();
        if (detailRequest != null)
            detailRequest.cancel();

    }

    /**
     * After a login the flag is set and the user's newest rescue is loaded.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        private final RoadRescueActivity activity;

        LoginSuccessReceiver(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set first, so any submit after this point goes through instead of
            // opening login again.
            activity.loggedIn = true;
            activity.loadAssistanceList();
        }
    }

    /**
     * Clears the flag, so the next submit opens the login screen.
     */
    private class LoginFailReceiver extends BroadcastReceiver {
        private final RoadRescueActivity activity;

        LoginFailReceiver(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.loggedIn = false;
        }
    }

    /**
     * A rescuer took the request: the push receivers send "roadRescue" with the rescue's "id".
     */
    private class RoadRescueReceiver extends BroadcastReceiver {
        private final RoadRescueActivity activity;

        RoadRescueReceiver(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The id extra goes straight into the detail path that loadAssistanceDetail builds.
            activity.loadAssistanceDetail(intent.getStringExtra("id"));
        }
    }

    /**
     * Returns the screen to voice input, as cancel and close do, and shows a completion toast.
     */
    private class RescueFinishReceiver extends BroadcastReceiver {
        private final RoadRescueActivity activity;

        RescueFinishReceiver(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.waitingforRescueLayout.setVisibility(View.GONE);
            activity.rescuePersonInfoLayout.setVisibility(View.GONE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.voiceLayout.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
            Toast.makeText(activity, "救援已完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs the same reset as RescueFinishReceiver, with a different toast.
     */
    private class RescueCloseReceiver extends BroadcastReceiver {
        private final RoadRescueActivity activity;

        RescueCloseReceiver(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.waitingforRescueLayout.setVisibility(View.GONE);
            activity.rescuePersonInfoLayout.setVisibility(View.GONE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.voiceLayout.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
            Toast.makeText(activity, "救援已关闭", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the answer of SubmitRescueTask on the main thread: the body of the upload, or an
     * error.
     */
    private class RescueHandler extends Handler {
        /**
         * Values of msg.what set by SubmitRescueTask.
         */
        static final int SUBMIT_SUCCESS = 1;
        static final int SUBMIT_ERROR = 2;
        private final RoadRescueActivity activity;

        RescueHandler(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed before either outcome is handled.
            if (activity.pd != null) {
                activity.pd.dismiss();
            }
            if (msg.what == SUBMIT_SUCCESS) {
                // The body is parsed as AssistancesType. Its success field is a string compared
                // with "true", and on failure the server's message is shown.
                AssistancesType rescue = new Gson().fromJson((String) msg.obj, AssistancesType.class);
                if (rescue.success.equals("true")) {
                    activity.bottomLayout.setVisibility(View.GONE);
                    activity.rescuePersonInfoLayout.setVisibility(View.GONE);
                    activity.waitingforRescueLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "已提交，请等待救援", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, rescue.data.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the recorder's level every 200 ms while recording and hands it to recordingHandler.
     */
    private class RecordingTask implements Runnable {
        private final RoadRescueActivity activity;

        RecordingTask(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Each pass sleeps first, so the first sample comes 200 ms after the press. For
            // example, a 1.5 s press yields about 7 samples.
            while (recordState == STATE_RECORDING) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A local copy is used because the release on the main thread can set the field to
                // null between the check and the call.
                MediaRecorder recorder = activity.mRecorder;
                if (recordState == STATE_RECORDING && recorder != null) {
                    voiceVolume = recorder.getMaxAmplitude();
                    // The message code 1 is not inspected; any message simply redraws the wave
                    // with the latest volume.
                    activity.recordingHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    private class RecordingHandler extends Handler {
        private final RoadRescueActivity activity;

        RecordingHandler(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Draws the last sampled volume into the wave view on the main thread.
            activity.voiceChatUtil.showVoicevalueImage(voiceVolume, activity.rcChat_popup);
        }
    }

    /**
     * Press to record a voice note, release to stop. A note of at least one second shows the
     * recorded panel and the send button.
     */
    private class VoiceButtonTouchListener implements View.OnTouchListener {
        private final RoadRescueActivity activity;

        VoiceButtonTouchListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The state is set before the thread starts, so the polling loop's first check
                    // passes.
                    recordState = STATE_RECORDING;
                    activity.isRecording = true;
                    activity.rlRecording.setVisibility(View.VISIBLE);
                    activity.rcChat_popup.startWave();
                    activity.start = System.currentTimeMillis();
                    activity.mRecorder = new MediaRecorder();
                    // recoder receives the new recorder and returns the file path that becomes
                    // audioUrl.
                    activity.audioUrl = activity.voiceChatUtil.recoder(activity.mRecorder);
                    activity.startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                    // Changing the state here ends the polling loop on its next check.
                    recordState = STATE_RECORDED;
                    activity.isRecording = false;
                    activity.end = System.currentTimeMillis();
                    activity.rlRecording.setVisibility(View.GONE);
                    if (activity.mRecorder != null) {
                        activity.mRecorder.stop();
                        activity.mRecorder.release();
                        activity.mRecorder = null;
                    }
                    // For example, a release 800 ms after the press shows the too-short toast and
                    // keeps the voice panel, while audioUrl still holds the path of that short
                    // file.
                    if (activity.end - activity.start < 1000) {
                        Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.voiceLayout.setVisibility(View.GONE);
                        activity.sendButton.setVisibility(View.VISIBLE);
                        activity.recordingStatusLayout.setVisibility(View.VISIBLE);
                        activity.iv_recording_status.setImageResource(R.drawable.voice_stop_selector);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the button run its own touch handling as well. Because the
            // button is clickable, that keeps the release event coming.
            return false;
        }
    }

    private class AddressConfirmClickListener implements View.OnClickListener {
        private final RoadRescueActivity activity;
        private final TextView input;

        AddressConfirmClickListener(RoadRescueActivity activity, TextView input) {
            this.activity = activity;
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            // The text is trimmed, so input of only spaces counts as blank and the dialog stays
            // open.
            String text = input.getText().toString().trim();
            if (text.equals("")) {
                Toast.makeText(activity, "请输入地址", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.address = text;
            // After this change the label no longer holds the loading text, so later location
            // fixes stop overwriting the user's address.
            activity.getAddressText.setText(text);
            activity.addressDialog.dismiss();
        }
    }

    private class AddressCancelClickListener implements View.OnClickListener {
        private final RoadRescueActivity activity;

        AddressCancelClickListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closes the dialog without changing the address.
            activity.addressDialog.dismiss();
        }
    }

    /**
     * The right button: "确定取消" cancels the rescue (flag 0); "取消" only closes the GPS tip (flag 1).
     */
    private class WarningDialogConfirmListener implements View.OnClickListener {
        private final RoadRescueActivity activity;
        private final int flag;

        WarningDialogConfirmListener(RoadRescueActivity activity, int flag) {
            this.activity = activity;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before either action runs.
            activity.alertGPSDialog.dismiss();
            if (flag == 0) {
                activity.cancelAssistance();
            }
        }
    }

    /**
     * The left button: "继续等待" keeps the rescue (flag 0); "开启" opens the location settings (flag 1).
     */
    private class WarningDialogCancelListener implements View.OnClickListener {
        private final RoadRescueActivity activity;
        private final int flag;

        WarningDialogCancelListener(RoadRescueActivity activity, int flag) {
            this.activity = activity;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            activity.alertGPSDialog.dismiss();
            if (flag == 1) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }

    private class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        private final RoadRescueActivity activity;

        PlaybackCompletionListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the flag and the icon when playback ends, so the next tap starts a new
            // playback instead of stopping.
            activity.playState = false;
            activity.iv_recording_status.setImageResource(R.drawable.voice_stop_selector);
        }
    }

    /**
     * The newest rescue of the user: one a rescuer has taken loads its detail, one without a
     * rescuer shows the waiting panel.
     */
    private class AssistanceListListener implements Response.Listener<String> {
        private final RoadRescueActivity activity;

        AssistanceListListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // The loading dialog is dismissed before parsing.
            activity.dialog.dismiss();
            AssistancelistType list = new Gson().fromJson(response, AssistancelistType.class);
            // Only the first entry is used. An empty or unsuccessful list leaves the screen in
            // voice input mode.
            if (list.success.equals("true") && list.data != null && list.data.size() > 0) {
                AssistancesDetailData rescue = list.data.get(0);
                if (rescue.staff != null) {
                    activity.loadAssistanceDetail(rescue.id);
                } else {
                    activity.bottomLayout.setVisibility(View.GONE);
                    activity.waitingforRescueLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class AssistanceListErrorListener implements Response.ErrorListener {
        private final RoadRescueActivity activity;

        AssistanceListErrorListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Dismisses the loading dialog and shows the generic request error.
            activity.dialog.dismiss();
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the rescue (the chosen type, the address shown and the voice note) on a worker
     * thread; the values are taken when the task is made, on the main thread.
     */
    private class SubmitRescueTask implements Runnable {
        private final RoadRescueActivity activity;
        private final String content;
        private final String address;
        private final String voice;

        SubmitRescueTask(RoadRescueActivity activity) {
            this.activity = activity;
            // A rescue submitted before any tile has been chosen sends an empty content string.
            this.content = activity.selectedType == null ? "" : activity.selectedType;
            this.address = activity.getAddressText.getText().toString();
            this.voice = activity.audioUrl;
        }

        @Override
        public void run() {
            Message msg = activity.rescueHandler.obtainMessage();
            try {
                // A blocking network call made on this worker thread. An empty or null body is
                // treated as an error.
                String body = NetRequest.assistanceCreate(activity, activity.assistancesUrl, content, address, voice);
                if (body != null && !body.equals("")) {
                    msg.what = RescueHandler.SUBMIT_SUCCESS;
                    msg.obj = body;
                } else {
                    msg.what = RescueHandler.SUBMIT_ERROR;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                msg.what = RescueHandler.SUBMIT_ERROR;
            }
            // Exactly one message is sent on every path, so the progress dialog is always
            // dismissed.
            activity.rescueHandler.sendMessage(msg);
        }
    }

    /**
     * The rescuer who took the request: name, phone (also what rl_phone dials), photo and store.
     */
    private class AssistanceDetailListener implements Response.Listener<AssistanceDetailType> {
        private final RoadRescueActivity activity;

        AssistanceDetailListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(AssistanceDetailType response) {
            // The staff and store parts are each optional. The rescuer panel is shown even when
            // one of them is missing.
            if (response.success.equals("true") && response.data != null) {
                AssistancesDetailData rescue = response.data;
                if (rescue.staff != null) {
                    activity.phone = rescue.staff.mobile;
                    activity.usernameTV.setText(rescue.staff.name);
                    activity.userPhoneView.setText(rescue.staff.mobile);
                    activity.imageLoader.displayImage(rescue.staff.avatar, activity.userPhotoIV);
                }
                if (rescue.store != null) {
                    activity.useraddressTV.setText(rescue.store.address);
                }
                activity.bottomLayout.setVisibility(View.GONE);
                activity.waitingforRescueLayout.setVisibility(View.GONE);
                activity.rescuePersonInfoLayout.setVisibility(View.VISIBLE);
            } else if (response.data != null) {
                Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AssistanceDetailErrorListener implements Response.ErrorListener {
        private final RoadRescueActivity activity;

        AssistanceDetailErrorListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only a toast is shown, and the panels stay as they were.
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The stores near the user, each marked on the map.
     */
    private class StoreListListener implements Response.Listener<String> {
        private final RoadRescueActivity activity;

        StoreListListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // A successful response replaces storeList, and each store with usable coordinates
            // gets a marker.
            StoreListType stores = new Gson().fromJson(response, StoreListType.class);
            if (stores.success.equals("true") && stores.data != null) {
                activity.storeList.clear();
                activity.storeList.addAll(stores.data);
                for (StoreListData store : activity.storeList) {
                    // Both coordinates must be above zero, so a store at latitude 0 or longitude 0
                    // gets no marker. No markers are added while the map is null.
                    if (activity.aMap != null && store.latitude > 0 && store.longitude > 0) {
                        Marker marker = activity.aMap.addMarker(new MarkerOptions()
                                .position(new LatLng(store.latitude, store.longitude))
                                .title(store.store_name)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_store_icon)));
                        activity.markerList.add(marker);
                    }
                }
            }
        }
    }

    private class StoreListErrorListener implements Response.ErrorListener {
        private final RoadRescueActivity activity;

        StoreListErrorListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed store request only shows a toast, and since storeRequest is already set, it
            // is not repeated.
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A cancelled rescue returns the screen to voice input.
     */
    private class AssistanceCancelListener implements Response.Listener<AssistanceCancelType> {
        private final RoadRescueActivity activity;

        AssistanceCancelListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(AssistanceCancelType response) {
            // On success the screen returns to voice input. Otherwise the server's message is
            // shown if there is one.
            if (response.success.equals("true")) {
                activity.waitingforRescueLayout.setVisibility(View.GONE);
                activity.rescuePersonInfoLayout.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.voiceLayout.setVisibility(View.VISIBLE);
                activity.sendButton.setVisibility(View.GONE);
                Toast.makeText(activity, "救援已取消", Toast.LENGTH_SHORT).show();
            } else if (response.data != null) {
                Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AssistanceCancelErrorListener implements Response.ErrorListener {
        private final RoadRescueActivity activity;

        AssistanceCancelErrorListener(RoadRescueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed cancel leaves the waiting or rescuer panel in place.
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
