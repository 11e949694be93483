/*
 * Renders the goods of one recommended group, picked by group_position, as rows. Each row shows an
 * image, a name, a member price, a struck-through original price, a sales count and plus/minus
 * quantity controls. The quantity shown in tv_times is copied into every GoodsDetailData in the
 * list (user_select_number and num) and into the group's AnnualcardRecommendData (isCheck,
 * labor_num). Each change then calls the activity's updateData and refreshes both the parent
 * MultiSelectedAdapter and this adapter, so getView redraws the rows from the model. Plus taps
 * also fly a small image toward tv_total_price on an overlay in the window's decor view.
 */
package com.jalvano.chebaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.MultiSelectedActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MultiSelectedItemAdapter extends BaseAdapter{

    private static final String TAG = MultiSelectedItemAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	private List<GoodsDetailData> list;
	private MultiSelectedActivity context;
	private DisplayImageOptions mOption;
	/**
	 * Used only as the vertical target of the add animation; its window position sets how far the
	 * ball falls.
	 */
	private TextView tv_total_price;
	private float labor_fee = 0.0f;
	/**
	 * Replaced by a new ImageView on every successful plus tap, so each animation owns its own
	 * ball.
	 */
	private ImageView buyImg;
	/**
	 * Reassigned by setAnim with a fresh overlay each time an animation starts.
	 */
	private ViewGroup anim_mask_layout;
	/**
	 * Index into multiDataList of the group these rows belong to; every quantity change writes to
	 * that one entry.
	 */
	private int group_position;
	/**
	 * Parent adapter that is refreshed after each quantity change so the group row reflects the
	 * new isCheck and labor_num.
	 */
	private MultiSelectedAdapter adapter;
	private List<AnnualcardRecommendData> multiDataList;
	
	/**
	 * The inflater is taken from the activity, so rows inflate with the activity's theme.
	 */
	public MultiSelectedItemAdapter(MultiSelectedAdapter adapter,MultiSelectedActivity context,List<GoodsDetailData> list,List<AnnualcardRecommendData> multiDataList,TextView tv_total_price,int group_position,float labor_fee){
		this.context = context;
		this.adapter = adapter;
		this.list = list;
		this.tv_total_price = tv_total_price;
		this.group_position = group_position;
		this.labor_fee = labor_fee;
		this.multiDataList = multiDataList;
		inflater = LayoutInflater.from(this.context);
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
		mOption = CustomImageOptions.getWholeOptions();
		final HolderView holderView;
		// Holder pattern: a new row caches its child views in the tag, and recycled rows reuse
		// them instead of calling findViewById again.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.adapter_multi_annualcard_child, null);
			
			holderView.iv_image = (RoundCornerImageView) convertView.findViewById(R.id.iv_image);
			holderView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holderView.tv_member_price = (TextView) convertView.findViewById(R.id.tv_member_price);
			holderView.tv_nomember_price = (TextView) convertView.findViewById(R.id.tv_nomember_price);
			holderView.tv_subtraction = (TextView) convertView.findViewById(R.id.tv_sub);
			holderView.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
			holderView.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holderView.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
			holderView.divider_line = convertView.findViewById(R.id.divider_line);
			
			holderView.tv_instead = (TextView) convertView.findViewById(R.id.tv_instead);
			holderView.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		//底部分割线
		if (position==list.size()-1) {
			holderView.divider_line.setVisibility(View.GONE);
		}else {
			holderView.divider_line.setVisibility(View.VISIBLE);
		}
		
		// 展示选中的几个商品
		if (list.get(position).user_select_number > 0) {
			holderView.tv_subtraction.setVisibility(View.VISIBLE);
			list.get(position).num = (list.get(position).user_select_number+"");
			holderView.tv_times.setText(list.get(position).user_select_number + "");
			list.get(position).num = (list.get(position).user_select_number+"");

			multiDataList.get(group_position).labor_num = list.get(position).user_select_number;

		} else {
			holderView.tv_subtraction.setVisibility(View.GONE);
			holderView.tv_times.setText("");
			multiDataList.get(group_position).isCheck = false;
		}
		
		holderView.tv_goods_name.setText(list.get(position).goods_name);
		String memberPrice = PriceUtils.optPrice(String.valueOf(list.get(position).min_price));
        String noMemberPrice = PriceUtils.optPrice(String.valueOf(list.get(position).min_original_price));
        
		holderView.tv_member_price.setText(memberPrice);
		// The original price gets a ¥ prefix and a strike-through, while the member price is shown
		// as PriceUtils formats it.
		holderView.tv_nomember_price.setText("￥" + noMemberPrice);
		holderView.tv_nomember_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holderView.tv_sale_num.setText("已售" + list.get(position).sale_count + "次");
		
		ImageUtil.displayImage(list.get(position).thumb, holderView.iv_image,context);
		// 图片和文字点击时进入详情页面
		holderView.ll_price.setOnClickListener(new GoodsDetailClickListener(position));
		holderView.iv_image.setOnClickListener(new GoodsDetailClickListener(position));
		holderView.tv_goods_name.setOnClickListener(new GoodsDetailClickListener(position));
		holderView.tv_sale_num.setOnClickListener(new GoodsDetailClickListener(position));
		
		// The first tap makes the minus button visible and shows 1, or the item's min when that is
		// higher. Later taps add one up to the
		// item's max; at max a toast is shown and the method returns before any model update.
		holderView.tv_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // A hidden minus button means nothing is selected yet, so this tap starts the
		        // count rather than adding to it.
		        if(holderView.tv_subtraction.getVisibility()==View.GONE){
		        	 holderView.tv_subtraction.setVisibility(View.VISIBLE);
		             // For example, with min 3 the first tap shows 3, and with min 0 or 1 it shows
		             // 1; max is not checked on this first tap.
		             holderView.tv_times.setText((list.get(position).min > 1 ? list.get(position).min : 1) + "");
		             int[] start_location = new int[2];
		             v.getLocationInWindow(start_location);//获取点击按钮的位置
		             buyImg = new ImageView(context);//buyImg是动画的图片的图片
		             buyImg.setImageResource(R.drawable.one);// 设置buyImg的图片
		             setAnim(buyImg, start_location);// 开始执行动画
		        }else{
		        	 String times = holderView.tv_times.getText().toString();
	                 int num = Integer.valueOf(times);
	                 if(times!=null&&!times.equals("")){
		                 // With max 5 and a count of 5, the toast appears and the handler returns
		                 // before updateData or any refresh.
		                 if (num >= list.get(position).max) {
		                     Toast.makeText(context, "你已超出购买数量", Toast.LENGTH_SHORT).show();
		                     return;
		                 }
		                 holderView.tv_times.setText(num + 1 + "");
		                 int[] start_location = new int[2];
		                 v.getLocationInWindow(start_location);//获取点击按钮的位置
		                 buyImg = new ImageView(context);//buyImg是动画的图片的图片
		                 buyImg.setImageResource(R.drawable.one);// 设置buyImg的图片
		                 setAnim(buyImg, start_location);// 开始执行动画
	                 }
		        }
		        // After a plus tap, the shown count is copied into every item of the list, not
		        // only this row, and the group is marked selected with labor_num equal to that
		        // count.
		        if (holderView.tv_times.getText().toString()!=null&&!holderView.tv_times.getText().equals("")){
		        	for (int i = 0; i < list.size(); i++) {
						list.get(i).user_select_number = Integer.valueOf(holderView.tv_times.getText().toString());
						list.get(i).num = list.get(i).user_select_number+"";
						}
		        	multiDataList.get(group_position).isCheck = true;
		        	multiDataList.get(group_position).labor_num = Integer.valueOf(holderView.tv_times.getText().toString());
		        }else{
		        	for (int i = 0; i < list.size(); i++) {
						list.get(i).user_select_number = 0;
						list.get(i).num = list.get(i).user_select_number+"";
						}
		        }
				// The activity is told first, then the parent and this adapter redraw from the
				// updated model.
				context.updateData(multiDataList.get(group_position));
				adapter.notifyDataSetChanged();
				MultiSelectedItemAdapter.this.notifyDataSetChanged();
			}
		});
		holderView.tv_subtraction.setOnClickListener(new OnClickListener() {
			@SuppressLint("LongLogTag")
			@Override
			public void onClick(View v) {
				// An empty count is left alone; the labor_num update below then sets 0.
				if (holderView.tv_times.getText().toString()!=null&&!holderView.tv_times.getText().toString().equals("")){ 
					int times = Integer.valueOf(holderView.tv_times.getText().toString());//得到商品数量
					if(list.get(position).min > 0)//最小购买数量不可小于
					{
						// For example, with min 2 a count of 2 is blocked with a toast and an
						// early return, while a count of 3 drops to 2 through subLogic.
						if(times<=list.get(position).min)//购买数量小于等于最小可小于购买数
						{
							Toast.makeText(context, "不能低于最少购买数量", Toast.LENGTH_SHORT).show();//弹出提示并取消执行
							return;
						}
						else
						{
							subLogic(holderView.tv_subtraction,holderView.tv_times,position);
						}
					}else{
						subLogic(holderView.tv_subtraction,holderView.tv_times,position);
					}
				}
				// labor_num follows the text after subLogic: the new number, or 0 once the count
				// has been cleared.
				if (holderView.tv_times.getText().toString()!=null&&!holderView.tv_times.getText().toString().equals("")){
					multiDataList.get(group_position).labor_num=Integer.parseInt(holderView.tv_times.getText().toString());
				}else{
					multiDataList.get(group_position).labor_num = 0;
				}
				context.updateData(multiDataList.get(group_position));
				adapter.notifyDataSetChanged();
				MultiSelectedItemAdapter.this.notifyDataSetChanged();
			}
		});
		//更换按钮点击事件
		holderView.tv_instead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the group's id, the tapped goods id and its car_match_type so the
				// activity can show substitutes for this goods in this group.
				context.turnToGoodsChangeList(multiDataList.get(group_position).id, list.get(position).id, list.get(position).car_match_type);
			}
		});
		return convertView;
	}
	// 点击减号做逻辑处理
		private void subLogic(TextView tv_subtraction,TextView tv_times,int position){
			
			if(tv_times.getText().toString().equals("1")){ //当商品只有一个的时候删除
	            tv_subtraction.setVisibility(View.GONE);
	            tv_times.setText("");
	            for (int i = 0; i < list.size(); i++) {
					list.get(i).user_select_number = 0;
					list.get(i).num = list.get(i).user_select_number+"";
				}
	            multiDataList.get(group_position).isCheck = false;
	        }else{
	        	String times = tv_times.getText().toString();
                if(times!=null&&!times.equals("")){
		            int num = Integer.valueOf(tv_times.getText().toString());//得到商品数量
		            tv_times.setText(num - 1 + "");
		            if (tv_times.getText().toString()!=null&&!tv_times.getText().equals("")){
		            	for (int i = 0; i < list.size(); i++) {
							list.get(i).user_select_number = Integer.valueOf(tv_times.getText().toString());
							list.get(i).num = list.get(i).user_select_number+"";
						}
		            }
                }
	        }
		}
	// 设置点击商品数量添加动画
	private void setAnim(final View v, int startLocation[]){
		anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);//view为小球图片
        int[] end_location = new int[2];//存储动画结束位置的X、Y坐标
        tv_total_price.getLocationInWindow(end_location);
        // Horizontal travel ends 30 px from the window's left edge whatever the start is; for
        // example, a start at x 600 gives endX -570.
        int endX = 0 - startLocation[0] + 30;//动画位移的X坐标
        // Vertical travel is the gap down to the total price; for example, a start at y 900 and a
        // target at y 1500 give endY 600.
        int endY = end_location[1] - startLocation[1];//动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationY.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(300);// 动画的执行时间
		
        view.startAnimation(set);
        
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// Only the ball is hidden at the end; the overlay added by createAnimLayout stays
            	// in the decor view.
            	v.setVisibility(View.GONE);
            }
        });
	}
    // 创建动画层
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
    
//  将动画的小球图片添加到动画层
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    
	/**
	 * Cached child views of one row, stored in the row's tag by getView.
	 */
	class HolderView{
		RoundCornerImageView iv_image;
		TextView tv_goods_name;
		TextView tv_member_price;
		TextView tv_nomember_price;
		TextView tv_subtraction;
		TextView tv_times;
		TextView tv_add;
		TextView tv_sale_num;
		View divider_line;
		
		LinearLayout ll_price;
		TextView tv_instead;
		
	}
	/**
	 * Opens CommonWebViewActivity with the goods' desc_url as "URL" and its goods_name as "name".
	 */
	class GoodsDetailClickListener implements OnClickListener{
		int mPosition;
		public GoodsDetailClickListener(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			
			intent = new Intent(context, CommonWebViewActivity.class);
			intent.putExtra("URL", list.get(mPosition).desc_url);
			intent.putExtra("name", list.get(mPosition).goods_name);
			context.startActivity(intent);
		}
		
	}
}
