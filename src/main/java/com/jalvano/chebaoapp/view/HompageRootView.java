/*
 * Builds the home page as a vertical stack of promotion sections, one for each PromotionData entry
 * in list order, with the kind of section chosen by its layout_type string. initData inflates each
 * section, sizes it from the screen width, fills in images and text, and routes most taps to
 * HomePageFragment.isTurnToLogin. setLayoutTitle and setLayoutGoto run per section, and
 * setLayoutTitle reads the convertView field, so it must come after that section's inflate. A
 * daily-sale section calls loadHotData, whose response starts a one-second countdown that
 * mRunnable posts on a Handler; the window attach and detach callbacks resume and pause it. The
 * shake image goes into a RelativeLayout passed in by the caller, and the popup and type 18 are
 * handed to the fragment.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.homepage.HomePageFragment;
import com.jalvano.chebaoapp.adapter.HomepageLayout19Adapter;
import com.jalvano.chebaoapp.adapter.HomepageLayout20Adapter;
import com.jalvano.chebaoapp.adapter.HomepageLayout21Adapter;
import com.jalvano.chebaoapp.adapter.HomepagePromotionGridViewAdapter;
import com.jalvano.chebaoapp.adapter.HompageLayout8Adapter;
import com.jalvano.chebaoapp.adapter.PromotionVerticalListAdapter;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.PromotionData;
import com.jalvano.chebaoapp.model.PromotionScareData;
import com.jalvano.chebaoapp.model.PromotionScareType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页根视图，封装首页广告位的颜色设置及显示
 * 
 */
public class HompageRootView extends LinearLayout{
	/**
	 * Root of the section most recently inflated in initData; setLayoutTitle finds its title views
	 * here, so each case assigns it before calling that method.
	 */
	private View convertView;
	/**
	 * Screen width in pixels, read in initData; every section height and cell width below is a
	 * fraction of it.
	 */
	private int screenWidth;
	/**
	 * Used only by the shake image, whose vertical coordinate is a fraction of this height.
	 */
	private int screenHeight;
	private Context context;
	/**
	 * Set at the start of initData; setLayoutTitle and the daily-sale title both use it, so
	 * neither may run before initData.
	 */
	private DisplayImageOptions mOption;// imageloader 显示图片的属性
	private HomePageFragment homePageFragment;
	/**
	 * Scratch params shared across cases: each case reads a view's params into it, edits width and
	 * height and writes them back to that view.
	 */
	private ViewGroup.LayoutParams lp;
	/**
	 * Page count of the latest type-8 grid: the content size divided by 10 and rounded up, so 25
	 * entries give 3 and 20 give 2.
	 */
	private int item8PageCount = 1;
	/**
	 * Pages of the latest type-8 section, each a subList view over its content; cleared at the
	 * start of every type-8 section.
	 */
	private List<List<Content>> layout8List = new ArrayList<List<Content>>();
	/**
	 * Posts mRunnable once a second for the daily-sale countdown; null until initData runs, and
	 * replaced on each call.
	 */
	private Handler handler;
	/**
	 * time holds the remaining countdown in seconds; showTime splits it into hour, minute and
	 * second for display.
	 */
	private int time,hour,minute,second;
	/**
	 * Views of the latest type-17 section, kept in fields so the network callback and the
	 * countdown can update them after initData has returned.
	 */
	private LinearLayout ll17;
	private RelativeLayout rl_title17;
	private TextView tv_desc,tv_hour,tv_minute,tv_second;
	private View view_margin17;
	/**
	 * Path that loadHotData appends to CustomConfig.getServerip2(); stays empty until a type-17
	 * section supplies a more link with a url.
	 */
	private String seckillingUrl = "";
	
