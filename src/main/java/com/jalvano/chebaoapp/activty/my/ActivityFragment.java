/*
 * Lists the user's activities in a paged list: a top swipe reloads page 1 and a bottom swipe loads
 * the next page. loadData sends one Volley request through NetRequest. Its success callback fills
 * the shared dataList that the adapter renders, clearing it first for page 1, and records nextPage
 * and lastPage from the response metadata. currentPage, nextPage and lastPage are shared by the
 * refresh listener and the callback, so currentPage must be set before loadData is called. onStop
 * cancels the latest request, and onStart sends it again when it had not been answered.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.InfomationListAdapter;
import com.jalvano.chebaoapp.model.UserNotificationData;
import com.jalvano.chebaoapp.model.UserNotificationDataList;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 我的活动fragment
 */
public class ActivityFragment extends Fragment {

    public final static String TAG = ActivityFragment.class.getName();
    private View rootView;
    ListView listView;
    LinearLayout emptyLayout;
    TextView emptyTextView;
    Context context;
    /**
     * Owned by this fragment and handed to the adapter by reference; it is changed in place and
     * each change is followed by notifyDataSetChanged.
     */
    List<UserNotificationDataList> dataList = new ArrayList<>();
    InfomationListAdapter adapter;
    int currentPage = 1;
    private int pageSize = 10;
    /**
     * After each response nextPage is currentPage + 1 and lastPage is the server's page count.
     * With a page count of 3, loading page 3 sets nextPage to 4, and further bottom pulls stop.
     */
    int nextPage = 1;
    int lastPage = 1;
    int firstPage = 1;
    SwipyRefreshLayout refreshLayout;
    LoadingDialog progressDialog;
    private String serverUrl = "";
    private Request request;
    /**
     * Set by onStop only when the latest request was still unanswered, and cleared again by the
     * onStart that reloads it.
     */
    private boolean reloadOnStart = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_activity, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // The views come from the rootView saved in onCreateView, which the lifecycle runs before
        // this callback.
        initViews(rootView);
    }

    private void initViews(View rootView) {
        serverUrl = CustomConfig.getServerip(getActivity()) + "/activities";

        // The dialog is dismissed by either load callback, or by onStop when a request is
        // interrupted.
        progressDialog = LoadingDialog.show(getActivity(), "加载中...", true, null);
        listView = (ListView) rootView.findViewById(R.id.refreshLv_service_note);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_desc);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        adapter = new InfomationListAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);

        // Starts from page 1 and clears the flag so that a freshly built view does not get a
        // second load from onStart on top of this one.
        currentPage = firstPage;
        reloadOnStart = false;
        loadData(currentPage);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // 下拉刷新
                    currentPage = firstPage;
                    loadData(currentPage);
                } else {
                    // 上拉加载
                    if (nextPage <= lastPage) {
                        currentPage = nextPage;
                        loadData(currentPage);
                    } else {
                        // Once nextPage has passed lastPage no request is sent, so the spinner
                        // started by the pull must be stopped here.
                        refreshLayout.setRefreshing(false);
                    }
                }

            }
        });

    }

    private void loadData(int page) {
        request = NetRequest.requestNotificationlist(getActivity(), serverUrl, page, pageSize, "v1/activities",
                new Listener<UserNotificationData>() {

                    @Override
                    public void onResponse(UserNotificationData response) {
                        progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        // nextPage is derived from the field currentPage, not from the page
                        // argument, which is why callers set currentPage before loading.
                        nextPage = currentPage + 1;
                        // A null response leaves lastPage unchanged.
                        if (response != null)
                            lastPage = response._meta.pageCount;
                        if (response != null && response.items.size() > 0) {
                            // Only page 1 replaces the list; later pages are appended after the
                            // rows already shown.
                            if (currentPage == 1)
                                dataList.clear();
                            dataList.addAll(response.items);
                            emptyLayout.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();

                        } else {
                            // An empty later page keeps the rows already listed but still shows
                            // the empty layout with its message.
                            if (currentPage == 1) {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            emptyTextView.setText("暂无活动");
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // nextPage is not advanced on failure, so the next bottom pull sets
                        // currentPage to the same page and asks for it again.
                        progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);

                    }
                }, UserNotificationData.class);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            refreshLayout.setRefreshing(true);
            // Reloads the page whose request was cut off by onStop, using the currentPage value it
            // had then.
            loadData(currentPage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment cancels the latest request so its callbacks do not touch the views
        // afterwards; an unanswered one is sent again on start.
        if (!request.isCanceled() && !request.hasHadResponseDelivered()) {
            progressDialog.dismiss();
            refreshLayout.setRefreshing(false);
            reloadOnStart = true;
        }
        request.cancel();
    }

}
