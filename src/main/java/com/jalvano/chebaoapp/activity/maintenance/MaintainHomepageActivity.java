/*
 * Drives the maintenance home screen: it decides whether to show a login prompt, an add-car
 * prompt, a fill-in-car-model prompt or the two maintenance tabs, then loads the chosen car's
 * maintenance categories. Control runs from onCreate through initData and initMaintainData to the
 * presenter, whose answers come back through onSuccess and onFail keyed by a tag string. A
 * car-list answer picks the default car and calls setCarData, which leads to loadData and the
 * category request. The activity owns maintainCategoryList and mutates its is_selected flags from
 * both tab fragments, the conflict and recommendation dialogs, and calculateTotalPrice.
 * calculateTotalPrice then writes totals into the fragments' views. EventBus car events and a
 * "loginSuccess" broadcast re-enter this flow, so both are registered in onCreate and released in
 * onDestroy.
 */
package com.jalvano.chebaoapp.activity.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.maintenance.presenter.MaintainPresenter;
import com.jalvano.chebaoapp.activity.maintenance.presenter.MaintainPresenterCompl;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.dialog.MaintainNoConExistDialog;
import com.jalvano.chebaoapp.dialog.MaintainRecommendDialog;
import com.jalvano.chebaoapp.listener.ScrollViewListener;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MaintainCategoryData;
import com.jalvano.chebaoapp.model.MaintainCategoryType;
import com.jalvano.chebaoapp.model.MaintainNotCoExist;
import com.jalvano.chebaoapp.model.MaintainRecommend;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保养首页
 */
public class MaintainHomepageActivity extends BaseActivity implements View.OnClickListener, ScrollViewListener, BaseView {
    /**
     * Header views are bound by ViewUtils.inject in onCreate, so none of these fields may be
     * touched before that call.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_car_logo)
    private ImageView iv_car_logo;

    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    @ViewInject(R.id.tv_car_model)
    private TextView tv_car_model;
    @ViewInject(R.id.tv_login_or_addcar)
    private TextView tv_login_or_addcar;
    @ViewInject(R.id.tv_fill)
    private TextView tv_fill;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_switch_car)
    private LinearLayout ll_switch_car;
    @ViewInject(R.id.ll_fill_car_model)
    private LinearLayout ll_fill_car_model;
    @ViewInject(R.id.ll_has_data)
    private LinearLayout ll_has_data;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.rl_login_or_addcar)
    private RelativeLayout rl_login_or_addcar;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_guide)
    private ImageView iv_guide;

    /**
     * Tab strip bound to mViewPager in setPagerViewData; turnToSchemeFragment moves both back to
     * tab 0.
     */
    @ViewInject(R.id.id_stickynavlayout_indicator)
    public PagerSlidingTabStrip mIndicator;

    @ViewInject(R.id.id_stickynavlayout_viewpager)
    public ViewPager mViewPager;

    /**
     * Image options built in initData.
     */
    private DisplayImageOptions mOptions;
    /**
     * Current car; set by the car-list answer or by EventBus events through setCarData, and passed
     * to the model editor from tv_fill.
     */
    private MyCarListData mCarData;
    /**
     * Tab titles; their count fixes the pager's page count, and each index matches the same index
     * in fragments.
     */
    private String[] mTitles = new String[]{"保养方案", "保养手册"};
    /**
     * Holds the scheme fragment at 0 and the books fragment at 1, matching the order of mTitles.
     */
    private Fragment[] fragments;
    private MaintainBooksFragment maintainBooksFragment;
    private MaintainSchemeFragment maintainSchemeFragment;
    private LoadingDialog loadingDialog;
    /**
     * Request from the latest successful callback, cancelled in onDestroy.
     */
    private Request mRequest;

    private MaintainPresenter maintainPresenter;
    /**
     * Empty until a car is picked; set to "0" by an operator_type 4 event and then sent to the
     * category request.
     */
    private String jekun_user_car_id = "";
    /**
     * Shared category model: onSuccess refills it, the dialogs and calculateTotalPrice read and
     * change its is_selected flags, and getItem hands it to both fragments.
     */
    private List<MaintainCategoryData> maintainCategoryList = new ArrayList<>();
    private boolean isLogin;
    /**
     * When true, initData shows the guide image and waits for taps instead of loading data.
     */
    private boolean is_show_maintain_guide;
    /**
     * Guide step from 1 to 5; each tap on iv_guide advances it, and the tap at 5 finishes the
     * guide.
     */
    private int guideIndex = 1;

