/*
 * Draws a 12-hour dial for one day: 9:00 sits at the left, 12:00 at the top, 15:00 at the right
 * and 18:00 at the bottom, and the hand turns half a degree per minute. A caller passes booking
 * slots, store hours, a selected minute and a duration to reDraw. reDraw stores them in fields and
 * posts a message whose handler calls invalidate, and onDraw then reads those fields. With
 * complete data, onDraw paints status-colored ticks for each slot, a grey band after closing time,
 * hour labels, an optional dashed current-time line, and the selected pointer with its duration
 * wedge. Otherwise it paints a plain placeholder dial.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.OrderTimeItems;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

public class ClockView extends View {

    /**
     * Radius in px of the tick circle; onDraw sets it to 60dp on every pass, together with the
     * center coordinates below.
     */
    private int circleRadius = 0;
    /**
     * Tick length in px (10dp, set in init). Ticks run outward from circleRadius by this much, and
     * the grey band and labels sit beyond it.
     */
    private int lineLength = 0;
    private int circleCenterX = 0;
    private int circleCenterY = 0;
    private float textSize = 7;
    private float stokeWidth = 2;
    /**
     * Minutes shown by one tick. It must be above zero, or onDraw falls back to the placeholder
     * dial.
     */
    private float time_interval; //时间间隔
    private int smallRadius;// 中心点小圆半径
    /**
     * Starts as a dp value, and init replaces it with px, so init must run only once. It is both
     * the pointers' start offset from the center and the radius of the white disc under the center
     * dot.
     */
    private float iDistance = 4.5f; //距离中心小圆距离
    /**
     * Converted from dp to px in init, like iDistance. Pointers end this far from the center,
     * which is inside the 60dp tick circle.
     */
    private float pointerLineLength = 55;  //长指针长度
    /**
     * Set to 540 in init. onDraw uses it only to place the closing-time label; the other angle
     * formulas write 9*60 inline.
     */
    private long zeroAngleTime = 0;   //角度为0时对应的时间（分钟）
    private Paint paint;
    /**
     * Scratch endpoints for the line being drawn. Only onDraw uses them, and each drawLine reads
     * them right after they are set.
     */
    private float lineX1;
    private float lineY1;
    private float lineX2;
    private float lineY2;

    private int txtMargin = 0;

    /**
     * Store opening and closing instants. onDraw divides their difference by 60, so they are read
     * as seconds, while selectedTime and consume_time are offset by 9*60 and so are minutes of the
     * day.
     */
    private long store_start_time;
    private long store_end_time;
    private long consume_time;  //消耗的时间
    private int selectedTime;   //选择的时间

    private List<OrderTimeItems> items;

    public static final String TIME1 = "12:00";
    public static final String TIME2 = "15:00";
    public static final String TIME3 = "18:00";
    public static final String TIME4 = "9:00";
    /**
     * Degrees per minute. At 0.5, 720 minutes (12 hours) make a full turn, so the 12:00 label
     * lands at the top when 9:00 is at angle 0.
     */
    public static final float EACH_MINUTE_ANGLE = 0.5f;

    private boolean isToday; //是否是今天
    private int todayCurrentTime; //如果是今天，当前时间
    /**
     * Both constructors call init, which converts the dp-sized fields to px once.
     */
    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Chooses between the data dial and the placeholder dial on every pass. The data dial needs a
     * positive interval, positive store times and a non-empty slot list.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        circleCenterX = getWidth() / 2;
        circleCenterY = getHeight() / 2;
        circleRadius = DensityUtil.dp2px(getContext(), 60);
        if (time_interval > 0 && store_start_time > 0 && store_end_time > 0 && items != null && items.size() > 0) { 
            float each_min_angle = EACH_MINUTE_ANGLE;
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color_6fd92f));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(stokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawColor(Color.WHITE);
            // Degrees per tick: time_interval minutes times 0.5. For example, a 30-minute interval
            // gives 15 degrees.
            float every_square_angle = time_interval * 360 / 720; //每个正方形应该对应的角度
            for (int i = 0; i < items.size(); i ++) {
                // Slot start in minutes counted from the constant 1471827600 (start_time is
                // divided by 60, so it is read as seconds). Multiplied by 0.5, it gives the angle
                // where the slot's ticks begin.
                long diff_with_0_time = (items.get(i).start_time - 1471827600) / 60;
                long each_square_need_min = (items.get(i).end_time - items.get(i).start_time) / 60;
                float each_square_start_angle = diff_with_0_time * each_min_angle;
                // Tick count for the slot, truncated. A 3600-second slot at a 30-minute interval
                // gives 60/30 = 2 ticks, drawn at start+15 and start+30 degrees because j starts
                // at 1; a slot shorter than one interval gets none.
                int count_of_square = (int) (each_square_need_min / time_interval);
                // Statuses 0, 1 and 2 set the tick color. Any other status keeps the paint's
                // current color, which is grey for every slot after the first because the label
                // code below sets it.
                if (items.get(i).status == 0) {
                    paint.setColor(getResources().getColor(R.color.color_fdc96c));
                } else if (items.get(i).status == 1) {
                    paint.setColor(getResources().getColor(R.color.color_6fd92f));
                } else if (items.get(i).status == 2) {
                    paint.setColor(getResources().getColor(R.color.color_e35252));
                }
                for (int j = 1; j <= count_of_square; j ++) {
                    float angle = each_square_start_angle + j * every_square_angle;
                    //计算正方点
                    float square_y = (float) (Math.sin((float) (angle * Math.PI / 180)) * circleRadius);
                    float square_x = (float) (Math.cos((float) (angle * Math.PI / 180)) * circleRadius);
                    lineX1 = circleCenterX - square_x;
                    lineY1 = circleCenterY - square_y;

                    // The tick continues outward from the circle along the same direction for
                    // lineLength.
                    lineX2 = (float) (circleCenterX - square_x - Math.cos((float) (angle * Math.PI / 180)) * lineLength);
                    lineY2 = (float) (circleCenterY - square_y - Math.sin((float) (angle * Math.PI / 180)) * lineLength);

                    canvas.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
                }

                // Everything from here through the labels runs once per slot, so with several
                // slots the band, inner disc, center dot and labels are painted again on each
                // pass.
                paint.setColor(getResources().getColor(R.color.color_404040));
                String carEndTime = TimeRender.timeStamp2String7(store_end_time);
                String[] carEndTimeArray = carEndTime.split(":");
                if (!carEndTimeArray[0].equals(0) || !carEndTimeArray[0].equals("00")) {
                    int noonHour = 12;
                    // Index 0 is read as hours and index 1 as minutes. An hour above 12 is folded
                    // onto the 12-hour dial, so 20:30 becomes 8*60+30 = 510.
                    int carEndHour = Integer.valueOf(carEndTimeArray[0]);
                    if (carEndHour > noonHour) {
                        carEndHour = carEndHour - noonHour;
                    }
                    long carEndHourInt;
                    if (carEndTimeArray[1].equals("0") && carEndTimeArray[1].equals("00")) {
                        carEndHourInt = carEndHour * 60;
                    } else {
                        carEndHourInt = carEndHour * 60 + Integer.valueOf(carEndTimeArray[1]);
                    }
                    // Converts to canvas arc angles, which start at 3 o'clock and run clockwise.
                    // The dial angle plus 180 equals (minutes - 180) * 0.5, so 510 gives 165
                    // degrees, just below 9 o'clock.
                    float carEndAngle = (carEndHourInt - 180) * each_min_angle;
                    float ARC_ANGLE = 360;

                    // The band's sweep is the part of the full turn not covered by opening hours.
                    // 600 open minutes take 300 degrees and leave a 60-degree band starting at
                    // closing time; 720 or more minutes leave a zero or negative sweep.
                    float need_consume_time_angle = (store_end_time - store_start_time) / 60 * each_min_angle;
                    float endAngle = ARC_ANGLE - need_consume_time_angle;
                    // The sector reaches the outer end of the ticks. The white disc drawn next
                    // covers its inside, so only a ring over the tick area stays grey.
                    RectF oval = new RectF(circleCenterX - circleRadius - lineLength, circleCenterY - circleRadius - lineLength, circleCenterX + circleRadius + lineLength, circleCenterY + circleRadius + lineLength);
                    paint.setColor(getResources().getColor(R.color.color_bbbbbb));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawArc(oval, carEndAngle, endAngle, true, paint);

                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);

                    paint.setColor(Color.GRAY);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(textSize);
                    // Minutes from 9:00 to closing time on the 12-hour dial. The label is placed
                    // beyond the ticks in that direction, with separate extra offsets of 20dp
                    // vertically and 35dp horizontally.
                    long showTimeInt = carEndHourInt - zeroAngleTime;

                    float show_time_angle = showTimeInt * each_min_angle;
                    float showTimeY = (float) (Math.sin((float) (show_time_angle * Math.PI / 180)) * (circleRadius + lineLength + DensityUtil.dp2px(getContext(), 20)));
                    float showTimeX = (float) (Math.cos((float) (show_time_angle * Math.PI / 180)) * (circleRadius + lineLength + DensityUtil.dp2px(getContext(), 35)));
                    canvas.drawText(carEndTime, circleCenterX - showTimeX, circleCenterY - showTimeY, paint);
                }
                // Center dot: a white disc of radius iDistance clears the area where the pointers
                // start, then a grey dot of smallRadius is drawn on top.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(circleCenterX, circleCenterY, iDistance, paint);
                paint.setColor(getResources().getColor(R.color.color_9a9a9a));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circleCenterX, circleCenterY, smallRadius, paint);

                //设置时钟文字的颜色为灰色
                paint.setColor(Color.GRAY);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(textSize);

                // The widths center the top and bottom labels and right-align the left label
                // against the dial.
                float measureTime1 =  paint.measureText(TIME1);
                float measureTime2 =  paint.measureText(TIME2);
                float measureTime3 =  paint.measureText(TIME3);
                float measureTime4 =  paint.measureText(TIME4);

                //字体处于点上
                canvas.drawText(TIME1, circleCenterX - measureTime1 / 2, circleCenterY - circleRadius - lineLength - txtMargin, paint);
                //字体处于点右
                canvas.drawText(TIME2, circleCenterX + circleRadius + lineLength + txtMargin, circleCenterY, paint);
                //字体处于点下
                canvas.drawText(TIME3, circleCenterX - measureTime3/2, circleCenterY + circleRadius + lineLength + txtMargin +
                        DensityUtil.dp2px(getContext(), 3), paint);
                //字体处于点左
                canvas.drawText(TIME4, circleCenterX - circleRadius - lineLength - txtMargin - measureTime4, circleCenterY, paint);
            }

            //设置当前时间的线
            if (isToday) {
                if (todayCurrentTime > 0) {
                    // Minutes since 9:00 times 0.5 gives the dial angle. For example, 13:30 (810
                    // minutes) gives 135 degrees, up and to the right.
                    float per_minute_angle_has_come = ((float) (todayCurrentTime - 9 * 60)) * EACH_MINUTE_ANGLE;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(getResources().getColor(R.color.color_c0c0c0));
                    Path path = new Path();  //实例化路径，它用来保存绘图的路径
                    path.moveTo((float)circleCenterX, (float)circleCenterY);
                    float x = (float) (circleCenterX - circleRadius * Math.cos((float) (per_minute_angle_has_come * Math.PI / 180)));
                    float y = (float) (circleCenterY- circleRadius * Math.sin((float) (per_minute_angle_has_come * Math.PI / 180)));
                    path.lineTo(x, y);
                    // Dashes of 5px on and 5px off with phase 1. The effect stays on the shared
                    // paint, so lines drawn later in this pass are dashed too.
                    DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5},1);
                    paint.setPathEffect(effects);
                    canvas.drawPath(path, paint);
                }
            }
            //绘制需要重点绘制的线条
            if (selectedTime > 0) {
                paint.setColor(getResources().getColor(R.color.color_6fd92f));  //设置指针颜色
                float show_time_angle = (selectedTime - 9 * 60) * each_min_angle;
                float lineStartX = (float) (circleCenterX - Math.cos(show_time_angle * Math.PI / 180) * iDistance);
                float lineStartY = (float) (circleCenterY - Math.sin(show_time_angle * Math.PI / 180) * iDistance);
                float lineEndX = (float) (circleCenterX - Math.cos(show_time_angle * Math.PI / 180) * pointerLineLength);
                float lineEndY = (float) (circleCenterY - Math.sin(show_time_angle * Math.PI / 180) * pointerLineLength);
                canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint); //画选择时间的指针
            }
            // Draws a light wedge from the selected minute spanning consume_time minutes. It then
            // redraws the selected pointer, an end pointer at selectedTime + consume_time and the
            // center dot, so the wedge does not cover them.
            if (consume_time > 0) {
                // 消耗时间的结束
                float show_time_angle = (selectedTime + consume_time - 9 * 60) * each_min_angle;
                float y = (float) (Math.sin(show_time_angle * Math.PI / 180) * iDistance);
                float x = (float) (Math.cos(show_time_angle * Math.PI / 180) * iDistance);
                float lineStartX = circleCenterX - x;
                float lineStartY = circleCenterY - y;

                float lineEndX = (float) (circleCenterX - Math.cos(show_time_angle * Math.PI / 180) * pointerLineLength);
                float lineEndY = (float) (circleCenterY - Math.sin(show_time_angle * Math.PI / 180) * pointerLineLength);
                //扇形的起始角度
                float startAngle = (selectedTime - 180) * each_min_angle;
                //画消耗时间的扇形
                float need_consume_time_angle = consume_time * each_min_angle;
                // The wedge bounds are inset 10px from the tick circle.
                RectF oval1=new RectF(circleCenterX - circleRadius + 10, circleCenterY - circleRadius + 10,
                        circleCenterX + circleRadius - 10, circleCenterY + circleRadius - 10);
                paint.setColor(getResources().getColor(R.color.color_e7ffd9));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(oval1, startAngle, need_consume_time_angle, true, paint);

                //画线
                paint.setColor(getResources().getColor(R.color.color_6fd92f));  //设置指针颜色
                float show_time_angle2 = (selectedTime - 9 * 60) * each_min_angle;
                float lineStartX2 = (float) (circleCenterX - Math.cos(show_time_angle2 * Math.PI / 180) * iDistance);
                float lineStartY2 = (float) (circleCenterY - Math.sin(show_time_angle2 * Math.PI / 180) * iDistance);
                float lineEndX2 = (float) (circleCenterX - Math.cos(show_time_angle2 * Math.PI / 180) * pointerLineLength);
                float lineEndY2 = (float) (circleCenterY - Math.sin(show_time_angle2 * Math.PI / 180) * pointerLineLength);
                canvas.drawLine(lineStartX2, lineStartY2, lineEndX2, lineEndY2, paint); //画选择时间的指针
                canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint); //画消耗时间结束的指针

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(circleCenterX, circleCenterY, iDistance, paint);
                paint.setColor(getResources().getColor(R.color.color_9a9a9a));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circleCenterX, circleCenterY, smallRadius, paint);

            }

        } else {
            // Placeholder dial used when any required value is missing: a 12 o'clock marker, ticks
            // every 2.5 degrees, fixed 12/3/6/9 labels and the center dot.
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color_6fd92f));  //设置时钟线条的颜色。
            paint.setAntiAlias(true);
            paint.setStrokeWidth(stokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            lineX1 = circleCenterX;
            lineY1 = circleCenterY - circleRadius - 3;
            lineX2 = circleCenterX;
            lineY2 = circleCenterY - circleRadius - lineLength;
            canvas.drawLine(lineX1, lineY1, lineX2, lineY2, paint);

            //画点
            for (int i = 1; i <= 12 * 12; i++) {
                float x = (float) (Math.sin((float) (2.5 * i * Math.PI / 180)) * circleRadius);
                float y = (float) (Math.cos((float) (2.5 * i * Math.PI / 180)) * circleRadius);

                lineX1 = circleCenterX + x;
                lineY1 = circleCenterY - y;
                lineX2 = (float) (circleCenterX + x + Math.sin((float) (2.5 * i * Math.PI / 180)) * lineLength);
                lineY2 = (float) (circleCenterY - y - Math.cos((float) (2.5 * i * Math.PI / 180)) * lineLength);
                canvas.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
            }
            //设置时钟文字的颜色为灰色
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            // These label offsets are fixed pixel values and are not scaled by density.
            canvas.drawText("12", circleCenterX - 11, circleCenterY - circleRadius - lineLength - 28, paint);
            canvas.drawText("3", circleCenterX + circleRadius + lineLength + 28, circleCenterY, paint);
            canvas.drawText("6", circleCenterX, circleCenterY + circleRadius + lineLength + 43, paint);
            canvas.drawText("9", circleCenterX - circleRadius - lineLength - 43, circleCenterY, paint);
            paint.setColor(getResources().getColor(R.color.color_9a9a9a));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(circleCenterX, circleCenterY, smallRadius, paint);
        }
    }

    /**
     * Converts layout sizes from dp/sp to px. iDistance and pointerLineLength are converted in
     * place, so a second call would scale them again.
     */
    private void init() {
        smallRadius = DensityUtil.dp2px(getContext(), 2.5f);
        lineLength = DensityUtil.dp2px(getContext(), 10);
        textSize = sp2px(7);
        iDistance = DensityUtil.dp2px(getContext(), iDistance);
        pointerLineLength = DensityUtil.dp2px(getContext(), pointerLineLength);
        zeroAngleTime = 9 * 60; //9:00 AM
        txtMargin = DensityUtil.dp2px(getContext(), 13);
    }

    /**
     * Scales an sp value by the display's density and font scale; for example, 7sp at density 2
     * and font scale 1 gives 14px.
     */
    public float sp2px(float spValue) {
        return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    //根据传递的数据，重新画时钟
    public void reDraw(float time_interval, long store_start_time, long store_end_time,
                       long consume_time, int selectedTime, List<OrderTimeItems> items, boolean isToday, int todayCurrentTime) {
        // All values are stored before the redraw is requested, so the next onDraw sees the
        // complete new set.
        this.time_interval = time_interval;
        this.store_start_time = store_start_time;
        this.store_end_time = store_end_time;
        this.consume_time = consume_time;
        this.selectedTime = selectedTime;
        this.items = items;
        this.isToday = isToday;
        this.todayCurrentTime = todayCurrentTime;
        // Routes invalidate through the handler, so it runs on the Looper thread the handler was
        // bound to when the view was created.
        handler.sendEmptyMessage(1);
    }

    /**
     * Built with the no-argument constructor during view construction, so it uses that thread's
     * Looper. Any message triggers invalidate; the what value is not checked.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }

    };
}
