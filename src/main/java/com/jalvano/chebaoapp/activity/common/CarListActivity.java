/*
 * Shows the signed-in user's cars, fetched from the server's /user-cars endpoint. The user can
 * delete a car by swiping it, or, when the screen is opened with a non-zero tag, tap a car to make
 * it the default. myCarList is the one list behind CarListAdapter: server replies, the delete flow
 * and EventBus MyCarListData events all change it and then refresh the adapter. Default-car
 * changes go out both as the modifyDefaultcar broadcast and as EventBus posts, which this activity
 * also receives in onEvent. onCreate sets up the EventBus subscription and the login receiver;
 * onDestroy releases both and cancels the last request.
 */
package com.jalvano.chebaoapp.activity.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.CarListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CarDeleteType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Kept in a field so that the response and error listeners of loadDeleteCar can dismiss the
     * dialog shown for the delete.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Base URL of the car resource, built in initView. The list, delete and modify URLs all append
     * to it, so initView must run before any request.
     */
    private String my_car_list_url = "";
    private CarListAdapter mAdapter;
    /**
     * Only the most recent request is kept, so onDestroy cancels just that one.
     */
    private Request mRequest;
    private boolean isLogin;
    /**
     * Backing list shared with mAdapter. A change here appears on screen only after
     * notifyDataSetChanged.
     */
    private List<MyCarListData> myCarList = new ArrayList<MyCarListData>();
    @ViewInject(R.id.ll_add_car)
    private LinearLayout ll_add_car;
    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.car_plistview)
    private SwipeMenuListView mListView;
    private LoadingDialog myDialog;
    /**
     * Id passed in by the caller and handed to the adapter; it is null when the extra is absent.
     */
    private String jekun_user_car_id = "";
    /**
     * The car that was last tapped. loadModifyCar reads all of its fields, so it must be set
     * before that call.
     */
    private MyCarListData mCarData;
    /**
     * Never changed in this class, so every successful list load replaces the list instead of
     * appending to it.
     */
    private int pullType = 1;//当前的刷新类型  1：下拉刷新
    /**
     * Mode taken from the tag extra, default 0. Any non-zero value enables tap-to-select and the
     * slide-down exit animation. Exactly 1 also swaps the back button for a close icon and lets
     * onEvent update the adapter's selected car id.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_select_car);
        ViewUtils.inject(this);
        // Read once here. A later login is picked up through the loginSuccess broadcast, not
        // through this flag.
        isLogin = Hawk.get("isLogin",false);
        tag = getIntent().getIntExtra("tag",0);
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must come before initView, which may open the login screen whose outcome arrives through
        // this receiver.
        registerBroadcast();
        initView();
    }

    /**
     * 注册接收登陆成功广播
     */
    private void registerBroadcast(){
        // The receiver reacts to both results of a login: success reloads the list and failure
        // closes this screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("loginFail");
        registerReceiver(MyReceiver, filter);
    }

    private void initView() {
        my_car_list_url = CustomConfig.getServerip()+ "/user-cars";
        tv_title.setText("我的汽车");
        //显示关闭的按钮
        btn_back.setVisibility(View.VISIBLE);
        if(tag == 1){
            btn_back.setBackgroundResource(R.drawable.back_close_selector);
        }else{
            btn_back.setBackgroundResource(R.drawable.btn_back_selector);
        }
        btn_back.setOnClickListener(this);
        
        ll_add_car.setOnClickListener(this);
        // The adapter gets the caller's car id and the tag, and builds its rows from the same
        // myCarList instance.
        mAdapter = new CarListAdapter(this,myCarList, jekun_user_car_id,tag);
        mListView.setAdapter(mAdapter);
        // Every row gets one identical delete item, 90dp wide and converted to pixels for this
        // screen's density.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem config = new SwipeMenuItem(getApplicationContext());
                config.setBackground(R.color.color_f2314d);
                config.setWidth(DensityUtil.dp2px(CarListActivity.this,90));//宽度多少
                config.setIcon(R.drawable.mycar_delete);
                menu.addMenuItem(config);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Swipes on an empty list are ignored.
                if(myCarList != null && myCarList.size()>0) {
                    // Cars the server marks with is_modify_allowed 0 only get an informational
                    // dialog; no delete is offered.
                    if(myCarList.get(position).is_modify_allowed == 0){
                        CommonDialog2 mDialog = new CommonDialog2(CarListActivity.this,"","该车辆不能删除","取消","确定");
                        mDialog.show();
                    }else{
                        // Captured before the dialog opens, so the confirmation deletes the car
                        // that was swiped even if the list changes in the meantime.
                        final MyCarListData carItem = myCarList.get(position);
                        final CommonDialog2 mDialog = new CommonDialog2(CarListActivity.this, "", "确定要删除该车辆吗?", "取消", "确定");
                        mDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                            @Override
                            public void onClick() {
                                loadDeleteCar(carItem);
                            }
                        });
                        mDialog.show();
                    }
                }
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With tag 0 the list is view-only and taps do nothing.
                if(tag !=0){
                    // Read through the adapter rather than from myCarList, so the item is the row
                    // as the adapter presents it.
                    mCarData =(MyCarListData)parent.getAdapter().getItem(position);
                    if(mCarData !=null){
                        //修改默认车辆  然后关闭
                        mAdapter.setCarId(mCarData.id);
                        // The result code 1002 and the chosen car are set now, so they are
                        // returned when loadModifyCar finishes the activity after a successful
                        // update.
                        Intent intent=new Intent();
                        intent.putExtra("carData",mCarData);
                        setResult(1002,intent);
                        // Marked default locally first, because loadModifyCar sends is_default
                        // from this object to the server and its success branch checks it.
                        mCarData.is_default = 1;
                        loadModifyCar();
                    }
                }
            }
        });

        //获取我的汽车列表
        if(isLogin){
            loadCarListData();
        }else{
            // When not logged in, the login screen opens and the list loads later, when the
            // loginSuccess broadcast arrives.
            Toast.makeText(CarListActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
            //启动登录的界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }



    /**
     * 获取我的车辆列表
     */
    private void loadCarListData() {
        final String url = my_car_list_url + "?expand=annualCard2";
        // Both listeners dismiss this HUD. Any exception from dismissing is swallowed so the reply
        // is still handled.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this,"正在获取汽车列表");
        mRequest = NetRequest.getUserCarList(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                try{
                    hud.dismiss();
                }catch(Exception e){
                }

                JSONObject jsonObject = null;
                try {
                    // An unparsable body is only logged, and the screen keeps whatever it showed
                    // before.
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String success = jsonObject.optString("success");
                Gson gson = new Gson();
                // success is compared as the string "true". optString gives "" for a missing key,
                // which sends the reply to the error branch.
                if(success.equals("true")){
                    MyCarListType carListType = gson.fromJson(jsonStr, MyCarListType.class);
                    List<MyCarListData> dataList = carListType.data;
                    // A null or empty data list shows the ll_none placeholder and hides the list
                    // view.
                    if (dataList != null && dataList.size() > 0) {
                        if(pullType ==1){
                            myCarList.clear();
                        }
                        myCarList.addAll(dataList);
                        ll_none.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    } else {//暂无更多行了
                        ll_none.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                }else{
                    ErrorData errorData = gson.fromJson(jsonStr, ErrorType.class).data;
                    String status = errorData.status;
                    String errorMassage = errorData.message;
                    // Status "401" sends the user to log in again. Any other failure is recorded
                    // through ErrorInfoManage under the path v1/user-cars and shown as a toast.
                    if(status.equals("401")){
                        Toast.makeText(CarListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CarListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        ErrorInfoManage.get(CarListActivity.this,"CarListActivity",errorMassage, "v1/user-cars","");
                        Toast.makeText(CarListActivity.this,errorMassage,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                try{
                    hud.dismiss();
                }catch(Exception e){
                }
                // Network or HTTP failures only show the generic request_error text, and the list
                // stays as it was.
                Toast.makeText(CarListActivity.this,CarListActivity.this.getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 删除车辆
     * carItem：要删除的车辆
     */
    public void loadDeleteCar(final MyCarListData carItem) {
        // Each delete creates a new dialog in the field, and the listeners below dismiss whichever
        // one is current when they run.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在删除...");
        mProgressDialog.show();

        final String car_id = carItem.id;
        // For example, car id 42 gives my_car_list_url + "/42". NetRequest parses the reply into
        // CarDeleteType.
        final String deleteCarurl = my_car_list_url + "/" + car_id;
        mRequest = NetRequest.deleteCar(this, deleteCarurl, car_id, new Response.Listener<CarDeleteType>() {

            @Override
            public void onResponse(CarDeleteType deleteCarType) {
                mProgressDialog.dismiss();
                if (deleteCarType.success.equals("true")) {//删除成功
                    Toast.makeText(CarListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // The car leaves the local list only after the server confirms the delete.
                    myCarList.remove(carItem);

                    //服务器返回的默认车辆id
                    String default_id = deleteCarType.data.default_id;
                    if(myCarList!=null && myCarList.size()>0){
                        // Example: cars A (default), B and C. Deleting A with default_id B marks B
                        // as default with operator_type 2 and oldCarId A, then notifies other
                        // screens. If no remaining id equals default_id, nothing changes.
                        if(carItem.is_default == 1){
                            //修改默认车辆
                            for (int i = 0; i < myCarList.size(); i++) {
                                if(myCarList.get(i).id.equals(default_id)){
                                    MyCarListData carListData = myCarList.get(i);
                                    carListData.is_default = 1;
                                    carListData.operator_type = 2;
                                    carListData.oldCarId = car_id;
                                    //如果删除的是默认车辆，则发送广播更改默认车辆车id
                                    Intent intent = new Intent();
                                    intent.setAction("modifyDefaultcar");
                                    intent.putExtra("carData", carListData);
                                    sendBroadcast(intent);
                                    // This post also reaches this activity's own onEvent, which
                                    // clears the default flag on any other car. operator_type 2
                                    // skips the edit and add branches there.
                                    EventBus.getDefault().post(carListData);
                                    break;
                                }
                            }
                        }
                    }else{

                        // With no cars left, an empty MyCarListData with operator_type 4 and the
                        // carIsnull broadcast tell subscribers that no default car remains.
                        MyCarListData myCarListData = new MyCarListData();
                        myCarListData.operator_type = 4;
                        EventBus.getDefault().post(myCarListData);
                        //车辆删除完 默认车辆置空
                        Intent intent = new Intent();
                        intent.setAction("carIsnull");
                        sendBroadcast(intent);

                    }
                    //删除成功，刷新适配器
                    mAdapter.notifyDataSetChanged();

                } else {
                    // On failure, the reply's data object carries status and message, as in the
                    // list request.
                    if (deleteCarType.data.status.equals("401")) {
                        Toast.makeText(CarListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CarListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // The failure is recorded under the full delete URL, so each car id is a
                        // separate error path.
                        ErrorInfoManage.get(CarListActivity.this,"CarListActivity",deleteCarType.data.message, deleteCarurl,"");
                        Toast.makeText(CarListActivity.this, deleteCarType.data.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mProgressDialog.dismiss();
                Toast.makeText(CarListActivity.this,CarListActivity.this.getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
            }
        }, CarDeleteType.class);
    }
    /**
     * 修改默认车辆
     */
    public void loadModifyCar() {
        // A local dialog, separate from the mProgressDialog field used by deletes.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        mProgressDialog.show();

        final String url = my_car_list_url + "/" + mCarData.id;
        // Every field is copied from mCarData, so the server receives the whole car record, with
        // is_default as set by the tap.
        final String id = mCarData.id;
        final String car_brand_id = mCarData.car_brand_id;
        final String car_brand_name = mCarData.car_brand_name;
        final String car_producer_id = mCarData.car_producer_id;
        final String car_producer_name = mCarData.car_producer_name;
        final String years = mCarData.years;
        final String car_serie_id = mCarData.car_serie_id;
        final String car_serie_name = mCarData.car_serie_name;
        final String car_model_id = mCarData.car_model_id;
        final String car_model_name = mCarData.car_model_name;
        final String vin = mCarData.vin;
        final String engine_code = mCarData.engine_code;
        final String license_number = mCarData.license_number;
        final String license_province = mCarData.license_province;
        final String license_letter = mCarData.license_letter;
        final int is_default = mCarData.is_default;
        mRequest = NetRequest.modifyCarinfo(this, url, id, car_brand_id, car_brand_name, car_producer_id, car_producer_name,
                years, car_serie_id, car_serie_name, car_model_id, car_model_name, vin, engine_code, license_number, license_province,
                license_letter,is_default, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        mProgressDialog.dismiss();
                        Gson gson = new Gson();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(jsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            // On the tap path, onItemClick sets is_default to 1 before this call,
                            // so this branch runs. operator_type 3 marks a default change made
                            // from this list, and from records the mode the screen was opened in.
                            if(mCarData.is_default ==1){
                                mCarData.operator_type = 3;
                                mCarData.from = tag;
                                //发送消息通知首页刷新
                                EventBus.getDefault().post(mCarData);
                                //更新默认车辆
                                Hawk.put("car_license",mCarData.car_license);
                                //默认车辆修改了，通知所有页面更改默认车辆
                                Intent intent = new Intent();
                                intent.setAction("modifyDefaultcar");
                                intent.putExtra("carData", mCarData);
                                sendBroadcast(intent);
                            }
                            //动画效果
                            overridePendingTransition(R.anim.push_down_in,
                                    R.anim.push_down_out);
                            // Closing here returns the 1002 result set in onItemClick. On a failed
                            // update the screen stays open.
                            finish();
                        } else {
                            ErrorData errorData = gson.fromJson(jsonStr, ErrorType.class).data;
                            String status = errorData.status;
                            // As in the list request, "401" leads to login and other failures only
                            // show the server's message.
                            if (status.equals("401")) {
                                Toast.makeText(CarListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(CarListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String errorMassage = errorData.message;
                                Toast.makeText(CarListActivity.this, errorMassage, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                },new DefaultErrorListener(this){
                    // Overrides onErrorResponse without calling super, so only this dialog
                    // dismissal runs on a network failure.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mProgressDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 车辆信息改变，刷新列表数据
     */
    public void onEvent(MyCarListData mCar) {
        // EventBus calls this for every posted MyCarListData, including this activity's own posts
        // from loadDeleteCar and loadModifyCar. A null event is ignored.
        if (mCar != null) {
            //先查看是否是默认车辆 是默认车辆改变默认车辆属性为不默认
                for (int i = 0; i < myCarList.size(); i++) {
                    // When the event's car is default, the first other car still flagged as
                    // default is cleared and the scan stops, so at most one flag is cleared per
                    // event.
                    if (mCar.is_default == 1) {
                        if(myCarList.get(i).is_default == 1 && !myCarList.get(i).id.equals(mCar.id)){
                            myCarList.get(i).is_default = 0;
                            break;
                        }
                        if(tag ==1 ){
                            mAdapter.setCarId(mCar.id);
                        }
                    }
                }
                //operator_type:  0:添加汽车  1:修改车辆信息   2:删除默认车辆后更换默认车辆  3:列表里面修改默认车辆  4:车辆已全部删除
            if(mCar.operator_type ==1){
                // Edit (type 1) copies the edited fields onto the car with the same id. An id that
                // matches no car changes nothing.
                for(int i=0; i<myCarList.size();i++){
                    if(myCarList.get(i).id.equals(mCar.id)){
                        myCarList.get(i).car_brand_logo = mCar.car_brand_logo;
                        myCarList.get(i).car_brand_name = mCar.car_brand_name;
                        myCarList.get(i).car_brand_id = mCar.car_brand_id;
                        // The stored license joins three event fields. For example, province P,
                        // letter L and car_license N give PLN.
                        myCarList.get(i).car_license = mCar.license_province + mCar.license_letter + mCar.car_license;
                        myCarList.get(i).is_new_energy = mCar.is_new_energy;
                        myCarList.get(i).car_model_name = mCar.car_model_name;
                        myCarList.get(i).car_model_id = mCar.car_model_id;
                        myCarList.get(i).car_serie_name = mCar.car_serie_name;
                        myCarList.get(i).car_serie_id = mCar.car_serie_id;
                        myCarList.get(i).car_producer_name = mCar.car_producer_name;
                        myCarList.get(i).car_producer_id = mCar.car_producer_id;
                        myCarList.get(i).years = mCar.years;
                        myCarList.get(i).vin = mCar.vin;
                        myCarList.get(i).license_province = mCar.license_province;
                        myCarList.get(i).license_letter = mCar.license_letter;
                        myCarList.get(i).license_number = mCar.license_number;
                        myCarList.get(i).engine_code = mCar.engine_code;
                        myCarList.get(i).is_default = mCar.is_default;
                        myCarList.get(i).from = tag;
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }else if(mCar.operator_type==0){//添加车辆
                // Add (type 0) appends the new car, and the list view replaces the empty
                // placeholder. Types 2 to 4 only pass through the default-clearing loop above.
                ll_none.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                myCarList.add(mCar);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // overridePendingTransition still sets the slide-down exit animation for a
                // non-zero tag, even though it comes after finish().
                finish();
                if(tag!=0){
                    overridePendingTransition(R.anim.push_down_in,
                            R.anim.push_down_out);
                }
                break;
            case R.id.ll_add_car://添加车辆
                // Opens ModifyCarActivity in add mode (status 0), passing the tag and whether any
                // car already exists.
                Intent intent = new Intent(CarListActivity.this,ModifyCarActivity.class);
                intent.putExtra("tag", tag);
                intent.putExtra("status", 0);
                if(myCarList.size()>0){
                    intent.putExtra("hasCar", true);
                }else{
                    intent.putExtra("hasCar", false);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 登录成功
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // loginSuccess reloads the list after the login screen opened by initView or by a 401
            // reply. loginFail closes this screen.
            if(intent.getAction().equals("loginSuccess")){
                loadCarListData();
            }else if(intent.getAction().equals("loginFail")){
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both registrations made in onCreate. Cancelling the request stops its listeners
        // from being delivered to this finished screen.
        unregisterReceiver(MyReceiver);
        EventBus.getDefault().unregister(this);
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

}
