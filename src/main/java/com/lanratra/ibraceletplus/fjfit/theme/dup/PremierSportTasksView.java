/*
 * Draws a circular progress dial inside a frame of four selectable buttons placed at the top,
 * left, bottom and right edges of the view. XML attributes are read once in the constructor into
 * sizes and colors, and these then set up the Paint objects used in onDraw. Every bitmap is
 * fetched on each draw from static getters of DupMainFragment: ring backgrounds, button
 * backgrounds and icons. The selected mode decides which button gets the highlighted background
 * and which text set is drawn: mode 1 shows the fields filled by setProgress, and modes 2 to 4
 * show those filled by setModeInfo. Only setProgress requests a redraw itself.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lanratra.ibraceletplus.fjfit.R;

public class PremierSportTasksView extends View {
	/**
	 * 半径
	 */
	private float mRadius;
	/**
	 * 进度条半径
	 */
	private float mRingRadius;
	/**
	 * 外层圆半径
	 */
	private float mOuterRingRadius;
	/**
	 * 圆环的颜色
	 */
	private int mRingColor;
	/**
	 * 圆环的宽度
	 */
	private float mStrokeWidth;
	/**
	 * 外层圆环的颜色
	 */
	private int mOuterRingColor;
	/**
	 * 外层圆环的宽度
	 */
	private float mOuterStrokeWidth;
	/**
	 * 数据开始背景颜色
	 */
	private int mRingBgColor;

	/**
	 * 第一排数据字体大小
	 */
	private float mTextLargeSize;
	/**
	 * 第一排数据字体颜色
	 */
	private int mDataTextColor;
	/**
	 * 第二排数据字体大小
	 */
	private float mTextMiddleSize;
	/**
	 * 第三排数据字体大小
	 */
	private float mTextSmallSize;
	/**
	 * 第二排字体颜色及第三排字体及单位颜色
	 */
	private int mDescTextColor;

	/**
	 * 边距
	 */
	private float mMargin;
	/**
	 * 提示说明字体高度
	 */
	private float mTxtHeight;
	/**
	 * 提示说明字体宽度
	 */
	private float mTxtWidth;
	/**
	 * 圆心横坐标
	 */
	private int mXCenter;
	/**
	 * 圆心纵坐标
	 */
	private int mYCenter;

	/**
	 * Current value of the arc, read against mTotalProgress. A negative value skips the arc and
	 * every text row in onDraw, leaving only the bitmaps.
	 */
	private int mProgress;
	/**
	 * Fixed denominator for the sweep: a progress of 25 gives 360 * 25 / 100 = 90 degrees.
	 */
	private int mTotalProgress = 100;

	/**
	 * Large centered number shown in mode 1, between the title row and the calories rows.
	 */
	private String mCount;
	/**
	 * 第一排描述
	 */
	private String mTitle;
	/**
	 * 第二排描述
	 */
	private String mCalories;
	/**
	 * 第二排描述
	 */
	private String mCaloriesTitle;
	/**
	 * 第三排描述
	 */
	private String mSubTitle;
	/**
	 * 第四排描述
	 */
	private String mPurposeCount;
	/*
	 * 画笔对象
	 */
	private Paint mRingBgPaint;
	/**
	 * Paint for the progress arc; its gradient shader is attached lazily on the first draw.
	 */
	private Paint mRingPaint;
	private Paint mOuterRingPaint;

	/**
	 * All three text paints share one line-height unit, mTxtHeight, which is measured from the
	 * large paint only.
	 */
	private Paint mLargeTextPaint;
	private Paint mMiddleTextPaint;
	private Paint mSmallTextPaint;

	/**
	 * Built on the first draw from the center known at that moment, then reused by later draws
	 * even if the view size changes.
	 */
	private SweepGradient mRingShader = null;

	// 选中的mode 1-运动，2-朋友，3-健康，4-睡眠
	private int mSelectMode = 1;

	// 朋友，健康，睡眠数据
	private String mModeTitle;
	/**
	 * Rows drawn in modes 2 to 4, from top to bottom: the title, then this data in the large
	 * paint, then state and action in the small paint.
	 */
	private String mModeData;
	private String mModeState;
	private String mModeAction;
	/**
	 * Selects the sleep ring background in any mode. In mode 4 it also selects the sleeping action
	 * bitmap instead of the normal one.
	 */
	private boolean mModeIsSleep;

	/**
	 * Stores the progress and text for modes 2 to 4 without calling invalidate, so they appear at
	 * the view's next redraw. A null string simply leaves its row undrawn.
	 */
	public void setModeInfo(
			int progress,
			String title,
			String data,
			String state,
			String action,
			boolean isSleep) {
		mProgress = progress;
		mModeTitle = title;
		mModeData = data;
		mModeState = state;
		mModeAction = action;
		mModeIsSleep = isSleep;
	}

	public int getmSelectMode() {
		return mSelectMode;
	}

	/**
	 * Changes which button is highlighted and which text set onDraw uses, but does not request a
	 * redraw. Values other than 1 to 4 draw no button backgrounds and no text.
	 */
	public void setmSelectMode(int mSelectMode) {
		this.mSelectMode = mSelectMode;
	}

	/**
	 * Only the XML inflation constructor exists. Attributes must be read before the paints are
	 * built, because initVariable copies the sizes and colors into them.
	 */
	public PremierSportTasksView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.PremierSportTasksView, 0, 0);

		// Dimension defaults are raw pixel values, and every color default is opaque white.
		mRadius = typeArray.getDimension(
				R.styleable.PremierSportTasksView_inner_radius, 80);

		mRingColor = typeArray.getColor(
				R.styleable.PremierSportTasksView_progress_color, 0xffffffff);
		mRingBgColor = typeArray.getColor(
				R.styleable.PremierSportTasksView_circle_bg_color, 0xffffffff);
		mStrokeWidth = typeArray.getDimension(
				R.styleable.PremierSportTasksView_progress_width, 5);
		mOuterRingColor = typeArray.getColor(
				R.styleable.PremierSportTasksView_circle_color, 0xffffffff);
		mOuterStrokeWidth = typeArray.getDimension(
				R.styleable.PremierSportTasksView_circle_width, 20);
		mDataTextColor = typeArray.getColor(
				R.styleable.PremierSportTasksView_data_text_color, 0xffffffff);
		mDescTextColor = typeArray.getColor(
				R.styleable.PremierSportTasksView_desc_text_color, 0xffffffff);
		mMargin = typeArray.getDimension(
				R.styleable.PremierSportTasksView_elements_margin, 20);
		mTextLargeSize = typeArray.getDimension(
				R.styleable.PremierSportTasksView_large_text_size, 20);
		mTextMiddleSize = typeArray.getDimension(
				R.styleable.PremierSportTasksView_middle_text_size, 20);
		mTextSmallSize = typeArray.getDimension(
				R.styleable.PremierSportTasksView_small_text_size, 20);
		// Recycling releases the styled array, so every attribute read must come before this call.
		typeArray.recycle();

		// Places the progress stroke so that its inner edge lies on mRadius: with radius 80 and
		// width 5, the arc path runs at 82.5.
		mRingRadius = mRadius + mStrokeWidth / 2;
		// Same rule with the outer stroke width: 80 + 20 / 2 = 90.
		mOuterRingRadius = mRadius + mOuterStrokeWidth / 2;
	}

	private void initVariable() {
		mRingBgPaint = new Paint();
		mRingBgPaint.setAntiAlias(true);
		mRingBgPaint.setColor(mRingBgColor);
		mRingBgPaint.setStyle(Paint.Style.STROKE);
		// The background ring paint takes the outer stroke width, not the progress width.
		mRingBgPaint.setStrokeWidth(mOuterStrokeWidth);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);

		mOuterRingPaint = new Paint();
		mOuterRingPaint.setAntiAlias(true);
		mOuterRingPaint.setColor(mOuterRingColor);
		mOuterRingPaint.setStyle(Paint.Style.STROKE);
		mOuterRingPaint.setStrokeWidth(mOuterStrokeWidth);

		mLargeTextPaint = new Paint();
		mLargeTextPaint.setAntiAlias(true);
		mLargeTextPaint.setStyle(Paint.Style.FILL);
		mLargeTextPaint.setColor(mDataTextColor);
		mLargeTextPaint.setTextSize(mTextLargeSize);

		mMiddleTextPaint = new Paint();
		mMiddleTextPaint.setAntiAlias(true);
		mMiddleTextPaint.setStyle(Paint.Style.FILL);
		mMiddleTextPaint.setColor(mDescTextColor);
		mMiddleTextPaint.setTextSize(mTextMiddleSize);

		mSmallTextPaint = new Paint();
		mSmallTextPaint.setAntiAlias(true);
		mSmallTextPaint.setStyle(Paint.Style.FILL);
		mSmallTextPaint.setColor(mDescTextColor);
		mSmallTextPaint.setTextSize(mTextSmallSize);

		// Line height from ascent to descent of the large font, rounded up. Every text row in
		// onDraw is offset in multiples of it, whichever paint draws that row.
		Paint.FontMetrics fm = mLargeTextPaint.getFontMetrics();
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int nWidth = this.getWidth();
		int nHeight = this.getHeight();

		// The center is recomputed on each draw from the current size and cached in fields for the
		// text layout.
		mXCenter = nWidth / 2;
		mYCenter = nHeight / 2;

		// The sweep gradient runs from white to green around the center. Rotating it by -90
		// degrees makes the gradient begin at the top, where the arc also begins, so the arc's
		// color shifts toward green as progress grows.
		if (null == mRingShader) {
			final int COLORS[] = new int[2];
			COLORS[0] = 0xffffffff; // 起始颜色
			COLORS[1] = 0xff00ff00; // 结束颜色
			mRingShader = new SweepGradient(mXCenter, mYCenter, COLORS, null);
			Matrix matrix = new Matrix();
			matrix.setRotate(-90, mXCenter, mYCenter);
			mRingShader.setLocalMatrix(matrix);
			mRingPaint.setShader(mRingShader);
		}

		// Size of the selected button bitmap, 0 when none is available. Both the button layout and
		// the ring offset below depend on it.
		int nItemBgWidth = 0, nItemBgHeight = 0;
		Bitmap itemBmp = DupMainFragment.getMainItemSelectedBmp();
		if (itemBmp != null) {
			nItemBgWidth = itemBmp.getWidth();
			nItemBgHeight = itemBmp.getHeight();
		}

		// The ring background is offset by half a button, so it sits inside the frame formed by
		// the four buttons.
		float xStartPos = nItemBgWidth/2;
		float yStartPos = nItemBgHeight/2;

		// The normal ring bitmap's height is still used for text placement in modes 2 to 4, even
		// when the sleep ring is the one drawn.
		int nBgImgWidth = 0, nBgImgHeight = 0;
		Bitmap ringBmp = DupMainFragment.getRingBmp();
		if (ringBmp != null) {
			nBgImgWidth = ringBmp.getWidth();
			nBgImgHeight = ringBmp.getHeight();
		}

		RectF oval = new RectF();

		// The sleep flag swaps the ring background whatever mode is selected; a missing bitmap
		// just leaves that area blank.
		if (mModeIsSleep) {
			Bitmap ringBmpSleep = DupMainFragment.getRingSleepBmp();
			if (ringBmpSleep != null) {
				canvas.drawBitmap(ringBmpSleep,
						xStartPos, yStartPos,
						DupMainFragment.getRingBmpPaint());
			}
		}
		else {
			if (ringBmp != null) {
				canvas.drawBitmap(ringBmp,
					xStartPos, yStartPos,
					DupMainFragment.getRingBmpPaint());
			}
		}

		// Each branch draws the same four positions (top, left, bottom, right) and puts the
		// selected bitmap only at the position matching the mode. The normal bitmaps are placed
		// using the selected bitmap's size.
		if (mSelectMode == 1) {
			canvas.drawBitmap(DupMainFragment.getMainItemSelectedBmp(),
					mXCenter - nItemBgWidth / 2, 0,
					DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), 0,
					mYCenter - nItemBgHeight / 2,
					DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), mXCenter
					- nItemBgWidth / 2, nHeight - nItemBgHeight,
					DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), nWidth
					- nItemBgWidth, mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
		} else if (mSelectMode == 2) {
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(),
					mXCenter - nItemBgWidth / 2, 0, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemSelectedBmp(), 0,
					mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), mXCenter
					- nItemBgWidth / 2, nHeight - nItemBgHeight, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), nWidth
					- nItemBgWidth, mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
		} else if (mSelectMode == 3) {
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(),
					mXCenter - nItemBgWidth / 2, 0, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), 0,
					mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemSelectedBmp(), mXCenter
					- nItemBgWidth / 2, nHeight - nItemBgHeight, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), nWidth
					- nItemBgWidth, mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
		} else if (mSelectMode == 4) {
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(),
					mXCenter - nItemBgWidth / 2, 0, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), 0,
					mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemNormalBmp(), mXCenter
					- nItemBgWidth / 2, nHeight - nItemBgHeight, DupMainFragment.getRingBmpPaint());
			canvas.drawBitmap(DupMainFragment.getMainItemSelectedBmp(), nWidth
					- nItemBgWidth, mYCenter - nItemBgHeight / 2, DupMainFragment.getRingBmpPaint());
		}

		// Each icon is centered on its button: the top one at x = mXCenter and y = nItemBgHeight /
		// 2, the left one at x = nItemBgWidth / 2 and y = mYCenter, and the bottom and right ones
		// mirror these from the far edges.
		int item_running_width = DupMainFragment.getMain_item_running_bmp().getWidth();
		int item_running_height = DupMainFragment.getMain_item_running_bmp().getHeight();
		int item_friend_width = DupMainFragment.getMain_item_friend_bmp().getWidth();
		int item_friend_height = DupMainFragment.getMain_item_friend_bmp().getHeight();
		int item_health_width = DupMainFragment.getMain_item_health_bmp().getWidth();
		int item_health_height = DupMainFragment.getMain_item_health_bmp().getHeight();
		int item_sleep_width = DupMainFragment.getMain_item_sleep_bmp().getWidth();
		int item_sleep_height = DupMainFragment.getMain_item_sleep_bmp().getHeight();

		//第一个item
		canvas.drawBitmap(DupMainFragment.getMain_item_running_bmp(), mXCenter - item_running_width / 2, 
				nItemBgHeight / 2 + 0 - item_running_height / 2, DupMainFragment.getRingBmpPaint());
		//第二个item
		canvas.drawBitmap(DupMainFragment.getMain_item_friend_bmp(), nItemBgWidth / 2 + 0 - item_friend_width / 2, 
				mYCenter - item_friend_height / 2, DupMainFragment.getRingBmpPaint());
		//第三个item
		canvas.drawBitmap(DupMainFragment.getMain_item_health_bmp(), mXCenter - item_health_width / 2, 
				nHeight - nItemBgHeight / 2 - item_health_height / 2, DupMainFragment.getRingBmpPaint());
		//第四个item
		canvas.drawBitmap(DupMainFragment.getMain_item_sleep_bmp(), nWidth - nItemBgWidth / 2 - item_sleep_width / 2, 
				mYCenter - item_sleep_height / 2, DupMainFragment.getRingBmpPaint());


		// All text is nested under this check, so a negative progress hides every text row as well
		// as the arc.
		if (mProgress >= 0) {
			// The oval bounds a circle of radius mRingRadius around the current center.
			oval.left = mXCenter - mRingRadius;
			oval.top = mYCenter - mRingRadius;
			oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
			oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);

			int ringStartAngle = -90;
			int ringTotalAngle = 360;
			// Sweeps clockwise from the top. Progress above mTotalProgress gives a sweep of 360
			// degrees or more, which Canvas draws as a full circle.
			canvas.drawArc(
					oval,
					ringStartAngle,
					ringTotalAngle * ((float) mProgress / mTotalProgress),
					false, mRingPaint);

			// Each row is centered horizontally by measuring its width into mTxtWidth, which
			// serves as scratch for every row.
			switch (mSelectMode) {
				case 1:
					// Mode 1 rows are placed around mYCenter in multiples of mTxtHeight. With a
					// center of 200 and a height of 30, the baselines fall at 147.5, 177.5, 200,
					// 220, 245 and 266.9.
					String txtStepTitle = mTitle;

					if (txtStepTitle != null) {
						mTxtWidth = mMiddleTextPaint.measureText(txtStepTitle, 0,
								txtStepTitle.length());
						canvas.drawText(txtStepTitle, mXCenter -mTxtWidth / 2,
								(float) (mYCenter - mTxtHeight * 1.75), mMiddleTextPaint);
					}

					String txtStep = mCount;
					if (txtStep != null) {
						mTxtWidth = mLargeTextPaint.measureText(txtStep, 0, txtStep.length());
						canvas.drawText(txtStep, mXCenter - mTxtWidth / 2,
								(float) (mYCenter - mTxtHeight * 0.75),
								mLargeTextPaint);
					}

					String txtCaloriesTitle = mCaloriesTitle;
					if (txtCaloriesTitle != null) {
						mTxtWidth = mSmallTextPaint
								.measureText(txtCaloriesTitle, 0, txtCaloriesTitle.length());
						canvas.drawText(txtCaloriesTitle, mXCenter - mTxtWidth / 2,
								mYCenter, mSmallTextPaint);
					}

					String txtCalories = mCalories;
					if (txtCalories != null) {
						mTxtWidth = mSmallTextPaint.measureText(txtCalories, 0,
								txtCalories.length());
						canvas.drawText(txtCalories, mXCenter - mTxtWidth / 2,
								mYCenter + mTxtHeight * 2 / 3,
								mSmallTextPaint);
					}

					if (mSubTitle != null) {
						mTxtWidth = mSmallTextPaint.measureText(mSubTitle, 0, mSubTitle.length());
						canvas.drawText(mSubTitle, mXCenter - mTxtWidth / 2,
								(float) (mYCenter + mTxtHeight * 1.5), mSmallTextPaint);
					}

					if (mPurposeCount != null) {
						mTxtWidth = mSmallTextPaint.measureText(mPurposeCount, 0, mPurposeCount.length());
						canvas.drawText(mPurposeCount, mXCenter - mTxtWidth / 2,
								(float) (mYCenter + mTxtHeight * 2.23), mSmallTextPaint);
					}

					// The edit goal bitmap sits at 1.58 times mYCenter, so its position follows
					// the view height rather than the text size.
					int bmp_width = DupMainFragment.getRing_edit_goal_bmp().getWidth();
					canvas.drawBitmap(DupMainFragment.getRing_edit_goal_bmp(), mXCenter - bmp_width / 2,
							(float) (mYCenter * 1.58), DupMainFragment.getRingBmpPaint());
					break;
				// Modes 2 and 3 share one layout, placed against the ring background's height and
				// its offset yStartPos rather than the view center. With a height of 300, an
				// offset of 50 and mTxtHeight 30, the baselines are 140, 185, 215 and 280.
				case 2:
				case 3:
					if (mModeTitle != null) {
						mTxtWidth = mMiddleTextPaint.measureText(mModeTitle, 0,
								mModeTitle.length());
						canvas.drawText(mModeTitle, mXCenter - mTxtWidth / 2,
								nBgImgHeight / 3 + yStartPos - mTxtHeight / 3, mMiddleTextPaint);
					}

					if (mModeData != null) {
						mTxtWidth = mLargeTextPaint.measureText(mModeData, 0, mModeData.length());
						canvas.drawText(mModeData, mXCenter - mTxtWidth / 2,
								nBgImgHeight / 2 + yStartPos - mTxtHeight / 2,
								mLargeTextPaint);
					}

					if (mModeState != null) {
						mTxtWidth = mSmallTextPaint.measureText(mModeState, 0,
								mModeState.length());
						canvas.drawText(mModeState, mXCenter - mTxtWidth / 2,
								nBgImgHeight / 2 + yStartPos + mTxtHeight / 2,
								mSmallTextPaint);
					}

					if (mModeAction != null) {
						mTxtWidth = mSmallTextPaint.measureText(mModeAction, 0,
								mModeAction.length());
						canvas.drawText(mModeAction, mXCenter - mTxtWidth / 2,
								nBgImgHeight * 2/3 + yStartPos + mTxtHeight,	mSmallTextPaint);
					}
					break;
				// Mode 4 matches modes 2 and 3, except that the action row sits at three fifths of
				// the ring height (260 in the same example) and an action bitmap is drawn after
				// it.
				case 4:
					if (mModeTitle != null) {
						mTxtWidth = mMiddleTextPaint.measureText(mModeTitle, 0,
								mModeTitle.length());
						canvas.drawText(mModeTitle, mXCenter - mTxtWidth / 2,
								nBgImgHeight / 3 + yStartPos - mTxtHeight / 3, mMiddleTextPaint);
					}

					if (mModeData != null) {
						mTxtWidth = mLargeTextPaint.measureText(mModeData, 0, mModeData.length());
						canvas.drawText(mModeData, mXCenter - mTxtWidth / 2,
								nBgImgHeight / 2 + yStartPos - mTxtHeight / 2,
								mLargeTextPaint);
					}

					if (mModeState != null) {
						mTxtWidth = mSmallTextPaint.measureText(mModeState, 0,
								mModeState.length());
						canvas.drawText(mModeState, mXCenter - mTxtWidth / 2,
								nBgImgHeight / 2 + yStartPos + mTxtHeight / 2,
								mSmallTextPaint);
					}

					if (mModeAction != null) {
						mTxtWidth = mSmallTextPaint.measureText(mModeAction, 0,
								mModeAction.length());
						canvas.drawText(mModeAction, mXCenter - mTxtWidth / 2,
								nBgImgHeight * 3/5 + yStartPos + mTxtHeight,
								mSmallTextPaint);
					}

					// bmp_width was declared under case 1. The switch body is a single scope, so
					// the variable is reused here and assigned before it is read. mYCenter * 3 / 2
					// uses integer arithmetic.
					if (mModeIsSleep) {
						bmp_width = DupMainFragment.getRing_sleep_action_sleeping_bmp().getWidth();
						canvas.drawBitmap(DupMainFragment.getRing_sleep_action_sleeping_bmp(), mXCenter - bmp_width / 2,
								mYCenter * 3 / 2,
								DupMainFragment.getRingBmpPaint());
					} else {
						bmp_width = DupMainFragment.getRing_sleep_action_bmp().getWidth();
						canvas.drawBitmap(DupMainFragment.getRing_sleep_action_bmp(), mXCenter - bmp_width / 2,
								mYCenter * 3 / 2,
								DupMainFragment.getRingBmpPaint());
					}
					break;
			}
		}

	}

	/**
	 * Stores the mode 1 values and the shared progress, then posts an invalidate, which may be
	 * called from a non-UI thread. A null string skips its row.
	 */
	public void setProgress(int progress, String title, String count,
			String caloriesTitle, String calories, String subTitle,
			String purposeCount) {

		mProgress = progress;
		mCount = count;
		mTitle = title;
		mCalories = calories;
		mCaloriesTitle = caloriesTitle;
		mSubTitle = subTitle;
		mPurposeCount = purposeCount;
		postInvalidate();
	}

}
