/*
 * Shows one week of days in a grid built from the "weekList" argument. A tap on a selectable day
 * updates the host's title and selected position and reloads order times for that date. It then
 * highlights the day and asks the host to move the clock pager to that day's overall index. The
 * host must be a SelectTimeActivity and must implement onWeekFragmentCallListener.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.DateAdapter;
import com.jalvano.chebaoapp.model.DateWeekList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WeekFragment extends Fragment{
    private View rootView;
    private Context context;
    private TextView tv_title;
    /**
     * No-op listener used before attach and after detach, so mCallListener is never null.
     */
    private static onWeekFragmentCallListener mCallbacks = new onWeekFragmentCallListener() {
        @Override
        public void setClockPagerIndex(int index) {

        }
    };
    private onWeekFragmentCallListener mCallListener = mCallbacks;
    private List<DateWeekList> weekLists = new ArrayList<>();

    @ViewInject(R.id.mGridView)
    private GridView mGridView;
    public DateAdapter mDateAdapter;

    public interface onWeekFragmentCallListener{
        void setClockPagerIndex(int index);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement the callback.
        if (!(activity instanceof onWeekFragmentCallListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallListener = (onWeekFragmentCallListener) activity;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mCallListener = mCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_select_week, container, false);
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Casts the host to SelectTimeActivity and reuses its public title view; any other host
        // class fails here.
        tv_title = ((SelectTimeActivity)getActivity()).tv_title;
        Bundle bundle = getArguments();
        // Unchecked cast; the arguments must contain a serializable list of DateWeekList under
        // "weekList".
        weekLists = (List<DateWeekList>)bundle.getSerializable("weekList");

        mDateAdapter = new DateAdapter(context, weekLists);
        mGridView.setAdapter(mDateAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int selectPosition = position;
                ((SelectTimeActivity)getActivity()).selectPosition = position;
                DateWeekList dateWeekList = (DateWeekList) parent.getAdapter().getItem(selectPosition);
                if(dateWeekList != null) {
                    // Days with status 0 or -1 are not selectable; the tap does nothing further,
                    // and title, highlight and clock stay unchanged.
                    if (dateWeekList.status == 0 || dateWeekList.status == -1)
                        return;

                    // 7 days per week page
                    int selectWeekPosition = ((SelectTimeActivity)getActivity()).weekPagerIndex * 7 + position;

                    // The title joins the date parts with dots and the request value with hyphens;
                    // the numbers are concatenated as stored, without zero padding.
                    String title = dateWeekList.year + "." + dateWeekList.month + "." + dateWeekList.day;
                    String time = dateWeekList.year + "-" + dateWeekList.month + "-" + dateWeekList.day;
                    tv_title.setText(title);
                    ((SelectTimeActivity)getActivity()).reLoadOrderTime(time);

                    // The adapter needs the new position and a data change notice before the grid
                    // redraws the highlight.
                    mDateAdapter.setSelectPosition(position);
                    mDateAdapter.notifyDataSetChanged();

                    // The index counts days across all week pages: weekPagerIndex 2 and position 3
                    // give 2 * 7 + 3 = 17.
                    mCallListener.setClockPagerIndex(selectWeekPosition);

                }
            }
        });
    }

}
