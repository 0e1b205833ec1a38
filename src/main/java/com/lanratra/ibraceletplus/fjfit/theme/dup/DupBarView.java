/*
 * Draws a bar chart for one activity or sleep measure, with one bar per time slot, taking its data
 * and geometry from a ChartEntity. The constructor turns the entity's dip sizes into pixel fields
 * and prepares one Paint per colour role. onDraw calls drawAxis and then drawChart. Both read the
 * same entity, startX, startY and totalHeight, and both use the same column-width formula, so the
 * bars line up with the slot dots. chartActivityType (0–8) picks the measure and the bar colour,
 * and chartPeriodType picks the sleep scale and the tooltip date format. setGoal, setUnitType and
 * setTouchPos change only the tooltip that drawChart draws for the touched slot.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.SleepHistoryItem;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;
import com.lanratra.ibraceletplus.fjfit.widget.ChartEntity;
import com.lanratra.ibraceletplus.fjfit.widget.DeviceInfo;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Layout is worked out again from the canvas width on every draw, so the view holds no cached
 * positions. Its only state is the entity reference and the touch, goal and unit settings.
 */
public class DupBarView extends View {    

    
    /**
     * Light colour used for the baseline and the grid lines. Its 14dp text size is used only to
     * measure the digit width and the font height.
     */
    private Paint paint ;
    /**
     * Dark colour, used only for the vertical line at the first slot when that slot is flagged.
     */
    private Paint paint2 ;
    private Paint xLinePaint ;
    /**
     * Draws the y-axis labels and the labels under flagged slots at 10dp.
     */
    private Paint axisTextPaint ;
    private Paint xPointPaint ;
    private Paint xPointInnerPaint ;
    /**
     * Bar fills for activity types 0 (combined), 1 (steps), 2 (calories) and 3 (distance).
     * drawChart chooses one by chartActivityType.
     */
    private Paint runningActivityPaint ;
    private Paint runningStepPaint ;
    private Paint runningDistancePaint ;
    private Paint runningCaloriePaint ;
    
    /**
     * Bar fills for sleep types 4 (total), 5 (deep), 6 (light), 7 (extremely light) and 8 (awake),
     * matching the cases in drawChart.
     */
    private Paint sleepTotalPaint ;
    private Paint sleepDeepPaint ;
    private Paint sleepLightPaint ;
    private Paint sleepExtremelyLightPaint ;
    private Paint sleepAwakePaint ;
    
    private Paint mPointPaint;
    /**
     * Fills the tooltip capsule and draws the 5px vertical line at the touch position.
     */
    private Paint touchPaint;
    /**
     * Tooltip text colour. Tooltip strings are also measured with this paint so they can be
     * centred.
     */
    private Paint touchTextPaint;
    /**
     * Dot colour for slots whose hList flag field is 1. The white paint below is used for every
     * other slot.
     */
    private Paint mRedPointPaint ;
    private Paint mWhitePointPaint ;
    private float zWith = 0;
    /**
     * This field is private and only ever holds 0, so the bar area height upY in drawChart is
     * exactly half of totalHeight.
     */
    private float zPadding = 0;
    /**
     * Left edge of the plot in pixels. The y labels are right-aligned just to its left, and the
     * plot's right edge is the canvas width minus startX/2.
     */
    private float startX = 0;
    /**
     * Top of the plot in pixels. The tooltip capsule is drawn in the band above it.
     */
    private float startY = 0;
    /**
     * Full view height. The upper half holds the bars; the lower half holds the slot dots and
     * their labels.
     */
    private float totalHeight = 0;
    /**
     * Worked value: with row_height 40, five hList entries and row_weight 10, the dip value is
     * 40*4+10 = 170 before conversion.
     */
    private float lineHeight = 0;
    private float zHeight = 0;
    /**
     * Divisor for the percentage shown in tooltips of types 1–3 outside the year period. Integer
     * division by 0 throws, so it must be non-zero before such a tooltip is drawn.
     */
    private int mGoal;
    private int nUnitType = 0;
    private ChartEntity entity = null;
    /**
     * Number of slots (columns). The column width divides by wSize - 1, so at least two slots are
     * needed for a finite width.
     */
    private int wSize = 0;
    private int hSize = 0;
    /**
     * Horizontal touch position in pixels. Any negative value, including the initial -1, means no
     * tooltip is drawn.
     */
    private float touchPos = -1;
    /**
     * Text placed after the value in the tooltips of activity types 1–3.
     */
    private String unitType = "";

