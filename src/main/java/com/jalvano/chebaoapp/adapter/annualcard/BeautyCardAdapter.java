/*
 * Lists viewModel.beautyList as card images, each loaded from the item's picture2_url and sized
 * from the screen width. The bound position is kept in each item view's tag. The click listener,
 * attached once in the holder, reads that tag and passes it to callBack.onItemClick, or does
 * nothing while callBack is null. viewModel must be set before binding; getItemCount gives 0 until
 * then.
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

public class BeautyCardAdapter extends RecyclerView.Adapter<BeautyCardAdapter.CardViewHolder> {
    private static final String TAG = "BeautyCardAdapter";
    private Context context;
    public AnnualcardPageViewModel viewModel;
    public BeautyCardItemCallBack callBack;

    public BeautyCardAdapter(Context context) {
        this.context = context;
    }

    public interface BeautyCardItemCallBack {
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
        // The position is stored on every bind because holders are reused, and the listener
        // reports whatever row the tag holds.
        holder.itemView.setTag(position);


        ImageUtil.displayImage(viewModel.beautyList.get(position).picture2_url, holder.ivAnnualcardItem, context);

        ViewGroup.LayoutParams lp = holder.ivAnnualcardItem.getLayoutParams();
        // Width is the screen width less 14dp, and height keeps a 345:143 ratio, multiplying
        // before dividing so integer division loses little. For example, on a 1080 px screen where
        // 14dp gives 42, width is 1038 and height is 143 * 1038 / 345 = 430.
        int gap = DensityUtil.dp2px(context, 14);
        int width = DensityUtil.getScreenW(context) - gap;
        int height = 143 * width / 345;
        lp.height = height;
        lp.width = width;
        holder.ivAnnualcardItem.setLayoutParams(lp);

    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            // Stays 0 while viewModel or beautyList is null, because the exception is caught.
            count = viewModel.beautyList.size();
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
