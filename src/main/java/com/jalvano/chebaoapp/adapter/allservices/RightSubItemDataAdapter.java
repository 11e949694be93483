/*
 * Shows one row's services as grid cells, each with a name and an icon image, and routes taps by
 * the service's dataType. A cell whose dataType is "1" reports its index through onItemClick. Any
 * other value forwards the service's command and name through onCommandItem. Both calls are
 * skipped while callBack is null. services is assigned by the owner before binding, and
 * getItemCount reports 0 while it is null.
 */
package com.jalvano.chebaoapp.adapter.allservices;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.allservice.RightListBodyModel;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.StringUtil;

import java.util.ArrayList;

public class RightSubItemDataAdapter extends RecyclerView.Adapter<RightSubItemDataAdapter.SubItemDataViewHolder> {
    private Context context;
    /**
     * onBindViewHolder and the click listener both index into this list, so it must hold the
     * service of every position reported by getItemCount.
     */
    public ArrayList<RightListBodyModel.ServicesModel> services;
    public SubItemDataCallBack callBack;

    public RightSubItemDataAdapter(Context context) {
        this.context = context;
    }

    public interface SubItemDataCallBack {
        void onItemClick(int pos);

        void onCommandItem(CommandData command, String serviceName);
    }

    @Override
    public SubItemDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.all_service_right_item_layout, parent, false);
        SubItemDataViewHolder holder = new SubItemDataViewHolder(v);


        return holder;
    }

    @Override
    public void onBindViewHolder(SubItemDataViewHolder holder, int position) {
        RightListBodyModel.ServicesModel model = services.get(position);
        holder.tvName.setText(StringUtil.isEmptyStr(model.name));
        ImageUtil.displayImage(model.image, holder.ivIcon, context);
        // The index is stored on the container so that the listener, created once per holder,
        // knows which service was tapped after the holder is rebound to another position.
        holder.llContainer.setTag(position);

    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = services.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    class SubItemDataViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer;
        ImageView ivIcon;
        TextView tvName;

        public SubItemDataViewHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service is read again at tap time, so dataType and command come from the
                    // list as it is when the tap happens.
                    int position = (int) v.getTag();
                    RightListBodyModel.ServicesModel model = services.get(position);
                    // Only the exact string "1" takes the index path; any other string, including
                    // an empty one, takes the command path.
                    if (model.dataType.equals("1")) {
                        if (callBack != null) {
                            callBack.onItemClick(position);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onCommandItem(model.command, model.name);
                        }
                    }
                }
            });
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }


    }
}
