/*
 * Speaks navigation prompts aloud. A single shared instance wraps an iFlytek SpeechSynthesizer and
 * also implements AMap's navigation listener, turning a few navigation events into spoken text
 * through playText. Callers get the instance from getInstance and call init once, which registers
 * the app id and configures the voice. The synthesizer reports back to the same object, and its
 * start and completion callbacks toggle isfinish, which makes playText drop any text that arrives
 * while something is still being spoken.
 */
package com.jalvano.chebaoapp.control;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.jalvano.chebaoapp.R;

public class TTSController implements SynthesizerListener, AMapNaviListener {
    /**
     * Null until init or the first playText creates it; destroy does not clear it.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    private Context mContext;
    /**
     * Speaking gate that is true when idle: onSpeakBegin clears it, and onCompleted or
     * startSpeaking sets it again.
     */
    boolean isfinish = true;
    /**
     * Assigned by getInstance when null; it is public and not final, so any class can read or
     * replace it.
     */
    public static TTSController ttsManager;

    /**
     * Package-private, so code outside this package obtains an instance only through getInstance.
     */
    TTSController(Context context) {
        this.mContext = context;
    }
    /**
     * Only the first call's context is kept; later calls ignore their argument and return the
     * existing instance.
     */
    public static  TTSController getInstance(Context context){
        if(ttsManager==null){
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }
    /**
     * Order matters here: the app id is registered first, and initSpeechSynthesizer must follow
     * createSynthesizer because it sets parameters on the object that call assigns.
     */
    public void init() {
        SpeechUtility
                .createUtility(mContext, "appid="
                        + mContext.getString(R.string.app_id));
        createSynthesizer();
        initSpeechSynthesizer();
    }

    private void createSynthesizer() {
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext,
                new InitListener() {
                    @Override
                    public void onInit(int errorCode) {
                        // A failed init only shows a short toast, and mSpeechSynthesizer keeps
                        // whatever createSynthesizer returned.
                        if (errorCode != ErrorCode.SUCCESS) {
                            Toast.makeText(mContext, "语音合成初始化失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void playText(String playText) {
        // While an utterance is under way, new text is dropped, not queued. For example, a yaw
        // warning that arrives during a spoken turn instruction is never played.
        if(!isfinish) {
            return;
        }
        // Builds and configures the synthesizer on demand when init was skipped; this path does
        // not register the app id.
        if (null == mSpeechSynthesizer) {
            // 创建合成对象
            createSynthesizer();
            initSpeechSynthesizer();
        }
        // Passing this as the listener lets onSpeakBegin and onCompleted drive the isfinish gate.
        mSpeechSynthesizer.startSpeaking(playText, this);
    }

    public void stopSpeaking() {
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }
    /**
     * Only reopens the gate and plays nothing itself, but it lets the next playText speak before
     * onCompleted arrives.
     */
    public void startSpeaking(){
        isfinish =true;
    }
    /**
     * Voice, speed, volume and pitch all come from string resources, so they are tuned there
     * rather than in this method.
     */
    private void initSpeechSynthesizer() {
        // 设置发音人
        mSpeechSynthesizer
                .setParameter(
                        SpeechConstant.VOICE_NAME,
                        mContext.getString(R.string.preference_default_tts_role));
        // 设置语速
        mSpeechSynthesizer.setParameter(SpeechConstant.SPEED, ""
                + mContext.getString(R.string.preference_key_tts_speed));
        // 设置音量
        mSpeechSynthesizer.setParameter(SpeechConstant.VOLUME, ""
                + mContext.getString(R.string.preference_key_tts_volume));
        // 设置音调
        mSpeechSynthesizer.setParameter(SpeechConstant.PITCH, ""
                + mContext.getString(R.string.preference_key_tts_pitch));

    }

    @Override
    public void onArriveDestination() {
        playText("到达目的地");

    }

    /**
     * The AMapCalcRouteResult overload of this callback further down is empty, so only this
     * int-code form is spoken.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {
        playText("路径计算失败，请检查网络或输入参数");

    }

    @Override
    public void onEndEmulatorNavi() {
        playText("导航结束");

    }

    /**
     * The only callback that speaks text supplied by the navigation engine; the other speaking
     * callbacks use fixed phrases.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        playText(text);
    }

    /**
     * This overload is empty, so navigation text is voiced only through the two-argument version
     * above.
     */
    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        playText("前方路线拥堵，路线重新规划");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        playText("您已偏航");

    }

    /**
     * From here on every listener method is empty except onSpeakBegin and onCompleted; the empty
     * ones exist only to satisfy the two interfaces.
     */
    @Override
    public void onStartNavi(int naviType) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {

    }

    @Override
    public void showCross(AMapNaviCross cross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfos) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onEvent(int eventType, int param1, int param2, Bundle bundle) {

    }

    @Override
    public void onGpsSignalWeak(boolean isWeak) {

    }
    @Override
    public void onSpeakBegin() {
        // Closes the gate so playText ignores new text until completion.
        isfinish = false;
    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // Reopens the gate whether or not speechError reports a failure.
        isfinish = true;
    }

    public void destroy() {
        // Stops current speech only; the synthesizer and the singleton remain, so a later playText
        // reuses them.
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }


}