    /**
     * The entity must be non-null with a non-null hList, because its fields are read directly when
     * the pixel sizes are computed.
     */
    public DupBarView(Context context, ChartEntity entity) {
        super(context);        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_bg_light));
        paint.setStrokeWidth(2);
        paint.setStyle(Style.FILL);
        paint.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));
        
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_bg_dark));
        paint2.setStrokeWidth(2);
        paint2.setStyle(Style.FILL);
        paint2.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));

        xLinePaint = new Paint();
        xLinePaint.setAntiAlias(true);
        xLinePaint.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_goal_line));
        xLinePaint.setStrokeWidth(2);
        xLinePaint.setStyle(Style.FILL);
        
        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_goal_line));
        axisTextPaint.setStrokeWidth(2);
        axisTextPaint.setStyle(Style.FILL);
        axisTextPaint.setTextSize(DeviceInfo.DipToPixels(getContext(), 10));

        xPointPaint = new Paint();
        xPointPaint.setAntiAlias(true);
        xPointPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_point_green));
        xPointPaint.setStyle(Style.FILL);
        
        xPointInnerPaint = new Paint();
        xPointInnerPaint.setAntiAlias(true);
        xPointInnerPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_point_white));
        xPointInnerPaint.setStyle(Style.FILL);
        
        runningActivityPaint = new Paint();
        runningActivityPaint.setAntiAlias(true);
        runningActivityPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_activity));
        runningActivityPaint.setStyle(Style.FILL);
        
        runningStepPaint = new Paint();
        runningStepPaint.setAntiAlias(true);
        runningStepPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_step));
        runningStepPaint.setStyle(Style.FILL);
        
        runningDistancePaint = new Paint();
        runningDistancePaint.setAntiAlias(true);
        runningDistancePaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_distance));
        runningDistancePaint.setStyle(Style.FILL);
        
        runningCaloriePaint = new Paint();
        runningCaloriePaint.setAntiAlias(true);
        runningCaloriePaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_calories));
        runningCaloriePaint.setStyle(Style.FILL);
        
        sleepTotalPaint = new Paint();
        sleepTotalPaint.setAntiAlias(true);
        sleepTotalPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_total));
        sleepTotalPaint.setStyle(Style.FILL);
        
        sleepDeepPaint  = new Paint();
        sleepDeepPaint.setAntiAlias(true);
        sleepDeepPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_deep));
        sleepDeepPaint.setStyle(Style.FILL);
        
        sleepLightPaint  = new Paint();
        sleepLightPaint.setAntiAlias(true);
        sleepLightPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_light));
        sleepLightPaint.setStyle(Style.FILL);
        
        sleepExtremelyLightPaint  = new Paint();
        sleepExtremelyLightPaint.setAntiAlias(true);
        sleepExtremelyLightPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_extremelylight));
        sleepExtremelyLightPaint.setStyle(Style.FILL);
        
        sleepAwakePaint  = new Paint();
        sleepAwakePaint.setAntiAlias(true);
        sleepAwakePaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_awake));
        sleepAwakePaint.setStyle(Style.FILL);
        
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(context.getResources().getColor(R.color.sport_chart_line_gz));
        mPointPaint.setStyle(Style.FILL);
        
        touchPaint = new Paint();
        touchPaint.setAntiAlias(true);
        touchPaint.setColor(getResources().getColor(R.color.chart_tips_bg));
        touchPaint.setStrokeWidth(5);
        touchPaint.setStyle(Style.FILL);
        touchPaint.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));

        touchTextPaint = new Paint();
        touchTextPaint.setAntiAlias(true);
        touchTextPaint.setColor(getResources().getColor(R.color.chart_tips_text));
        touchTextPaint.setStrokeWidth(3);
        touchTextPaint.setStyle(Style.FILL);
        touchTextPaint.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));

        mRedPointPaint = new Paint();
        mRedPointPaint.setAntiAlias(true);
        mRedPointPaint.setColor(context.getResources().getColor(R.color.chart_key_point));
        mRedPointPaint.setStyle(Style.FILL);
        
        mWhitePointPaint = new Paint();
        mWhitePointPaint.setAntiAlias(true);
        mWhitePointPaint.setColor(context.getResources().getColor(R.color.chart_common_point));
        mWhitePointPaint.setStyle(Style.FILL);
        
        this.entity = entity;
        this.zWith = DeviceInfo.DipToPixels(getContext(), entity.row_weight);
        this.startX = DeviceInfo.DipToPixels(getContext(), entity.startX);
        this.startY = DeviceInfo.DipToPixels(getContext(), entity.startY);
        // row_height feeds both zHeight and totalHeight, so the height onMeasure reports is one
        // row_height in pixels.
        this.zHeight = DeviceInfo.DipToPixels(getContext(), entity.row_height);
        this.totalHeight = DeviceInfo.DipToPixels(getContext(), entity.row_height);
        this.lineHeight = DeviceInfo.DipToPixels(getContext(), entity.row_height * (entity.hList.size() -1) + entity.row_weight);

        // Each size falls back to 0 when its list is null or empty. The drawing loops use wSize as
        // their bound.
        wSize = (entity != null && entity.wList != null && entity.wList.size() > 0) ? entity.wList.size() : 0;
        hSize = (entity != null && entity.hList != null && entity.hList.size() > 0) ? entity.hList.size() : 0;
    }
    
    /**
     * Rounds each character's width up on its own and sums the results, so the total can exceed
     * the unrounded width. For example, widths 5.2 and 6.1 give 6 + 7 = 13. Null or empty text
     * gives 0. Callers use it to centre and right-align labels.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0; 
        if (str != null && str.length() > 0) {
            int len = str.length();   
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
    

    /**
     * Draws the baseline, the horizontal scale rows with their labels, and a dot under each slot
     * with a label for flagged slots. It first scans the slots for the largest value of the
     * current measure.
     */
    public void drawAxis(Canvas canvas) {
        int nMaxSteps = 0;

        if (entity != null && entity.wList.size() > 0) {
            for (int i = 0; i < wSize; i ++) {
                String theTime = entity.wList.get(i);
                SportHistoryItem item = entity.map.get(theTime);
                SleepHistoryItem sleepItem = entity.mapSleep.get(theTime);
                // A slot whose time key is missing from map or mapSleep counts as 0.
                int nCurSteps = 0;
                // chart types 0-3 are activity charts, 4-8 are sleep charts
                switch (entity.chartActivityType) {
                case 0:
                    if (item != null) {
                        nCurSteps = 0;
                    }
                    break;
                case 1:
                    if (item != null) {
                        nCurSteps = item.getStep();
                    }
                    break;
                case 2:
                    if (item != null) {
                        nCurSteps = item.getCalorie();
                    }
                    break;
                case 3:
                    if (item != null) {
                        nCurSteps = item.getDistance();
                    }
                    break;
                case 4:
                    if (sleepItem != null) {
                        nCurSteps = sleepItem.getmAwake() + sleepItem.getmLight() + sleepItem.getmDeep();
                    }
                    break;
                case 5:
                    if (sleepItem != null) {
                        nCurSteps = sleepItem.getmDeep();
                    }
                    break;
                case 6:
                    if (sleepItem != null) {
                        nCurSteps = sleepItem.getmLight();
                    }
                    break;
                case 7:
                    if (sleepItem != null) {
                        nCurSteps = sleepItem.getmExtremelyLight();
                    }
                    break;
                case 8:
                    if (sleepItem != null) {
                        nCurSteps = sleepItem.getmAwake();
                    }
                    break;
                default:
                    break;
                }
                if (nMaxSteps < nCurSteps) {
                    nMaxSteps = nCurSteps;
                }
            }
        }
        
        // Spreads the plot width over wSize - 1 gaps. For example, width 1080, startX 60 and 25
        // slots give (1080 - 90) / 24 = 41.25 px.
        float widthp = ((canvas.getWidth()-startX*3/2) / (wSize - 1)); 
        // The baseline at startY + totalHeight/2 is the bottom of the bar area; bars grow up from
        // it to startY.
        canvas.drawLine(startX, startY + this.totalHeight / 2
                , canvas.getWidth() - startX / 2
                , startY + this.totalHeight / 2, paint);

        Rect rect = new Rect();
        String str = new String("a");
        // Height of a lowercase glyph in paint, used to centre the labels on their rows and to
        // place the flagged-slot labels.
        paint.getTextBounds(str, 0, str.length(), rect);
        int fFontHeight = rect.height();
        int nTxtHeight = 24;
        int nPerSettings = 100;
        int nYsetting = 0;
        int nYLineNumber = 0;
        // nYLineNumber is the number of scale intervals: 10 steps of 10% for activity, 6 steps of
        // 10 minutes for a sleep day, and 12 steps of one hour for a sleep month or year. These
        // match the 3600 s and 43200 s full scales in drawChart. For any other period it stays 0,
        // and the loop runs only for i = 0.
        switch (entity.chartActivityType) {
        case 0:
        case 1:
        case 2:
        case 3:
            nYLineNumber = 10;
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            // period types: 0 day, 2 month, 3 year
            switch (entity.chartPeriodType) {
            case CommonAttributes.E_CHART_PERIOD_DAY:
                nYLineNumber = 6;
                break;
            case CommonAttributes.E_CHART_PERIOD_MONTH:
                nYLineNumber = 12;
                break;
            case CommonAttributes.E_CHART_PERIOD_YEAR:
                nYLineNumber = 12;
                break;
            }
            break;
        }
        // Rows are spaced totalHeight/(2·nYLineNumber) apart, from startY down to the baseline.
        // For example, totalHeight 300 with 10 intervals gives 15 px steps, and i = 10 lands on
        // startY + 150, the baseline.
        for (int i = 0; i <= nYLineNumber; i++) {
            float fYpos = startY + i * (this.totalHeight / (nYLineNumber * 2));
            String strSettings = "";
            switch (entity.chartActivityType) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Counts down from the top: i = 3 gives 100 - 10*3 = 70%.
                nYsetting = nPerSettings - (nPerSettings / nYLineNumber) * i;
                strSettings = nYsetting + "%";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                switch (entity.chartPeriodType) {
                case CommonAttributes.E_CHART_PERIOD_DAY:
                    // Minutes of a one-hour scale: i = 0 gives 60 at the top and i = 6 gives 0 at
                    // the baseline.
                    nYsetting = ((nYLineNumber-i) * 10);
                    strSettings = String.valueOf(nYsetting);
                    break;
                case CommonAttributes.E_CHART_PERIOD_MONTH:
                    // Hours of a 12-hour scale: 12 at the top down to 0 at the baseline.
                    nYsetting = (nYLineNumber - i);
                    strSettings = String.valueOf(nYsetting);
                    break;
                case CommonAttributes.E_CHART_PERIOD_YEAR:
                        nYsetting = (nYLineNumber - i);
                        strSettings = String.valueOf(nYsetting);
                    break;
                }
                break;
            }
            if (nMaxSteps > 0) {
                switch (entity.chartActivityType) {
                default:
                    break;
                }
            }
            // Width of "0" stands in for the width of any label character when right-aligning the
            // labels.
            int chartTextDateFromSize = getTextWidth(paint, "0");
            // No line is drawn at the top row, and the last row falls on the baseline already
            // drawn. Every other row gets a line from half a digit left of startX to 20 px past
            // the plot's right edge.
            if (i != 0) {
                if (i == nYLineNumber) {
                    RectF oval_up = new RectF();
                    oval_up.left = startX - 1;
                    oval_up.top = fYpos ;
                    oval_up.right = oval_up.left + canvas.getWidth() - startX / 2 + 20;
                    oval_up.bottom = oval_up.top + nTxtHeight;
                } else {
                    canvas.drawLine(startX - chartTextDateFromSize / 2, fYpos, 20+(canvas.getWidth() - startX / 2), fYpos, paint);
                }
            }
                        
            // Right-aligns the label one digit width before startX. For example, "100%" with a 10
            // px digit starts at startX - 50.
            float posX = startX - (strSettings.length() + 1) * chartTextDateFromSize;
            // Shifts the text baseline down by half a glyph height so the label sits centred on
            // its row.
            float posY = fYpos + fFontHeight / 2;
            canvas.drawText(strSettings, posX, posY, axisTextPaint);
        }

        if (entity != null && entity.wList.size() > 0) {
            for (int i = 0; i < wSize; i++) {
                float paddingX = widthp / 2;
                float x = startX + i * widthp;
                float posY = 0;
                posY = totalHeight / 2;
                float height = totalHeight / 2;

                if (entity != null && entity.hList != null) {
                    // hList needs at least wSize entries, each comma-separated with at least three
                    // fields. The third field must parse as an integer or Integer.valueOf throws.
                    // drawChart reads the first field as the slot's hour, day or month number.
                    String strValue = entity.hList.get(i);
                    String[] value = strValue.split(",");
                    // A flag of 1 gets a red dot plus value[1] centred under the slot, three font
                    // heights below the baseline. Any other flag gets a white dot. Dots sit 12 px
                    // below the baseline with radius 6.
                    if (Integer.valueOf(value[2]) == 1) {
                        canvas.drawCircle(x + paddingX, startY + posY + 12, 6, mRedPointPaint);    
                        if (i == 0) {
                            float valueX = x + paddingX - getTextWidth(axisTextPaint, value[1]) / 2;
                            float valueY = startY + posY + (fFontHeight * 3);
                            canvas.drawText(value[1], valueX, valueY, axisTextPaint);
                            
                            // A flagged first slot also gets a vertical line at its left edge,
                            // from just above startY down to the baseline.
                            canvas.drawLine(x, startY -2, x, startY + posY, paint2);
                        } else {
                            float valueX = x + paddingX - getTextWidth(axisTextPaint, value[1]) / 2;
                            float valueY = startY + posY + (fFontHeight * 3);
                            canvas.drawText(value[1], valueX, valueY, axisTextPaint);
                        }
                    } else {
                        canvas.drawCircle(x + paddingX, startY + posY + 12, 6, mWhitePointPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws one bar per slot, scaled to a percentage of the bar area. If touchPos is non-negative,
     * it then draws the tooltip for the touched slot.
     */
    public void drawChart(Canvas canvas) {
        // Bar area height: a 100% bar reaches from the baseline up to startY.
        float upY = totalHeight / 2 - zPadding;
        // Uses the same formula as drawAxis so the bars line up with the dots and the scale.
        float widthp = ((canvas.getWidth()-startX*3/2) / (wSize - 1));
        Paint selPaint = null;
        int nRateSetting = 0;
        if (entity != null && entity.wList.size() > 0) {
            for (int i = 0; i < wSize; i++) {
                String theTime = entity.wList.get(i);
                SportHistoryItem item = entity.map.get(theTime);
                SleepHistoryItem sleepItem = entity.mapSleep.get(theTime);
                RectF oval_up = new RectF();
                nRateSetting = 0;
                selPaint = null;
                // Full scale in seconds for sleep bars: 3600 for the day period, and 43200 for
                // month, year or any other period.
                int nFullGoal = 60 * 60;
                switch (entity.chartPeriodType) {
                case CommonAttributes.E_CHART_PERIOD_DAY:
                    nFullGoal = 60 * 60;
                    break;
                case CommonAttributes.E_CHART_PERIOD_MONTH:
                    nFullGoal = 12 * 60 * 60;
                    break;
                case CommonAttributes.E_CHART_PERIOD_YEAR:
                    nFullGoal = 12 * 60 * 60;
                    break;
                default:
                    nFullGoal = 12 * 60 * 60;
                    break;
                }
                switch (entity.chartActivityType) {
                case 0:
                    selPaint = runningActivityPaint;
                    if (item != null) {
                        // Averages the three goal rates with integer division: 80 + 60 + 100 gives
                        // 80.
                        nRateSetting = (item.getStepGoalRate() + item.getDistanceGoalRate() + item.getCalorieGoalRate()) / 3;
                    }
                    break;
                case 1:
                    selPaint = runningStepPaint;
                    if (item != null) {
                        nRateSetting = item.getStepGoalRate();
                    }
                    break;
                case 2:
                    selPaint = runningCaloriePaint;
                    if (item != null) {
                        nRateSetting = item.getCalorieGoalRate();
                    }
                    break;
                case 3:
                    selPaint = runningDistancePaint;
                    if (item != null) {
                        nRateSetting = item.getDistanceGoalRate();
                    }
                    break;
                case 4:
                    selPaint = sleepTotalPaint;
                    if (sleepItem != null) {
                        // For example, 25200 s against 43200 gives 2520000 / 43200 = 58 after
                        // truncation.
                        nRateSetting = ((sleepItem.getmExtremelyLight() + sleepItem.getmLight() + sleepItem.getmDeep()) * 100) / nFullGoal;
                    }
                    break;
                case 5:
                    selPaint = sleepDeepPaint;
                    if (sleepItem != null) {
                        nRateSetting = (sleepItem.getmDeep() * 100) / nFullGoal;
                    }
                    break;
                case 6:
                    selPaint = sleepLightPaint;
                    if (sleepItem != null) {
                        nRateSetting = (sleepItem.getmLight() * 100) / nFullGoal;
                    }
                    break;
                case 7:
                    selPaint = sleepExtremelyLightPaint;
                    if (sleepItem != null) {
                        nRateSetting = (sleepItem.getmExtremelyLight() * 100) / nFullGoal;
                    }
                    break;
                case 8:
                    selPaint = sleepAwakePaint;
                    if (sleepItem != null) {
                        nRateSetting = (sleepItem.getmAwake() * 100) / nFullGoal;
                    }
                    break;
                default:
                    break;
                }
                // Distance from startY to the bar top. With upY 150 and rate 80, this is 150 - 120
                // = 30. Rate 0 gives a zero-height bar, and nothing clamps rates above 100, whose
                // bars rise above startY.
                float fValue = (float) (upY - (nRateSetting * upY / 100.0));
                
                float posX = startX + i * widthp;
                    
                // The bar starts 1 px inside its slot and ends at the slot's right edge, leaving a
                // 1 px gap between neighbours.
                oval_up.left = posX + 1;
                oval_up.top = startY + fValue;
                oval_up.right = oval_up.left + widthp - 1;
                oval_up.bottom = startY + upY;
                canvas.drawRect(oval_up, selPaint);
            }
        }

        if (touchPos >= 0) {
            // The clamp keeps the index in range. At the right limit, (width - startX/2 - startX)
            // / widthp equals wSize - 1. The clamped value is written back into touchPos.
            if (touchPos < startX) {
                touchPos = startX;
            } else if (touchPos > canvas.getWidth() - startX / 2) {
                touchPos = canvas.getWidth() - startX / 2;
            }
            // Truncates to the slot under the finger. With startX 60 and widthp 41.25, a touch at
            // 500 gives 440 / 41.25 = 10.67, so slot 10.
            int i = (int) ((touchPos - startX) / widthp);
            String strValue = entity.hList.get(i);
            String value[] = strValue.split(",");
            String theTime = entity.wList.get(i);
            SportHistoryItem item = entity.map.get(theTime);
            SleepHistoryItem sleepItem = entity.mapSleep.get(theTime);
            String strValueChart = "";
            selPaint = null;
            switch (entity.chartActivityType) {
            case 0:
                selPaint = runningActivityPaint;
                strValueChart = "";
                if (item != null) {
                    // Shows the same average goal rate that sets the bar height.
                    strValueChart = (item.getStepGoalRate() + item.getDistanceGoalRate() + item.getCalorieGoalRate()) / 3
                            + "%";
                }
                break;
            case 1:
                selPaint = runningStepPaint;
                strValueChart = "";
                if (item != null) {
                    // The year period shows only the raw value. Other periods add value*100/mGoal,
                    // so 7500 steps with a goal of 10000 shows 75%.
                    if (entity.chartPeriodType == CommonAttributes.E_CHART_PERIOD_YEAR) {
                        strValueChart = item.getStep() + " " + unitType;
                    } else {
                        strValueChart = item.getStep() + " " + unitType + " " + item.getStep() * 100 / mGoal + "%";
                    }
                }
                break;
            case 2:
                selPaint = runningCaloriePaint;
                strValueChart = "";
                if (item != null) {
                    if (entity.chartPeriodType == CommonAttributes.E_CHART_PERIOD_YEAR) {
                        strValueChart = item.getCalorie() + " " + unitType;
                    } else {
                        strValueChart = item.getCalorie() + " " + unitType + " " + item.getCalorie() * 100 / mGoal + "%";
                    }
                }
                break;
            case 3:
                selPaint = runningDistancePaint;
                strValueChart = "";
                if (item != null) {
                    // Converts to thousandths and rounds half-up to two decimals, so 1234 shows as
                    // 1.23.
                    BigDecimal bigDecimal = new BigDecimal(item.getDistance() / 1000.0);
                    if (entity.chartPeriodType == CommonAttributes.E_CHART_PERIOD_YEAR) {
                        strValueChart = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " " + unitType;
                    } else {
                        strValueChart = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " " + unitType
                                + " " + item.getDistance() * 100 / mGoal + "%";
                    }
                }
                break;
            case 4:
                selPaint = sleepTotalPaint;
                // "00:00" stays when the slot has no sleep record.
                strValueChart = "00:00";
                if (sleepItem != null) {
                    int temp = sleepItem.getmExtremelyLight() + sleepItem.getmLight() + sleepItem.getmDeep();
                    // Below one day of seconds the text is hours:minutes, so 27000 s gives
                    // "07:30". From 86400 s up, the text is days, a dot, then whole hours of the
                    // remainder, so 90000 s gives "01.01".
                    if (temp >= 24 * 60 * 60) {
                        int day = temp / (24 * 60 * 60);
                        int mEtremelyHour = (temp % (24 * 60 * 60) / 60);
                        int mEtremelyMinute = mEtremelyHour / 60;
                        mEtremelyHour = mEtremelyHour % 60;
                        strValueChart = String.format("%1$02d.%2$02d", day, mEtremelyMinute);
                    } else {
                        int mEtremelyHour = (temp / 3600);
                        int mEtremelyMinute = (temp % (60 * 60) / 60);
                        strValueChart = String.format("%1$02d:%2$02d"
                                , mEtremelyHour, mEtremelyMinute);
                    }
                }
                break;
            case 5:
                selPaint = sleepDeepPaint;
                strValueChart = "00:00";
                if (sleepItem != null) {
                    // The same formatting as the total, applied to deep sleep alone; the light,
                    // extremely light and awake cases below follow the same pattern.
                    int temp = sleepItem.getmDeep();
                    if (temp >= 24 * 60 * 60) {
                        int day = temp / (24 * 60 * 60);
                        int mEtremelyHour = (temp % (24 * 60 * 60) / 60);
                        int mEtremelyMinute = mEtremelyHour / 60;
                        mEtremelyHour = mEtremelyHour % 60;
                        strValueChart = String.format("%1$02d.%2$02d"
                                , day, mEtremelyMinute);
                    } else {
                        int mEtremelyHour = (temp / 3600);
                        int mEtremelyMinute = (temp % (60 * 60) / 60);
                        strValueChart = String.format("%1$02d:%2$02d"
                                , mEtremelyHour, mEtremelyMinute);
                    }
                }
                break;
            case 6:
                selPaint = sleepLightPaint;
                strValueChart = "00:00";
                if (sleepItem != null) {
                    int temp = sleepItem.getmLight();
                    if (temp >= 24 * 60 * 60) {
                        int day = temp / (24 * 60 * 60);
                        int mEtremelyHour = (temp % (24 * 60 * 60) / 60);
                        int mEtremelyMinute = mEtremelyHour / 60;
                        mEtremelyHour = mEtremelyHour % 60;
                        strValueChart = String.format("%1$02d.%2$02d"
                                , day, mEtremelyMinute);
                    } else {
                        int mEtremelyHour = (temp / 3600);
                        int mEtremelyMinute = (temp % (60 * 60) / 60);
                        strValueChart = String.format("%1$02d:%2$02d"
                                , mEtremelyHour, mEtremelyMinute);
                    }
                }
                break;
            case 7:
                selPaint = sleepExtremelyLightPaint;
                strValueChart = "00:00";
                if (sleepItem != null) {
                    int temp = sleepItem.getmExtremelyLight();
                    if (temp >= 24 * 60 * 60) {
                        int day = temp / (24 * 60 * 60);
                        int mEtremelyHour = (temp % (24 * 60 * 60) / 60);
                        int mEtremelyMinute = mEtremelyHour / 60;
                        mEtremelyHour = mEtremelyHour % 60;
                        strValueChart = String.format("%1$02d.%2$02d"
                                , day, mEtremelyMinute);
                    } else {
                        int mEtremelyHour = (temp / 3600);
                        int mEtremelyMinute = (temp % (60 * 60) / 60);
                        strValueChart = String.format("%1$02d:%2$02d"
                                , mEtremelyHour, mEtremelyMinute);
                    }
                }
                break;
            case 8:
                selPaint = sleepAwakePaint;
                strValueChart = "00:00";
                if (sleepItem != null) {
                    int temp = sleepItem.getmAwake();
                    if (temp >= 24 * 60 * 60) {
                        int day = temp / (24 * 60 * 60);
                        int mEtremelyHour = (temp % (24 * 60 * 60) / 60);
                        int mEtremelyMinute = mEtremelyHour / 60;
                        mEtremelyHour = mEtremelyHour % 60;
                        strValueChart = String.format("%1$02d.%2$02d"
                                , day, mEtremelyMinute);
                    } else {
                        int mEtremelyHour = (temp / 3600);
                        int mEtremelyMinute = (temp % (60 * 60) / 60);
                        strValueChart = String.format("%1$02d:%2$02d"
                                , mEtremelyHour, mEtremelyMinute);
                    }
                }
                break;
            default:
                break;
            }

            // Font height of "A" places the tooltip text and capsule above startY.
            Rect rect = new Rect();
            String str = new String("A");
            paint.getTextBounds(str, 0, str.length(), rect);
            int fFontHeight = rect.height();
            
            String theDay = value[0];
            int theDayInt;
            String[] theDayObj = entity.theDay.split("-");
            String displayGaugeText = theDay;
            // Builds the slot label from value[0]: an hour for a day, a day of the month for a
            // month, and a month number for a year.
            switch (entity.chartPeriodType) {
            case CommonAttributes.E_CHART_PERIOD_DAY:
                theDayInt = Integer.valueOf(theDay);
                // measureUnite: 0 = 24-hour mode, 1 = 12-hour mode
                if (theDayInt == 0) {
                    switch (entity.measureUnite) {
                    case 0:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_am), 0);
                        break;
                    case 1:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_am), 12);
                        break;
                    default:
                        break;
                    }
                } else if (theDayInt < 12) {
                    displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_am), theDayInt);
                } else if (theDayInt == 12) {
                    switch (entity.measureUnite) {
                    case 0:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_am), 12);
                        break;
                    case 1:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_pm), 12);
                        break;
                    default:
                        break;
                    }
                } else if (theDayInt == 24) {
                    switch (entity.measureUnite) {
                    case 0:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_pm), 12);
                        break;
                    case 1:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_am), 12);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (entity.measureUnite) {
                    case 0:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_pm), theDayInt);
                        break;
                    case 1:
                        displayGaugeText = String.format(getResources().getString(R.string.chart_period_day_pm), theDayInt - 12);
                        break;
                    default:
                        break;
                    }
                }
                break;
            case CommonAttributes.E_CHART_PERIOD_MONTH:
                // entity.theDay must be in yyyy-MM-dd form. A failed parse returns null, and
                // Calendar.setTime then throws.
                theDayInt = Integer.valueOf(theDay);
                Calendar ca = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                ParsePosition pos = new ParsePosition(0);
                Date selectDay = simpleDateFormat.parse(entity.theDay, pos);
                ca.setTime(selectDay);
                // Replaces the day of the month with the slot number. A lenient Calendar rolls a
                // day past the month's end into the next month, so 31 in April gives May 1.
                ca.set(Calendar.DATE, theDayInt);
                simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                String refreshDay = simpleDateFormat.format(ca.getTime());
                displayGaugeText = refreshDay;
                break;
            case CommonAttributes.E_CHART_PERIOD_YEAR:
                theDayInt = Integer.valueOf(theDay);
                Calendar month = Calendar.getInstance();
                SimpleDateFormat simpleMonthFormat = new SimpleDateFormat("yyyy-MM-dd");
                ParsePosition posMonth = new ParsePosition(0);
                Date selectMonth = simpleMonthFormat.parse(entity.theDay, posMonth);
                month.setTime(selectMonth);
                // Calendar months are zero-based, so label 1 becomes January. The day goes to the
                // 1st first, so a 31st does not roll a shorter month into the next.
                month.set(Calendar.DATE, 1);
                month.set(Calendar.MONTH, theDayInt - 1);
                simpleMonthFormat = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());
                String refreshMonth = simpleMonthFormat.format(month.getTime());
                displayGaugeText = refreshMonth;
                break;
            }
            // Combines the slot label and the value through the formatted string resource.
            String strValue2 = String.format(getResources().getString(R.string.chart_period_year_and_rate), displayGaugeText, strValueChart);
            
            // The capsule width comes from this fixed string, not from the tooltip text, so long
            // values can extend past the capsule ends.
            String strValue3 = getResources().getString(R.string.chart_period_year_and_rate_formatter);
            
            // Centres the tooltip text horizontally on the canvas.
            float valueX = canvas.getWidth() / 2 - getTextWidth(touchTextPaint, strValue2) / 2;
            float valueY = startY - fFontHeight / 2;
            
            float valueCircleX = canvas.getWidth() / 2 - getTextWidth(touchTextPaint, strValue3) / 2;
            float valueCircle1X = canvas.getWidth() / 2 + getTextWidth(touchTextPaint, strValue3) / 2;
            float valueCircleY = startY - fFontHeight;
            // Radius grows with the band above the plot. For example, startY 60 and font height 20
            // give (60 - 10) / 2 + 4 = 29.
            float valueCircleRadius = (startY - fFontHeight / 2) / 2;
            valueCircleRadius += 4;
            // Two end circles joined by a rectangle of the same height form a rounded capsule.
            canvas.drawCircle(valueCircleX, valueCircleY, valueCircleRadius, touchPaint);
            canvas.drawCircle(valueCircle1X, valueCircleY, valueCircleRadius, touchPaint);
            
            RectF oval_up = new RectF();
            oval_up.left = valueCircleX;
            oval_up.top = valueCircleY - valueCircleRadius;
            oval_up.right = valueCircle1X;
            oval_up.bottom = valueCircleY + valueCircleRadius;
            canvas.drawRect(oval_up, touchPaint);

            // The text is drawn after the capsule so it sits on top. The vertical line then marks
            // the touch through the bar area.
            canvas.drawText(strValue2, valueX, valueY, touchTextPaint);            
            canvas.drawLine(touchPos, startY, touchPos, startY + totalHeight / 2, touchPaint);
        }
    }

    /**
     * Width comes from the parent's spec, and height comes from totalHeight truncated to int. For
     * ordinary sizes, MeasureSpec.getSize returns that value unchanged. This result replaces the
     * one set by super.onMeasure.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize((int) totalHeight);
        setMeasuredDimension(widthSize, heightSize);
    }
    /**
     * The axis is drawn first so the bars cover the grid lines and the tooltip ends up on top.
     */
    @Override
    public void onDraw(Canvas canvas) {    
        drawAxis(canvas);
        drawChart(canvas);
    }
    
    /**
     * A negative value hides the tooltip, and drawChart clamps other values into the plot. The
     * change is seen only on the next draw, and nothing here requests one.
     */
    public void setTouchPos(float pos) {
        touchPos = pos;
    }
    
    public String getUnitType() {
        return unitType;
    }

    /**
     * Used only in the tooltips of activity types 1–3.
     */
    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    /**
     * Must be non-zero before a type 1–3 tooltip is shown outside the year period, since the
     * percentage divides by it.
     */
    public void setGoal(int nGoal) {
        mGoal = nGoal;
    }
}
