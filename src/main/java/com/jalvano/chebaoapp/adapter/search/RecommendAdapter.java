/*
 * Shows recommended search categories through a BaseAdapter, each row having a title and, when the
 * category has brands, a nested RecyclerView of brand chips. Data comes from
 * viewModel.recommendSearchModel.data, which the caller sets. Row views are inflated once and
 * cached in a ViewHolder tag. Click listeners are attached at inflation and read the row position
 * from view tags refreshed on every bind. Each bind creates a fresh RecommendBannerAdapter whose
 * callback captures the row index, so a chip tap reaches RecommendAdapterCallback as a pair of row
 * index and brand index.
 */
package com.jalvano.chebaoapp.adapter.search;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.search.RecommendSearchModel;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.viewModel.search.SearchV2ViewModel;

public class RecommendAdapter extends BaseAdapter {

    private static final String TAG = "RecommendAdapter";

    private Context context;

    public SearchV2ViewModel viewModel;

    public RecommendAdapterCallback callback;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        // Falls back to 0 when the view model or its data is not yet available; the exception
        // message is logged rather than thrown.
        int count = 0;

        try {

            count = viewModel.recommendSearchModel.data.size();

        }catch (Exception e){
            Log.i(TAG, "getItem: "+ e.getMessage());

        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if(view == null){

            view = LayoutInflater.from(context).inflate(R.layout.cell_recommend_list_item_layout,viewGroup,false);

            viewHolder = new ViewHolder();

            viewHolder.rlContainer = view.findViewById(R.id.rl_container);

            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The index is read at click time from the tag, so a recycled row reports the
                    // position it was last bound to.
                    int index = (int) v.getTag();

                    if (callback != null){

                        callback.onItemClick(index);
                    }
                }
            });



            viewHolder.line = view.findViewById(R.id.line);

            viewHolder.rvBanner = view.findViewById(R.id.rv_banner);
            // Adds a 10dp gap to the right of every chip, converted to pixels for the current
            // screen density.
            viewHolder.rvBanner.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = DensityUtil.dp2px(context,10);

                }
            });
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context){

                @Override
                public boolean canScrollVertically() {
                    return false;//禁止滑动
                }
            };




            // ROW_REVERSE places chips from the right edge toward the left, and WRAP moves
            // overflow onto new lines instead of extending the row.
            manager.setFlexDirection(FlexDirection.ROW_REVERSE);

            manager.setFlexWrap(FlexWrap.WRAP);

            manager.setAlignItems(AlignItems.STRETCH);


            viewHolder.rvBanner.setLayoutManager(manager);

            viewHolder.flContainer = view.findViewById(R.id.fl_container);
            // Reports the same onItemClick as the title, so a tap on either area selects the row.
            viewHolder.flContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = (int) v.getTag();

                    if (callback != null){

                        callback.onItemClick(index);
                    }
                }
            });


            view.setTag(viewHolder);


        }else{

            viewHolder = (ViewHolder) view.getTag();
        }

        // recycled rows must report their current position
        viewHolder.tvTitle.setTag(i);
        viewHolder.flContainer.setTag(i);

        RecommendSearchModel.RecommendSearchDataItemModel currentModel =  viewModel.recommendSearchModel.data.get(i);

        viewHolder.tvTitle.setText(StringUtil.isEmptyStr(currentModel.name));

        // A null or empty brand list hides the chip strip. Visibility is set on both paths so a
        // recycled row does not keep its previous state.
        if (currentModel.brand != null && currentModel.brand.size() > 0){

            viewHolder.rvBanner.setVisibility(View.VISIBLE);

            // A new adapter is built per bind, and its callback captures the final parameter i to
            // tie each chip tap to this row. For example, tapping the third chip in row 1 calls
            // onBannerClick(1, 2).
            RecommendBannerAdapter adapter = new RecommendBannerAdapter(context);

            adapter.callback = new RecommendBannerAdapter.RecommendBannerInterface() {

                @Override
                public void brecommendBannerOnItemClick(int index) {

                    if (callback != null){
                        callback.onBannerClick(i,index);
                    }
                }
            };

            adapter.brand = currentModel.brand;

            viewHolder.rvBanner.setAdapter(adapter);


        }else{
            viewHolder.rvBanner.setVisibility(View.GONE);
        }




        return view;
    }

    class ViewHolder{

        RelativeLayout rlContainer;
        TextView tvTitle;
        FrameLayout flContainer;
        RecyclerView rvBanner;
        View line;

    }

    public interface RecommendAdapterCallback{

        void onItemClick(int index);
        void onBannerClick(int index, int bannerIndex);


    }
}
