/*
 * Shows recommendation options as rows with two titles and a single-choice highlight. The chosen
 * row index lives in index and is set through setPosition. getView styles the row at that index
 * with the blue border and the checked icon, and every other row with the other border and the
 * unchecked icon. setPosition only stores the index, so the highlight moves only after the list is
 * redrawn.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;

import java.util.List;

public class MultiRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<AnnualcardRecommendData> list;
    private LayoutInflater inflater;
    /**
     * -1 matches no row, so nothing is highlighted until setPosition is called.
     */
    private int index = -1;

    public MultiRecommendAdapter(Context context, List<AnnualcardRecommendData> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;

        if (view == null) {
            holderView = new HolderView();
            view = inflater.inflate(R.layout.adapter_multi_recommend, null);
            holderView.tv_first_title = (TextView) view.findViewById(R.id.tv_first_title);
            holderView.tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
            holderView.rl = (RelativeLayout) view.findViewById(R.id.rl);
            holderView.tv_check_status = (TextView) view.findViewById(R.id.tv_select_status);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        holderView.tv_first_title.setText(list.get(i).name);
        holderView.tv_second_title.setText(list.get(i).drive_distance_label);

        // Both branches set the backgrounds, so a recycled row never keeps the highlight of the
        // item it showed before.
        if (index == i) {
            holderView.rl.setBackgroundResource(R.drawable.shape_blue_line);
            holderView.tv_check_status.setBackgroundResource(R.drawable.checked_icon);
        } else {
            holderView.rl.setBackgroundResource(R.drawable.shape_d7_line);
            holderView.tv_check_status.setBackgroundResource(R.drawable.unchecked_icon);
        }

        return view;
    }

    /**
     * Stores the index without redrawing.
     */
    public void setPosition(int position) {
        this.index = position;
    }

    class HolderView {
        TextView tv_first_title;
        TextView tv_second_title;
        RelativeLayout rl;
        TextView tv_check_status;
    }
}
