/*
 * Draws a progress dial out of 100: a ring of 200 tick marks in the description colour, with the
 * first progress × 2 ticks redrawn in the ring colour. Inside the ring it draws a centred number,
 * a title above it, and a "subtitle | purpose" line below it. Attributes are read in the
 * constructor before the paints are built from them. setProgress stores the values and posts a
 * redraw, and onDraw recomputes the centre from the view size.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lanratra.ibraceletplus.fjfit.R;

public class DupSportTasksView extends View {
    private int mProgress;//进度
    private int mTotalProgress = 100;//总进度
    private float mRadius;// 圆的半径
    private Paint mRingPaint;
    private Paint mRingBgPaint;
    private Paint mOuterRingPaint;
    private Paint mDataTextPaint;//数字
    private Paint mDescTextPaint;//描述
    private Paint mClockGreyPaint,mClockLightPaint;

    private int mRingColor;  //进度环颜色
    private int mRingBgColor;
    private float mStrokeWidth;//空心的实心的宽度
    private float mRingRadius;

    private int mOuterRingColor;
    private float mOuterStrokeWidth;
    private float mOuterRingRadius;

    private int mDataTextColor;
    private int mDescTextColor;

    private float mDataTxtHeight;
    private float mDescTxtHeight;
    private float mTxtWidth;

    private String mCount,mTitle,mSubTitle,mPurposeCount;

    private int mXCenter, mYCenter;

    /**
     * Built once, on the first draw, because it is centred on the view centre, which is known only
     * then.
     */
    private SweepGradient mRingShader = null;

    public DupSportTasksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GZSportTasksView, 0, 0);
        mRadius = typeArray.getDimension(0, 80);
        mRingColor = typeArray.getColor(1, Color.WHITE);
        mRingBgColor = typeArray.getColor(7, Color.WHITE);
        mStrokeWidth = typeArray.getDimension(2, 5);
        mOuterRingColor = typeArray.getColor(3, Color.WHITE);
        mOuterStrokeWidth = typeArray.getDimension(4, 20);
        mDataTextColor = typeArray.getColor(5, Color.WHITE);
        mDescTextColor = typeArray.getColor(6, Color.WHITE);
        typeArray.recycle();
        // Half-stroke offsets put the inner edge of each ring at mRadius, the same as in the sleep
        // dial.
        mRingRadius = mRadius + mStrokeWidth / 2;
        mOuterRingRadius = mRadius + mOuterStrokeWidth / 2;
    }

    private void initVariable() {
        /**
         * 画环圈
         */
        mRingBgPaint = new Paint();
        mRingBgPaint.setAntiAlias(true);  // 消除锯齿
        mRingBgPaint.setColor(mRingBgColor); // 绘制圆圈，进步条以及String的字体
        mRingBgPaint.setStyle(Paint.Style.STROKE);
        mRingBgPaint.setStrokeWidth(mOuterStrokeWidth);
        mRingBgPaint.setAlpha(30);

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

        /**
         * 百分比数字
         */
        mDataTextPaint = new Paint();
        mDataTextPaint.setAntiAlias(true);// 消除锯齿
        mDataTextPaint.setStyle(Paint.Style.FILL);
        mDataTextPaint.setColor(mDataTextColor);
        mDataTextPaint.setTextSize(mRadius / 2);

        /**
         * 描述字体
         */
        mDescTextPaint = new Paint();
        mDescTextPaint.setAntiAlias(true);// 消除锯齿
        mDescTextPaint.setStyle(Paint.Style.FILL);
        mDescTextPaint.setColor(mDataTextColor);
        mDescTextPaint.setTextSize(mRadius / 6);

        /**
         * 刻度
         */
        mClockGreyPaint = new Paint();
        mClockGreyPaint.setAntiAlias(true);
        mClockGreyPaint.setColor(mDescTextColor);
        mClockGreyPaint.setStyle(Paint.Style.STROKE);
        // Ticks are 3/4 of the outer stroke wide, so they are radial dashes 15 px deep for a 20 px
        // stroke, centred on the outer ring path.
        mClockGreyPaint.setStrokeWidth(mOuterStrokeWidth*3/4);

        mClockLightPaint = new Paint();
        mClockLightPaint.setAntiAlias(true);
        // Lit ticks use the progress ring colour, while the grey ones use the description colour.
        mClockLightPaint.setColor(mRingColor);
        mClockLightPaint.setStyle(Paint.Style.STROKE);
        mClockLightPaint.setStrokeWidth(mOuterStrokeWidth*3/4);

        /**
         * 文字高度
         */
        Paint.FontMetrics fm = mDataTextPaint.getFontMetrics();
        mDataTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
        fm = mDescTextPaint.getFontMetrics();
        mDescTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    protected void onDraw(Canvas canvas) {
        mXCenter = getWidth() / 2; // 获取圆心的x坐标
        mYCenter = getHeight() / 2; // 获取圆心的y坐标

        if(mRingShader==null) {
            mRingShader = new SweepGradient(mXCenter, mYCenter, new int[]{0xFFFFFF00, 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFFFFFF00}, null);
            mRingPaint.setShader(mRingShader);
        }

        /**
         * 画环圈
         */
        RectF ovalClock = new RectF();
        ovalClock.left = mXCenter - mOuterRingRadius; // 左上角
        ovalClock.top = mYCenter - mOuterRingRadius; // 左上角
        ovalClock.right = mXCenter + mOuterRingRadius; // 右下角
        ovalClock.bottom = mYCenter + mOuterRingRadius; // 右下角
        // 200 ticks, each 1 degree long and 1.8 degrees apart, fill the full circle starting at 12
        // o'clock.
        for(int mClock =0; mClock < 200; mClock++)
        {
            canvas.drawArc(ovalClock, -90 + mClock * 1.8f, 1f, false,
                    mClockGreyPaint);
        }

        // A negative progress shows only the grey ticks, with no text.
        if(mProgress>=0) {
            /**
             * 画外圆环
             */
            RectF oval = new RectF();
            oval.left = mXCenter - mOuterRingRadius; // 左上角
            oval.top = mYCenter - mOuterRingRadius; // 左上角
            oval.right = mXCenter - mOuterRingRadius + mOuterRingRadius * 2; // 右下角
            oval.bottom = mYCenter - mOuterRingRadius + mOuterRingRadius * 2; // 右下角
            if (mProgress > 0) {
                // Each progress point lights two ticks. For example, 37 lights 74 ticks, the last
                // starting at −90 + 73 × 1.8 = 41.4 degrees. 50 lights half the circle and 100
                // lights all of it, and values above 100 draw again over ticks that are already
                // lit.
                for (int mClock = 0; mClock < (mProgress * 2); mClock++) {
                    canvas.drawArc(ovalClock, -90 + mClock * 1.8f, 1f, false,
                            mClockLightPaint);
                }
            }

            /**
             * 文字
             */
            String txtStep = mCount;
            // Each text field is drawn only when it is non-null.
            if (txtStep != null) {
                mTxtWidth = mDataTextPaint.measureText(txtStep, 0, txtStep.length());
                canvas.drawText(txtStep, mXCenter - mTxtWidth / 2, mYCenter + mDataTxtHeight / 4, mDataTextPaint);
            }

            String txtStepTitle = mTitle;
            if (txtStepTitle != null) {
                mTxtWidth = mDescTextPaint.measureText(txtStepTitle, 0, txtStepTitle.length());
                canvas.drawText(txtStepTitle, mXCenter - mTxtWidth / 2, mYCenter - mDataTxtHeight / 2 - mDescTxtHeight, mDescTextPaint);
            }

            // The bottom line appears only when both parts are set. The separator is centred on
            // mXCenter, the subtitle ends one separator width left of centre, and the purpose text
            // starts one separator width right of it, which leaves half a separator width of space
            // on each side.
            if ((mSubTitle != null) && (mPurposeCount != null)) {
                String seperation = " | ";
                float sepTxtWidth = mDescTextPaint.measureText(seperation, 0, seperation.length());
                canvas.drawText(seperation, mXCenter - sepTxtWidth / 2, mYCenter + mDataTxtHeight / 2 + mDescTxtHeight, mDescTextPaint);

                mTxtWidth = mDescTextPaint.measureText(mSubTitle, 0, mSubTitle.length());
                canvas.drawText(mSubTitle, mXCenter - mTxtWidth - sepTxtWidth, mYCenter + mDataTxtHeight / 2 + mDescTxtHeight, mDescTextPaint);
                mTxtWidth = mDescTextPaint.measureText(mPurposeCount, 0, mPurposeCount.length());
                canvas.drawText(mPurposeCount, mXCenter + sepTxtWidth, mYCenter + mDataTxtHeight / 2 + mDescTxtHeight, mDescTextPaint);
            }
        }
    }

    /**
     * Stores all five values and posts a redraw; passing a negative progress hides the text.
     */
    public void setProgress(int mProgress, String mCount, String mTitle, String mSubTitle, String mPurposeCount) {
        this.mProgress = mProgress;
        this.mCount = mCount;
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        this.mPurposeCount = mPurposeCount;
        postInvalidate();
    }
}
