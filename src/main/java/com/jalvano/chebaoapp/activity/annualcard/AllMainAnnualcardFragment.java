/*
 * Shows every recommended annual-card package in a multi-select list inside a
 * MultiSelectedActivity tab and lets the user open the recommended-package tab from a list footer.
 * After the activity is created, the fragment registers with EventBus, builds the list and fetches
 * the categories from the server. That response replaces the shared list and pre-checks packages
 * with selected goods. Later EventBus events swap in updated packages by id. The host must
 * implement onCallListener. The request is cancelled in onStop and sent again in onStart if it was
 * cancelled before a response arrived.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.MultiSelectedAdapter;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.AnnualcardRecommendType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllMainAnnualcardFragment extends Fragment implements View.OnClickListener{
   
   
     private View view;
     public MultiSelectedAdapter mAdapter;
     private String annualcard_categories_url = "";
     private LoadingDialog defineProgressDialog;
     private ListView listview;
     private String annualcard_recommend_id = "";
     private MultiSelectedActivity context;
     private TextView tv_total_price;
     private String jekun_user_car_id ="";
     private int is_all = 1;//是否查询所有套包列表
    /**
      * 所有推荐套包列表信息
     */
     public List<AnnualcardRecommendData> allAnnualcardDataList = new ArrayList<AnnualcardRecommendData>();
     private TextView tv_exchange;
    /**
     * 当前请求
    */
    private Request mRequest;
    /**
     * 回调接口对象
    */
    private onCallListener mCallListener = mCallbacks;
    /**
     * No-op listener used before onAttach and after onDetach, so a footer click while detached
     * calls a harmless method instead of a null reference.
     */
    private static onCallListener mCallbacks = new onCallListener() {
        @Override
        public void setIndicatorTab(int index) {
           
        }
       
    };
    public AllMainAnnualcardFragment(){
       
    }
   

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement onCallListener, otherwise attaching fails at once with
        // IllegalStateException.
        if (!(context instanceof onCallListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallListener = (onCallListener) context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mCallListener = mCallbacks;
    }
    /**
    * 回调接口
    */
   public interface onCallListener {
       public void setIndicatorTab(int index);
   }
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay empty strings and are sent to the server that way.
        if (getArguments() != null) {
            annualcard_recommend_id = getArguments().getString("annualcard_recommend_id");
            jekun_user_car_id = getArguments().getString("jekun_user_car_id");
        }
    }
   
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_tab, container, false);
        return view;
    }

     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);
         // The host must be a MultiSelectedActivity; its total-price view is handed to the adapter
         // so that selection changes can update the host's total.
         context = (MultiSelectedActivity) getActivity();
         tv_total_price = ((MultiSelectedActivity)getActivity()).tv_total_price;
         // EventBus rejects a second registration of the same subscriber, so the check lets this
         // run again without throwing.
         if(!EventBus.getDefault().isRegistered(this)){//加上判断
             EventBus.getDefault().register(this);
         }
       initView();
     }


     /**
      * 初始化数据视图
     */
     private void initView() {

        annualcard_categories_url = CustomConfig.getServerip2()+"/v2/annual-card-categories";
        listview = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The adapter holds this same list instance, so the list is only changed in place (clear,
        // addAll, set) and never reassigned.
        mAdapter = new MultiSelectedAdapter(context,allAnnualcardDataList,tv_total_price);
        listview.setAdapter(mAdapter);
        View listviewFooter = View.inflate(context, R.layout.layout_multi_annualcard_listview, null);
        tv_exchange = (TextView) listviewFooter.findViewById(R.id.tv);
        tv_exchange.setText("查看为我推荐的套包");
        tv_exchange.setOnClickListener(this);
        listview.addFooterView(listviewFooter);
        requestAnnualcardCategories(jekun_user_car_id);
    }

    /**接收更新后的套包数据，替换列表中同id的套包
     * @param data
     */
    public void onEvent(AnnualcardRecommendData data) {
        // Replaces the entry whose id equals the event's id, looking only at entries whose goods
        // list is not null; e.g. with ids A, B, C and an event for B, index 1 is overwritten. The
        // adapter is notified even when nothing matched.
        if(allAnnualcardDataList !=null && data != null){
            for (int i = 0; i < allAnnualcardDataList.size(); i++) {
                if(allAnnualcardDataList.get(i).goods != null){
                    for (int j = 0; j < allAnnualcardDataList.get(i).goods.size(); j++) {
                        if(allAnnualcardDataList.get(i).id.equals(data.id)){
                            allAnnualcardDataList.set(i, data);
                        }
                    }
                }
            }
           mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求年卡分类数据
     */
    public void requestAnnualcardCategories(final String jekun_user_car_id) {
        mRequest = NetRequest.annualcardCategories(context, annualcard_categories_url, annualcard_recommend_id, is_all, jekun_user_car_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject obj = null;
                try {
                     // An unparseable body ends the callback silently and leaves the list as it
                     // was.
                     obj = new JSONObject(response);
                } catch (JSONException e1) {
                     e1.printStackTrace();
                     return;
                }
                if(obj !=null){
                    if(obj.optString("success").equals("true")){
                       AnnualcardRecommendType annualcardRecommendType = new Gson().fromJson(response, AnnualcardRecommendType.class);
                       List<AnnualcardRecommendData> annualcardRecommendlistData1 = annualcardRecommendType.data;
                       if(annualcardRecommendlistData1 != null){
                           // Clear-then-addAll keeps the adapter's list reference valid while
                           // replacing its contents.
                           allAnnualcardDataList.clear();
                           allAnnualcardDataList.addAll(annualcardRecommendlistData1);
                           mAdapter.notifyDataSetChanged();
                           // A package counts as checked when any of its goods has
                           // user_select_number above 0; labor_num takes the last such value, e.g.
                           // goods with 0, 2, 3 give labor_num 3.
                           for (int i = 0; i < allAnnualcardDataList.size(); i++) {
                               if(allAnnualcardDataList.get(i).goods != null){
                                   for (int j = 0; j < allAnnualcardDataList.get(i).goods.size(); j++) {
                                       if(allAnnualcardDataList.get(i).goods.get(j).user_select_number>0){
                                           allAnnualcardDataList.get(i).isCheck = true;
                                           allAnnualcardDataList.get(i).labor_num = allAnnualcardDataList.get(i).goods.get(j).user_select_number;
                                       }
                                   }
                               }
                           }
                       }
                    }else{
                        // A failed response is shown as a toast with the server message and
                        // reported through ErrorInfoManage with this screen and endpoint.
                        ErrorType errorType = new Gson().fromJson(response, ErrorType.class);
                        ErrorData errorData = errorType.data;
                        Toast.makeText(context, errorData.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(context, "AllMainAnnualcardFragment",errorData.message, "v2/annual-card-categories","");
                    }
               }
            }

        }, new DefaultErrorListener(context) {
     // Overridden with an empty body and no super call, so a network failure leaves the list
     // unchanged and shows nothing from here.
     @Override
           public void onErrorResponse(VolleyError error) {
           }
       });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a request that onStop cancelled before its response was delivered is sent again; a
        // completed one is not repeated.
        if (mRequest != null && mRequest.isCanceled() && !mRequest.hasHadResponseDelivered())
        {
            requestAnnualcardCategories(jekun_user_car_id);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRequest != null)
        {
            mRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv){
            // A footer tap asks the host to show tab 0.
            mCallListener.setIndicatorTab(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
