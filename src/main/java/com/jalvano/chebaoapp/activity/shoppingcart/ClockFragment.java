/*
 * Shows a clock face, a legend of busy, free and full slots, the consume time and a "back to
 * today" link for one day of order times. Fixed values (time interval, store start and end times,
 * consume time) come from the arguments bundle in onActivityCreated. Per-day data then arrives as
 * ClockDataModel events through EventBus and redraws the legend and the clock. The hosting
 * activity must implement onClockFragmentCallListener, and a tap on the link is forwarded to it.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ClockDataModel;
import com.jalvano.chebaoapp.view.ClockView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

public class ClockFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private Context context;
    private float time_interval = 0.0f;
    private long store_start_time, store_end_time, consume_time;
    /**
     * Shared no-op listener installed before attach and after detach, so mCallListener is never
     * null and a late click does nothing instead of reaching a detached activity.
     */
    private static onClockFragmentCallListener mCallbacks = new onClockFragmentCallListener(){
        @Override
        public void comebackToday() {

        }
    };
    private onClockFragmentCallListener mCallListener = mCallbacks;

    @ViewInject(R.id.tv_go_to_today)
    public TextView tv_go_to_today;
    @ViewInject(R.id.ll_busy_status)
    public LinearLayout ll_busy_status;
    @ViewInject(R.id.ll_free_status)
    public LinearLayout ll_free_status;
    @ViewInject(R.id.ll_full_status)
    public LinearLayout ll_full_status;
    @ViewInject(R.id.clock_view)
    public ClockView mClockView;
    @ViewInject(R.id.img_clock_round)
    private ImageView img_clock_round;
    @ViewInject(R.id.tv_consume_time)
    public TextView tv_consume_time;

    public interface onClockFragmentCallListener{
        void comebackToday();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks the callback fails at once rather than on the first
        // click.
        if (!(activity instanceof onClockFragmentCallListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallListener = (onClockFragmentCallListener) activity;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the departing activity by falling back to the no-op listener.
        mCallListener = mCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.viewpager_clock, container, false);
        // Fills the @ViewInject fields from rootView; onActivityCreated and onEvent rely on these
        // views being set.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // The check avoids registering twice, which EventBus would reject; the matching unregister
        // is in onDestroy, so events can arrive while the view exists.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.clock_anim);
        img_clock_round.setAnimation(animation);

        Bundle bundle = getArguments();
        // Expects the creator to have set arguments with these keys; Bundle returns 0 for any key
        // that is missing.
        time_interval = bundle.getFloat("time_interval");
        store_start_time = bundle.getLong("store_start_time");
        store_end_time = bundle.getLong("store_end_time");
        consume_time = bundle.getLong("consume_time");

        // The consume time is shown as a whole number followed by the minutes unit.
        tv_consume_time.setText(consume_time + "分钟");

        tv_go_to_today.setOnClickListener(this);
    }

    /**
     * Called by EventBus for each posted ClockDataModel; a null model or an empty item list is
     * ignored and the previous display stays as it was.
     */
    public void onEvent(ClockDataModel model){
        if(model != null && model.mOrderTimeData.items != null && model.mOrderTimeData.items.size() > 0) {
            // The link appears only for a day other than today whose data reports isContainToday;
            // otherwise it is hidden.
            if(!model.isToday){  //今天不显示回到今天
                if (model.isContainToday)
                    tv_go_to_today.setVisibility(View.VISIBLE);
                else
                    tv_go_to_today.setVisibility(View.GONE);
            }else{
                tv_go_to_today.setVisibility(View.GONE);
            }
            // Each flag becomes true if at least one item has that status (0 busy, 1 free, 2
            // full), and any other status is ignored; for statuses [1, 1, 2] the free and full
            // rows show and the busy row is hidden.
            boolean busyStatus = false, freeStatus = false, fullStatus = false;
            for(int i = 0; i < model.mOrderTimeData.items.size(); i ++){
                if(model.mOrderTimeData.items.get(i).status == 0){
                    busyStatus = true;
                }else if(model.mOrderTimeData.items.get(i).status == 1){
                    freeStatus = true;
                }else if(model.mOrderTimeData.items.get(i).status == 2){
                    fullStatus = true;
                }
            }

            if(busyStatus)
                ll_busy_status.setVisibility(View.VISIBLE);
            else
                ll_busy_status.setVisibility(View.GONE);
            if(fullStatus)
                ll_full_status.setVisibility(View.VISIBLE);
            else
                ll_full_status.setVisibility(View.GONE);
            if(freeStatus)
                ll_free_status.setVisibility(View.VISIBLE);
            else
                ll_free_status.setVisibility(View.GONE);

            // Combines the fixed bundle values with this event's selected time, items and today
            // data for the clock to repaint.
            mClockView.reDraw(time_interval, store_start_time, store_end_time, consume_time, model.selectedTime, model.mOrderTimeData.items, model.isToday, model.todayCurrentTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated so the bus no longer delivers to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_to_today:
                // Goes to the host activity while attached, or to the no-op listener otherwise.
                mCallListener.comebackToday();
                break;
        }
    }
}
