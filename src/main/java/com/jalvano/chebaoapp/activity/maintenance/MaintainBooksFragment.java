/*
 * Shows the bookable maintenance categories passed in through fragment arguments as an expandable
 * list under a header view, with every group kept open. The hosting MaintainHomepageActivity
 * handles the actions: pull-to-refresh calls its loadData, and the confirm button calls its
 * turnToSchemeFragment. A new car logo can be pushed in later through updateCarData, which
 * forwards it to the adapter once one exists.
 */
package com.jalvano.chebaoapp.activity.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.MaintainBooksAdapter;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.MaintainCategoryData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 保养 可预约服务
 */

public class MaintainBooksFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.exListView) private ExpandableListView expandableListView;
    @ViewInject(R.id.bgaRefresh) public BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.tv_sure) public TextView tv_sure;

    private MaintainHomepageActivity activity;
    private List<MaintainCategoryData> maintainCategoryList;
    public MaintainBooksAdapter maintainBooksAdapter;
    private String car_logo="";



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintain_books,container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        // Arguments must be set and carry a serializable "maintainList" entry; a null Bundle would
        // throw here.
        maintainCategoryList = (List<MaintainCategoryData>) bundle.getSerializable("maintainList");
        car_logo = bundle.getString("car_logo","");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is MaintainHomepageActivity; initRefreshLayout and initView
        // both use this field, so they run after the assignment.
        activity = (MaintainHomepageActivity) getActivity();
        initRefreshLayout();
        initView();
    }

    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(activity, false);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    private void initView() {
        maintainBooksAdapter = new MaintainBooksAdapter(activity, maintainCategoryList,car_logo);
        // The header is added before setAdapter, which older Android ListView versions require.
        View view = View.inflate(activity,R.layout.header_maintain_book_listview, null);
        expandableListView.addHeaderView(view);
        // Removes the default expand/collapse arrow, since groups are kept open.
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(maintainBooksAdapter);
        setExpand();
        tv_sure.setOnClickListener(this);
    }
    public void updateCarData(String car_logo){
        // Stored even before the view exists, so a later initView builds the adapter with the
        // newest logo.
        this.car_logo = car_logo;
        if(maintainBooksAdapter != null){
            maintainBooksAdapter.updateCarLogo(car_logo);
        }
    }
    public void setExpand() {
        //展开所有的父item
        if(maintainCategoryList !=null && maintainCategoryList.size()>0){
            for (int i = 0; i < maintainBooksAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
            //设置不让点击时收缩起来
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the click, so an expanded group cannot be collapsed
                    // by tapping its header.
                    return true;
                }
            });
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_sure:
                activity.turnToSchemeFragment();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refreshing is handed entirely to the activity; this fragment does not end the refresh
        // indicator itself.
        activity.loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so this list is never paged.
        return false;
    }
}
