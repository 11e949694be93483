/*
 * Binds CategorySearchData search results, each either a "goods" or a "package" entry, into cells
 * built from the layout id given at construction. For adapter_package_grid, the image is sized as
 * a square near half the screen width. For other layouts, a divider is shown under every row
 * except the last. The name, member price and struck-through original price come from the goods or
 * search_package sub-object that matches the entry's type. The image is then loaded by Universal
 * Image Loader from the URL collected in the shared imageUrl field.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CategorySearchData;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ObjectUtils;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {

    private Context  context;
    private List<CategorySearchData> list;
    private DisplayImageOptions mOption = DisplayImageOptions.createSimple();
    /**
     * layoutId is used for inflation and also chooses the branch in getView. The divider is looked
     * up only for adapter_service_content but is used for every layout other than
     * adapter_package_grid, so one of those two layouts is expected.
     */
    private int      layoutId;
    /**
     * This field is shared across all rows and is cleared at the start of each row.
     * A row without an image therefore loads an empty URL.
     */
    private         String imageUrl = "";

    public SearchGridAdapter(Context context, List<CategorySearchData> list, int layoutId) {

        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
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

        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(context, layoutId, null);
            holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_service_content);
            holderView.tv_serviceName = (TextView) convertView.findViewById(R.id.tv_service);
            holderView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);//价格
            holderView.tv_cost_price = (TextView) convertView.findViewById(R.id.tv_cost_price);//原价
            if (layoutId == R.layout.adapter_service_content) {
                holderView.ll_divider_line = (LinearLayout) convertView.findViewById(R.id.ll_divider_line);//分割线
            }
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // The display is read through an Activity, so context must be an Activity for this layout.
        // Worked example: if dp2px(context, 8) returns 24, a 1080-pixel-wide screen gives 540 - 24
        // = 516 pixels for both width and height.
        if (layoutId == R.layout.adapter_package_grid) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            ViewGroup.LayoutParams para = holderView.iv_pic.getLayoutParams();
            para.height = screenWidth / 2 - DensityUtil.dp2px(context, 8);
            para.width = screenWidth / 2 - DensityUtil.dp2px(context, 8);
            holderView.iv_pic.setLayoutParams(para);
        } else {
            // Example: with 5 entries, only position 4 hides its divider. Every other position
            // sets VISIBLE, so a reused last-row view shows its divider again.
            if (position == list.size() - 1) {
                //如果是最后一条数据，就隐藏分割线
                holderView.ll_divider_line.setVisibility(View.GONE);
            } else {
                holderView.ll_divider_line.setVisibility(View.VISIBLE);
            }
        }

        imageUrl = "";
        //type-goods 商品  type-package 套餐
        if (list.get(position).type.equals("goods")) {
            // The goods image replaces the cleared URL only when it is neither null nor empty.
            if (list.get(position).goods.image != null && !list.get(position).goods.image.equals("")) {
                //获取图片地址
                imageUrl = list.get(position).goods.image;
            }
            holderView.tv_serviceName.setText(list.get(position).goods.goods_name);
            // Goods show min_price as the member price and min_original_price as the original
            // price. Packages use member_price and nonmember_price instead.
            String member_price = PriceUtils.optPrice(list.get(position).goods.min_price);
            String nonmember_price = PriceUtils.optPrice(list.get(position).goods.min_original_price);

            holderView.tv_price.setText(member_price);
            holderView.tv_cost_price.setText("￥" + nonmember_price);
            // setFlags replaces the paint's whole flag set with the strike-through flag, rather
            // than adding to it.
            holderView.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        } else if (list.get(position).type.equals("package")) {
            if (list.get(position).search_package.image != null && !list.get(position).search_package.image.equals("")) {
                imageUrl = list.get(position).search_package.image;
                //获取图片地址
            }
            holderView.tv_serviceName.setText(list.get(position).search_package.package_name);
            String member_price = PriceUtils.optPrice(list.get(position).search_package.member_price);
            String nonmember_price = PriceUtils.optPrice(list.get(position).search_package.nonmember_price);

            holderView.tv_cost_price.setText("￥" + nonmember_price);
            holderView.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            holderView.tv_price.setText(member_price);

        }

        // The tag records which URL this bind asked for. onLoadingStarted reads it.
        holderView.iv_pic.setTag(imageUrl);

        // The anonymous listener can only capture a final local, so the holder is copied into one
        // here.
        final HolderView holderView1 = holderView;
        // Of the four callbacks, only onLoadingStarted does anything. When both the view and the
        // URI are present, it parses imageUri and sets it on this row's ImageView directly. The
        // other three callbacks are empty.
        ImageLoader.getInstance().displayImage(imageUrl, holderView.iv_pic, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                if (view != null && imageUri != null) {
                    ObjectUtils.isEquals((String) holderView1.iv_pic.getTag(), imageUrl);
                    Uri uri = Uri.parse(imageUri);
                    holderView1.iv_pic.setImageURI(uri);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return convertView;
    }

    class HolderView {

        ImageView iv_pic;          // 服务图片

        TextView tv_serviceName;   //服务名称

        TextView tv_price;         // 价格

        TextView tv_cost_price;    //原价

        LinearLayout ll_divider_line; //分割线

    }
}
