package com.jalvano.chebaoapp.activty.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.NotificationAdapter;
import com.jalvano.chebaoapp.model.UserNotificationDataList;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的消息-通知
 */
public class NotificationFragment extends Fragment {

    /**
     * The class name is used as this fragment's key in MyMessageActivity's map.
     */
    public static final String TAG = NotificationFragment.class.getName();
    SwipyRefreshLayout refreshLayout;
    ListView listView;
    LinearLayout emptyLayout;
    NotificationAdapter adapter;
    LoadingDialog progressDialog;

    private Request request;
    private View rootView;
    private Context context;

    List<UserNotificationDataList> notifications = new ArrayList<UserNotificationDataList>();

    int currentPage = 1;
    /**
     * Ten rows per page, half the page size the recharge list uses.
     */
    private int pageSize = 10;
    int startPage = 1;
    int endPage = 1;
    int totalPage = 1;
    private String notificationUrl = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent means the root layout params from the XML are not applied.
        rootView = inflater.inflate(R.layout.fragment_notification, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is not null from this point. initViews needs it for the server address,
        // the dialog and the adapter.
        context = getActivity();
        initViews(rootView);
    }

    private void initViews(View root){
    	notificationUrl = CustomConfig.getServerip(getActivity()) + "/user-msgs";
    	progressDialog = LoadingDialog.show(getActivity(), "加载中...", true, null);
        refreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipyrefreshlayout);
        listView = (ListView) root.findViewById(R.id.lv_notify);
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_none);
        // The adapter shares the notifications list, so page results added to it reach the
        // ListView.
        adapter = new NotificationAdapter(getActivity(), notifications);
        listView.setAdapter(adapter);
        // Loads page 1 once the list, the adapter and the loading dialog are all in place.
        loadNotifications(currentPage);
        refreshLayout.setOnRefreshListener(new NotificationRefreshListener(NotificationFragment.this));
    }
    
    /**
     * 功能:加载通知列表
     *
     */
    private void loadNotifications(int page){
        // Only the latest request is kept here, and onStop cancels it if it has not finished.
        request = NetRequest.requestNotificationlist(getActivity(),notificationUrl, page, pageSize, "v1/user-msgs",new NotificationSuccessListener(NotificationFragment.this),new NotificationErrorListener(NotificationFragment.this));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(request != null){
            request.cancel();
        }
    }
}
