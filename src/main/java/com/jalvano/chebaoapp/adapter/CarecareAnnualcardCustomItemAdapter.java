/*
 * Binds a list of GoodsDetailData rows, each showing an image, name, sales count, member price, a
 * struck-through original price and a plus/minus quantity stepper. Plus and minus taps change the
 * row's count text, write it back into the item's user_select_number and num fields, then call
 * goodsDataChanged() on the hosting CarcareServiceSelectedActivity. The list passed to the
 * constructor is modified in place. A first add or a further add also flies a small image from the
 * plus button toward the total price view on a new overlay layer. A tap on the wide click area
 * opens a web view with the item's description page.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.CarcareServiceSelectedActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarecareAnnualcardCustomItemAdapter extends BaseAdapter{
    /**
     * Typed as the concrete activity, not a plain Context, because the click handlers call
     * goodsDataChanged() on it and the animation reaches its window.
     */
    private CarcareServiceSelectedActivity context;
    private LayoutInflater inflater;
    private List<GoodsDetailData> list;
    /**
     * End point of the add animation; only its position on screen is read.
     */
    private TextView tv_total_price;
    private AnnualcardSelectServiceAdapter adapter;
    private DisplayImageOptions mOption;
    private boolean contains;
    private String name="";
    private int group_position=-1;
    /**
     * Recomputed from the display metrics on every getView call, then used to size the click area.
     */
    private int screen_width = 0;//屏幕宽度，像素
    private int length = 0;
    /**
     * Replaced by a new overlay on every setAnim call.
     */
    private ViewGroup anim_mask_layout;//动画层
    /**
     * Holds only the image created by the latest plus tap.
     */
    private ImageView buyImg;//动画对象

    /**
     * The list is kept by reference, so the quantity changes made here land in the caller's own
     * objects.
     */
    public CarecareAnnualcardCustomItemAdapter(AnnualcardSelectServiceAdapter adapter, CarcareServiceSelectedActivity context, String name, TextView tv_total_price,
                                               List<GoodsDetailData> list,
                                               int group_position, int length) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tv_total_price = tv_total_price;
        this.list = list;
        this.name=name;
        this.group_position=group_position;
        this.adapter = adapter;
        this.length = length;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Image options are fetched again on every bind.
        mOption = CustomImageOptions.getWholeOptions();
        HolderView holderView = null;

        DisplayMetrics dm = new DisplayMetrics();
        // Inflates and looks up the child views only for a new row; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_carcare_annualcard_custom_child, null);
            holderView.iv_image = (RoundCornerImageView) convertView.findViewById(R.id.iv_image);
            holderView.tv_child_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
            holderView.tv_member_price = (TextView) convertView.findViewById(R.id.tv_member_price);
            holderView.tv_nomember_price = (TextView) convertView.findViewById(R.id.tv_nomember_price);
            holderView.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
            holderView.tv_subtraction = (TextView) convertView.findViewById(R.id.tv_sub);
            holderView.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
            holderView.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holderView.divider_line = convertView.findViewById(R.id.divider_line);
            holderView.view_click_range = convertView.findViewById(R.id.view_click_range);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // The last row hides its divider so no line is drawn under the list.
        if (position == list.size() - 1) {
            holderView.divider_line.setVisibility(View.GONE);
        } else {
            holderView.divider_line.setVisibility(View.VISIBLE);
        }

        //查看子套餐详情的点击范围
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screen_width = dm.widthPixels;//记录屏幕宽

        ViewGroup.LayoutParams layoutParams = holderView.view_click_range.getLayoutParams();
        // The detail click area spans 70% of the screen width, e.g. 1080 px wide gives
        // (int)(756.0) = 756 px.
        layoutParams.width = (int)(screen_width*0.7);
        holderView.view_click_range.setLayoutParams(layoutParams);


        // A stored count above zero shows the minus button and the number and syncs num with it.
        // Otherwise the count text is left empty, which the click handlers read as nothing
        // selected.
        if(list.get(position).user_select_number>0){
            holderView.tv_subtraction.setVisibility(View.VISIBLE);
            holderView.tv_times.setText("" + list.get(position).user_select_number);
            list.get(position).num=String.valueOf(list.get(position).user_select_number);
        }else{
            holderView.tv_subtraction.setVisibility(View.GONE);
            holderView.tv_times.setText("");
        }

        holderView.tv_child_package_name.setText(list.get(position).goods_name);
        holderView.tv_sale_num.setText("已售" + list.get(position).sale_count + "次");

        // Both prices go through PriceUtils.optPrice before display; only the original price gets
        // the ¥ sign.
        String min_price = PriceUtils.optPrice(String.valueOf(list.get(position).min_price));
        String min_original_price = PriceUtils.optPrice(String.valueOf(list.get(position).min_original_price));
        holderView.tv_member_price.setText("" + min_price);
        holderView.tv_nomember_price.setText("￥" + min_original_price);
        //添加删除线
        holderView.tv_nomember_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Loads the thumbnail URL into the rounded image view.
        ImageLoader.getInstance().displayImage(list.get(position)
                .thumb, holderView.iv_image, mOption);

        //加法
        final HolderView holderView1 = holderView;
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position.
        holderView.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holderView1.tv_subtraction.getVisibility() == View.GONE) {
                    holderView1.tv_subtraction.setVisibility(View.VISIBLE);
                }
                String num = holderView1.tv_times.getText().toString();
                int times;
                // An empty count means this is the first add. The count starts at the item's min
                // when that is above 1, else at 1; e.g. min 3 gives 3, min 0 gives 1.
                if (num == null || num.equals("")) {
                    //执行抛物动画
                    int[] start_location = new int[2];
                    view.getLocationInWindow(start_location);//获取加号按钮在窗口中的坐标
                    buyImg = new ImageView(context);
                    buyImg.setImageResource(R.drawable.one);
                    setAnim(buyImg, start_location);//开始执行动画
                    times = list.get(position).min > 1 ? list.get(position).min : 1;
                } else {
                    // At or above max the tap only shows a toast and changes nothing; e.g. max 5
                    // with 5 shown.
                    if (Integer.valueOf(num) >= list.get(position).max) {
                        Toast.makeText(context, "你已超出购买数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Otherwise the count goes up by one, e.g. 2 becomes 3, and the animation runs
                    // again.
                    times = 1 + Integer.valueOf(num);
                    int[] start_location = new int[2];
                    view.getLocationInWindow(start_location);//获取加号按钮在窗口中的坐标
                    buyImg = new ImageView(context);
                    buyImg.setImageResource(R.drawable.one);
                    setAnim(buyImg, start_location);//开始执行动画
                }
                holderView1.tv_times.setText(times + "");

                // Copies the new count text back into user_select_number and keeps num as its
                // string form.
                if (holderView1.tv_times.getText().toString()!= null && !holderView1.tv_times.getText().equals("")) {
                    list.get(position).user_select_number = Integer.valueOf(holderView1.tv_times.getText().toString());
                    list.get(position).num=String.valueOf(list.get(position).user_select_number);
                } else {
                    list.get(position).user_select_number = 0;
                    list.get(position).num=String.valueOf(list.get(position).user_select_number);
                }
                // Runs after every change so the activity sees the updated list.
                context.goodsDataChanged();
            }
        });

        holderView.tv_subtraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = holderView1.tv_times.getText().toString();
                // An empty count means nothing is selected, so a minus tap does nothing.
                if (num != null&& !num.equals("")) {
                    int number = Integer.valueOf(holderView1.tv_times.getText().toString());

                    //如果存在最小购买数
                    if(list.get(position).min>0){
                        // When the item has a minimum, going down from the minimum or below clears
                        // the selection to 0 instead of leaving a count under min. E.g. with min 3
                        // and count 3, the count becomes empty and the minus button is hidden.
                        if(number<=list.get(position).min){
                            holderView1.tv_subtraction.setVisibility(View.GONE);
                            holderView1.tv_times.setText("");
                            list.get(position).user_select_number =0;
                            list.get(position).num=String.valueOf(list.get(position).user_select_number);
                            context.goodsDataChanged();
                        }else{
                            subLogic(holderView1.tv_subtraction, holderView1.tv_times, position);
                        }
                    }else{
                        // Items without a minimum step down one at a time through subLogic.
                        subLogic(holderView1.tv_subtraction, holderView1.tv_times, position);
                    }



                 }
            }
        });


        // Opens CommonWebViewActivity with the item's desc_url under "URL" and its goods_name
        // under "name".
        holderView.view_click_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("URL",list.get(position).desc_url);
                intent.putExtra("name",list.get(position).goods_name);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * A count of "1" clears to empty and 0 and hides the minus button. Any other non-empty count
     * drops by one, e.g. 4 becomes 3, and is written back. Both paths call goodsDataChanged().
     */
    private void subLogic(TextView tv_subtraction, TextView tv_times, int position){
        if (tv_times.getText().toString().equals("1")) {
            tv_subtraction.setVisibility(View.GONE);
            tv_times.setText("");
            list.get(position).user_select_number =0;
            list.get(position).num=String.valueOf(list.get(position).user_select_number);
            context.goodsDataChanged();
        } else {
            String num = tv_times.getText().toString();
            if (num != null && !num.equals("")) {
                int number = Integer.valueOf(tv_times.getText()
                        .toString());
                int times = number - 1;
                tv_times.setText(times + "");

                if (tv_times.getText()
                        .toString() != null && !tv_times.getText().equals("")) {
                    list.get(position).user_select_number = Integer.valueOf(tv_times.getText().toString());
                    list.get(position).num=String.valueOf(list.get(position).user_select_number);
                } else {
                    list.get(position).user_select_number = 0;
                    list.get(position).num=String.valueOf(list.get(position).user_select_number);
                }
                context.goodsDataChanged();
            }
        }
    }




    /**
     * Caches each row's child views in the row's tag so findViewById runs only when the row is
     * inflated.
     */
    class HolderView {

        private RoundCornerImageView iv_image;
        private TextView tv_child_package_name;
        private TextView tv_member_price;
        private TextView tv_nomember_price;
        private TextView tv_sale_num;
        private TextView tv_subtraction;
        private TextView tv_times;
        private TextView tv_add;
        private View divider_line;

        private View view_click_range;//查看套餐详情的点击范围
    }

    /**
     * 执行从加号按钮飞向总价的动画
     */
    private void setAnim(final View v, int[] start_location) {
        // Each call adds a new full-screen transparent layer to the window's decor view and puts
        // the image on it at the plus button's window coordinates.
        v.setVisibility(View.VISIBLE);
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);// 把动画小球放到动画开始的坐标


        int[] end_location = new int[2];// 这是用来存储动画结束位置（总价）的X、Y坐标
        // The total price view's window coordinates; only the Y value is used below.
        tv_total_price.getLocationInWindow(end_location);//总价

        // 计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        // X does not aim at the total price: it moves to 40 px from the layer's left edge, e.g. a
        // start x of 900 gives endX = -860. Y moves down to the total price, e.g. 1700 - 600 =
        // 1100.
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标

        // Linear motion on X with accelerating motion on Y makes the image fall along a curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(//位移动画,参数代表x开始,x结束，y开始,y结束
                0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());// 匀速
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(
                0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());//加速
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // Passing false lets each translation keep its own interpolator; the 300 ms duration set
        // on the set applies to both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(300);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时
                v.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            // Hides the image once it arrives so it does not stay over the total price.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束时
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @Description：创建动画层
     */
    private ViewGroup createAnimLayout() {
        // The decor view is the window's root, so the layer's origin matches the coordinates from
        // getLocationInWindow.
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @param vg   动画层
     * @param view 要移动的view
     * @param location  动画开始的坐标
     * @Description：将要移动的view放到动画开始的坐标
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {

        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // In a LinearLayout the left and top margins place the view at the given window point; the
        // same view is returned.
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

}
