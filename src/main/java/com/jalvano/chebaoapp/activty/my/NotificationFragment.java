/*
 * Lists the user's notifications from the server's "/user-msgs" endpoint, 10 per page, with
 * pull-down to reload page 1 and pull-up to fetch the next page until totalPage. Views and the
 * first load are set up in onActivityCreated; the success listener replaces the list on page 1,
 * appends later pages and updates totalPage from the response metadata. onStop cancels an
 * unfinished request and sets reloadOnStart, so onStart requests currentPage again when the
 * fragment returns. The inner listeners hold the fragment and write its fields directly.
 */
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.InfomationListAdapter;
import com.jalvano.chebaoapp.model.UserNotificationData;
import com.jalvano.chebaoapp.model.UserNotificationDataList;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的消息-通知
 */
public class NotificationFragment extends Fragment {

    /**
     * MyMessageActivity uses this as the key for this fragment in its tab map.
     */
    public static final String TAG = NotificationFragment.class.getName();
    SwipyRefreshLayout refreshLayout;
    ListView listView;
    LinearLayout emptyLayout;
    InfomationListAdapter adapter;
    LoadingDialog progressDialog;

    private Request request;
    /**
     * Set by onStop only when it cancels a request still in flight; onStart consumes it.
     */
    private boolean reloadOnStart = false;
    private View rootView;
    private Context context;

    /**
     * Shared with the adapter; the success listener clears and appends to it in place.
     */
    List<UserNotificationDataList> notifications = new ArrayList<UserNotificationDataList>();

    /**
     * Page of the latest request, raised by pull-up before its response arrives.
     */
    int currentPage = 1;
    private int pageSize = 10;
    int startPage = 1;
    int endPage = 1;
    /**
     * Starts at 1, so pull-up only stops the spinner until a response reports more pages.
     */
    int totalPage = 1;
    private String notificationUrl = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout parameters from XML.
        rootView = inflater.inflate(R.layout.fragment_notification, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initViews(rootView);
    }

    private void initViews(View root){
    	// Runs whenever onActivityCreated runs, resetting paging to the first page and reloading.
    	notificationUrl = CustomConfig.getServerip(getActivity()) + "/user-msgs";
    	progressDialog = LoadingDialog.show(getActivity(), "加载中...", true, null);
        refreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipyrefreshlayout);
        listView = (ListView) root.findViewById(R.id.lv_notify);
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_none);
        adapter = new InfomationListAdapter(getActivity(), notifications);
        listView.setAdapter(adapter);
        currentPage = startPage;
        // A fresh setup already requests page 1, so onStart, which follows, must not request it
        // again.
        reloadOnStart = false;
        loadNotifications(currentPage);
        refreshLayout.setOnRefreshListener(new NotificationRefreshListener(NotificationFragment.this));
    }
    
    /**
     * 功能:加载通知列表
     *
     */
    private void loadNotifications(int page){
        // Replaces the stored request, so onStop only checks and cancels the latest one.
        request = NetRequest.requestNotificationlist(getActivity(),notificationUrl, page, pageSize, "v1/user-msgs",new NotificationSuccessListener(NotificationFragment.this),new NotificationErrorListener(NotificationFragment.this), UserNotificationData.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onStop cancelled, say, page 2 mid-load, this shows the spinner and requests page 2
        // again.
        if (reloadOnStart) {
            reloadOnStart = false;
            refreshLayout.setRefreshing(true);
            loadNotifications(currentPage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(request != null){
            // Only an unanswered, uncancelled request needs its indicators cleared and a reload
            // flagged; a finished one is cancelled without effect.
            if (!request.isCanceled() && !request.hasHadResponseDelivered()) {
                progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
                reloadOnStart = true;
            }
            request.cancel();
        }
    }

    /**
     * 下拉刷新第一页，上拉加载下一页
     */
    private class NotificationRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
        private NotificationFragment fragment;

        NotificationRefreshListener(NotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Pull-down resets to page 1, and the success listener then clears the list before
            // adding the new items.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                fragment.currentPage = fragment.startPage;
                fragment.loadNotifications(fragment.currentPage);
            } else {
                // With currentPage 2 and totalPage 3, page 3 is requested; at 3 of 3 the spinner
                // simply stops.
                if (fragment.currentPage < fragment.totalPage) {
                    fragment.currentPage++;
                    fragment.loadNotifications(fragment.currentPage);
                } else {
                    fragment.refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * 通知列表返回：第一页替换列表，之后的页追加
     */
    private class NotificationSuccessListener implements Response.Listener<UserNotificationData> {
        private NotificationFragment fragment;

        NotificationSuccessListener(NotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(UserNotificationData response) {
            fragment.progressDialog.dismiss();
            fragment.refreshLayout.setRefreshing(false);
            // Missing metadata keeps the previous totalPage.
            if (response._meta != null) {
                fragment.totalPage = response._meta.pageCount;
            }
            // Page 1 with items replaces the list; a later page with, say, 10 items is appended
            // after the existing ones.
            if (response.items != null && response.items.size() > 0) {
                if (fragment.currentPage == 1) {
                    fragment.notifications.clear();
                }
                fragment.notifications.addAll(response.items);
                fragment.adapter.notifyDataSetChanged();
            } else if (fragment.currentPage == 1) {
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class NotificationErrorListener implements Response.ErrorListener {
        private NotificationFragment fragment;

        NotificationErrorListener(NotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On error only the loading indicators stop; the list keeps what it already shows.
            fragment.progressDialog.dismiss();
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
