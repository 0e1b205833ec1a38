/*
 * Draws a circular sleep dial: a faint full outer ring, a ring of 200 tick marks, four clock
 * labels at top, right, bottom and left, coloured arcs for a run of sleep segments, and three
 * centred text lines. The constructor reads sizes and colours from the XML attributes first, then
 * builds every Paint from them, so initAttrs must run before initVariable. The setProgress
 * overloads store the values to show and post a redraw. onDraw reads those fields and works out
 * the centre again from the current view size on every pass.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.SleepItem;

public class DupSleepTasksView extends View {
    private int mProgress;//进度
    private float mRadius;// 圆的半径
    private Paint mRingPaint;
    private Paint mRingDeepPaint;
    private Paint mRingEmptyPaint;
    private Paint mCirclePaint;
    private Paint mClockPaint,mClockLightPaint;
    private Paint mOuterRingPaint;
    private Paint mDataTextPaint,mClockTextPaint, mDescTextPaint;//数字，时间，描述

    private int mRingColor;  //进度环颜色
    private int mCircleColorDeep;
    private int mCircleColorEmpty;
    private float mStrokeWidth;//空心的实心的宽度
    private float mRingRadius;

    private int mOuterRingColor;
    private float mOuterStrokeWidth;
    private float mOuterRingRadius;

    private int mCircleColor;
    private int mDataTextColor;
    private int mDescTextColor;

    private String mCount,mTitle,mSubTitle;
    private int mMeasureUnit;  // 0 for 24h, 1 for am pm
    private float mDataTxtHeight,mDescTxtHeight;
    /**
     * Angle is in degrees on Canvas's scale, which runs clockwise from 3 o'clock, so -90 is 12
     * o'clock.
     */
    private float mStartAngle; // record sleep start angle
    private float mTxtWidth;

    /**
     * Each item gives its sweep angle and a type that picks the paint; a null slot still takes up
     * CommonAttributes.sleep_item_angle degrees.
     */
    private SleepItem[] mSleepItem;

    private int mXCenter, mYCenter;

    public DupSleepTasksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GZSleepTasksView, 0, 0);
        // Attributes are read by position in the styleable array; the fallback dimensions are raw
        // pixel values.
        mRadius = typeArray.getDimension(0, 80);
        mRingColor = typeArray.getColor(1, Color.WHITE);
        mCircleColorDeep = typeArray.getColor(2, Color.WHITE);
        mCircleColorEmpty = typeArray.getColor(3, Color.WHITE);
        mStrokeWidth = typeArray.getDimension(4, 10);
        mOuterRingColor = typeArray.getColor(5, Color.WHITE);
        mOuterStrokeWidth = typeArray.getDimension(6, 20);
        mDataTextColor = typeArray.getColor(7, Color.WHITE);
        mDescTextColor = typeArray.getColor(8, Color.WHITE);
        typeArray.recycle();
        // A stroke is centred on its path, so adding half the stroke width puts each ring's inner
        // edge at mRadius. With radius 80, stroke 10 and outer stroke 20, the sleep ring's path
        // sits at 85 and covers 80..90, and the outer ring's path sits at 90 and covers 80..100.
        // The segments therefore lie over the inner half of the faint ring.
        mRingRadius = mRadius + mStrokeWidth / 2;
        mOuterRingRadius = mRadius + mOuterStrokeWidth / 2;
    }

    private void initVariable() {
        mProgress = 0;
        // Segments start at the top until setProgress supplies another start angle.
        mStartAngle = -90;
        mSleepItem = null;
        // Non-null defaults give onDraw strings to measure before the first setProgress call.
        mCount = "0";
        mTitle = "";
        mSubTitle = "";

        /**
         * 圆环的画笔
         */
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);  // 消除锯齿
        mRingPaint.setColor(mRingColor); // 绘制圆圈，进步条以及String的字体
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        /**
         * 整个外圆
         */
        mOuterRingPaint = new Paint();
        mOuterRingPaint.setAntiAlias(true);  // 消除锯齿
        mOuterRingPaint.setColor(mOuterRingColor); // 绘制圆圈，进步条以及String的字体
        mOuterRingPaint.setStyle(Paint.Style.STROKE);
        mOuterRingPaint.setStrokeWidth(mOuterStrokeWidth);
        // setAlpha after setColor replaces the colour's alpha with 30 out of 255, so the outer
        // ring is drawn faint.
        mOuterRingPaint.setAlpha(30);

        /**
         * 圆环的画笔(深度睡眠）
         */
        mRingDeepPaint = new Paint();
        mRingDeepPaint.setAntiAlias(true);  // 消除锯齿
        mRingDeepPaint.setColor(mCircleColorDeep); // 绘制圆圈，进步条以及String的字体
        mRingDeepPaint.setStyle(Paint.Style.STROKE);
        mRingDeepPaint.setStrokeWidth(mStrokeWidth);

        /**
         * 圆环的画笔(Empty）
         */
        mRingEmptyPaint = new Paint();
        mRingEmptyPaint.setAntiAlias(true);  // 消除锯齿
        mRingEmptyPaint.setColor(mCircleColorEmpty); // 绘制圆圈，进步条以及String的字体
        mRingEmptyPaint.setStyle(Paint.Style.STROKE);
        mRingEmptyPaint.setStrokeWidth(mStrokeWidth);

        /**
         * 时钟的画笔
         */
        mClockPaint = new Paint();
        mClockPaint.setAntiAlias(true);  // 消除锯齿
        // Tick marks are drawn in the description text colour.
        mClockPaint.setColor(mDescTextColor); // 绘制圆圈，进步条以及String的字体
        mClockPaint.setStyle(Paint.Style.STROKE);
        mClockPaint.setStrokeWidth(mStrokeWidth);

        mClockLightPaint = new Paint();
        mClockLightPaint.setAntiAlias(true);  // 消除锯齿
        mClockLightPaint.setColor(mDescTextColor); // 绘制圆圈，进步条以及String的字体
        mClockLightPaint.setStyle(Paint.Style.STROKE);
        mClockLightPaint.setStrokeWidth(mStrokeWidth);

        /**
         * 百分比数字
         */
        mDataTextPaint = new Paint();
        mDataTextPaint.setAntiAlias(true);// 消除锯齿
        mDataTextPaint.setStyle(Paint.Style.FILL);
        mDataTextPaint.setColor(mDataTextColor);
        // Text sizes scale with the radius: at radius 80 the number is 40 px, the clock labels are
        // 10 px and the descriptions are about 13.3 px.
        mDataTextPaint.setTextSize(mRadius / 2);

        /**
         * 刻度
         */
        mClockTextPaint = new Paint();
        mClockTextPaint.setAntiAlias(true);// 消除锯齿
        mClockTextPaint.setStyle(Paint.Style.FILL);
        mClockTextPaint.setColor(mDataTextColor);
        mClockTextPaint.setTextSize(mRadius / 8);
        mClockTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        /**
         * 描述字体
         */
        mDescTextPaint = new Paint();
        mDescTextPaint.setAntiAlias(true);// 消除锯齿
        mDescTextPaint.setStyle(Paint.Style.FILL);
        mDescTextPaint.setColor(mDescTextColor);
        mDescTextPaint.setTextSize(mRadius / 6);

        /**
         * 文字高度
         */
        Paint.FontMetrics fm = mDataTextPaint.getFontMetrics();
        // Line height runs from ascent to descent, rounded up, and is used below to place the
        // title above the number and the subtitle below it.
        mDataTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
        fm = mDescTextPaint.getFontMetrics();
        mDescTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    protected void onDraw(Canvas canvas) {
        mXCenter = getWidth() / 2; // 获取圆心的x坐标
        mYCenter = getHeight() / 2; // 获取圆心的y坐标

        /**
         * 画外圆环
         */
        float mCurAngle = 0;
        if (mSleepItem != null) {
            for (int i = 0; i < mSleepItem.length; i++) {
                mCurAngle += CommonAttributes.sleep_item_angle;
            }
        }
        RectF ovalOut = new RectF();
        ovalOut.left = mXCenter - mOuterRingRadius; // 左上角
        ovalOut.top = mYCenter - mOuterRingRadius; // 左上角
        // Equivalent to mXCenter + mOuterRingRadius, so the oval is a square of side equal to the
        // outer diameter.
        ovalOut.right = mXCenter - mOuterRingRadius + mOuterRingRadius * 2; // 右下角
        ovalOut.bottom = mYCenter - mOuterRingRadius + mOuterRingRadius * 2; // 右下角
        // The sweep is a full 360, so the start angle does not change how this ring looks.
        canvas.drawArc(ovalOut, mStartAngle, 360, false,
                mOuterRingPaint); // 绘制白色圆圈，即进度条背景

        /**
         * 画时钟圆环
         */
        RectF ovalClock = new RectF();
        ovalClock.left = mXCenter - mRingRadius; // 左上角
        ovalClock.top = mYCenter - mRingRadius; // 左上角
        ovalClock.right = mXCenter - mRingRadius + mRingRadius * 2; // 右下角
        ovalClock.bottom = mYCenter - mRingRadius + mRingRadius * 2; // 右下角
        // 200 ticks spaced 1.8 degrees apart cover exactly 360 degrees (200 × 1.8), each 0.5
        // degrees long, starting at the top.
        for(int mClock =0; mClock < 200; mClock++)
        {
            canvas.drawArc(ovalClock, -90 + mClock * 1.8f, 0.5f, false,
                    mClockPaint);
        }

        // add short time text below
        String clockTxt = "24";
        Paint.FontMetrics fm = mClockTextPaint.getFontMetrics();
        int mClockTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
        switch (mMeasureUnit) {
            case 0://24 hours short text
                clockTxt = "0";
                break;
            case 1://12 hours am
                clockTxt = String.format(this.getResources().getString(R.string.sleep_view_am), 12);
                break;
        }
        mTxtWidth = mClockTextPaint.measureText(clockTxt, 0, clockTxt.length()); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // Top label is centred horizontally. With radius 80, outer stroke 20 and a 12 px label,
        // the baseline is at centre − 100 + 6 + 10, which is centre − 84.
        canvas.drawText(clockTxt, mXCenter - mTxtWidth / 2, mYCenter - (mRadius + mOuterStrokeWidth) + mClockTxtHeight/2 + 10, mClockTextPaint);

        clockTxt = "6";
        switch (mMeasureUnit) {
            case 0://24 hours short text
                clockTxt = "6";
                break;
            case 1://12 hours am
                clockTxt = String.format(this.getResources().getString(R.string.sleep_view_am), 6);
                break;
        }
        mTxtWidth = mClockTextPaint.measureText(clockTxt, 0, clockTxt.length()); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // Right label ends 5 px inside the outer ring's edge; a baseline one third of the label
        // height below centre roughly centres it vertically.
        canvas.drawText(clockTxt, mXCenter + (mRadius + mOuterStrokeWidth) - mTxtWidth - 5, mYCenter + mClockTxtHeight/3, mClockTextPaint);

        clockTxt = "12";
        switch (mMeasureUnit) {
            case 0://24 hours short text
                clockTxt = "12";
                break;
            case 1://12 hours pm
                clockTxt = String.format(this.getResources().getString(R.string.sleep_view_pm), 12);
                break;
        }
        mTxtWidth = mClockTextPaint.measureText(clockTxt, 0, clockTxt.length()); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // Bottom label is centred, with its baseline 5 px above the outer ring's lower edge.
        canvas.drawText(clockTxt, mXCenter - mTxtWidth / 2, mYCenter + (mRadius + mOuterStrokeWidth) - 5, mClockTextPaint);

        clockTxt = "18";
        switch (mMeasureUnit) {
            case 0://24 hours short text
                clockTxt = "18";
                break;
            case 1://12 hours pm
                // The left position reads as 18 in 24-hour mode and as the pm string with 6 in
                // 12-hour mode.
                clockTxt = String.format(this.getResources().getString(R.string.sleep_view_pm), 6);
                break;
        }
        mTxtWidth = mClockTextPaint.measureText(clockTxt, 0, clockTxt.length()); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // Left label starts right at the outer ring's left edge.
        canvas.drawText(clockTxt, mXCenter - (mRadius + mOuterStrokeWidth) , mYCenter + mClockTxtHeight/3, mClockTextPaint);

        /**
         * 画睡眠状态
         */
        RectF oval = new RectF();
        oval.left = mXCenter - mRingRadius; // 左上角
        oval.top = mYCenter - mRingRadius; // 左上角
        oval.right = mXCenter - mRingRadius + mRingRadius * 2; // 右下角
        oval.bottom = mYCenter - mRingRadius + mRingRadius * 2; // 右下角

        // Each segment starts where the previous one ended, beginning at mStartAngle.
        mCurAngle = mStartAngle;
        if (mSleepItem != null) {
            for (int i = 0; i < mSleepItem.length; i++) {
                float mSleepAngle = CommonAttributes.sleep_item_angle;
                SleepItem mItem = mSleepItem[i];
                if (mItem != null) {
                    // The item's own angle replaces the default sweep, and the next segment
                    // advances by that same value.
                    mSleepAngle = mItem.getmAngle();
                    switch (mItem.getmType()) {
                        case 3: //deep
                            // One extra degree makes each arc overlap the next one, so
                            // neighbouring segments leave no gap. Types 3, 2 and 1 pick the deep,
                            // ring and empty paints; any other type draws nothing but still
                            // advances the angle.
                            canvas.drawArc(oval, mCurAngle, mSleepAngle + 1, false,
                                    mRingDeepPaint); // 绘制进度圆环，是否设置渐变，看具体需求
                            break;
                        case 2:
                            canvas.drawArc(oval, mCurAngle, mSleepAngle + 1, false,
                                    mRingPaint); // 绘制进度圆环，是否设置渐变，看具体需求
                            break;
                        case 1:
                            canvas.drawArc(oval, mCurAngle, mSleepAngle + 1, false,
                                    mRingEmptyPaint);
                            break;
                    }
                }
                mCurAngle += mSleepAngle;
            }
        }

        /**
         * 文字
         */
        String txtStep = mCount;
        mTxtWidth = mDataTextPaint.measureText(txtStep, 0, txtStep.length());
        // Number baseline sits a quarter of its line height below centre.
        canvas.drawText(txtStep, mXCenter - mTxtWidth / 2,  mYCenter + mDataTxtHeight / 4, mDataTextPaint);

        String txtStepTitle = mTitle;
        mTxtWidth = mDescTextPaint.measureText(txtStepTitle, 0, txtStepTitle.length());
        // Title baseline is half a number-line plus one description line above centre; the
        // subtitle mirrors this below.
        canvas.drawText( txtStepTitle, mXCenter  - mTxtWidth / 2, mYCenter - mDataTxtHeight / 2 - mDescTxtHeight, mDescTextPaint);

        String txtStepProportional = mSubTitle;
        mTxtWidth = mDescTextPaint.measureText(txtStepProportional, 0, txtStepProportional.length());
        canvas.drawText( txtStepProportional, mXCenter  - mTxtWidth / 2, mYCenter + mDataTxtHeight / 2 + mDescTxtHeight, mDescTextPaint);
    }

    /**
     * Leaves the start angle, the segment array and the clock format as they were.
     */
    public void setProgress(int mProgress, String mCount, String mTitle, String mSubTitle) {
        this.mProgress = mProgress;
        this.mCount = mCount;
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        // postInvalidate lets this be called from a non-UI thread; drawing then happens on the UI
        // thread.
        postInvalidate();
    }

    /**
     * The array is stored as given, not copied, so it is read again on every redraw.
     */
    public void setProgress(int mProgress, String mCount, String mTitle, String mSubTitle, float mStartAngle, SleepItem[] sItem, int mMeasureUnit) {
        this.mProgress = mProgress;
        this.mCount = mCount;
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        this.mSleepItem = sItem;
        this.mStartAngle = mStartAngle;
        this.mMeasureUnit = mMeasureUnit;
        postInvalidate();
    }
}
