/*
 * Binds MyGiftsItem entries as insurance rows: a thumbnail via ImageUtil, the title, an x-prefixed
 * quantity, the validity text and a button whose label falls back to a default. xUtils
 * ViewUtils.inject binds the child views into HolderView from the @ViewInject ids, and the holder
 * is reused through the row tag. Tapping the button stores the item's id in Hawk under
 * "coupon_item_id". When the item carries a _command, it then opens the target through
 * H5TurnToActivityUtil.turnToActivity2, passing the command's name, data and data title.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.model.MyGiftsItem;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class MyServiceInsuranceAdapter extends BaseAdapter {
    private List<MyGiftsItem> list;
    private LayoutInflater mLayoutInflater;

    public MyServiceInsuranceAdapter(Context context, List<MyGiftsItem> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private Context context;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    private DisplayImageOptions mOptions;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        mOptions = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mLayoutInflater.inflate(R.layout.adapter_myservice_insurance, null);
            // xUtils fills each @ViewInject field of the holder from the inflated row by id, so no
            // findViewById calls are needed here.
            ViewUtils.inject(holderView, convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        ImageUtil.displayImage(list.get(position).thumb, holderView.iv_insurance_icon,context);

        holderView.tv_goods_name.setText(list.get(position).title);
        // For example, a num of 3 is shown as x3.
        holderView.tv_goods_num.setText("x" + list.get(position).num);

        // A new listener is set on every bind, so it captures the current position and a recycled
        // row acts on the item it now shows.
        holderView.tv_use_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is written to Hawk even when there is no _command to open.
                Hawk.put("coupon_item_id",list.get(position).id);
                if (null != list.get(position)._command) {
                    H5TurnToActivityUtil.turnToActivity2(context, null, list.get(position)._command.command_name, list.get(position)._command.data, list.get(position)._command.data.title, "", "", null,false);
                }
            }
        });
        HolderView finalHolderView = holderView;
        // If setting period_info throws, the date view is hidden; otherwise it is shown.
        // Visibility is set either way on each bind, so recycled rows don't keep an old state.
        try{
            finalHolderView.tvValidDate.setText(list.get(position).period_info);
            finalHolderView.tvValidDate.setVisibility(View.VISIBLE);
        }catch (Exception e){
            finalHolderView.tvValidDate.setVisibility(View.GONE);
        }

        String btn_title="去使用";
        // Only a null btn_title gets the default label. An empty string is kept as it is and gives
        // a blank button.
        if(list.get(position).btn_title==null){
            btn_title="去使用";
        }else{
            btn_title=list.get(position).btn_title;
        }
        holderView.tv_use_insurance.setText(btn_title);
        return convertView;
    }

    class HolderView {
        @ViewInject(R.id.iv_insurance_icon)
        private ImageView iv_insurance_icon;
        @ViewInject(R.id.tv_goods_name)
        private TextView tv_goods_name;
        @ViewInject(R.id.tv_goods_num)
        private TextView tv_goods_num;
        @ViewInject(R.id.tv_valid_date)
        private TextView tvValidDate;
        @ViewInject(R.id.tv_use_insurance)
        private TextView tv_use_insurance;
    }
}
