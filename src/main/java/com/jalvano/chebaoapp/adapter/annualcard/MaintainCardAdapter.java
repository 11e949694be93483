/*
 * Shows viewModel.maintainList as card images, each loaded from the item's picture2_url and scaled
 * to nearly the full screen width. Each bind writes the position into the item view's tag. The
 * listener set once per holder reads that tag on a tap and hands it to callBack.onItemClick,
 * skipping the call while callBack is null. viewModel must be assigned before rows are bound;
 * until then getItemCount returns 0.
 */
package com.jalvano.chebaoapp.adapter.annualcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.viewModel.annualcard.AnnualcardPageViewModel;

public class MaintainCardAdapter extends RecyclerView.Adapter<MaintainCardAdapter.CardViewHolder> {
    private static final String TAG = "MaintainCardAdapter";
    private Context context;
    public MaintainCardItemCallBack callBack;
    public AnnualcardPageViewModel viewModel;

    public MaintainCardAdapter(Context context) {
        this.context = context;
    }

    public interface MaintainCardItemCallBack {
        void onItemClick(int pos);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_annualcard_item, parent, false);
        CardViewHolder holder = new CardViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // The tag is rewritten on every bind because holders are recycled, so the listener always
        // reports the row currently shown.
        holder.itemView.setTag(position);
        ImageUtil.displayImage(viewModel.maintainList.get(position).picture2_url,holder.ivAnnualcardItem,context);

        ViewGroup.LayoutParams lp = holder.ivAnnualcardItem.getLayoutParams();
        // The card takes the screen width minus 14dp, and its height follows a 345:143 ratio,
        // multiplying first so integer division loses little. For example, with a 720 px screen
        // where 14dp gives 28, width is 692 and height is 143 * 692 / 345 = 286.
        int gap = DensityUtil.dp2px(context,14);
        int width = DensityUtil.getScreenW(context) -gap;
        int height = 143 * width / 345;
        lp.height = height;
        lp.width = width;
        holder.ivAnnualcardItem.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            // A null viewModel or maintainList makes size() throw; the catch leaves the count at
            // 0.
            count = viewModel.maintainList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAnnualcardItem;


        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAnnualcardItem = itemView.findViewById(R.id.iv_annualcard_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    if (callBack != null) {
                        callBack.onItemClick(pos);
                    }
                }
            });

        }


    }


}
