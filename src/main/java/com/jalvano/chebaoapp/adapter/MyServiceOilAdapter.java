/*
 * Lists the oil entries held in MyServiceViewModel.oilData, reading the view model on every call
 * instead of keeping its own list, so changes to oilData appear once the adapter is redrawn. With
 * no view model, no oilData or an empty items list, getCount reports one row and getView fills it
 * with default_text, clearing the other fields and the button listener. Otherwise each row shows
 * the item's thumbnail, title, a usage line built from num and title3, the period, and a use
 * button that opens the item's _command through H5TurnToActivityUtil. Rows are recycled through an
 * xUtils-injected HolderView kept in the view tag.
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
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.viewModel.myService.MyServiceViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyServiceOilAdapter extends BaseAdapter {
    private MyServiceViewModel viewModel;

    public MyServiceOilAdapter(Context context, MyServiceViewModel viewModel) {
        this.context = context;
        this.viewModel=viewModel;
    }

    private Context context;

    @Override
    public int getCount() {
        // One placeholder row is counted when there is nothing to list. For example, 0 items gives
        // 1, while 3 items gives 3.
        return viewModel==null||viewModel.oilData==null||viewModel.oilData.items.size()==0 ? 1 :viewModel.oilData.items.size();
    }

    @Override
    public Object getItem(int position) {
        // In the empty state this returns default_text, to match the single placeholder row that
        // getCount reports; otherwise it returns the item at position.
        if(viewModel==null||viewModel.oilData==null){
            return viewModel.oilData.default_text;
        }else{
            if(viewModel.oilData.items.size()==0){
                return viewModel.oilData.default_text;
            }else{
                return viewModel.oilData.items.get(position);
            }
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_my_service_oil, null);
            ViewUtils.inject(holderView, convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The single row counted when there are no items shows the default text instead of an item.
        if (viewModel==null||viewModel.oilData==null||viewModel.oilData.items.size()==0){
            // Missing text falls back to an empty string. String.valueOf turns default_text into
            // displayable text whatever its type.
            String defaultText=viewModel==null||viewModel.oilData==null||viewModel.oilData.default_text==null?"":String.valueOf(viewModel.oilData.default_text);
            holderView.tvOilName.setText(defaultText);
            holderView.tvOilNum.setText("");
            holderView.tvDate.setText("");
            holderView.ivOil.setImageDrawable(null);
            // The listener is cleared because a recycled row may still carry the click handler of
            // an earlier item.
            holderView.tvUseOil.setOnClickListener(null);
            return convertView;
        }
        MyGiftsItem data=viewModel.oilData.items.get(position);
        // A null title shows a fixed placeholder name.
        holderView.tvOilName.setText(data.title==null?"商品名称":data.title);

        ImageUtil.displayImage(data.thumb,holderView.ivOil,context);
        // numText joins the count and title3. For example, num "2" with title3 "T" gives "2次  T"
        // with two spaces; only title3 gives a leading double space; neither gives an empty
        // string.
        String numText="";
        if (data.num!=null&&!data.num.equals("")){
            numText+=data.num+"次";
        }
        if (data.title3!=null&&!data.title3.equals("")){
            numText+="  "+data.title3;
        }
        holderView.tvOilNum.setText(numText);

        // A null period shows as --.
        holderView.tvDate.setText(data.period_info==null?"--":data.period_info);
        // The listener reads items again at click time, so it uses whatever the view model holds
        // at this index when the row is tapped.
        holderView.tvUseOil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != viewModel.oilData.items.get(position)._command) {
                    H5TurnToActivityUtil.turnToActivity2(context, null, viewModel.oilData.items.get(position)._command.command_name, viewModel.oilData.items.get(position)._command.data, viewModel.oilData.items.get(position)._command.data.title, "", "", null,false);
                }
            }
        });
        return convertView;
    }

    class HolderView {
        @ViewInject(R.id.iv_oil_icon)
        ImageView ivOil;

        @ViewInject(R.id.tv_goods_name)
        TextView tvOilName;

        @ViewInject(R.id.tv_goods_num)
        TextView tvOilNum;

        @ViewInject(R.id.tv_valid_date)
        TextView tvDate;

        @ViewInject(R.id.tv_use_oil)
        TextView tvUseOil;
    }
}
