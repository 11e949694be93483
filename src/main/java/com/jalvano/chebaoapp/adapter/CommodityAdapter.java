/*
 * Lists service entries as an image with a name and sends taps on the row layout to one of three
 * screens. An entry with a command goes through H5TurnToActivityUtil.turnToActivity2. Without one,
 * the vehicle-tax type and entries with is_recommend_accessory == 1 open CarMatcherGridActivity.
 * All others open PackageGridActivity. Rows are reused through a static view-holder stored in each
 * row's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageGridActivity;
import com.jalvano.chebaoapp.model.ServiceListItems;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Public, so callers can read or replace the list that getCount and getView use.
     */
    public List<ServiceListItems> listData;
    private DisplayImageOptions mOption;

    public CommodityAdapter(Context context,List<ServiceListItems> listData)
    {
        this.context = context;
        this.listData = listData;
    }
    @Override
    public int getCount() {
        // Returns the list size in both cases; an empty list gives 0.
        return listData.size()==0?0:listData.size();
    }
    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        mOption = CustomImageOptions.getWholeOptions();

        ViewHolder viewHolder=null;
        if(view==null)
        {
            LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false lets the parent's layout params
            // apply without adding the row twice.
            view= _inflater.inflate(R.layout.adapter_commotity, viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.index_gallery_item_image);
            viewHolder.textView = (TextView) view.findViewById(R.id.index_gallery_item_text);
            viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(listData.get(pos).image, viewHolder.imageView,mOption);
        viewHolder.textView.setText(listData.get(pos).name);

        // The listener is set again on each bind, so pos always refers to the row's current entry.
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A command takes priority over the type and accessory checks; only its
                // command_name and data are passed on.
                if(listData.get(pos).command != null){
                    H5TurnToActivityUtil.turnToActivity2(context, null, listData.get(pos).command.command_name, listData.get(pos).command.data, null, null, null, null, false);
                }else{
                    // Reading type here throws if an entry has neither a command nor a type.
                    // Vehicle-tax entries always go to CarMatcherGridActivity, with is_car_match 1
                    // when is_recommend_accessory is 1 and 0 otherwise.
                    if(listData.get(pos).type.equals("TYPE_VEHICLE_TAX")){
                        Intent intent = new Intent(context, CarMatcherGridActivity.class);
                        intent.putExtra("service_id", listData.get(pos).id);
                        intent.putExtra("title", listData.get(pos).name);
                        if(listData.get(pos).is_recommend_accessory == 1){
                            intent.putExtra("is_car_match", 1);
                            context.startActivity(intent);
                        }else{
                            intent.putExtra("is_car_match", 0);
                            context.startActivity(intent);
                        }
                    }else if(listData.get(pos).is_recommend_accessory == 1){
                        Intent intent = new Intent(context, CarMatcherGridActivity.class);
                        intent.putExtra("service_id", listData.get(pos).id);
                        intent.putExtra("title", listData.get(pos).name);
                        intent.putExtra("is_car_match", 1);
                        context.startActivity(intent);
                    }else{
                        // Everything else opens the package grid with tag 0. It passes the name
                        // under "title_name" rather than "title" and also passes the type.
                        Intent intent = new Intent(context, PackageGridActivity.class);
                        intent.putExtra("tag", 0);
                        intent.putExtra("service_id", listData.get(pos).id);
                        intent.putExtra("title_name", listData.get(pos).name);
                        intent.putExtra("type", listData.get(pos).type);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;

    }


    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout ll;
    }

}