    /**
     * Last known brand logo, refreshed from mCarData whenever getItem builds a fragment's
     * arguments.
     */
    private String car_logo = "";
    /**
     * These three come from the launching intent and are null if the intent lacks the extra; they
     * are forwarded unchanged to every category request.
     */
    private String project_id = "";
    private String goods_id = "";
    private String category_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintence_homepage);
        ViewUtils.inject(this);
        // Read the intent extras before initData, because the first category request uses them.
        project_id = getIntent().getStringExtra("project_id");
        goods_id = getIntent().getStringExtra("goods_id");
        category_id = getIntent().getStringExtra("category_id");
        // Login state is read once here; later logins arrive through the "loginSuccess" broadcast
        // rather than by re-reading this value.
        isLogin = Hawk.get("isLogin",false);
        // With the flag false here, initData skips the guide and goes straight to
        // initMaintainData.
        is_show_maintain_guide = false;
        // The registration check avoids registering this subscriber twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Register the receiver before the first load, so a login finished from the prompt screen
        // is still caught.
        registerBroadcast();
        initView();
        initData();
    }

    private void initView(){
        iv_back.setOnClickListener(this);
        ll_switch_car.setOnClickListener(this);
        tv_fill.setOnClickListener(this);
        // The main layout stays disabled until initMaintainData enables it after the guide.
        ll_main.setEnabled(false);
        iv_guide.setOnClickListener(this);
        tv_login_or_addcar.setOnClickListener(this);
    }

    /**
     * On a "loginSuccess" broadcast, switches from the login prompt to the data layout and asks
     * for the car list, whose answer comes back in onSuccess under "carList".
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only "loginSuccess" is registered, but the action is still checked before acting.
            if (intent.getAction().equals("loginSuccess")) {
                ll_has_data.setVisibility(View.VISIBLE);
                rl_login_or_addcar.setVisibility(View.GONE);
                rl_title.setBackgroundResource(R.drawable.bg_maitain_title);
                maintainPresenter.doLoadCarList();
            }
        }
    };

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");//只有持有相同的action的接受者才能接收此广播
        registerReceiver(MyReceiver, filter);
    }

    /**
     * Order matters: the presenter and the pager fragments must exist before initMaintainData,
     * because its callbacks write into both fragments.
     */
    private void initData(){
        mOptions = CustomImageOptions.getWholeOptions();
        maintainPresenter = new MaintainPresenterCompl(this, this);

        setPagerViewData();

        if (is_show_maintain_guide){
            iv_guide.setVisibility(View.VISIBLE);
            ll_main.setEnabled(false);
        }else{
            initMaintainData();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Maps scroll offset 0..120 onto alpha 0..255 in float, then truncates; e.g. t = 60 gives
        // 60 / 120 * 255 = 127.5, so alpha 127.
        Float alpha = new Float(t) / new Float(120) * 255;
        int intAlpha = (int) (float) alpha;

        // From 120 on the title switches to the solid color, so a computed alpha above 255 never
        // goes to setAlpha.
        if (t >= 120) {
            rl_title.setBackgroundColor(getResources().getColor(R.color.color_3f9ce9));
        } else if (intAlpha == 0) {
            rl_title.setBackgroundResource(R.drawable.bg_maitain_title);
        } else {
            // mutate() lets the alpha change apply to this view's drawable alone and not to other
            // users of the same resource.
            rl_title.getBackground().mutate().setAlpha(intAlpha);
        }
    }

    @Override
    public void onSuccess(Request request, Object data, String tag) {
        mRequest = request;

        switch (tag) {
            case "MaintainCategoryList":

                // A pull-to-refresh on either tab leads here, so whichever layout is still
                // spinning is stopped before the list is rebuilt.
                if (maintainSchemeFragment.mBGARefreshLayout != null
                        && maintainSchemeFragment.mBGARefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                    maintainSchemeFragment.mBGARefreshLayout.endRefreshing();
                }
                if (maintainBooksFragment.mBGARefreshLayout != null
                        && maintainBooksFragment.mBGARefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                    maintainBooksFragment.mBGARefreshLayout.endRefreshing();
                }


                // Clear first, so a failed or empty answer leaves both tabs with no categories
                // instead of stale ones.
                maintainCategoryList.clear();
                String jsonString = (String) data;
                String resultString = ResponseParser.objectToResult(jsonString);
                if (resultString.equals("true")) {
                    MaintainCategoryType maintainCategoryType = new Gson().fromJson(jsonString, MaintainCategoryType.class);
                    if (maintainCategoryType.data != null && maintainCategoryType.data.size() > 0) {
                        for(int i=0;i<maintainCategoryType.data.size();i++){
                            // Categories with no items are dropped, so every entry in
                            // maintainCategoryList has at least one item.
                            if(maintainCategoryType.data.get(i).items != null && maintainCategoryType.data.get(i).items.size()>0) {
                                maintainCategoryList.add(maintainCategoryType.data.get(i));
                            }
                        }
                        maintainSchemeFragment.setExpand();
                        maintainBooksFragment.setExpand();
                    }
                } else {
                    // On a failed result the error payload is handed to the shared handler and
                    // reported with the endpoint name.
                    ErrorType errorType = ResponseParser.parserErrorData(jsonString);
                    RequestFailManager.handleError(this, errorType.data);
                    ErrorInfoManage.get(this, "MaintainHomepageActivity", errorType.data.message, "v2/maintain/project", "");
                }
                // Reset the footer to zero and a disabled checkout button; calculateTotalPrice
                // overwrites these only when the list is not empty.
                maintainSchemeFragment.tv_total_price.setText("0");
                maintainSchemeFragment.tv_settle_accounts.setText("去结算");
                maintainBooksFragment.tv_sure.setText("去保养");
                maintainSchemeFragment.tv_settle_accounts.setBackgroundResource(R.color.color_a7abae);
                maintainSchemeFragment.tv_settle_accounts.setEnabled(false);

                calculateTotalPrice();
                break;
            case "carList":
                String jsonStringList = (String) data;
                String resultStringList = ResponseParser.objectToResult(jsonStringList);
                if (resultStringList.equals("true")) {
                    MyCarListType myCarListType = new Gson().fromJson(jsonStringList, MyCarListType.class);
                    List<MyCarListData> myCarList = myCarListType.data;

                    // The first car with is_default == 1 wins and the method returns at once; if
                    // no car is marked default, nothing on screen changes.
                    if (myCarList != null && myCarList.size() > 0) {
                        for(int i = 0;i < myCarList.size();i++){
                            if(myCarList.get(i).is_default == 1){
                                mCarData = myCarList.get(i);
                                jekun_user_car_id = myCarList.get(i).id;
                                setCarData(mCarData);
                                return;
                            }
                        }
                    } else {
                        // An empty or missing car list means the user has no car yet, so the
                        // add-car prompt is shown.
                        showGoToAddCarLayout();
                    }
                } else {
                    ErrorType errorType = ResponseParser.parserErrorData(jsonStringList);
                    RequestFailManager.handleError(this, errorType.data);
                    ErrorInfoManage.get(this, "MaintainHomepageActivity", errorType.data.message, "v1/user-cars", "");
                }
                break;
        }
    }

    @Override
    public void onFail(String errorMsg) {
        maintainCategoryList.clear();
        maintainSchemeFragment.maintainSchemeAdapter.notifyDataSetChanged();
        maintainBooksFragment.maintainBooksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSetLoadingDialog(String message, int type) {
        if (type == 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog = LoadingDialog.show(this, message, true, null);
        }
    }

    /**
     * Sums price and labor for selected projects and writes the total and the selected-project
     * count into both tabs' footers. Only sub-items with a null or empty not_match_tips are
     * priced. projectNum counts each selected project even if none of its sub-items is priced.
     * E.g. two selected projects, one with a sub-item of price 100 and labor 20, give total 120
     * and "去结算(2)". The checkout button is enabled only when the total is above 0. Adapters are
     * refreshed even when the list is empty, so selection changes still redraw.
     */
    public void calculateTotalPrice() {
        if (!maintainCategoryList.isEmpty()) {
            float totalPrice = 0;
            float workPrice = 0;
            float totalPriceAll = 0;
            int projectNum = 0;
            for (int i = 0; i < maintainCategoryList.size(); i++) {
                if(maintainCategoryList.get(i).items != null && maintainCategoryList.get(i).items.size() > 0) {
                    for (int j = 0; j < maintainCategoryList.get(i).items.size(); j++) {
                        if (maintainCategoryList.get(i).items.get(j).is_selected == 1) {
                            projectNum++;
                            if (maintainCategoryList.get(i).items.get(j).items != null && maintainCategoryList.get(i).items.size() > 0) {
                                for (int k = 0; k < maintainCategoryList.get(i).items.get(j).items.size(); k++) {
                                    if (maintainCategoryList.get(i).items.get(j).items.get(k).not_match_tips == null
                                            || maintainCategoryList.get(i).items.get(j).items.get(k).not_match_tips.equals("")) {
                                        totalPrice = ArithUtil.add(totalPrice, maintainCategoryList.get(i).items.get(j).items.get(k).getTotalprice());
                                        workPrice = ArithUtil.add(workPrice, maintainCategoryList.get(i).items.get(j).items.get(k).getLaborFee());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ArithUtil.add is used for each sum here rather than plain float +.
            totalPriceAll = ArithUtil.add(totalPrice, workPrice);
            // PriceUtils formats the float total as a string before it is shown.
            String valueTotal = PriceUtils.optPrice(String.valueOf(totalPriceAll));
            maintainSchemeFragment.tv_total_price.setText(valueTotal);
            maintainSchemeFragment.tv_settle_accounts.setText("去结算(" + projectNum + ")");
            maintainBooksFragment.tv_sure.setText("去保养(" + projectNum + ")");
            if (totalPriceAll > 0) {
                maintainSchemeFragment.tv_settle_accounts.setBackgroundResource(R.drawable.common_button_selector);
                maintainSchemeFragment.tv_settle_accounts.setEnabled(true);
            } else {
                maintainSchemeFragment.tv_settle_accounts.setBackgroundResource(R.color.color_a7abae);
                maintainSchemeFragment.tv_settle_accounts.setEnabled(false);
            }
        }
        maintainBooksFragment.maintainBooksAdapter.notifyDataSetChanged();
        maintainSchemeFragment.maintainSchemeAdapter.notifyDataSetChanged();
    }

    /**
     * 处理联动互斥项目
     * @param maintainNotCoExistList
     * @param groupPosition
     * @param childPosition
     */
    public void handleNotConExist(List<MaintainNotCoExist> maintainNotCoExistList,final int groupPosition,final int childPosition){
        if (!maintainCategoryList.isEmpty()) {
            boolean isShowDialog = false;
            //如果已勾选了互斥项目，则弹框提示
            l2:
            for(int i=0;i<maintainCategoryList.size();i++){
                if(maintainCategoryList.get(i).items !=null && maintainCategoryList.get(i).items.size()>0){
                    for(int j=0;j<maintainCategoryList.get(i).items.size();j++){
                        for(int k=0;k<maintainNotCoExistList.size();k++){
                            if(maintainNotCoExistList.get(k).project_id.equals(maintainCategoryList.get(i).items.get(j).project_id)
                                    && maintainCategoryList.get(i).items.get(j).is_selected == 1){
                                final MaintainNoConExistDialog maintainNoConExistDialog = new MaintainNoConExistDialog(MaintainHomepageActivity.this,maintainNotCoExistList.get(k),maintainCategoryList.get(i).items.get(j).project_name);
                                maintainNoConExistDialog.show();

                                // Copies of i and j, because the listener below runs later and can
                                // only capture final locals.
                                final int index1 = i;
                                final int index2 = j;
                                maintainNoConExistDialog.setOnProjectName1Listener(new MaintainNoConExistDialog.ProjectName1Listener() {
                                    @Override
                                    public void onClick() {
                                        maintainNoConExistDialog.dismiss();
                                    }
                                });
                                maintainNoConExistDialog.setOnProjectName2Listener(new MaintainNoConExistDialog.ProjectName2Listener() {
                                    @Override
                                    public void onClick() {
                                        maintainCategoryList.get(index1).items.get(index2).is_selected = 0;
                                        // The requested project is selected only from this button;
                                        // dismissing through the other button leaves it
                                        // unselected.
                                        maintainCategoryList.get(groupPosition).items.get(childPosition).is_selected = 1;

                                        calculateTotalPrice();
                                        maintainNoConExistDialog.dismiss();
                                    }
                                });

                                // Same window setup as the recommendation dialog: full screen
                                // width, wrap-content height, transparent background, pinned to
                                // the bottom with the dialog animation.
                                Window maintainNoConExistDialogWindow = maintainNoConExistDialog.getWindow();
                                Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                                WindowManager.LayoutParams p = maintainNoConExistDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                                p.width = (int) (d.getWidth());    //宽度设置为屏幕
                                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  //设置对话框背景
                                maintainNoConExistDialog.getWindow().setBackgroundDrawable(dw);
                                maintainNoConExistDialogWindow.setGravity(Gravity.BOTTOM);
                                maintainNoConExistDialog.getWindow().setAttributes(p);     //设置生效
                                maintainNoConExistDialogWindow.setGravity(Gravity.BOTTOM);
                                maintainNoConExistDialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
                                isShowDialog = true;
                                break l2;
                            }
                        }
                    }
                }
            }
            // No conflicting selection was found, so the requested project is selected directly.
            if(!isShowDialog){
                maintainCategoryList.get(groupPosition).items.get(childPosition).is_selected = 1;
                calculateTotalPrice();
            }
        }
    }

    /**
     * 处理联动推荐项目
     * @param maintainRecommendProject
     */
    public void handleRecommendProject(MaintainRecommend maintainRecommendProject){
        if (!maintainCategoryList.isEmpty()) {
            int groupPosition = 0;
            int childPosition = 0;
            boolean found = false;
            boolean canShow = true;
            l1:
            for (int i = 0; i < maintainCategoryList.size(); i++) {
                if(maintainCategoryList.get(i).items !=null && maintainCategoryList.get(i).items.size()>0){
                    for(int j=0;j<maintainCategoryList.get(i).items.size();j++){
                        if(maintainCategoryList.get(i).items.get(j).project_id.equals(maintainRecommendProject.project_id)){
                            if(maintainCategoryList.get(i).items.get(j).is_selected == 1){//如果已经勾选了推荐项目，则不弹框
                                canShow = false;
                            }
                            groupPosition = i;
                            childPosition = j;
                            found = true;
                            break l1;
                        }
                    }
                }
            }

            // Both flags matter: found alone would re-offer a project the user already selected.
            if(found && canShow){
                final MaintainRecommendDialog maintainRecommendDialog = new MaintainRecommendDialog(this, maintainRecommendProject);
                maintainRecommendDialog.show();
                final int finalGroupPosition = groupPosition;
                final int finalChildPosition = childPosition;
                maintainRecommendDialog.setOnSureListener(new MaintainRecommendDialog.OnSureListener() {
                    @Override
                    public void onClick() {
                        // Uses the saved indices, so it assumes the list was not rebuilt while the
                        // dialog was open.
                        maintainCategoryList.get(finalGroupPosition).items.get(finalChildPosition).is_selected = 1;
                        calculateTotalPrice();
                        maintainRecommendDialog.dismiss();
                    }
                });

                // The dialog window spans the screen width at the bottom with a transparent
                // background; attributes are applied after show(), once the window exists.
                Window maintainDialogWindow = maintainRecommendDialog.getWindow();
                Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                WindowManager.LayoutParams p = maintainRecommendDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = (int) (d.getWidth());    //宽度设置为屏幕
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  //设置对话框背景
                maintainRecommendDialog.getWindow().setBackgroundDrawable(dw);
                maintainDialogWindow.setGravity(Gravity.BOTTOM);
                maintainRecommendDialog.getWindow().setAttributes(p);     //设置生效
                maintainDialogWindow.setGravity(Gravity.BOTTOM);
                maintainRecommendDialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide:
                // Each tap shows the next guide image, from step 1 up to 5.
                if(guideIndex == 1){
                    guideIndex = 2;
                    iv_guide.setBackgroundResource(R.drawable.maintain_guide2);
                }else if(guideIndex == 2){
                    guideIndex = 3;
                    iv_guide.setBackgroundResource(R.drawable.maintain_guide3);
                }else if(guideIndex == 3){
                    guideIndex = 4;
                    iv_guide.setBackgroundResource(R.drawable.maintain_guide4);
                }else if(guideIndex == 4){
                    guideIndex = 5;
                    iv_guide.setBackgroundResource(R.drawable.maintain_guide5);
                }else if(guideIndex == 5){
                    // The last tap stores false under a key built from maintainVersion, then hides
                    // the guide and starts loading data.
                    Hawk.put(JekunApplicationLike.getInstance().maintainVersion + "is_show_maintain_guide",false);
                    initMaintainData();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_switch_car:
                Intent intent = new Intent(MaintainHomepageActivity.this, CarListActivity.class);
                // tag 1 and the current car id go to the car list screen.
                intent.putExtra("tag", 1);
                intent.putExtra("jekun_user_car_id", jekun_user_car_id);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                break;
            case R.id.tv_fill:
                Intent carModel = new Intent(MaintainHomepageActivity.this, ModifyCarActivity.class);
                // tag 5 with status 1 opens the editor on the current car, so the user can fill in
                // the missing model shown by showAddCarModelLayout.
                carModel.putExtra("tag", 5);
                carModel.putExtra("carDetail", mCarData);
                carModel.putExtra("status", 1);//状态 0新增 1编辑
                carModel.putExtra("hasCar", true);//是否有车
                startActivity(carModel);
                break;
            case R.id.tv_login_or_addcar:
                // The button's text tells which prompt is showing: showGoToLoginLayout sets "去登录",
                // showGoToAddCarLayout sets the add-car text.
                if(tv_login_or_addcar.getText().toString().equals("去登录")){
                    startActivity(new Intent(MaintainHomepageActivity.this, LoginActivity.class));
                }else{
                    // Otherwise it opens the editor in add mode (status 0) with no car.
                    Intent carModel1 = new Intent(MaintainHomepageActivity.this, ModifyCarActivity.class);
                    carModel1.putExtra("tag", 5);
                    carModel1.putExtra("status", 0);//状态 0新增 1编辑
                    carModel1.putExtra("hasCar", false);//是否有车
                    startActivity(carModel1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Ends the guide and starts the data flow: a logged-in user gets a car-list request, anyone
     * else sees the login prompt.
     */
    private void initMaintainData(){
        iv_guide.setVisibility(View.GONE);
        ll_main.setEnabled(true);
        if(isLogin){
            maintainPresenter.doLoadCarList();
        }else{
            showGoToLoginLayout();
        }
    }

    /**
     * Car changes posted on EventBus from other screens. Type 0 applies only when the event's
     * hasCar is false, type 1 only when it concerns the car shown now, and types 2 and 3 always
     * apply. Type 4 drops the car and reloads categories with car id "0". Any other type is
     * ignored, as is a null event.
     */
    public void onEvent(MyCarListData myCarListData) {
        if (myCarListData != null) {
            if (myCarListData.operator_type == 0) {
                if (!myCarListData.hasCar) {
                    setCarData(myCarListData);
                }
            }else if (myCarListData.operator_type == 1) {
                if(jekun_user_car_id.equals(myCarListData.id)){
                    setCarData(myCarListData);
                }
            } else if (myCarListData.operator_type == 2) {
                setCarData(myCarListData);
            } else if (myCarListData.operator_type == 3) {
                setCarData(myCarListData);
            } else if (myCarListData.operator_type == 4) {
                // "0" is sent as the car id for a request that has no car.
                jekun_user_car_id = "0";
                maintainPresenter.doLoadMaintainCategoryList(jekun_user_car_id,project_id,goods_id);
            }
        }
    }

    /**
     * Makes carData the current car and fills the header. It passes the logo to the books tab and
     * the car id to the scheme tab. A car with no model (null or "0") gets the fill-model prompt;
     * any other car gets loadData.
     */
    private void setCarData(MyCarListData carData) {
        mCarData = carData;
        jekun_user_car_id = mCarData.id;
        ImageLoader.getInstance().displayImage(mCarData.car_brand_logo, iv_car_logo);
        tv_car_license.setText(mCarData.car_license);
        tv_car_model.setText(mCarData.car_model_name);

        maintainBooksFragment.updateCarData(mCarData.car_brand_logo);
        maintainSchemeFragment.updateCarData(mCarData.id);

        if (mCarData.car_model_id == null || mCarData.car_model_id.equals("0")) {
            showAddCarModelLayout();
        }else {
            loadData();
        }
    }

    /**
     * Switches to the data layout and asks for the car's maintenance categories; onSuccess's
     * "MaintainCategoryList" branch handles the answer.
     */
    public void loadData() {
        ll_has_data.setVisibility(View.VISIBLE);
        rl_login_or_addcar.setVisibility(View.GONE);
        ll_fill_car_model.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        ll_switch_car.setVisibility(View.VISIBLE);
        rl_title.setBackgroundResource(R.drawable.bg_maitain_title);
        maintainPresenter.doLoadMaintainCategoryList(jekun_user_car_id,project_id,goods_id);
    }

    public void turnToSchemeFragment(){
        mIndicator.updateTabStyles(0);
        mViewPager.setCurrentItem(0);
    }

    /**
     * The three show* methods each set a different combination of the same layouts; the solid
     * title color replaces the fading drawable used over the data layout.
     */
    private void showGoToLoginLayout(){
        ll_has_data.setVisibility(View.GONE);
        rl_login_or_addcar.setVisibility(View.VISIBLE);
        tv_login_or_addcar.setText("去登录");
        tv_title.setVisibility(View.VISIBLE);
        ll_switch_car.setVisibility(View.GONE);
        rl_title.setBackgroundResource(R.color.color_3397e7);
    }

    private void showGoToAddCarLayout(){
        ll_has_data.setVisibility(View.GONE);
        rl_login_or_addcar.setVisibility(View.VISIBLE);
        tv_login_or_addcar.setText("去添加车辆");
        tv_title.setVisibility(View.VISIBLE);
        ll_switch_car.setVisibility(View.GONE);
        rl_title.setBackgroundResource(R.color.color_3397e7);
    }

    /**
     * Leaves tv_title and ll_switch_car untouched, so they keep whatever the last layout set.
     */
    private void showAddCarModelLayout(){
        ll_fill_car_model.setVisibility(View.VISIBLE);
        ll_has_data.setVisibility(View.GONE);
        rl_login_or_addcar.setVisibility(View.GONE);
        rl_title.setBackgroundResource(R.color.color_3397e7);
    }

    /**
     * Creates both fragments once, before any data exists; getItem later hands them out by
     * position, so the fragments array must be filled before the adapter is attached.
     */
    private void setPagerViewData(){
        maintainSchemeFragment=new MaintainSchemeFragment();
        maintainBooksFragment=new MaintainBooksFragment();
        fragments = new Fragment[]{maintainSchemeFragment,maintainBooksFragment};

        TabPageIndicatorAdapter adapter= new TabPageIndicatorAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * Pager adapter that returns the prebuilt fragments instead of creating new ones.
     * FragmentPagerAdapter calls getItem only when a page has no fragment in the manager yet. The
     * arguments therefore hold the list, car id and logo as they were at that moment; later
     * changes reach the fragments through their own methods.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments[position];
            Bundle b = new Bundle();
            // The shared list goes in as a Serializable, so ArrayList is relied on here.
            b.putSerializable("maintainList", (Serializable) maintainCategoryList);
            b.putString("jekun_user_car_id", jekun_user_car_id);
            // Before any car is chosen this keeps the previous logo, which starts as empty.
            if(mCarData !=null){
                car_logo = mCarData.car_brand_logo;
            }
            b.putString("car_logo", car_logo);
            fragment.setArguments(b);

            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each registration from onCreate is undone here, and the last stored request is
        // cancelled.
        EventBus.getDefault().unregister(this);
        if (mRequest != null) {
            mRequest.cancel();
        }
        unregisterReceiver(MyReceiver);

    }
}