	/**
	 * Only stores the context for inflating and image loading; nothing is shown until initData is
	 * called.
	 */
	public HompageRootView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Inflation constructor; like the one above it only keeps the context.
	 */
	public HompageRootView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}
	
	/**
	 * 初始化数据
	 * @param list
	 */
	public void initData(final List<PromotionData> list,HomePageFragment homePageFragment, RelativeLayout rl_shake) {
		
		// initData appends sections to this layout and never removes earlier children, so a second
		// call stacks a second set of sections. The image options and the fragment are set before
		// the loop because setLayoutTitle and the click listeners read them.
		mOption = CustomImageOptions.getWholeOptions();
		this.homePageFragment = homePageFragment;
		
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
		// Cancels any countdown tick still posted by a previous call before the handler is
		// replaced; once the field changes, the old handler can no longer be reached to cancel it.
		if (handler != null) {
			handler.removeCallbacks(mRunnable);
		}
		handler = new Handler();
		
		// The loop index i is also the goto value passed to setLayoutGoto. A layout_type that
		// matches no case adds nothing, and a null layout_type makes the String switch throw
		// NullPointerException.
		for (int i = 0; i < list.size(); i++) {
			String layoutType = list.get(i).layout_type;
			switch (layoutType) {
			case "1": {
				convertView= View.inflate(context, R.layout.adapter_promotion1, null);
				addView(convertView);
				final AutoLoopViewPager autoLoopViewPager = (AutoLoopViewPager)convertView.findViewById(R.id.autoLoop);
				final RelativeLayout rl_advertise = (RelativeLayout)convertView.findViewById(R.id.rl_advertise);
				final CirclePageIndicator indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
				lp = rl_advertise.getLayoutParams();
				// Banner height is 32 percent of the screen width: 1080 px gives 345 px.
				lp.height = (int) (screenWidth * 0.32);
				lp.width = screenWidth;
				rl_advertise.setLayoutParams(lp);
				
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				
				/**设置布局数据*/
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					autoLoopViewPager.setAdapter(new GalleryPagerAdapter(list.get(i).content));
					indicator.setViewPager(autoLoopViewPager);
					// With a single slide the dots are hidden and swiping is turned off through
					// setScanScroll(false); with null or empty content the pager gets no adapter
					// at all.
					if (list.get(i).content.size() == 1) {
						indicator.setVisibility(View.GONE);
						autoLoopViewPager.setScanScroll(false);
					}else{
						indicator.setVisibility(View.VISIBLE);
					}
				}
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);
				
				break;
				
			}
			case "2": {
				convertView= View.inflate(context, R.layout.adapter_promotion2, null);
				addView(convertView);
				final ImageView iv1 = (ImageView)convertView.findViewById(R.id.iv1);
				final ImageView iv2 = (ImageView)convertView.findViewById(R.id.iv2);
				lp = iv1.getLayoutParams();
				// The top image is 20 percent of the screen width tall, 216 px at 1080 px.
				lp.height = (int) (screenWidth * 0.2);
				lp.width = screenWidth;
				iv1.setLayoutParams(lp);
				
				try {
					setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				/**设置布局数据*/
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					// Each image load sits in its own try, so a content list with one entry still
					// shows iv1 and leaves iv2 empty when get(1) throws.
					try {
						ImageUtil.displayImage(list.get(i).content.get(0).image, iv1, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						ImageUtil.displayImage(list.get(i).content.get(1).image, iv2, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Copies i into a final local so the anonymous listeners can reach this
					// section's entry when tapped, long after the loop has moved on.
					final int index = i;
					iv1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(0),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					iv2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(1),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);
				
				break;
			}
			case "3": {
				convertView = View.inflate(context, R.layout.adapter_promotion3, null);
				addView(convertView);
				final ImageView iv2 = (ImageView)convertView.findViewById(R.id.iv2);
				final ImageView iv3 = (ImageView)convertView.findViewById(R.id.iv3);
				final ImageView iv4 = (ImageView)convertView.findViewById(R.id.iv4);
				// The left image takes half the width and is 0.83 of that tall; each right image
				// gets half that height. At 1080 px this gives 540 by 448, then 540 by 224 twice.
				int width = (int) (screenWidth * 0.5);
				lp = iv2.getLayoutParams();
				lp.height = (int) (width * 0.83);
				int height = lp.height;
				lp.width = width;
				iv2.setLayoutParams(lp);

				lp = iv3.getLayoutParams();
				lp.width = width;
				lp.height = height / 2;
				iv3.setLayoutParams(lp);

				lp = iv4.getLayoutParams();
				lp.width = width;
				lp.height = height / 2;
				iv4.setLayoutParams(lp);
				
				try {
					setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					try {
						ImageUtil.displayImage(list.get(i).content.get(0).image, iv2, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						ImageUtil.displayImage(list.get(i).content.get(1).image, iv3, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						ImageUtil.displayImage(list.get(i).content.get(2).image, iv4, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					final int index = i;
					iv2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(0),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					iv3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(1),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					iv4.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(2),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);
				break;
			}
			case "4": {
				convertView = View.inflate(context, R.layout.adapter_promotion4, null);
				addView(convertView);
				final ImageView iv1 = (ImageView)convertView.findViewById(R.id.iv_expand1);
				final ImageView iv2 = (ImageView)convertView.findViewById(R.id.iv_expand2);
				final ImageView iv3 = (ImageView)convertView.findViewById(R.id.iv_expand3);
				final ImageView iv4 = (ImageView)convertView.findViewById(R.id.iv_expand4);
				lp = iv1.getLayoutParams();
				lp.height = (int) (screenWidth * 0.2);
				lp.width = screenWidth;
				iv1.setLayoutParams(lp);

				// One params object is shared by all four images, so each is screen width wide and
				// 20 percent of it tall.
				iv2.setLayoutParams(lp);
				iv3.setLayoutParams(lp);
				iv4.setLayoutParams(lp);
				
				try {
					setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// No content check precedes these loads; a null list or a missing entry throws
				// inside its own try and leaves just that image empty.
				try {
					ImageUtil.displayImage(list.get(i).content.get(0).image, iv1, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ImageUtil.displayImage(list.get(i).content.get(1).image, iv2, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ImageUtil.displayImage(list.get(i).content.get(2).image, iv3, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ImageUtil.displayImage(list.get(i).content.get(3).image, iv4, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				final int index = i;
				iv1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(0),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

					
				iv2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(1),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				iv3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(2),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				iv4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(3),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				break;
			}
			
			case "8": {
				convertView = View.inflate(context, R.layout.homepage_promotion_item_8, null);
				addView(convertView);
				final MyViewPager viewPager8 = (MyViewPager) convertView.findViewById(R.id.autoLoop);
				final RelativeLayout rl_advertise8 = (RelativeLayout) convertView.findViewById(R.id.rl_advertise);
				final CirclePageIndicator indicator8 = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
				View layout1_margin = convertView.findViewById(R.id.layout1_margin);
				
				lp = rl_advertise8.getLayoutParams();
				// The grid pager is 47 percent of the screen width tall, 507 px at 1080 px.
				lp.height = (int) (screenWidth * 0.47);
				lp.width = screenWidth;
				rl_advertise8.setLayoutParams(lp);
				
				// Clearing first keeps pages from an earlier type-8 section out of this one.
				layout8List.clear();
				/**设置布局数据*/
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					// Default of one page holding the whole content; replaced below whenever there
					// are more than ten entries.
					layout8List.add(list.get(i).content);
					if (list.get(i).content.size() % 10 == 0) {				//如果后台给的数量是10的倍数，正常分页
						// For 30 entries item8PageCount is 3 and each subList spans 30 / 3 = 10
						// entries: 0 to 10, 10 to 20 and 20 to 30. Exactly 10 entries stays one
						// page.
						item8PageCount = list.get(i).content.size() / 10;
						if (item8PageCount != 1) {//如果大于了一页
							layout8List.clear();
							int a =0;
							for (int j = 0; j < item8PageCount; j++) {
								List<Content> sublist = list.get(i).content.subList(a, a + list.get(i).content.size() / item8PageCount);
								layout8List.add(sublist);
								a += list.get(i).content.size() / item8PageCount;
							}
						}
					}else {													//如果不是10的倍数
						try {
							// The remainder adds one page, so 7 entries give 1 page and keep the
							// default list, while 25 give 3.
							item8PageCount = list.get(i).content.size() / 10 + 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(item8PageCount != 1){								//如果大于了一页
							layout8List.clear();
							
							// Tracing 25 entries: pageCount 2, singleCount 20, two pages of 10 at
							// 0 to 10 and 10 to 20, then the last page 20 to 25 with the five left
							// over.
							int pageCount = list.get(i).content.size() / 10;	//完整页数
							int singleCount = list.get(i).content.size() / 10 * 10;//完整页的数据总条数，为10的倍数
							int a =0;
							for (int j = 0; j < pageCount; j++) {
								List<Content> sublist = list.get(i).content.subList(a, a + singleCount / pageCount);
								layout8List.add(sublist);
								a += singleCount / pageCount;
							}
							List<Content> last = list.get(i).content.subList(0 + pageCount * 10, list.get(i).content.size() );		//最后一页要除去已经设置了的10的倍数
							layout8List.add(last);
						}
					}
					// Indicator visibility and scrolling are set only inside the content branch;
					// with no content both keep their inflated state.
					if (item8PageCount == 1) {
						indicator8.setVisibility(View.GONE);
						viewPager8.setScanScroll(false);
					}else{
						indicator8.setVisibility(View.VISIBLE);
						viewPager8.setScanScroll(true);
					}
					if (layout8List!=null&&layout8List.size()>0) {
						viewPager8.setAdapter(new HompageLayout8Adapter(context,homePageFragment,layout8List));
						indicator8.setViewPager(viewPager8);
					}
				}
				
				/**设置布局图片背景*/
				if (list.get(i).layout_bg_img!=null&&!list.get(i).layout_bg_img.equals("")) {
					// The background loads asynchronously; the bitmap becomes the pager
					// container's background when it arrives, after initData has returned.
					ImageLoader.getInstance().loadImage(list.get(i).layout_bg_img, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							BitmapDrawable drawable = new BitmapDrawable(loadedImage);
							rl_advertise8.setBackgroundDrawable(drawable);
						}
					});
				}
				
				
				/**设置底边距*/
				if (list.get(i).layout_bottom_margin>0) {
					// Bottom spacing is a 1 px tall spacer whose bottom margin is
					// layout_bottom_margin in dp; zero or less leaves the spacer as inflated.
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
					param.setMargins(0, 0, 0, DensityUtil.dp2px(context, list.get(i).layout_bottom_margin));
					layout1_margin.setLayoutParams(param);
				}
				
				/**设置布局去向*/
				try {
					setLayoutGoto(list.get(i).is_layout_goto,i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case "12": {
				/**垂直列表布局*/
				convertView = View.inflate(context, R.layout.adapter_promotion_vertical_list_layout, null);
				addView(convertView);

				MyListView listview = (MyListView) convertView.findViewById(R.id.listview);
				// The adapter gets content as it is, and clicks index the same list, so a list
				// position is also a content index.
				listview.setAdapter(new PromotionVerticalListAdapter(context, list.get(i).content));

				try {
					setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				} catch (Exception e) {
					e.printStackTrace();
				}

				final int index = i;
				// Each tap first logs a Umeng event whose id is the layout title followed by the
				// position (title plus 2 for the third row), then navigates. The two steps sit in
				// separate trys, so a failed event still navigates.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							if (list.get(index).layout_title !=null&&!list.get(index).layout_title.equals("")) {
								MobclickAgent.onEvent(context, list.get(index).layout_title+position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(position),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);

				break;
			}
			case "13": {
				/**最新资讯详情*/
				List<View> news = new ArrayList<View>();
				convertView = View.inflate(context, R.layout.adapter_promotion_news, null);
				UPMarqueeView2 upview = (UPMarqueeView2) convertView.findViewById(R.id.upview);
				addView(convertView);
				// One row view is built per content entry before the marquee receives them, so the
				// marquee's click position matches the content index.
				for (int j = 0; j < list.get(i).content.size(); j++) {
					LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.homepage_news_item, null);
					TextView tv = (TextView) linearLayout.findViewById(R.id.tv);
					ImageView iv = (ImageView) linearLayout.findViewById(R.id.iv);
					/**图标和名字*/
					try {
						tv.setText(list.get(i).content.get(j).name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						ImageUtil.displayImage(list.get(i).content.get(j).image,iv, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					news.add(linearLayout);
				}
				upview.setViews(news);

				final int index = i;
				upview.setOnItemClickListener(new UPMarqueeView2.OnItemClickListener() {
					@Override
					public void onItemClick(int position, View view) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(position),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				/**设置布局标题*/
				try {
					setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);
				
				break;
			}
			
			case "14": {
				/**横向列表布局*/
				convertView = View.inflate(context, R.layout.adapter_promotion_horizontal_list_layout, null);
				addView(convertView);
				
				LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_container);
				
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					// Each entry becomes a vertical cell 35 percent of the screen width wide (378
					// px at 1080 px), holding an image 1.32 times as tall (498 px) with its name
					// below.
					for (int j = 0; j < list.get(i).content.size(); j++) {
						LinearLayout ll = new LinearLayout(context);
						ll.setOrientation(LinearLayout.VERTICAL);
						ll.setGravity(Gravity.CENTER);
						LayoutParams param = new LayoutParams((int)(screenWidth * 0.35f), ViewGroup.LayoutParams.WRAP_CONTENT);
						ll.setLayoutParams(param);
						// The first cell gets 12 dp on both sides and every later cell only on its
						// right, so all gaps, the outer ones included, are 12 dp.
						if (j == 0) {
							param.setMargins(DensityUtil.dp2px(context, 12), 0, DensityUtil.dp2px(context, 12), 0);
							ll.setLayoutParams(param);
						}else{
							param.setMargins(0, 0, DensityUtil.dp2px(context, 12), 0);
							ll.setLayoutParams(param);
						}
						RoundCornerImageView iv = new RoundCornerImageView(context);
						TextView nameTv = new TextView(context);
						/**图标和名字*/
						iv.setScaleType(ScaleType.FIT_XY);
						LayoutParams param1 = new LayoutParams((int)(screenWidth * 0.35f), (int)(screenWidth * 0.35f*1.32f));
						iv.setLayoutParams(param1);
						nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						nameTv.setTextColor(context.getResources().getColor(R.color.black));
						LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						param2.setMargins(0, DensityUtil.dp2px(context, 7), 0, DensityUtil.dp2px(context, 20));
						nameTv.setLayoutParams(param2);
						nameTv.setGravity(Gravity.CENTER_HORIZONTAL);
						try {
							nameTv.setText(list.get(i).content.get(j).name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							ImageUtil.displayImage(list.get(i).content.get(j).image,iv, context);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ll.addView(iv);
						ll.addView(nameTv);
						final int index = i;
						final int j2 = j;
						ll.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									if (list.get(index).layout_title !=null&&!list.get(index).layout_title.equals("")) {
										// The event id is the layout title followed by the cell
										// index j2, matching the list and grid sections.
										MobclickAgent.onEvent(context, list.get(index).layout_title+j2);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									homePageFragment.isTurnToLogin(list.get(index).content.get(j2),"");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						container.addView(ll);
					}
				}
				
				
				/**设置布局标题*/
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				
				
				
				/**设置布局去向*/
				try {
					setLayoutGoto(list.get(i).is_layout_goto,i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			
			case "15": {
				/**网格布局*/
				convertView = View.inflate(context, R.layout.promotion_gridview_layout, null);
				addView(convertView);
				MyGridView gridView = (MyGridView) convertView.findViewById(R.id.gridview);

				// The grid adapter also receives the fragment; the item listener below logs and
				// navigates like the vertical list.
				gridView.setAdapter(new HomepagePromotionGridViewAdapter(context, homePageFragment, list.get(i).content));

				final int index = i;
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							if (list.get(index).layout_title !=null&&!list.get(index).layout_title.equals("")) {
								MobclickAgent.onEvent(context, list.get(index).layout_title+position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(position), "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				
				/**设置布局标题*/
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);
				
				break;
			}
			case "16": {
				//首页搜索栏整体
				convertView = View.inflate(context, R.layout.homepage_layout_custom, null);
				addView(convertView);
				LinearLayout ll_search = (LinearLayout) convertView.findViewById(R.id.ll_search);
				LinearLayout ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
				
				try {
					ll_search.setBackgroundColor(0xff3397e7);
					ll_share.setBackgroundColor(0xff3397e7);
					// A non-empty color string from content entry 0 is parsed for both bars. The
					// bars otherwise keep 0xff3397e7.
					if (!list.get(i).content.get(0).data.color.equals("")) {
						String color = list.get(i).content.get(0).data.color;
						ll_search.setBackgroundColor(Color.parseColor(color));
						ll_share.setBackgroundColor(Color.parseColor(color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//首页搜索
				ll_search.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent=new Intent(context, SearchActivity.class);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				//首页分享
				final int index = i;
				ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(0),"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				/**设置布局去向*/
				setLayoutGoto(list.get(i).is_layout_goto,i);
				
				break;
			}
			
			case "10"://首页晃动布局
			{
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					
					final ImageView imageView = new ImageView(context);
					// This local lp shadows the field; it holds the shake container's
					// RelativeLayout params, which are moved by margins once the image loads.
					final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl_shake.getLayoutParams();
					// Only the first content entry is used. coordinate holds fractions of the
					// screen width and height, so 0.5 and 0.5 on a 1080 by 1920 screen give the
					// point 540, 960.
					float[] coordinate = list.get(i).content.get(0).coordinate;
					final float lateral_ratio = list.get(i).content.get(0).lateral_ratio;//图片的缩放比
					final int cWidth = (int) (coordinate[0] * screenWidth);//点位坐标点
					final int cHeight = (int) (coordinate[1] * screenHeight);
					final int index = i;
					ImageLoader.getInstance().loadImage(list.get(i).content.get(0).image, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							
							int height = loadedImage.getHeight();
							int width = loadedImage.getWidth();
							// Centres the bitmap on the point and lifts it a further 98 px: a 200
							// by 100 bitmap at 540, 960 gives left 440 and top 812.
							int top = cHeight - height / 2 - 98;
							int left = cWidth - width / 2 ;
							
							// Target width is lateral_ratio of the screen width, and the height
							// keeps the bitmap's aspect: ratio 0.2 at 1080 px gives 216 by 108. A
							// width past the right edge is cut to surplusWidth, since wishWidth
							// minus the overflow equals it; with left 440 that limit is 640.
							int wishWidth = (int) (screenWidth * lateral_ratio);
							int wishHeight = height * wishWidth / width;
							int surplusWidth = screenWidth - left;
							if (wishWidth > surplusWidth) {
								wishWidth = wishWidth - (wishWidth - surplusWidth);
								wishHeight = height * wishWidth / width;
								// Both sizes are halved and then passed through DensityUtil.dp2px,
								// so 216 by 108 becomes dp2px(108) by dp2px(54).
								wishWidth = DensityUtil.dp2px(context, wishWidth / 2);
								wishHeight = DensityUtil.dp2px(context, wishHeight / 2);

								LayoutParams layerParams = new LayoutParams(wishWidth, wishHeight);
								layerParams.gravity = Gravity.LEFT;
								imageView.setLayoutParams(layerParams);
							}else{
								wishWidth = DensityUtil.dp2px(context, wishWidth / 2);
								wishHeight = DensityUtil.dp2px(context, wishHeight / 2);

								LayoutParams layerParams = new LayoutParams(wishWidth, wishHeight);
								imageView.setLayoutParams(layerParams);
							}
							
							imageView.setImageBitmap(loadedImage);
							lp.setMargins(left, top, 0, 0);
							rl_shake.setLayoutParams(lp);
							//保证每刷新一次,rl_shake的内容不会累积,只保留一个
							rl_shake.removeAllViews();
							rl_shake.addView(imageView);
							if (list.get(index).is_layout_animate == 1) {		//是否需要添加动画？1:2
								Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.homepage_animation);
								// fillAfter keeps the container in the animation's final state
								// once it ends.
								hyperspaceJumpAnimation.setFillAfter(true);
								rl_shake.startAnimation(hyperspaceJumpAnimation);
							}
							
							rl_shake.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										homePageFragment.isTurnToLogin(list.get(index).content.get(0),"");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				}
				
				// Goto is applied even when content is empty, unlike the image setup above.
				try {
					setLayoutGoto(list.get(i).is_layout_goto,i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			case "11"://首页弹窗布局
			{
				// This reads content entry 0 only when the list is present and not empty.
				if (list.get(i).content!=null&&list.get(i).content.size()>0&&list.get(i).content.get(0).image!=null&&!list.get(i).content.get(0).image.equals("")) {
					// Once-only popups check a persisted Hawk flag: after the first show it holds
					// 1 and later calls skip the dialog. Every other popup shows on each initData
					// call.
					if (list.get(i).is_layout_once == 1) {
						//只弹一次
						if (Hawk.get("is_layout_once", 0)!=1) {
							homePageFragment.showPromotionDialog(list,i);
							// Stores is_layout_once, which is 1 in this branch. The key is shared
							// by all once-only popups, so the first one shown suppresses the rest.
							Hawk.put("is_layout_once",list.get(i).is_layout_once);
						}
					}else {
						homePageFragment.showPromotionDialog(list,i);
					}
					
				}
				
				
				try {
					setLayoutGoto(list.get(i).is_layout_goto,i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			
			case "17"://每日秒杀
			{
				// This section keeps its views in fields and sets up its own title, because
				// setLayoutTitle reads convertView, which this case leaves unassigned.
				View seckillingView = View.inflate(context, R.layout.homepage_seckilling_layout, null);
				addView(seckillingView);
				
				ll17 = (LinearLayout) seckillingView.findViewById(R.id.ll_container);
				rl_title17 = (RelativeLayout) seckillingView.findViewById(R.id.rl_title);
				ImageView logoIv = (ImageView)seckillingView.findViewById(R.id.iv_title_logo);
				TextView titleTv = (TextView)seckillingView.findViewById(R.id.tv_title_name);
				ImageView titleIv = (ImageView)seckillingView.findViewById(R.id.iv_title_bg);
				
				tv_desc = (TextView)seckillingView.findViewById(R.id.tv_description);
				tv_hour = (TextView)seckillingView.findViewById(R.id.tv_hour);
				tv_minute = (TextView)seckillingView.findViewById(R.id.tv_minute);
				tv_second = (TextView)seckillingView.findViewById(R.id.tv_second);
				view_margin17 = seckillingView.findViewById(R.id.view_margin);
				
				if (list.get(i).layout_bottom_margin>0) {
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT	, 1);
					param.setMargins(0, 0, 0, DensityUtil.dp2px(context, list.get(i).layout_bottom_margin));
					view_margin17.setLayoutParams(param);
				}
				
				// Title text applies only when is_layout_head is 1; the logo and background below
				// apply either way, and a background image turns the title white.
				if (list.get(i).is_layout_head == 1) {
					rl_title17.setVisibility(View.VISIBLE);
					if (list.get(i).layout_title !=null&&!list.get(i).layout_title.equals("")) {
						titleTv.setText(list.get(i).layout_title);
					}
				}else{
					rl_title17.setVisibility(View.GONE);
				}
				
				if (list.get(i).layout_logo !=null&&!list.get(i).layout_logo.equals("")) {
					logoIv.setVisibility(View.VISIBLE);
					try {
						ImageLoader.getInstance().displayImage(list.get(i).layout_logo, logoIv, mOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					logoIv.setVisibility(View.GONE);
				}
				
				if (list.get(i).layout_title_bg_img !=null&&!list.get(i).layout_title_bg_img.equals("")) {
					try {
						ImageLoader.getInstance().displayImage(list.get(i).layout_title_bg_img, titleIv, mOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
					titleTv.setTextColor(context.getResources().getColor(R.color.white));
				}
				
				//按更多的地址加载秒杀数据
				if (list.get(i).layout_title_more!=null&&list.get(i).layout_title_more.data.url!=null&&!list.get(i).layout_title_more.data.url.equals("")) {
					seckillingUrl = list.get(i).layout_title_more.data.url;
					loadHotData();
				}
				
				try {
					setLayoutGoto(list.get(i).is_layout_goto,i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			case "18":
			{
				// Type 18 adds no view here; the fragment handles it using the section index.
				homePageFragment.handleLayout18(i);
				setLayoutGoto(list.get(i).is_layout_goto,i);
				
				break;
			}
			
			case "23":{
				// Type "23" inflates homepage_layout19 with HomepageLayout19Adapter. The adapter
				// is set only for non-empty content, but the click listener is set either way and
				// indexes the same list.
				convertView = View.inflate(context, R.layout.homepage_layout19, null);
				addView(convertView);
				GridView gv = (GridView) convertView.findViewById(R.id.gridView);
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					gv.setAdapter(new HomepageLayout19Adapter(context, list.get(i).content));
				}
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				final int index = i;
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(position), "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				try {
					setLayoutGoto(list.get(i).is_layout_goto,i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			
			case "20":{
				convertView = View.inflate(context, R.layout.homepage_layout20, null);
				addView(convertView);
				GridView gv = (GridView) convertView.findViewById(R.id.gridView);
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					gv.setAdapter(new HomepageLayout20Adapter(context, list.get(i).content));
				}
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				final int index = i;
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(position), "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				setLayoutGoto(list.get(i).is_layout_goto,i);
				break;
			}
			
			case "21":{
				convertView = View.inflate(context, R.layout.homepage_layout21, null);
				addView(convertView);
				GridView gv = (GridView) convertView.findViewById(R.id.gridView);
				
				lp = gv.getLayoutParams();
				// The grid is 22 percent of the screen width tall, 237 px at 1080 px.
				lp.height = (int) (screenWidth * 0.22);
				lp.width = screenWidth;
				gv.setLayoutParams(lp);
				
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					gv.setAdapter(new HomepageLayout21Adapter(context, list.get(i).content));
				}
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				final int index = i;
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							homePageFragment.isTurnToLogin(list.get(index).content.get(position), "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				setLayoutGoto(list.get(i).is_layout_goto,i);
				break;
			}
			
			case "22":{
				/**两侧图片加中间我的服务卡片布局*/
				convertView = View.inflate(context, R.layout.homepage_layout22, null);
				addView(convertView);
				
				LinearLayout root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				ImageView be = (ImageView) convertView.findViewById(R.id.iv1);
				ImageView af = (ImageView) convertView.findViewById(R.id.iv2);
				
				LinearLayout llMyService = (LinearLayout) convertView.findViewById(R.id.ll_my_service22);
				ImageView ivBg = (ImageView) convertView.findViewById(R.id.iv_my_service_background);
				UPMarqueeView upView = (UPMarqueeView) convertView.findViewById(R.id.upview);
				TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no_service_data);
				TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add_car);
				ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_my_service_icon);
				
				lp = root.getLayoutParams();
				lp.height = (int) (screenWidth * 0.22);
				lp.width = screenWidth;
				root.setLayoutParams(lp);
				
				if (list.get(i).content!=null&&list.get(i).content.size()>0) {
					// Content is read by position: entry 0 is the left image, entry 2 the right
					// one, and entry 1 the centre card's icon and optional background_image.
					try {
						ImageUtil.displayImage(list.get(i).content.get(0).image, be, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						ImageUtil.displayImage(list.get(i).content.get(2).image, af, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						ImageUtil.displayImage(list.get(i).content.get(1).image, ivIcon, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						String background_image = list.get(i).content.get(1).background_image;
						if (background_image!=null&&!background_image.equals("")) {
							ImageUtil.displayImage(background_image, ivBg, context);
						}
					} catch (Exception e) {
					}
					
					final int index = i;
					be.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(0),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					af.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								homePageFragment.isTurnToLogin(list.get(index).content.get(2),"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// The fragment fills the centre service card, its marquee and its two text
					// views using this section's index; this runs only when content is present.
					homePageFragment.handleMyServiceLayout22(llMyService, upView, tvNo, tvAdd, i);
				}
				
				// Title and goto are applied for this section even when content is empty.
				setLayoutTitle(list.get(i).layout_bottom_margin,list.get(i).is_layout_head,list.get(i).layout_title,list.get(i).layout_logo,list.get(i).layout_title_bg_img,list.get(i).layout_title_img,list.get(i).layout_title_more);
				setLayoutGoto(list.get(i).is_layout_goto,i);
				break;
			}
			}
		}
	}
	
	/**
	 * loadHotData fetches daily-sale goods from the server base plus seckillingUrl and rebuilds
	 * the type-17 section. It runs from initData and again from mRunnable when the countdown
	 * reaches zero. Every failure path (success not "true", null data, no goods, or a Volley
	 * error) hides the title and goods and resets the spacer to 1 px with no margin.
	 */
	private void loadHotData() {
		String url = CustomConfig.getServerip2()+seckillingUrl;
		NetRequest.loadSeckillingData(context, url, new Response.Listener<PromotionScareType>() {
			@Override
			public void onResponse(final PromotionScareType response) {
				// success is compared as the string "true"; any other value shows the server's
				// message in a toast before the section is hidden.
				if (response.success.equals("true")) {
					final PromotionScareData data = response.data;
					if (data!=null) {
						if (data.scare_goods!=null&&data.scare_goods.size()>0) {
							rl_title17.setVisibility(View.VISIBLE);
							ll17.setVisibility(View.VISIBLE);
							// Old goods are removed first, so a reload after the countdown
							// replaces the row instead of appending to it.
							ll17.removeAllViews();
							
							if (data.promotion_scare!=null) {
								tv_desc.setText(data.promotion_scare.description);
								// Remaining time is end_time minus the server's time, cast to int.
								// showTime draws it at once, and the runnable, with any pending
								// post removed first, then ticks it down every second.
								time = (int) (data.promotion_scare.end_time - data.promotion_scare.time);
								showTime();
								handler.removeCallbacks(mRunnable);
								handler.postDelayed(mRunnable, 1000);
							}
							
							for (int j = 0; j < data.scare_goods.size(); j++) {
								LinearLayout ll = new LinearLayout(context);
								ll.setOrientation(LinearLayout.VERTICAL);
								ll.setGravity(Gravity.CENTER);
								// Each good is a cell 27 percent of the screen width wide (291 px
								// at 1080 px), with a square image, the sale price and the
								// struck-through original price. Margins follow the same 12 dp
								// pattern as the horizontal list.
								LayoutParams param = new LayoutParams((int)(screenWidth * 0.27f), ViewGroup.LayoutParams.WRAP_CONTENT);
								ll.setLayoutParams(param);
								if (j == 0) {
									param.setMargins(DensityUtil.dp2px(context, 12), 0, DensityUtil.dp2px(context, 12), 0);
									ll.setLayoutParams(param);
								}else{
									param.setMargins(0, 0, DensityUtil.dp2px(context, 12), 0);
									ll.setLayoutParams(param);
								}
								RoundCornerImageView iv = new RoundCornerImageView(context);
								TextView tv = new TextView(context);
								TextView tv2 = new TextView(context);
								/**图标、价格*/
								iv.setScaleType(ScaleType.FIT_XY);
								LayoutParams param1 = new LayoutParams((int)(screenWidth * 0.27f), (int)(screenWidth * 0.27f));
								iv.setBackgroundResource(R.drawable.icon);
								iv.setLayoutParams(param1);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
								tv.setTextColor(context.getResources().getColor(R.color.color_ff5f5f));
								LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								param2.setMargins(0, DensityUtil.dp2px(context, 7), 0, 0);
								tv.setLayoutParams(param2);
								tv.setGravity(Gravity.CENTER_HORIZONTAL);
								// Both prices get a full-width yen sign in front and are formatted
								// by PriceUtils.optPrice2.
								tv.setText("\uffe5"+PriceUtils.optPrice2(data.scare_goods.get(j).price));
								tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
								tv2.setTextColor(context.getResources().getColor(R.color.color_9a9a9a));
								LayoutParams param3 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
								param3.setMargins(0, DensityUtil.dp2px(context, 5), 0, DensityUtil.dp2px(context, 20));
								tv2.setLayoutParams(param3);
								tv2.setGravity(Gravity.CENTER_HORIZONTAL);
								tv2.setText("\uffe5"+PriceUtils.optPrice2(data.scare_goods.get(j).original_price));
								tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
								ImageUtil.displayImage(data.scare_goods.get(j).thumb_url, iv, context);
								
								
								ll.addView(iv);
								ll.addView(tv);
								ll.addView(tv2);
								final int j2 = j;
								ll.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										try {
											// Tapping a good routes through H5TurnToActivityUtil
											// with the good's command name and data and data.title
											// as the title; data and j2 are captured as finals for
											// this.
											H5TurnToActivityUtil.turnToActivity2(context, null, data.scare_goods.get(j2).command.command_name, data.scare_goods.get(j2).command.data, data.scare_goods.get(j2).command.data.title, "", "", null, false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								
								ll17.addView(ll);
							}
						}else{
							ll17.setVisibility(View.GONE);
							rl_title17.setVisibility(View.GONE);
							LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
							param.setMargins(0, 0, 0, 0);
							view_margin17.setLayoutParams(param);
						}
					}else{
						rl_title17.setVisibility(View.GONE);
						ll17.setVisibility(View.GONE);
						LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
						param.setMargins(0, 0, 0, 0);
						view_margin17.setLayoutParams(param);
					}
				}else{
					Toast.makeText(context, response.data.message, Toast.LENGTH_SHORT).show();
					
					rl_title17.setVisibility(View.GONE);
					ll17.setVisibility(View.GONE);
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
					param.setMargins(0, 0, 0, 0);
					view_margin17.setLayoutParams(param);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				rl_title17.setVisibility(View.GONE);
				ll17.setVisibility(View.GONE);
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				param.setMargins(0, 0, 0, 0);
				view_margin17.setLayoutParams(param);
			}
		},PromotionScareType.class);
	}
	
	/**
	 * Splits time in seconds into hours, minutes and seconds and pads each to two digits: 3725
	 * gives 01, 02 and 05. Values of 10 or more print as they are, so 100 hours shows 100. A
	 * negative time gives 0 hours, 0 minutes and the negative seconds, so -5 shows 00, 00 and -5.
	 */
	private void showTime(){
		hour = time/3600;
		minute = (time-hour*3600)/60;
		second = (time-hour*3600-minute*60);
		
		if (hour<10&&hour>=0) {
			tv_hour.setText("0"+hour);
		}else{
			tv_hour.setText(""+hour);
		}
		
		if (minute<10&&minute>=0) {
			tv_minute.setText("0"+minute);
		}else{
			tv_minute.setText(""+minute);
		}
		
		if (second<10&&second>=0) {
			tv_second.setText("0"+second);
		}else {
			tv_second.setText(""+second);
		}
	}
	
	/**
	 * Each run subtracts one second and reposts itself while time stays positive. At zero it stops
	 * posting and calls loadHotData, whose response may start a new countdown. The last tick does
	 * not redraw, so the display shows 00:00:01 until the reload answers.
	 */
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			time = time-1;
			if (time > 0) {
				showTime();
				handler.postDelayed(mRunnable, 1000);
			}else {
				loadHotData();
			}
		}
	};
	
	/**
	 * Resumes the countdown when the view returns to a window, but only if initData has made the
	 * handler and time is left; removing first prevents two posts running at once.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handler != null && time > 0) {
			handler.removeCallbacks(mRunnable);
			handler.postDelayed(mRunnable, 1000);
		}
	}
	
	/**
	 * Stops the countdown while detached, so the runnable neither keeps reposting nor reloads
	 * goods for a view that is off screen.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (handler != null) {
			handler.removeCallbacks(mRunnable);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * 封面图轮播adapter
	 */
	public class GalleryPagerAdapter extends PagerAdapter {
		/**
		 * Slide data, one page per entry; initData creates the adapter only for non-empty content.
		 */
		private List<Content> infos;
		
		public GalleryPagerAdapter(List<Content> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a full-size FIT_XY image added straight to the pager; a tap navigates
			// with that slide's entry, and destroyItem removes the same view.
			ImageView imageView = new ImageView(context);
			ImageUtil.displayImage(infos.get(position).image, imageView, context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.FIT_XY);
			container.addView(imageView);
			
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						homePageFragment.isTurnToLogin(infos.get(position),"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View)object);
		}
	}
	
	/**
	 * 设置布局标题
	 * @param is_layout_head		是否有标题
	 * @param layout_name			标题名字
	 * @param layout_logo	   	   标题图标
	 * @param layout_title_bg_img	标题背景图
	 */
	private void setLayoutTitle(int layout_bottom_margin,int is_layout_head,final String layout_name,String layout_logo,String layout_title_bg_img,final String layout_title_img,final Content layoutTitleMore) {
		// The lookups search convertView, so this must run right after the current section is
		// inflated into that field. A section layout lacking these ids yields null views and a
		// NullPointerException below; callers that wrap the call in try catch it, the rest let it
		// propagate.
		final RelativeLayout rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
		ImageView logoIv = (ImageView)convertView.findViewById(R.id.iv_title_logo);
		TextView titleTv = (TextView)convertView.findViewById(R.id.tv_title_name);
		RelativeLayout rl_title_more = (RelativeLayout) convertView.findViewById(R.id.rl_title_more);
		TextView tv_title_more = (TextView)convertView.findViewById(R.id.tv_title_more_name);
		ImageView titleIv = (ImageView)convertView.findViewById(R.id.iv_title_bg);
		final ImageView iv_title_img = (ImageView)convertView.findViewById(R.id.iv_txt_logo);
		View view_margin = convertView.findViewById(R.id.view_margin);
		
		// A positive margin in dp becomes the bottom margin of a 1 px spacer; otherwise the spacer
		// keeps its inflated params.
		if (layout_bottom_margin>0) {
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT	, 1);
			param.setMargins(0, 0, 0, DensityUtil.dp2px(context, layout_bottom_margin));
			view_margin.setLayoutParams(param);
		}
		
		if (is_layout_head == 1) {
			rl_title.setVisibility(View.VISIBLE);
			
			if (layout_name !=null&&!layout_name.equals("")) {
				titleTv.setText(layout_name);
			}
			
			// The text image is requested twice: displayImage shows it with the shared options,
			// and loadImage's callback later resizes the view to the bitmap's pixel size and sets
			// the bitmap again.
			if (layout_title_img!=null&&!layout_title_img.equals("")) {
				ImageLoader.getInstance().loadImage(layout_title_img, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						int height = loadedImage.getHeight();
						int width = loadedImage.getWidth();
						ViewGroup.LayoutParams layerParams=iv_title_img.getLayoutParams();
						layerParams.height=height;
						layerParams.width=width;
						iv_title_img.setLayoutParams(layerParams);
						iv_title_img.setImageBitmap(loadedImage);
					}
				});
				
				iv_title_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(layout_title_img, iv_title_img,mOption);
			}else {
				iv_title_img.setVisibility(View.GONE);
			}
			
			
		}else{
			rl_title.setVisibility(View.GONE);
		}
		
		if (layout_logo !=null&&!layout_logo.equals("")) {
			logoIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(layout_logo, logoIv,mOption);
		}else{
			logoIv.setVisibility(View.GONE);
		}
		
		// A background image turns the title and more text white; without one they keep the
		// colours set in the layout.
		if (layout_title_bg_img !=null&&!layout_title_bg_img.equals("")) {
			ImageLoader.getInstance().displayImage(layout_title_bg_img, titleIv, mOption);
			titleTv.setTextColor(context.getResources().getColor(R.color.white));
			tv_title_more.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		//进入更多
		if (layoutTitleMore!=null&&is_layout_head==1) {
			rl_title_more.setVisibility(View.VISIBLE);
			tv_title_more.setText(layoutTitleMore.name);
			rl_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						homePageFragment.isTurnToLogin(layoutTitleMore, layout_name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			rl_title_more.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置布局点进去的目的地-落地页
	 * @param layout_goto_value
	 */
	private void setLayoutGoto(int is_layout_goto,int layout_goto_value) {
		// When the flag is 1, broadcasts the section index under action layoutGotoValue with extra
		// value, and stores the index on the fragment. If several sections are flagged, the
		// fragment field keeps the last one processed in initData.
		if (is_layout_goto==1) {
			Intent intent = new Intent();
			intent.setAction("layoutGotoValue");
			intent.putExtra("value", layout_goto_value);
			context.sendBroadcast(intent);
			homePageFragment.layoutGoToValue = layout_goto_value;
		}
	}
	
}
