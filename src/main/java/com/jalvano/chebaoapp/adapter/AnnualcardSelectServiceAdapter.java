/*
 * Renders groups of selectable services. Each row has a group name, an explain icon that opens a
 * web page, a warning line, and a nested MyListView for the group's goods. The icon and the
 * warning appear only when their text is non-empty. The nested list is driven by a
 * CarecareAnnualcardCustomItemAdapter built on each bind. It receives this adapter, the activity,
 * the group name, the shared total-price TextView, the goods, the group position and length. All
 * groups share the one total-price view passed in by the activity.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.CarcareServiceSelectedActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.view.MyListView;

import java.util.List;

public class AnnualcardSelectServiceAdapter extends BaseAdapter {
    private CarcareServiceSelectedActivity context;
    private List<AnnualcardRecommendData> list;
    private LayoutInflater inflater;
    /**
     * Owned by the activity and handed to every nested item adapter.
     */
    private TextView tv_total_price;
    /**
     * Never changed in this class, so every nested adapter receives 0.
     */
    private int length = 0;
    private View footerView;
    private boolean isMore;
    private LinearLayout ll_footer;
    private TextView tv_more;
    private ImageView iv_arrow;
    /**
     * Overwritten each time a group with goods is bound, so it holds the adapter of the last bound
     * group, not of any particular visible row.
     */
    public CarecareAnnualcardCustomItemAdapter itemAdapter;

    public AnnualcardSelectServiceAdapter(CarcareServiceSelectedActivity context, TextView tv_total_price, List<AnnualcardRecommendData> list) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.tv_total_price = tv_total_price;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView hv;
        if (convertView == null) {
            hv = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_carcare_annualcard_custom_group, null);
            hv.tv_package_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            hv.lv = (MyListView) convertView.findViewById(R.id.lv);
            hv.iv_explain = (ImageView) convertView.findViewById(R.id.iv_explain);
            hv.tv_warning = (TextView) convertView.findViewById(R.id.tv_warning);
            hv.ll_warning = (LinearLayout) convertView.findViewById(R.id.ll_warning);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        // The icon shows only for a non-null, non-empty desc_url. The listener is re-set on each
        // bind, so a recycled row opens the URL of the group it now shows. The web page opens with
        // the title "说明".
        if (list.get(position).desc_url != null && !list.get(position).desc_url.equals("")) {
            hv.iv_explain.setVisibility(View.VISIBLE);
            hv.iv_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("URL", list.get(position).desc_url);
                    intent.putExtra("name", "说明");
                    context.startActivity(intent);
                }
            });
        } else {
            hv.iv_explain.setVisibility(View.GONE);
        }
        hv.tv_package_name.setText(list.get(position).name);
        // The warning row is shown only for non-empty warning_info and hidden otherwise, so a
        // recycled row never keeps an old warning.
        if (list.get(position).warning_info != null && !list.get(position).warning_info.equals("")) {
            hv.ll_warning.setVisibility(View.VISIBLE);
            hv.tv_warning.setText(list.get(position).warning_info);
        } else {
            hv.ll_warning.setVisibility(View.GONE);
        }
        // A group with no goods clears the adapter left in a recycled row's nested list from an
        // earlier bind.
        if (list.get(position).goods != null && list.get(position).goods.size() > 0) {
            // A fresh nested adapter is built on every bind rather than reused from the recycled
            // row.
            itemAdapter = new CarecareAnnualcardCustomItemAdapter(this, context, list.get(position).name, tv_total_price, list.get(position).goods, position, length);
            hv.lv.setAdapter(itemAdapter);
        } else {
            hv.lv.setAdapter(null);
        }
        return convertView;

    }

    class HolderView {
        TextView tv_package_name, tv_warning;
        MyListView lv;
        ImageView iv_explain;
        LinearLayout ll_warning;
    }
}
