/*
 * Binds a list of AnnualcardListItems to list rows inflated from adapter_myservice_annualcard.
 * Recycled rows are reused through a HolderView whose fields xUtils fills from the view
 * annotations. Each bind styles the row in three passes: remaining count, then is_valid, then
 * areaLabel. Later passes overwrite colors and visibility set by earlier ones, so their order
 * decides what the row finally shows. A tap on a row's container frame goes to the public callback
 * with that row's position, and with no callback set the tap does nothing.
 */
package com.jalvano.chebaoapp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.MyAnnualcardListActivity;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyAnnualcardListAdapter extends BaseAdapter {
    private static final String TAG = "MyAnnualcardListAdapter";
    private MyAnnualcardListActivity context;
    private List<AnnualcardListItems> list;
    private LayoutInflater inflater;
    /**
     * Set by the owner after construction and null until then; clicks are ignored while it is
     * null.
     */
    public MyAnnualcardListCallback callback;

    public MyAnnualcardListAdapter(MyAnnualcardListActivity context, List<AnnualcardListItems> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holder;
        // New rows are inflated against the parent without attaching, so the root keeps layout
        // params resolved for that parent; the holder rides in the view tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_myservice_annualcard, parent, false);
            holder = new HolderView();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // A zero or negative last_num disables and hides the checkbox and greys the texts. Both
        // branches reset the checkbox state because a recycled row still carries the previous
        // item's state.
        if (list.get(position).last_num <= 0) {
            holder.chk_select.setEnabled(false);
            holder.chk_select.setVisibility(View.GONE);
            holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.color_d6d6d6));
            holder.tv_goods_num.setTextColor(context.getResources().getColor(R.color.color_d6d6d6));
            holder.chk_select.setBackgroundResource(R.drawable.checkbox_unable_icon);
            holder.tvArea.setTextColor(context.getResources().getColor(R.color.color_d6d6d6));
        } else {
            holder.chk_select.setEnabled(true);
            holder.chk_select.setVisibility(View.VISIBLE);
            holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.color_404040));
            holder.tv_goods_num.setVisibility(View.VISIBLE);
            holder.tvArea.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
            holder.chk_select.setBackgroundResource(R.drawable.shoppingcart_check_all_selector);
        }

        // Shown as remaining over total, e.g. last_num 3 and total_num 10 give "3/10"; if building
        // it throws, the text stays empty.
        String numText = "";
        try {
            numText = list.get(position).last_num + "/" + list.get(position).total_num;
        } catch (Exception e) {
        }
        holder.tv_goods_num.setText(numText);
        // Tags are rewritten on every bind so a recycled row reports its current position, not the
        // one it was first inflated for.
        holder.ll_item.setTag(position);
        holder.frameLayout.setTag(position);
        holder.tvValidDate.setText(list.get(position).valid_end_label);
        holder.tvArea.setText(list.get(position).areaLabel);
        holder.tv_goods_name.setText(list.get(position).goods_name);
        ImageUtil.displayImage(list.get(position).thumb, holder.iv_annualcard_icon, context);

        // Runs after the count check and overrides its text colors and checkbox visibility, so
        // only is_valid equal to "1" keeps the checkbox visible, whatever last_num was. A null
        // is_valid counts as invalid.
        if (list.get(position).is_valid != null && list.get(position).is_valid.equals("1")) {
            holder.rlAreaBorder.setBackgroundColor(context.getResources().getColor(R.color.base_main));
            holder.tvArea.setTextColor(context.getResources().getColor(R.color.base_main));
            holder.chk_select.setVisibility(View.VISIBLE);
            holder.tv_goods_num.setTextColor(Color.parseColor("#9A9A9A"));
            holder.tv_goods_name.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.rlAreaBorder.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
            holder.tvArea.setTextColor(context.getResources().getColor(R.color.disable_color));
            holder.chk_select.setVisibility(View.GONE);
            holder.tv_goods_num.setTextColor(context.getResources().getColor(R.color.disable_color));
            holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.disable_color));
        }
        // A null or empty areaLabel hides the label and clears its text, so a reused row shows no
        // old area.
        if (list.get(position).areaLabel != null && !list.get(position).areaLabel.equals("")) {
            holder.tvArea.setVisibility(View.VISIBLE);
            holder.tvArea.setText(list.get(position).areaLabel);
        } else {
            holder.tvArea.setVisibility(View.GONE);
            holder.tvArea.setText("");
        }

        // Checked state comes only from the item's isSelected flag, which this adapter reads but
        // never writes.
        if (list.get(position).isSelected) {
            holder.chk_select.setChecked(true);
        } else {
            holder.chk_select.setChecked(false);
        }

        // A new listener is attached on each bind. It reads the position from the view tag at
        // click time rather than from the bound parameter.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (callback!= null) {
                int position = (Integer) v.getTag();
                callback.onItemClick(position);
            }
            }
        });

        return convertView;
    }

    /**
     * Field names are free, but each annotation id must exist in the row layout; ViewUtils.inject
     * assigns the fields by reflection.
     */
    class HolderView {
        @ViewInject(R.id.view_line)
        private View view_line;
        @ViewInject(R.id.ll_item)
        RelativeLayout ll_item;
        @ViewInject(R.id.iv_annualcard_icon)
        private ImageView iv_annualcard_icon;
        @ViewInject(R.id.tv_goods_name)
        private TextView tv_goods_name;
        @ViewInject(R.id.tv_goods_num)
        private TextView tv_goods_num;
        @ViewInject(R.id.tv_valid_date)
        TextView tvValidDate;
        @ViewInject(R.id.tv_area_label)
        public TextView tvArea;
        @ViewInject(R.id.chk_select)
        private CheckBox chk_select;
        @ViewInject(R.id.rl_area_border)
        public RelativeLayout rlAreaBorder;
        @ViewInject(R.id.fl_container)
        public FrameLayout frameLayout;
    }

    /**
     * Implemented by the owner to react to a tap on a row; index is the adapter position taken
     * from the container's tag.
     */
    public interface MyAnnualcardListCallback {
        void onItemClick(int index);
    }

}
