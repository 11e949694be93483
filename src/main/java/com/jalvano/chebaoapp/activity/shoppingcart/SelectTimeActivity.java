/*
 * Drives an appointment date-and-time picker and returns the chosen slot to the caller. onCreate
 * reads the cart, store and order extras, and then the steps run in a fixed order. loadServerTime
 * fixes "now". loadOrderTimeConfig turns the valid day range into week pages plus one clock page
 * per bookable day, and primes the hour, minute and AM/PM wheels. loadOrderTime fetches per-day
 * slot data into mOrderTimeDataList. Page changes and wheel scrolls then go through
 * reLoadOrderTime, setData, setTimePicker and judgeOrderTimeStatus, which check the time against
 * store hours, the current time and slot status, and post a ClockDataModel through EventBus.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ClockDataModel;
import com.jalvano.chebaoapp.model.DateWeekList;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.OrderTimeConfigData;
import com.jalvano.chebaoapp.model.OrderTimeConfigType;
import com.jalvano.chebaoapp.model.OrderTimeData;
import com.jalvano.chebaoapp.model.OrderTimeItems;
import com.jalvano.chebaoapp.model.OrderTimeType;
import com.jalvano.chebaoapp.model.ServersTimeData;
import com.jalvano.chebaoapp.model.ServersTimeType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ChineseWeek;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DateUtils;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.utils.TimeUtil;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.CycleWheelView;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单时间选择
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener,
		WeekFragment.onWeekFragmentCallListener, ClockFragment.onClockFragmentCallListener {
	private static final String TAG = "SelectTimeActivity";
	/**
	 * ViewUtils.inject in onCreate fills these annotated view fields from activity_select_time, so
	 * every one of them is null until that call has run.
	 */
	@ViewInject(R.id.weelView_H)
	public CycleWheelView mWheelViewH;
	@ViewInject(R.id.wheelView_M)
	public CycleWheelView mWheelViewM;
	@ViewInject(R.id.wheelview_D)
	public CycleWheelView mWheelViewD;
	@ViewInject(R.id.top_title)
	public TextView tv_title;
	@ViewInject(R.id.viewpager)
	public ViewPager viewPagerWeek;
	@ViewInject(R.id.viewpager_clock)
	public ViewPager viewpagerClock;
	@ViewInject(R.id.ll_invalid)
	public LinearLayout ll_invlid;
	@ViewInject(R.id.ll_valid)
	public LinearLayout ll_valid;
	@ViewInject(R.id.ll_week)
	private LinearLayout ll_week;
	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.tv_go_to_today)
	private TextView tv_go_to_today;
	@ViewInject(R.id.ll_store_rest)
	private LinearLayout ll_store_rest;
	@ViewInject(R.id.ll_store_full)
	private LinearLayout ll_store_full;
	@ViewInject(R.id.ll_top_title)
	private LinearLayout ll_top_title;
	@ViewInject(R.id.ll_store_close)
	private LinearLayout ll_store_close;
    /**
     * 自定义的请求网络动画
     */
    private LoadingDialog mDefineProgressDialog;
    /**
     * 星期适配器
     */
    private MyFragePagerAdapter mMyFragePagerAdapter;
    /**
     * 分钟数组
     */
    private String[] minuteArray;
    /**
     * 小时数组
     */
    private String[] hourArray;
    /**
     * 上下午数组
     */
    private String[] timePeriodArray;
    /**
     * 当前请求
     */
    private Request mRequest;
    /**
     * 选择的时间（当天的分钟数）
     */
    private int selectedTime;
    /**
     * 时间间隔
     */
    private float time_interval;
    /**
     * 按时间间隔筛选后的分钟
     */
    private String[] minuteStr;
    /**
     * 选择的分钟
     */
    private int selectedMinute;
    /**
     * 选择的小时
     */
    private int selectedHour = 0;
    /**
     * 选择的上下午
     */
    private String time_period = "";
    /**
     * 请求webService的地址
     */
    private String orderTimeUrl = "";
    /**
     * 获取正常时间
     */
    private String orderTimeConfigUrl = "";

    /**
     * Pages one ClockFragment per bookable day; a clock page index equals week page × 7 + day
     * index − pastTimeNum.
     */
    private ClockFragePagerAdapter mClockFragePagerAdapter;

    /**
     * Index 0–6 of the selected day inside its week page; paired with weekPagerIndex to address
     * allWeekLists.
     */
    public int selectPosition;

    /**
     * Both path strings are passed to NetRequest alongside the full URLs that initView builds from
     * CustomConfig.getServerip2().
     */
    private String order_time_config_url_path = "v2/order-time/config";

    private String order_time_url_path = "v2/order-time";
	private String serversUrl = "";
    private LoadingDialog loadingDialog;
    /**
     * The initial relative value is replaced by the full URL in initView before any request uses
     * it.
     */
    public String modifyTimeURL = "/v2/order-time/change-apply-time";
    /**
     * cart_ids, store_id, goods_list and order_number come from the launching intent and are
     * forwarded unchanged to the config and slot requests.
     */
    private String cart_ids = "";
    private String store_id = "";
    /**
     * 订单时间实体类集合
     */
    public List<OrderTimeItems> items = new ArrayList<OrderTimeItems>();
    /**
     * valid_day_start and valid_day_end are timestamps in seconds from the config response; they
     * are multiplied by 1000 wherever they meet Date or DateWeekList millisecond values.
     */
    private long valid_day_start;
    private long valid_day_end;
    /**
     * Service duration in minutes, forwarded to each ClockFragment as an argument.
     */
    private long consume_time;
    /**
     * 门店起始工作时间
     */
    private long store_start_time;
    /**
     * 门店结束工作时间
     */
    private long store_end_time;
    /**
     * 天的集合
     */
    private List<List<DateWeekList>> allWeekLists = new ArrayList<>();
    /**
     * 适配器分页的集合
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * 服务器时间戳
     */
    private long serverTimeStamp = 0;
    /**
     * 要请求的传过去的时间戳
     */
    public long init_time = 0;
    /**
     * 最初时间选择的位置
     */
    private int initMinuteSeletion = 0;
    /**
     * 小时初始化选择的位置
     */
    private int initHourSelection = 0;
    /**
     * 初始化tianDWheel的位置
     */
    private int initDSelection = 0;
    /**
     * 时钟适配器分页集合
     */
    private List<Fragment> mClockFragmentList = new ArrayList<>();

    /**
     * Week page currently shown, kept in step with viewpagerClock by the two page listeners and by
     * setDefaultTime.
     */
    public int weekPagerIndex = 0;
    public int clockPagerIndex = 0;
    /**
     * Request type sent to the server, derived from tag: 0→2, 1→4, 2→7, 3→5; any other tag leaves
     * the previous value, initially 0.
     */
    private int type;
    /**
     * One shared instance is refilled and reposted by updateClockViewUi on every update.
     */
    private ClockDataModel mClockDataModel = new ClockDataModel();
    /**
     * 请求一天的时间
     */
    private int data_interval = 1;
    /**
     * Cache of per-day slot data; loadOrderTime appends to it and reLoadOrderTime searches it by
     * day timestamp before asking the server again.
     */
    private List<OrderTimeData> mOrderTimeDataList = new ArrayList<>();
    /**
     * Opening hour as read from the store start time; setTimePicker treats hours from it up to 11
     * as morning.
     */
    private int store_start_hour = 0;
    /**
     * True while the selected day is the server's current day; turns on the "not before now"
     * checks.
     */
    private boolean isToday = true;
    /**
     * Current server time as minutes since midnight, e.g. 14:05 gives 845.
     */
    private int todayCurrentTime = 0;
    /**
     * 过去的时间几天
     */
    private int pastTimeNum = 0;
    /**
     * 门店结束工作的时间
     */
    private int storeEndTime = 0;
    /**
     * 门店开始工作的时间
     */
    private int storeStartTime = 0;
    /**
     * todayPagerPosition and todayPagerItemPostion locate the day equal to valid_day_start, which
     * gotoToday jumps back to.
     */
    public int todayPagerPosition;
    /**
     * 到今天的位置索引
     */
    private int todayPagerItemPostion;
    /**
     * 订单时间数据
     */
    private OrderTimeData orderTimeData;
    /**
     * Hour, minute and period computed at load time for the current day; setData restores them
     * whenever the user returns to that day.
     */
    private int todayInitHour;
    private int todayInitMinute;
    private String todayInitTimePeriod = "";
    /**
     * Start times of the current day's non-full slots, rebuilt by each judgeOrderTimeStatus call
     * and searched for the next open slot.
     */
    private List<Long> validAppointTime = new ArrayList<>();
    /**
     * Selects the request type; 0 when the intent has no "tag" extra.
     */
    private int tag = 0;
    private String goods_list = "";
    /**
     * False when the server's today lies before valid_day_start, which keeps the go-to-today
     * button hidden.
     */
    private boolean isContainToday = true;
    private int total_height = 0;
    private String order_number = "";
    /**
     * When true, confirming sends the chosen time to modifyTimeURL for order_number before
     * returning a result.
     */
    private boolean isRequestModifyConfig = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		// Must run before measureHeight and initView, both of which touch injected views.
		ViewUtils.inject(this);
        cart_ids = getIntent().getStringExtra("cart_ids");
		store_id = getIntent().getStringExtra("store_id");
		tag = getIntent().getIntExtra("tag", 0);
		goods_list = getIntent().getStringExtra("goods_list");
		order_number = getIntent().getStringExtra("order_number");
		isRequestModifyConfig = getIntent().getBooleanExtra("isRequestModifyConfig",false);
		// Measuring comes first so the clock pager's visibility is settled before any data loads.
		measureHeight();
		initView();
	}
    /**
     * 测量布局的高度
     */
    private void measureHeight() {
        // UNSPECIFIED specs with size 0 let each layout report its natural height regardless of
        // screen size.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ll_week.measure(width,height);
        ll_valid.measure(width, height);
        // The total adds 48dp and 0.5dp to the two measured blocks; when it exceeds the screen
        // height the clock pager is hidden so the week strip and wheels still fit.
        total_height = ll_week.getMeasuredHeight() + ll_valid.getMeasuredHeight()
                + DensityUtil.dp2px(this,48.0f) + DensityUtil.dp2px(this,0.5f);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (total_height > screenHeight){
            viewpagerClock.setVisibility(View.GONE);
        }else {
            viewpagerClock.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        ll_top_title.setBackgroundResource(R.drawable.order_select_time_top_bg_gradient);
        // Full URLs are built here; each later request reads them from these fields.
        orderTimeUrl = CustomConfig.getServerip2() + "/v2/order-time";
        orderTimeConfigUrl = CustomConfig.getServerip2() + "/v2/order-time/config";
		serversUrl = CustomConfig.getServerip2() + "/servers";
		modifyTimeURL = CustomConfig.getServerip2() + "/v2/order-time/change-apply-time";
        minuteArray = getResources().getStringArray(R.array.minutes);
        hourArray = getResources().getStringArray(R.array.hours);
        timePeriodArray = getResources().getStringArray(R.array.d);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_back.setBackgroundResource(R.drawable.white_arrow_left_selector);
        tv_sure.setOnClickListener(this);
        tv_go_to_today.setOnClickListener(this);
		// Starts the load chain of server time, then config, then slot data; each step is launched
		// from the previous step's success callback.
		loadServerTime();

        viewPagerWeek.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                weekPagerIndex = position;
                // Maps week page and day to a clock page. Example: pastTimeNum 3 (the valid range
                // starts on day index 3 of the first week) and selectPosition 2 on week page 1
                // give 7 + 2 − 3 = 6.
                int clockPositon = position * 7 + selectPosition - pastTimeNum;
                viewpagerClock.setCurrentItem(clockPositon);
                // The week fragment may not have its date adapter yet; the check skips the
                // highlight instead of failing.
                if (((WeekFragment)mMyFragePagerAdapter.getItem(position)).mDateAdapter != null){
                    ((WeekFragment) mMyFragePagerAdapter.getItem(position)).mDateAdapter.setSelectPosition(selectPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewpagerClock.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
				// Inverse of the week-to-clock mapping: clock page 6 with pastTimeNum 3 gives 9,
				// which is week 1, day 2.
				weekPagerIndex = (position + pastTimeNum) / 7;
				selectPosition = (position + pastTimeNum) % 7;
				viewPagerWeek.setCurrentItem((weekPagerIndex));
				if (((WeekFragment)mMyFragePagerAdapter.getItem(weekPagerIndex)).mDateAdapter != null){
					((WeekFragment) mMyFragePagerAdapter.getItem(weekPagerIndex)).mDateAdapter.setSelectPosition(selectPosition);
					// The title shows the day as year.month.day; the dash-joined form below is
					// what reLoadOrderTime parses with TimeRender.getTime4.
					tv_title.setText(allWeekLists.get(weekPagerIndex).get(selectPosition).year + "."
							+ allWeekLists.get(weekPagerIndex).get(selectPosition).month + "." + allWeekLists.get(weekPagerIndex).get(selectPosition).day);
					String dateDay = allWeekLists.get(weekPagerIndex).get(selectPosition).year
							+ "-" + allWeekLists.get(weekPagerIndex).get(selectPosition).month +
							"-" + allWeekLists.get(weekPagerIndex).get(selectPosition).day;
					// Switching clock page reloads the day's slot data from the cache or the
					// server, which also resets the wheels in setData.
					reLoadOrderTime(dateDay);
				}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 加载订单配置时间
     */
	private void loadOrderTimeConfig() {
        // Same tag-to-type mapping as in loadOrderTime; each request sets type itself before it is
        // sent.
        if (tag == 0){
             type = 2;
        }else if (tag == 1){
             type = 4;
        }else if (tag == 2){
             type = 7;
        }else if (tag == 3){
             type = 5;
        }
        loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
        mRequest = NetRequest.loadOrderTimeConfig(this, orderTimeConfigUrl, order_time_config_url_path,cart_ids,goods_list, store_id,type,order_number,
				new Response.Listener<OrderTimeConfigType>() {
					@Override
					public void onResponse(OrderTimeConfigType response) {
                        // The dialog is closed at the start of the callback, so loadOrderTime
                        // later opens its own.
                        loadingDialog.dismiss();
						if (response.success.equals("true")) {
							if (response.data != null) {
								OrderTimeConfigData data = response.data;
								//门店工作开始时间
								store_start_time = data.store_start_time;
								//门店工作结束时间
								store_end_time = data.store_end_time;
                                //选择的起始时间
                                valid_day_start = data.valid_day_start;
                                //选择的结束时间
                                valid_day_end = data.valid_day_end;
                                //时间间隔
                                time_interval = data.time_interval / 60.0f;
                                //服务时间
                                consume_time = data.consume_time / 60;
                                if (store_start_time > 0){
                                    // Only the first two colon-separated fields are used, as hour
                                    // and minute. Example: "09:30" gives store_start_hour 9 and
                                    // storeStartTime 570. A non-positive timestamp leaves both at
                                    // 0.
                                    String[] startTime = TimeRender.timeStamp2String7(store_start_time).split(":");
                                    store_start_hour = Integer.parseInt(startTime[0]);
                                    storeStartTime = store_start_hour * 60 + Integer.parseInt(startTime[1]);
                                }
                                // storeEndTime likewise becomes minutes since midnight, e.g.
                                // "18:00" gives 1080; it stays 0 when store_end_time is not
                                // positive.
                                if (store_end_time > 0){
                                    String[] endTime = TimeRender.timeStamp2String7(store_end_time).split(":");
                                    storeEndTime = Integer.parseInt(endTime[0]) * 60 + Integer.parseInt(endTime[1]);
                                }
                                //门店休息日
                                String[] rest_time = data.rest_time;
                                String tips = data.tips;
                                // A non-empty tip from the server is shown at once, before any
                                // pages are built.
                                if (tips != null && !tips.equals("")){
                                    CustomToast.toast(SelectTimeActivity.this,tips,R.drawable.operate_fail);
                                }
								// The week holding the first valid day becomes the first week
								// page; dates.get(6) below relies on this list having at least
								// seven entries.
								List<Date> dates = DateUtils.dateToWeek(new Date(valid_day_start * 1000));
								List<DateWeekList> dateWeekList = new ArrayList<DateWeekList>();

								for (int i = 0; i < dates.size(); i++) {
									// Each date is formatted and split on "-" into year, month and
									// day, and the weekday label is derived from those parts.
									String[] timerDate = TimeRender.timeStamp2String3(dates.get(i).getTime()).split(
											"-");
									String week = ChineseWeek.getWeek(timerDate);
                                    DateWeekList dateWeekList1 = new DateWeekList();
									dateWeekList1.year = timerDate[0];
									dateWeekList1.month = timerDate[1];
									dateWeekList1.day = timerDate[2];
									dateWeekList1.week = week;
									dateWeekList1.timeStamp = dates.get(i).getTime();
									dateWeekList.add(dateWeekList1);
								}

								// Only the start week is added here; the middle weeks and the end
								// week are appended below, and only when the end week begins after
								// this week ends.
								allWeekLists.add(dateWeekList);

								// The end week is always built, but it is added only when it
								// starts after the start week's last day.
								List<Date> dates1 = DateUtils.dateToWeek(new Date(valid_day_end * 1000));
								List<DateWeekList> dateWeekLists2 = new ArrayList<DateWeekList>();

								for (int i = 0; i < dates1.size(); i++) {
									String[] timerdate = TimeRender.timeStamp2String3(dates1.get(i).getTime()).split(
											"-");
									String week = ChineseWeek.getWeek(timerdate);
									DateWeekList dateWeekList1 = new DateWeekList();
									dateWeekList1.year = timerdate[0];
									dateWeekList1.month = timerdate[1];
									dateWeekList1.day = timerdate[2];
									dateWeekList1.week = week;
									dateWeekList1.timeStamp = dates1.get(i).getTime();
									dateWeekLists2.add(dateWeekList1);
								}

                                if (dates1.get(0).getTime() > dates.get(6).getTime()){
									// Counts whole weeks between the first day of the end week and
									// the last day of the start week. Example: an end week
									// starting one day after the start week ends gives 0 middle
									// weeks; starting eight days after gives one.
									for (int i = 1; i <= (dates1.get(0).getTime() - dates.get(6).getTime()) /
											(1000 * 60 * 60 * 24 * 7); i++){
										// The probe date is the start week's last day plus i weeks
										// minus one day, which lands inside the i-th following
										// week. Example: i = 1 gives six days after the start
										// week's last day.
										List<Date> dates3 = DateUtils.dateToWeek(new Date(dates.get(6).getTime() + (long) i * 1000 * 60 * 60 * 24 * 7 - 86400 * 1000));
										List<DateWeekList> dateWeekLists3 = new ArrayList<DateWeekList>();
										for (int index = 0; index < dates3.size(); index++) {
											String[] timerdate = TimeRender.timeStamp2String3(dates3.get(index).getTime()).split(
													"-");
											String week = ChineseWeek.getWeek(timerdate);
                                            DateWeekList dateWeekList1 = new DateWeekList();
											dateWeekList1.year = timerdate[0];
											dateWeekList1.month = timerdate[1];
											dateWeekList1.day = timerdate[2];
											dateWeekList1.week = week;
											dateWeekList1.timeStamp = dates3.get(index).getTime();
											dateWeekLists3.add(dateWeekList1);
										}
										allWeekLists.add(dateWeekLists3);
									}
									// Appended last so the week pages stay in calendar order:
									// start week, middle weeks, end week.
									allWeekLists.add(dateWeekLists2);
								}
								//是否有今天
								long todayTimestamp = TimeRender.getTime4(TimeRender.timeStamp2String(serverTimeStamp));
								// Both fragment lists are cleared before rebuilding, since the
								// adapters created below page through exactly these lists.
								fragmentList.clear();
								mClockFragmentList.clear();
                                for (int j = 0; j < allWeekLists.size(); j++){
                                    WeekFragment weekFragment = new WeekFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("weekList",(Serializable) allWeekLists.get(j));
                                    weekFragment.setArguments(bundle);
                                    fragmentList.add(weekFragment);
                                    for (int j1 = 0; j1 < allWeekLists.get(j).size(); j1++){
                                        // Days before valid_day_start are disabled and counted in
                                        // pastTimeNum. The first page is the week holding
                                        // valid_day_start, so such days sit only at its front,
                                        // which is why subtracting pastTimeNum turns week × 7 +
                                        // day into a clock page index.
                                        if (allWeekLists.get(j).get(j1).timeStamp < (valid_day_start * 1000)){
                                            allWeekLists.get(j).get(j1).status = -1;
                                            pastTimeNum ++;
                                        }else if(allWeekLists.get(j).get(j1).timeStamp > (valid_day_end * 1000)){
                                            allWeekLists.get(j).get(j1).status = -1;
                                        }else {
                                            // Each day inside the valid range gets status 1 and
                                            // its own ClockFragment, with the interval, store
                                            // hours and service time as arguments.
                                            allWeekLists.get(j).get(j1).status = 1;
											ClockFragment clockFragment = new ClockFragment();
											Bundle bundle1 = new Bundle();
											bundle1.putFloat("time_interval",time_interval);
											bundle1.putLong("store_start_time",store_start_time);
											bundle1.putLong("store_end_time",store_end_time);
											bundle1.putLong("consume_time",consume_time);
											clockFragment.setArguments(bundle1);
											mClockFragmentList.add(clockFragment);
                                        }
                                    }
                                }

								// If today comes before the first valid day, the range does not
								// contain today, so judgeIsToday keeps the go-to-today button
								// hidden.
								if (todayTimestamp < (valid_day_start * 1000)){
									isContainToday = false;
								}else {
									isContainToday = true;
								}

								// The adapters are set only after both fragment lists are
								// complete, because setDefaultTime below moves both pagers.
								mMyFragePagerAdapter = new MyFragePagerAdapter(getSupportFragmentManager(),fragmentList);
								viewPagerWeek.setAdapter(mMyFragePagerAdapter);
								mClockFragePagerAdapter = new ClockFragePagerAdapter(getSupportFragmentManager(),mClockFragmentList);
								viewpagerClock.setAdapter(mClockFragePagerAdapter);
								for (int i = 0; i < allWeekLists.size(); i++){
									for (int j = 0; j < allWeekLists.get(i).size(); j++){
                                        //标记门店休息日
                                        if (rest_time != null && rest_time.length > 0){
                                            for (int j2 = 0; j2 < rest_time.length; j2++){
                                                // Each rest-day entry is parsed as seconds and
                                                // compared with the day's millisecond timestamp
                                                // divided by 1000; matching days get the rest label.
                                                if (Integer.valueOf(rest_time[j2]) == allWeekLists.get(i).get(j).timeStamp / 1000){
                                                    allWeekLists.get(i).get(j).day_tag = "休";
                                                }
                                            }
                                        }
										// Records where valid_day_start sits so gotoToday can
										// return to it.
										if (allWeekLists.get(i).get(j).timeStamp == (valid_day_start * 1000)){
											todayPagerItemPostion = j;
											todayPagerPosition = i;
										}
										// A default_time of 0 preselects the first valid day;
										// otherwise the day whose timestamp equals default_time in
										// seconds is preselected.
										if (data.default_time == 0){
											if (allWeekLists.get(i).get(j).timeStamp == (valid_day_start * 1000)) {
												setDefaultTime(i,j); //设置默认时间
											}
										}else {
											if (allWeekLists.get(i).get(j).timeStamp == (data.default_time * 1000)){
												setDefaultTime(i,j); //设置默认时间
											}
										}
									}
								}
								// The minute labels keep only multiples of time_interval; for
								// instance, with interval 15 and labels 00 to 59, the wheel would
								// show 00, 15, 30 and 45.
								minuteStr = new String[minuteArray.length];
								StringBuilder builder = new StringBuilder();
								for (int i = 0; i < minuteArray.length; i++) {
									// Remainder of an integer by a float: 30 % 15.0 is 0.0, so 30
									// is kept; 20 % 15.0 is 5.0, so 20 is dropped.
									if (Integer.parseInt(minuteArray[i]) % time_interval == 0) {
										builder.append(minuteArray[i] + ",");
									}
								}
                                // initTime builds the hour and period wheels here; the selections
                                // made below overwrite its defaults.
                                initTime();
                                minuteStr = builder.toString().split(",");
								mWheelViewM.setLabels(Arrays.asList(minuteStr));
								mWheelViewM.setAlphaGradual(0.5f);
								mWheelViewM.setCycleEnable(true);
								mWheelViewM.setDivider(Color.parseColor("#404040"), 0);
								mWheelViewM.setSolid(Color.WHITE, Color.WHITE);
								mWheelViewM.setLabelColor(Color.BLACK);
								mWheelViewM.setLabelSelectColor(Color.BLACK);
								mWheelViewM.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {

									@Override
									public void onItemSelected(int position, String label) {
										Log.i(TAG, "onItemSelected: " + position + " " + label);
										setTimePicker(selectedHour, Integer.parseInt(label),time_period);
									}
								});

								// The first wheel position comes from the server's current time,
								// not the device clock.
								String[] time = TimeRender.timeStamp2String7(serverTimeStamp).split(":");
								int hour = Integer.parseInt(time[0]);
								int minute = Integer.parseInt(time[1]);
								int selectChangePostion = 0;
								// Hours 0–11 select the morning entry, 12 and later the afternoon
								// entry; the hour is then reduced modulo 12, so 12 becomes 0 and
								// 15 becomes 3.
								if (hour >= 0 && hour < 12) {
                                    selectChangePostion = 0;
								}else if (hour >= 12 && hour <= 24){
                                    selectChangePostion = 1;
								}
                                hour = hour % 12;
                                if(selectChangePostion == 0){
                                    mWheelViewD.setSelection(0);
                                    initDSelection = 0;
                                }else {
                                    mWheelViewD.setSelection(1);
                                    initDSelection = 1;
                                }
								// The earliest offered minute is at least one interval after now;
								// the float interval is truncated when added. Example: 10:20 with
								// interval 15 gives 35.
								int currentDate = (int) (minute + time_interval);
								// Past the last label, it rolls to the next hour and rounds up
								// there: on the hour when the lead ends by it, else the next
								// label; the minute wheel selection moves to it.
								if (currentDate > Integer.valueOf(minuteStr[minuteStr.length - 1])) {
									// Rolling from hour 11 gives 12, while the period chosen above
									// stays as it is.
									hour = hour + 1;
									// With labels 0, 15, 30, 45: minute 50 gives 65, past 60, so
									// the next hour at label 15; minute 40 gives 55, not past 60,
									// so the next hour at label 0.
									int next = currentDate > 60 && minuteStr.length > 1 ? 1 : 0;
									minute = Integer.valueOf(minuteStr[next]);
									mWheelViewM.setSelection(next);
									initMinuteSeletion = next;
								} else {
									// Picks the first label not earlier than currentDate. Example:
									// currentDate 35 over 0, 15, 30, 45 selects 45 at index 3.
									for (int i = 0; i < minuteStr.length; i++) {
										int flag_min = Integer.valueOf(minuteStr[i]) - currentDate;
										if (flag_min >= 0) {
											minute = Integer.valueOf(minuteStr[i]);
											mWheelViewM.setSelection(i);
											initMinuteSeletion = i;
											break;
										}
									}
								}
								// Labels are matched as exact strings against
								// String.valueOf(hour), so a label matches only when written
								// without padding, e.g. "9"; there is no break, so the last match
								// wins.
								for (int i = 0; i < hourArray.length; i++) {
									if (hourArray[i].equals(String.valueOf(hour))) {
										mWheelViewH.setSelection(i);
										initHourSelection = i;
									}
								}
								// This is a 12-hour value; getSelectedTime later recomputes
								// selectedTime in 24-hour minutes.
								selectedTime = hour * 60 + minute;
								selectedHour = hour;
								Log.i(TAG, "onResponse: " + minute);
								selectedMinute = minute;
                                if (selectChangePostion == 0){
                                    time_period = "上午";
                                }else {
                                    time_period = "下午";
                                }
                                // Kept so setData can restore these selections when the user
                                // returns to the current day.
                                todayInitHour = hour;
                                todayInitMinute = minute;
                                todayInitTimePeriod = time_period;
								// Slot data is fetched only after the pages and wheels exist,
								// since its callback updates them.
								loadOrderTime();
							}
						}else {
								if (response.data.status.equals("401")){
									showToast("请重新登录");
									startActivity(new Intent(SelectTimeActivity.this,LoginActivity.class));
								}else {
									showCustomToast(response.data.message,R.drawable.operate_fail);
								}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
						Toast.makeText(SelectTimeActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
					}
				}, OrderTimeConfigType.class);
	}

	/**
	 * 获取订单时间
	 */
	private void loadOrderTime() {
        if (tag == 0){
             type = 2;
        }else if (tag == 1){
             type = 4;
        }else if (tag == 2){
             type = 7;
        }else if (tag == 3){
             type = 5;
        }
        // A new dialog is shown only when none is showing, so chained loads do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
        }
		mRequest = NetRequest.loadOrderTime(this, orderTimeUrl, order_time_url_path, cart_ids,goods_list, store_id,
				init_time, data_interval,type,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
                        if (loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
						JSONObject jsonObjectString = null;
						// A body that is not JSON is dropped after printing the stack trace, with
						// no message to the user.
						try {
							 jsonObjectString = new JSONObject(response);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						Gson gson = new Gson();
						if (jsonObjectString.optString("success").equals("true")){
							OrderTimeType orderTimeType = gson.fromJson(response, OrderTimeType.class);
                            List<OrderTimeData> orderTimeDatas = orderTimeType.data;
                            if (orderTimeDatas != null && orderTimeDatas.size() > 0){
                                // New days are appended to the cache, then the day for init_time
                                // is looked up through reLoadOrderTime, which finds it there or
                                // requests again.
                                mOrderTimeDataList.addAll(orderTimeDatas);
                                String dateFormat = TimeRender.timeStamp2String(init_time);
                                reLoadOrderTime(dateFormat);
                            }else {
                                // With no day data, only the "store closed for today" check runs.
                                judgeInvalidDay();
                            }
						}else {
                            // A failure body is parsed as ErrorType; status "401" sends the user
                            // to login, and any other status shows the server message.
                            ErrorData errorData = gson.fromJson(response, ErrorType.class).data;
                            if (errorData.status.equals("401")){
                                Toast.makeText(SelectTimeActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SelectTimeActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else {
                                CustomToast.toast(SelectTimeActivity.this, errorData.message,R.drawable.operate_fail);
                            }
                        }
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
						showToast(getResources().getString(R.string.request_error));
					}
				});
	}

    /**
     * 加载服务器时间戳
     */
    private void loadServerTime() {
        mDefineProgressDialog = LoadingDialog.show(this, "加载中", true, null);
        mRequest = NetRequest.loadServerTime(this, serversUrl, new Response.Listener<ServersTimeType>() {
            @Override
            public void onResponse(ServersTimeType response) {
                mDefineProgressDialog.dismiss();
                if (response.success.equals("true")){
                    if (response.data != null){
                        ServersTimeData serversTimeData = response.data;
                        // serverTimeStamp stays fixed as "now" for this screen; init_time starts
                        // equal to it and later holds the selected day's timestamp in seconds.
                        serverTimeStamp = serversTimeData.timestamp;
                        init_time = serversTimeData.timestamp;
                        String[] servers = TimeRender.timeStamp2String7(serverTimeStamp).split(":");
                        int currentHour = Integer.parseInt(servers[0]);
                        int currentMinute = Integer.parseInt(servers[1]);
                        // Minutes since midnight, e.g. 09:45 gives 585; setTimePicker and the
                        // confirm handler use it to block past times today.
                        todayCurrentTime = currentHour * 60 + currentMinute;
                        // The config step runs only after a successful time response; on error the
                        // dialog closes and nothing further loads.
                        loadOrderTimeConfig();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDefineProgressDialog.dismiss();
            }
        },ServersTimeType.class);
	}

    /**
     * 初始化时间
     */
	private void initTime() {
        // The hour wheel is cyclic; the period wheel below is not, so it stops at its two ends.
        mWheelViewH.setLabels(Arrays.asList(hourArray));
        mWheelViewH.setAlphaGradual(0.5f);
        mWheelViewH.setCycleEnable(true);
        mWheelViewH.setDivider(Color.parseColor("#404040"), 0);
        mWheelViewH.setSolid(Color.WHITE, Color.WHITE);
        mWheelViewH.setLabelColor(Color.BLACK);
        mWheelViewH.setLabelSelectColor(Color.BLACK);

        // Index 11 is only the starting selection; loadOrderTimeConfig then selects the hour
        // matching server time when a label matches.
        mWheelViewH.setSelection(11);
        initHourSelection = 11;
        mWheelViewH.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Empty labels are ignored; otherwise the new hour is checked together with the
                // current minute and period.
                if (label != null && !label.equals("")){
                    setTimePicker(Integer.parseInt(label),selectedMinute,time_period);
                }

            }
        });

        mWheelViewD.setLabels(Arrays.asList(timePeriodArray));
        mWheelViewD.setAlphaGradual(0.5f);
        mWheelViewD.setCycleEnable(false);
        mWheelViewD.setDivider(Color.parseColor("#404040"), 0);
        mWheelViewD.setSolid(Color.WHITE, Color.WHITE);
        mWheelViewD.setLabelColor(Color.BLACK);
        mWheelViewD.setLabelSelectColor(Color.BLACK);
        mWheelViewD.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // The chosen period is passed on, though setTimePicker derives the period from the
                // hour again.
                setTimePicker(selectedHour,selectedMinute,label);
            }
        });

    }

	@Override
	protected void onStop() {
		super.onStop();
		// Only the request last stored in mRequest is cancelled; Volley does not deliver callbacks
		// for a cancelled request.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_sure:
			// Store hours are formatted with timeStamp2String7, split on ":" and turned into
			// minutes since midnight for the range check below.
			String storeStart = TimeRender.timeStamp2String7(store_start_time);
			String storeEnd = TimeRender.timeStamp2String7(store_end_time);
            if (storeStart != null && !storeStart.equals("") && storeEnd != null && !storeEnd.equals("")){
                if (orderTimeData != null){
                    String[] startTime = storeStart.split(":");
                    String[] endTime = storeEnd.split(":");
                    int store_start = Integer.parseInt(startTime[0]) * 60 + Integer.parseInt(startTime[1]);
                    int store_end = Integer.parseInt(endTime[0]) * 60 + Integer.parseInt(endTime[1]);
                    // A day with status 2 cannot be booked at all.
                    if (orderTimeData.status == 2){
                        CustomToast.toast(SelectTimeActivity.this,"你选择的天数不可预约哦，请重新选择",R.drawable.operate_fail);
                    }else {
                        // Converts the wheels to 24-hour minutes. Example: afternoon 2:30 gives
                        // 870, so endTimestamp is the day's timestamp plus 52200 seconds.
                        getSelectedTime();
                        long endTimestamp = orderTimeData.timestamp + (selectedTime * 60);
                        // Opening time is inclusive and closing time exclusive; for example, with
                        // hours 540–1080, the time 18:00 is rejected.
                        if (selectedTime >= store_start && selectedTime < store_end){
                            if (isToday){
                                // On the current day, times before now are rejected.
                                if (selectedTime < todayCurrentTime){
                                    CustomToast.toast(SelectTimeActivity.this,"请选择大于现在的时间",R.drawable.operate_fail);
                                }else {
                                    setSureData(endTimestamp,selectedHour);
                                }
                            }else {
                                setSureData(endTimestamp,selectedHour);
                            }
                        }else {
                            CustomToast.toast(SelectTimeActivity.this,"您选择的时间不可预约，请重新选择",R.drawable.operate_fail);
                        }
                    }
                }
            }
			break;
			case R.id.tv_go_to_today:
				gotoToday();
				break;
		default:
			break;
		}
	}

	/**
	 * Reached only after the day-status and store-hour checks in onClick pass; hour is the 12-hour
	 * wheel value.
	 */
	private void setSureData(long endTimestamp,int hour) {
		// Finds the slot whose half-open range [start_time, end_time) holds the timestamp; if no
		// slot holds it, nothing happens.
		for (int i = 0; i < items.size(); i++) {
			if (endTimestamp >= items.get(i).start_time && endTimestamp < items.get(i).end_time) {
				// Status 2 marks a full slot.
				if (items.get(i).status == 2){
					CustomToast.toast(SelectTimeActivity.this,"当前工位处于爆满状态，请重新选择",R.drawable.operate_fail);
				}else {
					//修改已有订单的预约时间时先请求服务器
					if (isRequestModifyConfig){
						requestModifyDate(hour,endTimestamp);
					}else {
						Intent intent = new Intent();
						intent.putExtra("date", orderTimeData.day + " " + time_period + " " + hour + ":" + selectedMinute);
						intent.putExtra("timestamp", String.valueOf(endTimestamp));
						// Result code 0 carries a display string and the timestamp in seconds as
						// text.
						setResult(0, intent);
						finish();
					}
				}
				// Only the first matching slot is considered.
				break;
			}
		}
	}

	private void requestModifyDate(final int hour,final long timestamp) {
		// Turns the 12-hour wheel value into 24-hour form: afternoon 12 stays 12, afternoon 3
		// becomes 15, and morning values stay as they are.
		String time = time_period.equals("下午") ? hour == 12 ? String.valueOf(hour) : String.valueOf(hour + 12) : String.valueOf(hour);
		String date = orderTimeData.day + " " + time + ":" + selectedMinute;
		Log.i(TAG, "requestModifyDate: " + date);
		// The day text and the 24-hour time are parsed with the pattern "yyyy-MM-dd HH:mm", e.g.
		// the day followed by "15:30".
		String timeStamp = TimeUtil.date2TimeStamp(date,"yyyy-MM-dd HH:mm");
		NetRequest.modifyTime(modifyTimeURL, order_number, timeStamp, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				try {
					JSONObject jsonObject = new JSONObject((String) response);
					String success = jsonObject.getString("success");
					if (success.equals("true")){
						Intent intent = new Intent();
						intent.putExtra("date", orderTimeData.day + " " + time_period + " " + hour + ":" + selectedMinute);
						intent.putExtra("timestamp", String.valueOf(timestamp));
						// Result code 22 tells the caller that the server accepted the change, as
						// opposed to 0 for a plain selection.
						setResult(22, intent);
						finish();
					}else {
						Toast.makeText(SelectTimeActivity.this, "确认失败", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A body that is not JSON or has no "success" field is only logged.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SelectTimeActivity.this, "确认失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void setClockPagerIndex(int index) {
        // The incoming index is shifted by pastTimeNum, the same shift used for week × 7 + day
        // positions.
        int position = index - pastTimeNum;
        viewpagerClock.setCurrentItem(position);
	}

	@Override
	public void comebackToday() {
		gotoToday();
	}

	private void gotoToday() {
		// The target is the day recorded for valid_day_start; the week pager moves first, then the
		// clock pager.
		viewPagerWeek.setCurrentItem(todayPagerPosition);
		weekPagerIndex = todayPagerPosition;
		int clockPositon = weekPagerIndex * 7 + todayPagerItemPostion;
		viewpagerClock.setCurrentItem(clockPositon - pastTimeNum);
	}

	private void getSelectedTime() {
		// Local 24-hour hour: afternoon 12 stays 12, other afternoon hours gain 12, and morning
		// hours stay, so morning 12 stays 12. Example: afternoon 3:15 gives 15 × 60 + 15 = 915.
		int selectedTime = time_period.equals("下午") ? selectedHour == 12 ? 12 : selectedHour + 12 : selectedHour;

		this.selectedTime = selectedTime * 60 + selectedMinute;
	}

	private void updateClockViewUi(){
		// selectedTime is refreshed first so the posted model carries the current wheel time.
		getSelectedTime();
		if (orderTimeData != null) {
			// The day's slots are appended to items without clearing it here; setData clears items
			// before its own fill.
			items.addAll(orderTimeData.items);
			mClockDataModel.mOrderTimeData = orderTimeData;
			mClockDataModel.selectedTime = selectedTime;
			mClockDataModel.todayWeekPagerPosition = todayPagerPosition;
			mClockDataModel.weekPagerPosition = weekPagerIndex;
			mClockDataModel.isToday = isToday;
			mClockDataModel.isContainToday = isContainToday;
			mClockDataModel.todayCurrentTime = todayCurrentTime;
			// Posts the same model instance each time; subscribers read the day data, the selected
			// minute of the day and the today flags from it.
			EventBus.getDefault().post(mClockDataModel);
		}
	}

	public void reLoadOrderTime(String dateFormat) {
		// Parses the day text to milliseconds and stores seconds in init_time, the key matched
		// against OrderTimeData.timestamp.
		long timestamp = TimeRender.getTime4(dateFormat);
		init_time = timestamp / 1000;
		judgeIsToday();
		if (mOrderTimeDataList != null && mOrderTimeDataList.size() > 0){
			// num counts days checked before a match; a break leaves it below the list size, so a
			// full count means a miss. Example: three cached days with a match at index 1 leave
			// num at 1 and skip the request.
			int num = 0;
			for (int i = 0; i < mOrderTimeDataList.size(); i++){
				if (mOrderTimeDataList.get(i).timestamp == init_time){
					setData(mOrderTimeDataList);
					break;
				}
				num ++;
			}
            //遍历一遍之后还没找到，网络请求一遍再取数据
            if (num == mOrderTimeDataList.size()){
                // A miss triggers loadOrderTime for init_time, whose callback comes back here.
                loadOrderTime();
            }
		}else {
            loadOrderTime();
		}


	}

	private void setData(List<OrderTimeData> orderTimeDatas) {
		// Today's timestamp is built the same way as in loadOrderTimeConfig and reduced to seconds
		// for comparison with init_time.
		long toDayFormat = TimeRender.getTime4(TimeRender.timeStamp2String(serverTimeStamp));//得到今天的时间戳
		long time_stamp = toDayFormat / 1000;
        // On the current day past closing time, the closed panel is shown and all wheel and slot
        // updates are skipped.
        boolean isInvalidDay = judgeInvalidDay();
        if (!isInvalidDay){
            // For any other day the wheels jump to morning at the store's opening hour and minute,
            // when those appear among the labels.
            if (time_stamp != init_time){
                isToday = false;
                mWheelViewD.setSelection(0);
                time_period = "上午";
                String s2 = TimeRender.timeStamp2String7(store_start_time);
                if (s2 != null && !s2.equals("")){
                    String[] hoursMinutes = s2.split(":");
                    for (int i = 0; i < hourArray.length; i++){
                        if(Integer.parseInt(hourArray[i]) == Integer.parseInt(hoursMinutes[0])){
                            mWheelViewH.setSelection(i);
                            selectedHour =Integer.parseInt(hoursMinutes[0]);
                            break;
                        }
                    }
                    // There is no break here, so the last equal minute label wins; if the opening
                    // minute is not a kept label, the minute selection is left unchanged.
                    for (int i = 0; i < minuteStr.length; i++){
                        if(Integer.parseInt(minuteStr[i]) == Integer.parseInt(hoursMinutes[1])){
                            mWheelViewM.setSelection(i);
                            selectedMinute = Integer.parseInt(minuteStr[i]);
                        }
                    }
                }
            }else {
                // On the current day the selections saved at load time are restored and the clock
                // pages are updated at once.
                isToday = true;
                mWheelViewH.setSelection(initHourSelection);
                mWheelViewM.setSelection(initMinuteSeletion);
                mWheelViewD.setSelection(initDSelection);
                selectedHour = todayInitHour;
                selectedMinute = todayInitMinute;
                time_period = todayInitTimePeriod;
                updateClockViewUi();
            }
            // Finds the data for init_time; a status-2 day shows the rest panel, and any other day
            // refills items and rechecks the selected time against its slots.
            for (int i = 0; i < orderTimeDatas.size(); i++){
                if (orderTimeDatas.get(i).timestamp == init_time){
                    orderTimeData = orderTimeDatas.get(i);
                    if (orderTimeData.status == 2){
                        ll_invlid.setVisibility(View.VISIBLE);
                        ll_store_rest.setVisibility(View.VISIBLE);
                        ll_store_close.setVisibility(View.GONE);
                        judgeIsToday();
                    }else {
                        ll_valid.setVisibility(View.VISIBLE);
                        items.clear();
                        if (orderTimeData != null) {
                            items.addAll(orderTimeData.items);
                            getSelectedTime();
                            // The -1 and empty arguments tell judgeOrderTimeStatus to keep the
                            // stored selection.
                            judgeOrderTimeStatus(selectedTime,-1,-1,"");
                        }
                    }
                }
            }
        }

	}

    private void setTimePicker(int selectedHour, int selectedMinute, String timePeriod) {
        // The period follows the hour: hours from store_start_hour up to 11 are morning, and all
        // others are afternoon. Example: with store_start_hour 8, hour 9 is morning, while hours 7
        // and 12 are afternoon.
        if (selectedHour >= store_start_hour && selectedHour < 12){
            if (selectedHour >= store_start_hour || selectedHour < 12){
                mWheelViewD.setSelection(0);
                timePeriod = "上午";
            }
        }else{
            mWheelViewD.setSelection(1);
            timePeriod = "下午";
        }
        // Converts to 24-hour minutes. Example: afternoon 7:30 gives 19 × 60 + 30 = 1170.
        int hour = timePeriod.equals("下午") ? selectedHour == 12 ? 12 : selectedHour + 12 : selectedHour;
        int serversHourMinute = hour * 60 + selectedMinute;
        if (isToday){
            // On the current day, a time before now or after closing snaps the wheels back to the
            // last accepted selection. Example: with now at 600, choosing 9:00 morning gives 540
            // and is undone.
            if (serversHourMinute < todayCurrentTime || serversHourMinute > storeEndTime){
                setWheelViewSelection();
            }else if(serversHourMinute >= storeStartTime && serversHourMinute <= storeEndTime){
                judgeOrderTimeStatus(serversHourMinute,selectedHour,selectedMinute,timePeriod);
            }else {
                setWheelViewSelection();
            }
        }else {
            // Other days only need the time to fall within store hours.
            if (serversHourMinute < storeStartTime || serversHourMinute > storeEndTime){
                setWheelViewSelection();
            }else if(serversHourMinute >= storeStartTime && serversHourMinute <= storeEndTime){
                judgeOrderTimeStatus(serversHourMinute,selectedHour,selectedMinute,timePeriod);
            }else {
                setWheelViewSelection();
            }
        }

    }

    /**
     * time_stamp is minutes since midnight; the other three arguments are the proposed wheel
     * values, or -1, -1 and "" to keep the stored ones.
     */
    private void judgeOrderTimeStatus(int time_stamp,int selectedHour, int selectedMinute, String timePeriod) {
        if (orderTimeData != null){
            // Timestamp of the selection in seconds: the day's timestamp plus minutes × 60.
            long selectedTimeStamp = orderTimeData.timestamp + (time_stamp * 60);
			validAppointTime.clear();
            if (orderTimeData.status == 2){
                ll_invlid.setVisibility(View.VISIBLE);
                ll_store_rest.setVisibility(View.VISIBLE);
				ll_store_full.setVisibility(View.GONE);
                ll_store_close.setVisibility(View.GONE);
            }else {
                int count = 0;
				boolean isStatusWrong = false;
				// Counts full slots, collects the start times of the others, and flags whether a
				// slot holding the selected time is full; if slots overlap, the last one holding
				// it decides.
				for (int i = 0; i < items.size(); i++){
                    if (items.get(i).status == 2){
                        count++;
                    }else {
						validAppointTime.add(items.get(i).start_time);
					}
					if (selectedTimeStamp >= items.get(i).start_time && selectedTimeStamp < items.get(i).end_time){
						isStatusWrong = (items.get(i).status == 2);
					}
                }
                // When every slot is full, the full panel is shown.
                if (count >= items.size()){
                    showBusyUi();
                }else {
                    ll_invlid.setVisibility(View.GONE);
                    int valid_index = 0;
					// The selection lies in a full slot, so it moves to the first open slot
					// starting at or after it.
					if (isStatusWrong){
						//跳出当前时间，去下一个最近可售的时间戳
						for (int i = 0; i < validAppointTime.size(); i++){
							// validAppointTime keeps the order of items, so this takes the first
							// later start in that order.
							if (validAppointTime.get(i) >= selectedTimeStamp){
								String selectedData = TimeRender.timeStamp2String7(validAppointTime.get(i));
                                String[] split = selectedData.split(":");
                                // The 24-hour start is shown in 12-hour form. Example: 15:30 gives
                                // hour 3 afternoon, 12:00 gives 12 afternoon, and 09:00 gives 9
                                // morning.
                                if (Integer.parseInt(split[0]) > 12){
                                    this.selectedHour = Integer.parseInt(split[0]) - 12;
                                    if (mWheelViewD.getSelection() == 0){
										mWheelViewD.setSelection(1);
										time_period = "下午";
									}
                                }else if (Integer.parseInt(split[0]) == 12){
                                    this.selectedHour = Integer.parseInt(split[0]);
                                    if (mWheelViewD.getSelection() == 0){
										mWheelViewD.setSelection(1);
										time_period = "下午";
									}
                                }else {
                                    this.selectedHour = Integer.parseInt(split[0]);
                                    if (mWheelViewD.getSelection() == 1){
										mWheelViewD.setSelection(0);
										time_period = "上午";
									}

                                }
								this.selectedMinute = Integer.parseInt(split[1]);
								// This is a 12-hour value; updateClockViewUi below recomputes it
								// through getSelectedTime.
								selectedTime = this.selectedHour * 60 + this.selectedMinute;
								for (int j = 0; j < minuteStr.length; j++){
									if (this.selectedMinute == Integer.parseInt(minuteStr[j])){
										mWheelViewM.setSelection(j);
										break;
									}
								}
								for (int j = 0; j < hourArray.length; j++) {
									if (Integer.parseInt(hourArray[j]) == this.selectedHour) {
										mWheelViewH.setSelection(j);
									}
								}
								updateClockViewUi();
								break;
							}
							// Counts open slots skipped because they start before the selection.
							valid_index ++;
						}
					}else {
						// The proposed values are copied into the selection fields only when all
						// three are given.
						if (selectedHour != -1 && selectedMinute != -1 && !timePeriod.equals("")){
							this.selectedHour = selectedHour;
							Log.i(TAG, "judgeOrderTimeStatus: " + selectedMinute);
							this.selectedMinute = selectedMinute;
							this.time_period = timePeriod;
						}
						updateClockViewUi();
					}
                    // The count equals the list length only when the search ran through every open
                    // slot without finding a later one, and then the full panel is shown.
                    if (valid_index == validAppointTime.size()){
                        showBusyUi();
                    }
                }

            }
        }
    }

    /**
     * Restores the wheels from selectedHour, selectedMinute and time_period, undoing a rejected
     * scroll without changing the stored values.
     */
    private void setWheelViewSelection() {
        for (int i = 0; i < hourArray.length; i++) {
            if (selectedHour == Integer.parseInt(hourArray[i])) {
                mWheelViewH.setSelection(i);
            }
        }
        if (minuteStr != null && minuteStr.length > 0){
            for (int i = 0; i < minuteStr.length; i++) {
                if (selectedMinute == Integer.parseInt(minuteStr[i])) {
                    mWheelViewM.setSelection(i);
                    break;
                }
            }
        }
        if (time_period.equals("上午")){
            mWheelViewD.setSelection(0);
        }else {
            mWheelViewD.setSelection(1);
        }
    }

    /**
     * Applies only to the current day: there, a current time past closing shows the closed panel
     * and returns true. Any other day returns false and leaves the panels as they are.
     */
    private boolean judgeInvalidDay() {
        long toDay = TimeRender.getTime4(TimeRender.timeStamp2String(serverTimeStamp));//得到今天的时间戳
        long time_stamp = toDay / 1000;
        if (time_stamp == init_time){
            if (todayCurrentTime > storeEndTime) {//无效天数
                ll_invlid.setVisibility(View.VISIBLE);
                ll_store_close.setVisibility(View.VISIBLE);
                ll_store_rest.setVisibility(View.GONE);
                ll_store_full.setVisibility(View.GONE);
                judgeIsToday();
                return true;
            } else {
				ll_invlid.setVisibility(View.GONE);
			}
        }

        return false;
    }

    /**
     * Shows the full panel and hides the closed and rest panels, then updates the go-to-today
     * button.
     */
    private void showBusyUi() {
        ll_invlid.setVisibility(View.VISIBLE);
        ll_store_close.setVisibility(View.GONE);
        ll_store_rest.setVisibility(View.GONE);
        ll_store_full.setVisibility(View.VISIBLE);
        judgeIsToday();
    }

    /**
	 * 星期适配器
	 */
	public class MyFragePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the list passed in; getCount reads the activity's fragmentList, which is the same
		 * list loadOrderTimeConfig passes in.
		 */
		private List<Fragment> mFragments;

		public MyFragePagerAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
			super(fm);
			mFragments = mFragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}
	}

    /**
     * 时钟适配器
     */
    public class ClockFragePagerAdapter extends FragmentPagerAdapter {
        /**
         * Same pattern as the week adapter, with getCount reading mClockFragmentList, the list
         * this adapter is built from.
         */
        private List<Fragment> mFragments;

        public ClockFragePagerAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
            super(fm);
            mFragments = mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mClockFragmentList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }
    /**
     * The go-to-today button shows only when another day is selected and the valid range contains
     * today.
     */
    private void judgeIsToday() {
        if (!isToday){
        	if (isContainToday){
				tv_go_to_today.setVisibility(View.VISIBLE);
			}else {
				tv_go_to_today.setVisibility(View.GONE);
			}
        }else {
            tv_go_to_today.setVisibility(View.GONE);
        }
    }
    /**
     * 设置默认时间
     */
    private void setDefaultTime(int i, int j) {
        // Selects day j of week page i, moves both pagers there, highlights the day and sets the
        // title. clockPagerIndex holds the clock page; for example, i = 0, j = 4 and pastTimeNum 3
        // give 1.
        selectPosition = j;
        weekPagerIndex = i;
        int clockPosition = i * 7 + j;
        clockPagerIndex = clockPosition - pastTimeNum;
        allWeekLists.get(i).get(j).isSelected = true;
        viewPagerWeek.setCurrentItem(i);
        viewpagerClock.setCurrentItem(clockPosition - pastTimeNum);
        ((WeekFragment) mMyFragePagerAdapter.getItem(i)).mDateAdapter.setSelectPosition(j);
        tv_title.setText(allWeekLists.get(i).get(j).year + "."
                + allWeekLists.get(i).get(j).month + "." + allWeekLists.get(i).get(j).day);
    }
}
