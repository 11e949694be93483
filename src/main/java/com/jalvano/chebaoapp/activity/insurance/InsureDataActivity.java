/*
 * Shows the insurance application data screen. It reads an order id from the launching intent and
 * requests that order's details from the server while a loading dialog is shown. A successful
 * result is broadcast on the default EventBus. Two pages, online submission and store submission,
 * sit in a ViewPager under a tab strip. The field mRequest holds the pending request and is
 * cleared by both callbacks, so onStop and onRestart use it to cancel an unfinished load and then
 * reissue it.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceDetailType;
import com.jalvano.chebaoapp.model.InsuranceOrderData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InsureDataActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.order_list_tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.order_list_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;

    private LoadingDialog mDefineProgressDialog;
    /**
     * Non-null only while a detail request is pending; both callbacks reset it, and onStop and
     * onRestart read it to decide whether to cancel and retry.
     */
    private Request mRequest;

    //适配器
    private InformationPagerAdapter adapter;
    private List<Fragment> fragmentList;
    private String insure_order_detail_url = "";
    /**
     * Tab titles; their length also sets the adapter's page count, so it must match the size of
     * fragmentList.
     */
    private String[] items = {"在线提交", "门店提交"};
    private String id = "";
    private InsuranceOrderData insuranceOrderData;//跳转过来获取创建订单数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ViewUtils.inject(this);
        // The id is used both in the detail URL and as the online page's argument; if the extra is
        // missing it is null and string concatenation puts the text null into the URL.
        id = getIntent().getStringExtra("id");
        insuranceOrderData = (InsuranceOrderData) getIntent().getSerializableExtra("insuranceData");
        initView();
    }

    /**
     * 检测修改系统设置权限
     */
    private void getWriteSeting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = false;
            canWrite = Settings.System.canWrite(this);
            if (!canWrite) { //没有修改系统设置的权限
                //通过意图跳转到设置页面
                Intent intent = new Intent("android.settings.WEBVIEW_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Example: with id 42 the configured server address is followed by
        // /insurances/42?expand=store,items,store.
        insure_order_detail_url = CustomConfig.getServerip()+"/insurances/"+id+"?expand=store,items,store";
        tv_title.setText("投保资料");
        btn_back.setVisibility(View.VISIBLE);    //显示返回键
        btn_back.setOnClickListener(this);
        // Started before the fragments exist; the result reaches them only through EventBus, not
        // through their arguments.
        insureDetail();
        //初始化两个子fragment
        InsureDataOnlinePostFragment onlinePostFragment = new InsureDataOnlinePostFragment();
        InsureDataStorePostFragment storePostFragment = new InsureDataStorePostFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("id", id);
        // Only the online page receives the id; the store page is created without arguments.
        onlinePostFragment.setArguments(mBundle);
        fragmentList = new ArrayList<>();
        fragmentList.add(onlinePostFragment);
        fragmentList.add(storePostFragment);
        adapter = new InformationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Converts 6 dp to pixels for the screen density, e.g. 12 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }


    private void insureDetail() {
        mDefineProgressDialog = LoadingDialog.show(this, "加载中", true, null);
        mRequest = NetRequest.insuranceOrderdetail(this, insure_order_detail_url, id, "v1/insurances/" + id, new Response.Listener<InsuranceDetailType>() {
            @Override
            public void onResponse(InsuranceDetailType response) {
                mRequest = null;
                mDefineProgressDialog.dismiss();
                // success is compared as the string true; any other value counts as a server-side
                // failure whose message is shown and passed to ErrorInfoManage.
                if (response.success.equals("true")) {
                    InsuranceDetailData data = response.data;
                    if (null != data) {
                        // Posted on the default EventBus so subscribers receive the detail data; a
                        // null data object is dropped without notice.
                        EventBus.getDefault().post(data);
                    }
                } else {
                    Toast.makeText(InsureDataActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(InsureDataActivity.this, "InsuranceOrderDetailActivity", response.data.message, "v1/insurances/"+id+"?expand=store,items,store", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing mRequest here stops onRestart from retrying after a failure reported by
                // Volley, and only a generic error string is shown.
                mRequest = null;
                mDefineProgressDialog.dismiss();
                Toast.makeText(InsureDataActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, InsuranceDetailType.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A non-null request means the load had not finished; it is cancelled and the dialog
        // closed, but the field stays set so onRestart can detect it.
        if (null != mRequest) {
            mRequest.cancel();
            mDefineProgressDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mRequest) {
            // Reissues the whole request, which shows a new loading dialog and replaces mRequest.
            insureDetail();
        }
    }

    //适配器
    private class InformationPagerAdapter extends FragmentPagerAdapter {

        public InformationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is 0 or 1 and indexes items directly.
            return items[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from fragmentList rather than creating new ones.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return items.length;
        }

    }
}
