/*
 * Shows the user's vehicle inspection records in a paged list with swipe refresh. loadData fetches
 * one page through NetRequest. The callback stores the page count in totalPages and appends the
 * items to dataList, which the adapter renders, clearing it first when page 1 loads. A top pull
 * resets currentPage to startPage. A bottom pull increments it only while it is below totalPages,
 * and a failed request steps it back. The pending request is cancelled in onDestroy.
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
import com.jalvano.chebaoapp.adapter.AnnualVerifyNotesAdapter;
import com.jalvano.chebaoapp.model.AnnualVerifylistData;
import com.jalvano.chebaoapp.model.ServiceYearExamData;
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
 * @description 年检fragment
 */
public class AnnualVerificationFragment extends Fragment {

    public final static String TAG = AnnualVerificationFragment.class.getName();
    private View rootView;
    ListView listView;
    LinearLayout emptyLayout;
    TextView emptyTextView;
    /**
     * Backing list shared with the adapter and changed in place.
     */
    List<AnnualVerifylistData> dataList = new ArrayList<>();
    Context context;
    AnnualVerifyNotesAdapter adapter;
    /**
     * Incremented before a bottom-pull load and decremented on error. After a failed load of page
     * 3 it returns to 2, so the next pull asks for page 3 again.
     */
    int currentPage = 1;
    private int pageSize = 10; // 每页的条数
    int startPage = 1;
    int pageNum = 1;
    /**
     * Starts at 1, so a bottom pull made before any response arrives only stops the spinner.
     */
    int totalPages = 1;
    SwipyRefreshLayout refreshLayout;
    LoadingDialog progressDialog;
    private Request request;
    private String serverUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        initViews(rootView);

    }
    private void initViews(View rootView) {

        serverUrl = CustomConfig.getServerip(context) + "/vehicle-inspection?expand=store";
        // Shown for the first load; both callbacks dismiss it.
        progressDialog = LoadingDialog.show(context, "加载中...", true, null);
        listView = (ListView) rootView.findViewById(R.id.lv_notify);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_desc);
        adapter = new AnnualVerifyNotesAdapter(context, dataList);
        listView.setAdapter(adapter);

        loadData(currentPage);

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// 下拉刷新
					currentPage = startPage;
					loadData(currentPage);
				} else {
					// 上拉加载
					if (currentPage < totalPages) {
						// With totalPages 3, two pulls load pages 2 and 3, and a third pull only
						// stops the spinner.
						currentPage++;
						loadData(currentPage);
					} else {
						refreshLayout.setRefreshing(false);
					}

				}
			}
		});

    }

    private void loadData(int page) {
        request = NetRequest.vehicleInspectionlist(context, serverUrl, page, pageSize,
                new Listener<ServiceYearExamData>() {

                    @Override
                    public void onResponse(ServiceYearExamData response) {
                        progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        // The server's page count bounds the bottom pulls.
                        totalPages = response.pageCount;

                        if (response != null && response.items.size() > 0) {
                            // Only page 1 clears the list; later pages append.
                            if (currentPage == 1)
                                dataList.clear();
                            dataList.addAll(response.items);
                            adapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.GONE);


                        } else {
                            // An empty page shows the empty layout without clearing rows already
                            // listed.
                            emptyTextView.setText("暂无年审记录");
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        // Never goes below startPage, so a failed first page stays on page 1.
                        if (currentPage > startPage)
                            currentPage--;

                    }
                }, ServiceYearExamData.class);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cancelled, Volley delivers no callback to this fragment after it is destroyed.
        if (request != null)
            request.cancel();
    }

}
