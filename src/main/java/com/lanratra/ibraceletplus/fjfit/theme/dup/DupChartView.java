/*
 * Draws a line chart, one column per entry of entity.wList, showing either sport goal rates or
 * sleep durations as percentages of a fixed scale. The constructor turns the entity's dimensions
 * into pixels and counts its columns. onDraw then calls drawAxis, which paints the baseline, the
 * grid, the left scale labels and the column markers. It then calls drawChart, which plots the
 * line, fills under it and, once a touch position is set, draws a tooltip for the touched column.
 * Both drawing methods derive the same column width from the canvas width and itemCount. Both read
 * the same entity fields: wList keys into map and mapSleep, and hList holds comma-separated fields
 * per column.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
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

public class DupChartView extends View{
	private float rowWidth = 0;	
	/**
	 * Never assigned anywhere in this class, so it stays 0 and drawChart's plot height is exactly
	 * half of totalHeight.
	 */
	private float padding = 0;	
	private float startX = 0;
	private float startY = 0;
	/**
	 * Full view height in pixels; the plot uses the upper half, from startY down to the baseline
	 * at startY + totalHeight/2, and the space below holds the column markers.
	 */
	private float totalHeight = 0;
	private float lineHeight = 0;
	private float rowHeight = 0;
	private int unitTypeValue = 0;
	
	private Paint paint;
	private Paint paint2;
	private Paint xLinePaint;
	private Paint axisTextPaint;
	private Paint xPointPaint;
	private Paint xPointInnerPaint;
	private Paint runningActivityPaint;
	private Paint runningStepPaint;
	private Paint runningDistancePaint;
	private Paint runningCaloriePaint;
	private Paint sleepTotalPaint;
	private Paint sleepDeepPaint;
	private Paint sleepLightPaint;
	private Paint sleepExtremelyLightPaint;
	private Paint sleepAwakePaint;
	private Paint mPointPaint;
	
	private Paint touchPaint;
	private Paint touchTextPaint;
	
	private Paint mRedPointPaint;
	private Paint mWhitePointPaint;
	
	private ChartEntity entity;
	
	/**
	 * Number of columns, taken from entity.wList. drawAxis reads this many entries from hList as
	 * well, so hList is expected to be at least as long as wList.
	 */
	private int itemCount = 0;
	private int hCount = 0;
	private int mGoal;
	
	/**
	 * Horizontal touch coordinate in view pixels. Any negative value, including the initial -1,
	 * means no tooltip is drawn.
	 */
	private float touchPos = -1;
	/**
	 * Unit text appended after step, calorie and distance values in the tooltip; empty until
	 * setUnitType is called.
	 */
	private String unitType = "";
	/**
	 * Creates one Paint per colour from color resources, with text sizes given in dip and
	 * converted through DeviceInfo.DipToPixels. It then converts the entity's row and start
	 * dimensions the same way. The entity's fields are read before the null checks on the
	 * itemCount and hCount lines, so a non-null entity is required here.
	 */
	public DupChartView(Context context, ChartEntity entity) {
		super(context);
		
		paint = new Paint(); 
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_bg_light));   
        paint.setStrokeWidth(2); 
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));
		paint2 = new Paint(); 
        paint2.setAntiAlias(true);
        paint2.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_bg_dark));   
        paint2.setStrokeWidth(2); 
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));
		
		xLinePaint = new Paint(); 
		xLinePaint.setAntiAlias(true);
  		xLinePaint.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_goal_line));   
  		xLinePaint.setStrokeWidth(2); 
  		xLinePaint.setStyle(Paint.Style.FILL);
  		
  		axisTextPaint = new Paint(); 
  		axisTextPaint.setAntiAlias(true);
  		axisTextPaint.setColor(getResources().getColor(R.color.sport_second_axis_x_data_chart_goal_line));   
  		axisTextPaint.setStrokeWidth(2); 
  		axisTextPaint.setStyle(Paint.Style.FILL);
  		axisTextPaint.setTextSize(DeviceInfo.DipToPixels(getContext(), 10));
  		
		xPointPaint = new Paint(); 
		xPointPaint.setAntiAlias(true);
		xPointPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_point_green));   
		xPointPaint.setStyle(Paint.Style.FILL);
		xPointInnerPaint = new Paint(); 
		xPointInnerPaint.setAntiAlias(true);
		xPointInnerPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_point_white));   
		xPointInnerPaint.setStyle(Paint.Style.FILL);
		
		runningActivityPaint = new Paint(); 
		runningActivityPaint.setAntiAlias(true);
		runningActivityPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_activity));   
		runningActivityPaint.setStyle(Paint.Style.FILL);
		
		runningStepPaint = new Paint(); 
		runningStepPaint.setAntiAlias(true);
		runningStepPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_step));   
		runningStepPaint.setStyle(Paint.Style.FILL);
		
		runningDistancePaint = new Paint(); 
		runningDistancePaint.setAntiAlias(true);
		runningDistancePaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_distance));   
		runningDistancePaint.setStyle(Paint.Style.FILL);
		
		runningCaloriePaint = new Paint(); 
		runningCaloriePaint.setAntiAlias(true);
		runningCaloriePaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_calories));   
		runningCaloriePaint.setStyle(Paint.Style.FILL);
		
		sleepTotalPaint = new Paint(); 
		sleepTotalPaint.setAntiAlias(true);
		sleepTotalPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_total));   
		sleepTotalPaint.setStyle(Paint.Style.FILL);
		
		sleepDeepPaint = new Paint(); 
		sleepDeepPaint.setAntiAlias(true);
		sleepDeepPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_deep));   
		sleepDeepPaint.setStyle(Paint.Style.FILL);
		
		sleepLightPaint = new Paint(); 
		sleepLightPaint.setAntiAlias(true);
		sleepLightPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_light));   
		sleepLightPaint.setStyle(Paint.Style.FILL);
		
		sleepExtremelyLightPaint = new Paint(); 
		sleepExtremelyLightPaint.setAntiAlias(true);
		sleepExtremelyLightPaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_extremelylight));   
		sleepExtremelyLightPaint.setStyle(Paint.Style.FILL);
		
		sleepAwakePaint = new Paint(); 
		sleepAwakePaint.setAntiAlias(true);
		sleepAwakePaint.setColor(context.getResources().getColor(R.color.sport_second_axis_x_data_chart_sleep_awake));   
		sleepAwakePaint.setStyle(Paint.Style.FILL);
		
		mPointPaint = new Paint(); 
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(context.getResources().getColor(R.color.sport_chart_line_gz));   
        mPointPaint.setStyle(Paint.Style.FILL);
		
		touchPaint = new Paint(); 
		touchPaint.setAntiAlias(true);
  		touchPaint.setColor(getResources().getColor(R.color.chart_tips_bg));   
  		touchPaint.setStrokeWidth(5); 
  		touchPaint.setStyle(Paint.Style.FILL);
  		touchPaint.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));
  		
  		touchTextPaint = new Paint(); 
  		touchTextPaint.setAntiAlias(true);
  		touchTextPaint.setColor(getResources().getColor(R.color.chart_tips_text));   
  		touchTextPaint.setStrokeWidth(3); 
  		touchTextPaint.setStyle(Paint.Style.FILL);
  		touchTextPaint.setTextSize(DeviceInfo.DipToPixels(getContext(), 14));
  		
  		mRedPointPaint = new Paint(); 
  		mRedPointPaint.setAntiAlias(true);
  		mRedPointPaint.setColor(context.getResources().getColor(R.color.chart_key_point));   
  		mRedPointPaint.setStyle(Paint.Style.FILL);
  		
		mWhitePointPaint = new Paint(); 
		mWhitePointPaint.setAntiAlias(true);
		mWhitePointPaint.setColor(context.getResources().getColor(R.color.chart_common_point));   
		mWhitePointPaint.setStyle(Paint.Style.FILL);
  		
		this.entity = entity;
		rowWidth = DeviceInfo.DipToPixels(getContext(), entity.row_weight);
		startX = DeviceInfo.DipToPixels(getContext(), entity.startX);
		startY = DeviceInfo.DipToPixels(getContext(), entity.startY);
		rowHeight = DeviceInfo.DipToPixels(getContext(), entity.row_height);
		// Height comes from entity.row_height, the same source as rowHeight, so the two fields
		// hold the same value.
		totalHeight = DeviceInfo.DipToPixels(getContext(), entity.row_height);
		lineHeight = DeviceInfo.DipToPixels(getContext(), entity.row_height * (entity.hList.size()-1) + entity.row_weight);
		
		// An empty or null wList gives 0 columns, which skips the per-column loops in both drawing
		// methods.
		itemCount = (entity != null && entity.wList != null && entity.wList.size()>0)?entity.wList.size():0;
		hCount = (entity != null && entity.hList != null && entity.hList.size()>0)?entity.hList.size():0;
	}
	/**
	 * Sums the width of each glyph, rounding each one up before adding. For example, glyph widths
	 * 5.2 and 6.0 give 6 + 6 = 12. A null or empty string measures 0.
	 */
	public static int getTextWidth(Paint p,String value){
		int iRet = 0;
		if(value != null && value.length()>0){
			int len = value.length();
			float[] widths = new float[len];
			p.getTextWidths(value, widths);
			for(int j=0;j<len;j++){
				iRet += (int)Math.ceil(widths[j]);
			}
		}
		return iRet;
	}
	/**
	 * Paints the static frame: the baseline, the horizontal grid with its scale labels, and one
	 * marker dot per column below the baseline. It runs before drawChart, so the line and tooltip
	 * paint over it.
	 */
	public void drawAxis(Canvas canvas){
		int axisMaxValue = 0;
		if(entity != null && entity.wList.size()>0){
			for(int i=0;i<itemCount;i++){
				String date = entity.wList.get(i);
				SportHistoryItem item = entity.map.get(date);
				SleepHistoryItem sleepItem = entity.mapSleep.get(date);
				int hValue = 0;

				// chartActivityType: 0 activity, 1 steps, 2 calories, 3 distance,
				// 4-8 sleep total / deep / light / extremely light / awake
				switch(entity.chartActivityType){
				case 0:
					hValue = (item != null)?0:0;
					break;
				case 1:
					hValue = (item != null)?item.getStep():0;
					break;
				case 2:
					hValue = (item != null)?item.getCalorie():0;
					break;
				case 3:
					hValue = (item != null)?item.getDistance():0;
					break;					
				case 4:
					hValue = (sleepItem != null)?sleepItem.getmAwake() + sleepItem.getmLight() + sleepItem.getmDeep():0;
					break;
				case 5:
					hValue = (sleepItem != null)?sleepItem.getmDeep():0;
					break;
				case 6:
					hValue = (sleepItem != null)?sleepItem.getmLight():0;
					break;
				case 7:
					hValue = (sleepItem != null)?sleepItem.getmExtremelyLight():0;
					break;
				case 8:
					hValue = (sleepItem != null)?sleepItem.getmAwake():0;
					break;
				}
				if(axisMaxValue < hValue){
					axisMaxValue = hValue;
				} 
			}
		}
		
		float startXContent = startX;
		// Columns fill the width minus one and a half startX: startX of margin on the left and
		// half of it on the right. For example, width 1080, startX 60 and 25 items give (1080 -
		// 90) / 24 = 41.25 px per column.
		float colWidth = (canvas.getWidth() - 3 * startX / 2f)/(itemCount-1);
		//draw horizontal line
		canvas.drawLine(startXContent, startY+totalHeight/2, canvas.getWidth()-startXContent/2, startY+totalHeight/2, paint);
		
		Rect rect = new Rect();
		// Height of a single lowercase glyph, used to centre the scale labels vertically on their
		// grid lines and to place the column labels below the markers.
		paint.getTextBounds("a", 0, 1, rect); 
		int fFontHeight = rect.height();
		
		// Number of scale intervals. Sport charts split 0 to 100 percent into 10 steps. Sleep
		// charts use 6 steps for a day and 12 steps for a month or a year, matching the labels
		// chosen below.
		int rows = 0;
		switch(entity.chartActivityType){
		case 0:
		case 1:
		case 2:
		case 3:
			rows = 10;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// chartPeriodType: 0 day, 2 month, 3 year
			switch(entity.chartPeriodType){
			case CommonAttributes.E_CHART_PERIOD_DAY:
				rows = 6;
				break;
			case CommonAttributes.E_CHART_PERIOD_MONTH:
				rows = 12;
				break;
			case CommonAttributes.E_CHART_PERIOD_YEAR:
				rows = 12;
				break;
			}
			
			break;			
		}
        for(int k=0;k<=rows;k++){
        	// Steps split only the upper half of the view, so k = 0 sits at startY and k = rows
        	// sits on the baseline.
        	float rowHeight_Temp = (totalHeight/(rows*2));
    		float row_temp = startY+k*rowHeight_Temp;
    		// Integer percentage label for sport charts. With rows 10 this gives 100, 90, and so
    		// on down to 0 at the baseline.
    		int tempV = 100 - (100/rows)*k;

			String sportText = "";
			switch(entity.chartActivityType){
			case 0:
			case 1:
			case 2:
			case 3:
				sportText = ""+String.valueOf(tempV)+"%";  
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				switch(entity.chartPeriodType){
				case CommonAttributes.E_CHART_PERIOD_DAY:
					// Day sleep labels count down 60, 50, ... 0. drawChart scales a day value
					// against 3600 seconds, so the top line is a full hour of 60 minutes. Month
					// and year scales use 12 hours, labelled 12 down to 0.
					sportText = String.valueOf((6-k)*10);
					break;
				case CommonAttributes.E_CHART_PERIOD_MONTH:
					sportText = String.valueOf(12-k);
					break;
				case CommonAttributes.E_CHART_PERIOD_YEAR:
					sportText = String.valueOf(12-k);
					break;
				}				
				break;			
			}
    		
    		//draw axis unit number    		
    		int charWidth = getTextWidth(paint, "0");
			// The top line and the baseline are skipped; the baseline was already drawn above. The
			// interior lines start half a digit left of the plot and reach 20 px past the
			// baseline's right end.
			if(k != 0 && k != rows)
				canvas.drawLine(startXContent - charWidth/2, row_temp, 20 + (canvas.getWidth() - startXContent/2), row_temp, paint);
			
    		// Places the label right of startX by treating every character as wide as "0" and
    		// leaving one extra digit of gap. For example, "100%" with a 12 px digit starts 60 px
    		// left of startX.
    		float textLeft = startXContent - (sportText.length() + 1) * charWidth;
    		float textTop = row_temp + fFontHeight/2;
    		canvas.drawText(sportText, textLeft, textTop, axisTextPaint);
        }
        // Markers sit below the baseline, one per column, centred at xPos + colWidth/2. Each hList
        // entry must have at least three comma-separated fields: field 1 is the visible label and
        // field 2 is the flag.
        if(entity != null && entity.wList.size()>0){	        
	        for(int i=0;i<itemCount;i++){
				float xPos = startXContent + i * colWidth;
				float startY = totalHeight/2;
				float endY = totalHeight/2;
				if(entity != null && entity.hList != null){
			        String lineDate = entity.hList.get(i);
				    String[] arraylineDate = lineDate.split(",");
				    // A flag of 1 marks a key column: it gets a red dot and its label. Any other
				    // flag value gives a plain white dot and no label.
				    if(Integer.valueOf(arraylineDate[2]) == 1){
				    	canvas.drawCircle((colWidth/2 + xPos), this.startY+endY + 12, 6, mRedPointPaint);
						if(i == 0){
							float textLeft = (colWidth/2 + xPos - getTextWidth(axisTextPaint, arraylineDate[1])/2);
							float textTop = this.startY+endY +  (fFontHeight)*3;
							canvas.drawText(arraylineDate[1], textLeft, textTop, axisTextPaint);
							// Only the first column, and only when it is flagged, also gets a
							// vertical line at its left edge spanning the plot's upper half. The
							// local startY here is half the height, while this.startY is the
							// field.
							canvas.drawLine(xPos, this.startY-2, xPos, this.startY+startY, paint2);
						}else{			
							float textLeft = (colWidth/2 + xPos - getTextWidth(axisTextPaint, arraylineDate[1])/2);
							float textTop = this.startY+endY +  (fFontHeight)*3;
							canvas.drawText(arraylineDate[1],textLeft, textTop, axisTextPaint);
						}
				    }else{
				    	canvas.drawCircle((colWidth/2 + xPos), this.startY+endY + 12, 6, mWhitePointPaint);
				    }
				}
	        }   
        }
	}
	/**
	 * Converts each column's value into a percentage of the plot height and joins the points into
	 * a polyline. It fills the area under the line with a fading gradient. When touchPos is not
	 * negative it then draws a tooltip with the touched column's date label and value.
	 */
	public void drawChart(Canvas canvas){
		float chartTotalHeight = totalHeight/2 - padding;
		
		float startXContent = startX;
		// Same column width as in drawAxis, so the points line up with the markers drawn there.
		float colWidth = (canvas.getWidth() - 3 * startX / 2f)/(itemCount-1);

		float touchXPosBg = -1;
		float touchYPosBg = -1;
		Path linePath = new Path();
		// Tracks the highest point on screen, which is the smallest y. It starts at the baseline,
		// so an all-zero chart gives a gradient of zero height.
		float maxHeight = startY + chartTotalHeight;
		if(entity != null && entity.wList.size()>0){  	
	        for(int i=0;i<itemCount;i++){
	        	String date = entity.wList.get(i);
	        	SportHistoryItem item = entity.map.get(date);
	        	SleepHistoryItem sleepItem = entity.mapSleep.get(date);
				int hValue = 0;
				int ruler = 0;
    			// Seconds that equal 100 percent for sleep values: one hour for a day chart and
    			// twelve hours otherwise. This matches the 60 and 12 scale labels from drawAxis.
    			switch(entity.chartPeriodType){					
    			case CommonAttributes.E_CHART_PERIOD_DAY:
    				ruler = 60 * 60;
    				break;
    			case CommonAttributes.E_CHART_PERIOD_MONTH:
    				ruler = 60 * 60 * 12;
    				break;
    			case CommonAttributes.E_CHART_PERIOD_YEAR:
    				ruler = 60 * 60 * 12;
    				break;
    			default:
    				ruler = 60 * 60 * 12;
    				break;
    			}
				switch(entity.chartActivityType){
				case 0:
					// Activity is the integer mean of the three goal rates. Steps, calories and
					// distance each use their own goal rate directly.
					hValue = (item != null)?(item.getStepGoalRate() + item.getDistanceGoalRate() + item.getCalorieGoalRate())/3:0;
					break;
				case 1:
					hValue = (item != null)?(item.getStepGoalRate())/1:0;
					break;
				case 2:
					hValue = (item != null)?(item.getCalorieGoalRate())/1:0;
					break;
				case 3:
					hValue = (item != null)?(item.getDistanceGoalRate())/1:0;
					break;					
				case 4:
					// Sleep seconds scaled to a percentage of ruler. For example, 28800 seconds of
					// sleep in a month chart gives 28800 * 100 / 43200 = 66.
					hValue = (sleepItem != null)?((sleepItem.getmExtremelyLight() + sleepItem.getmLight() + sleepItem.getmDeep()) * 100 / ruler):0;
					break;
				case 5:
					hValue = (sleepItem != null)?(sleepItem.getmDeep() * 100 / ruler):0;
					break;
				case 6:
					hValue = (sleepItem != null)?(sleepItem.getmLight() * 100 / ruler):0;
					break;
				case 7:
					hValue = (sleepItem != null)?(sleepItem.getmExtremelyLight() * 100 / ruler):0;
					break;
				case 8:
					hValue = (sleepItem != null)?(sleepItem.getmAwake() * 100 / ruler):0;
					break;
				}
				float xPos = startXContent + i * colWidth;
				
				// Maps percentage to height down from startY. For example, with a plot height of
				// 200 px, 75 percent gives yPos 50, and 0 percent gives 200, which lands on the
				// baseline.
				float yPos = (float) (chartTotalHeight - (hValue * chartTotalHeight / 100.0));
				
				// Values over 100 percent would go above the plot, so they are pinned to its top
				// edge. For example, 5400 seconds of deep sleep on a day chart gives 150 and ends
				// up at yPos 0.
				if(yPos < 0){
					yPos = 0;
				}
				if(maxHeight > startY + yPos){
					maxHeight = startY + yPos;
				}
				
				// Zero values get no dot, but they still take part in the line and the fill, so
				// the line drops to the baseline there.
				if(hValue > 0)
					canvas.drawCircle((colWidth/2 + xPos), (startY + yPos), 6, mWhitePointPaint);
				
				// -1 marks that no point has been placed yet, so the first column starts the path.
				// Every later column draws a segment from the previous point and extends the path.
				// After the loop, touchXPosBg holds the last point's x.
				if(touchXPosBg == -1){
					touchXPosBg = 0 + xPos+colWidth/2 ;
					touchYPosBg = startY + yPos;
					linePath.moveTo(colWidth/2 + xPos , (startY + yPos));
				}else{
					canvas.drawLine(touchXPosBg, touchYPosBg, xPos+colWidth/2, startY + yPos, paint);
					linePath.lineTo(colWidth/2 + xPos , (startY + yPos));
					touchXPosBg = 0 + xPos+colWidth/2;
					touchYPosBg = startY + yPos;
				}
	        }
	        // Down to the baseline under the last point and back under the first, so the filled
	        // area is the region under the line, fading from maxHeight to the baseline.
	        linePath.lineTo(touchXPosBg, startY + chartTotalHeight);
	        linePath.lineTo(startXContent + colWidth/2, startY + chartTotalHeight);
	        linePath.close();
	        Paint gradientPaint = new Paint();
	        int colorTop = getResources().getColor(R.color.white);
	        int colorBottom = getResources().getColor(R.color.white_transparent);
	        // The gradient spans from the highest point to the baseline, so the fill is opaque
	        // white at the peak and fades to transparent at 0. MIRROR tiling only affects pixels
	        // outside that span.
	        LinearGradient shader = new LinearGradient(0, maxHeight, 0, startY+chartTotalHeight, colorTop, colorBottom, Shader.TileMode.MIRROR);
	        gradientPaint.setShader(shader);
	        canvas.drawPath(linePath, gradientPaint);
		}
		// The tooltip is drawn only after setTouchPos has been given a non-negative value.
		if(touchPos >=0){
			// Clamps the touch to the plotted span. At the right limit, (width - startX/2 -
			// startX) / colWidth equals itemCount - 1, so the index below stays on the last
			// column.
			if(touchPos < startXContent){
				touchPos = startXContent;
			}else if(touchPos > canvas.getWidth() - startX/2f){
				touchPos = canvas.getWidth() - startX/2f;
			}
			// Column under the finger, rounded down. For example, touchPos 300, startX 60 and
			// colWidth 41.25 give 240 / 41.25 = 5.8, which becomes column 5.
			int pickerItem = (int)((touchPos - startXContent)/colWidth);
			String lineDate = entity.hList.get(pickerItem);
		    String[] arraylineDate = lineDate.split(",");

		    String date = entity.wList.get(pickerItem);
		    SportHistoryItem item = entity.map.get(date);
		    SleepHistoryItem sleepItem = entity.mapSleep.get(date);
			String content = "";
			switch(entity.chartActivityType){
			case 0:
				// A missing history item gives empty content, not 0%.
				content = (item != null)?String.valueOf((item.getStepGoalRate() + item.getDistanceGoalRate() + item.getCalorieGoalRate())/3)+"%":"";
				break;
			case 1:
				if(item != null){
					if(entity.chartPeriodType == CommonAttributes.E_CHART_PERIOD_YEAR){
						content = String.valueOf(item.getStep()) +" " + unitType;
					}else{
						// Day and month charts also show the value as an integer percentage of the
						// goal from setGoal. For example, 8000 steps against a goal of 10000 adds
						// "80%". Year charts show only the value and unit.
						content = String.valueOf(item.getStep()) +" "+ unitType+" " + String.valueOf(item.getStep()*100/mGoal)+"%";
					}
				}
				break;
			case 2:
				if(item != null){
					if(entity.chartPeriodType == CommonAttributes.E_CHART_PERIOD_YEAR){
						content = String.valueOf(item.getCalorie()) +" "+ unitType;
					}else{
						content = String.valueOf(item.getCalorie()) +" "+ unitType+" " + String.valueOf(item.getCalorie()*100/mGoal)+"%";
					}
				}
				break;
			case 3:
				if(item != null){
					// Divides the raw distance by 1000 and rounds half up to two decimals, so 5234
					// shows as 5.23. The goal percentage still uses the raw distance.
					BigDecimal bigDecimal = new BigDecimal(item.getDistance()/1000.0);
					if(entity.chartPeriodType == CommonAttributes.E_CHART_PERIOD_YEAR){
						content = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) +" "+ unitType;
					}else{
						content = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) +" "+ unitType+" " + String.valueOf(item.getDistance()*100/mGoal)+"%";
					}
				}
				break;				
				
			case 4:
				content = "00:00";
				if(sleepItem != null){
					int totalSleep = sleepItem.getmExtremelyLight() + sleepItem.getmLight() + sleepItem.getmDeep();
					// Totals of a day or more switch to a days.hours format. For example, 90000
					// seconds is 1 day with 3600 seconds left, which shows as "01.01".
					if(totalSleep >= 60 * 60 * 24){
						int days = totalSleep / (60 * 60 * 24);
						int curTime = totalSleep % (60 * 60 * 24);
						int mSleepM = curTime / 60;
						int mSleepH = mSleepM / 60;
						mSleepM = mSleepM % 60;
						content = String.format("%1$02d.%2$02d", days,mSleepH);
					}else{
						// Under a day the value shows as hours:minutes with seconds dropped. For
						// example, 27000 seconds shows as "07:30". A missing sleep item keeps
						// "00:00".
						int mSleepH = totalSleep/3600;		
						int mSleepM = (totalSleep%3600)/60;
						content = String.format("%1$02d:%2$02d", mSleepH,mSleepM);
					}
				}
				break;
			case 5:
				content = "00:00";
				if(sleepItem != null){
					int totalSleep = sleepItem.getmDeep();
					if(totalSleep >= 60 * 60 * 24){
						int days = totalSleep / (60 * 60 * 24);
						int curTime = totalSleep % (60 * 60 * 24);
						int mSleepM = curTime / 60;
						int mSleepH = mSleepM / 60;
						mSleepM = mSleepM % 60;
						content = String.format("%1$02d.%2$02d", days,mSleepH);
					}else{
						int mSleepH = totalSleep/3600;		
						int mSleepM = (totalSleep%3600)/60;
						content = String.format("%1$02d:%2$02d", mSleepH,mSleepM);
					}
				}
				break;
			case 6:
				content = "00:00";
				if(sleepItem != null){
					int totalSleep = sleepItem.getmLight();
					if(totalSleep >= 60 * 60 * 24){
						int days = totalSleep / (60 * 60 * 24);
						int curTime = totalSleep % (60 * 60 * 24);
						int mSleepM = curTime / 60;
						int mSleepH = mSleepM / 60;
						mSleepM = mSleepM % 60;
						content = String.format("%1$02d.%2$02d", days,mSleepH);
					}else{
						int mSleepH = totalSleep/3600;		
						int mSleepM = (totalSleep%3600)/60;
						content = String.format("%1$02d:%2$02d", mSleepH,mSleepM);
					}
				}
				break;
			case 7:
				content = "00:00";
				if(sleepItem != null){
					int totalSleep = sleepItem.getmExtremelyLight();
					if(totalSleep >= 60 * 60 * 24){
						int days = totalSleep / (60 * 60 * 24);
						int curTime = totalSleep % (60 * 60 * 24);
						int mSleepM = curTime / 60;
						int mSleepH = mSleepM / 60;
						mSleepM = mSleepM % 60;
						content = String.format("%1$02d.%2$02d", days,mSleepH);
					}else{
						int mSleepH = totalSleep/3600;		
						int mSleepM = (totalSleep%3600)/60;
						content = String.format("%1$02d:%2$02d", mSleepH,mSleepM);
					}
				}
				break;
			case 8:
				content = "00:00";
				if(sleepItem != null){
					int totalSleep = sleepItem.getmAwake();
					if(totalSleep >= 60 * 60 * 24){
						int days = totalSleep / (60 * 60 * 24);
						int curTime = totalSleep % (60 * 60 * 24);
						int mSleepM = curTime / 60;
						int mSleepH = mSleepM / 60;
						mSleepM = mSleepM % 60;
						content = String.format("%1$02d.%2$02d", days,mSleepH);
					}else{
						int mSleepH = totalSleep/3600;		
						int mSleepM = (totalSleep%3600)/60;
						content = String.format("%1$02d:%2$02d", mSleepH,mSleepM);
					}
				}
				break;
			}
			
			Rect rect = new Rect();
			paint.getTextBounds("A", 0, 1, rect); 
			int fFontHeight = rect.height();
			
	    	// Field 0 of the column's hList entry is an hour, a day of the month or a month
	    	// number, depending on the period. It is read with Integer.valueOf, so it must be
	    	// numeric for those three periods.
	    	String t = arraylineDate[0];
	    	String text = arraylineDate[0];
	    	switch(entity.chartPeriodType){
	    	case CommonAttributes.E_CHART_PERIOD_DAY:
	    		int h = Integer.valueOf(t);
	    		
	    		// measureUnite 0 keeps the hour number and only switches from the am to the pm
	    		// string at noon. Unit 1 converts to a 12-hour clock: hour 0 and hour 24 show as
	    		// 12 with the am string, and noon shows as 12 with the pm string.
	    		if(h == 0){
	    			switch(entity.measureUnite){
	    			case 0:
	    				text = String.format(getResources().getString(R.string.chart_period_day_am), 0);
	    				break;
	    			case 1:
	    				text = String.format(getResources().getString(R.string.chart_period_day_am), 12);
	    				break;
	    			} 
	    			
	    		}else if(h < 12){
	    			text = String.format(getResources().getString(R.string.chart_period_day_am), h);
	    		}else if(h == 12){
	    			switch(entity.measureUnite){
	    			case 0:
	    				text = String.format(getResources().getString(R.string.chart_period_day_am), 12);
	    				break;
	    			case 1:
	    				text = String.format(getResources().getString(R.string.chart_period_day_pm), 12);
	    				break;
	    			} 
	    		}else if(h == 24){
	    			switch(entity.measureUnite){
	    			case 0:
	    				text = String.format(getResources().getString(R.string.chart_period_day_pm), 12);
	    				break;
	    			case 1:
	    				text = String.format(getResources().getString(R.string.chart_period_day_am), 12);
	    				break;
	    			} 
	    		}else{
	    			switch(entity.measureUnite){
	    			case 0:
	    				text = String.format(getResources().getString(R.string.chart_period_day_pm), h);
	    				break;
	    			case 1:
	    				// Afternoon hours under unit 1 subtract 12, so hour 15 is passed to the pm
	    				// string as 3. Under unit 0 it is passed as 15.
	    				text = String.format(getResources().getString(R.string.chart_period_day_pm), h - 12);
	    				break;
	    			}
	    			
	    		}
	    		break;
	    	case CommonAttributes.E_CHART_PERIOD_MONTH:{
	    		int day = Integer.valueOf(t);//Only day

	    		Calendar c= Calendar.getInstance();
	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
	    		ParsePosition pos = new ParsePosition(0);   
	    		// entity.theDay must parse as yyyy-MM-dd. Only its year and month are kept once
	    		// the day field is replaced below.
	    		Date selDateObj = sdf.parse(entity.theDay, pos);   
	    		c.setTime(selDateObj);   	  
	    		c.set(Calendar.DATE, day);
	    		
	    		// Formats as the abbreviated month name plus the two-digit day, in the device's
	    		// default locale.
	    		sdf=new SimpleDateFormat("MMM dd", Locale.getDefault());
	    		String refreshDate = sdf.format(c.getTime());
	    		
	    		text = refreshDate;
	    		}
	    		break;
	    	case CommonAttributes.E_CHART_PERIOD_YEAR:
	    		int month = Integer.valueOf(t);//Only month
	    		
	    		Calendar c2 = Calendar.getInstance();
	    		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");   
	    		ParsePosition pos2 = new ParsePosition(0);   
	    		Date selDateObj2 = sdf2.parse(entity.theDay, pos2);   
	    		c2.setTime(selDateObj2);   	  
	    		// Calendar.MONTH is zero-based, so month 1 sets January. The day goes to the 1st
	    		// first, so a 31st does not roll a shorter month into the next.
	    		c2.set(Calendar.DATE, 1);
	    		c2.set(Calendar.MONTH, month -1);
	    		
	    		sdf2=new SimpleDateFormat("MMM", Locale.getDefault());
	    		String refreshDate2 = sdf2.format(c2.getTime());
	    		
	    		text = refreshDate2;
	    		
	    		break;
	    	}
    		// Fills the shared resource format string with the date label first and the value
    		// second.
    		String descMinus = String.format(getResources().getString(R.string.chart_period_year_and_rate), text, content);
			// The unfilled format string is used only to size the background. Its width is
			// therefore the same for every column, whatever text ends up inside.
			String contentPrint = getResources().getString(R.string.chart_period_year_and_rate_formatter);
    		float textLeft = (canvas.getWidth()/2) - getTextWidth(touchTextPaint, descMinus)/2;
    		float textTop = startY - fFontHeight/2;
    		
    		// rounded background behind the tip text
    		float shadowLeft = (canvas.getWidth()/2) - getTextWidth(touchTextPaint, contentPrint)/2;
    		float shadowRight = (canvas.getWidth()/2) + getTextWidth(touchTextPaint, contentPrint)/2;
    		// Circle radius and half-height of the pill, derived from the space above the plot.
    		// The background is centred one font height above startY.
    		float shadowHeight = ((startY - fFontHeight/2)/2f) + 4;
    		float shadowBottom = startY - fFontHeight;
    		
    		// A circle at each end plus the rectangle between them forms a pill-shaped background.
    		// It is drawn before the text so the text stays on top.
    		canvas.drawCircle(shadowLeft, shadowBottom, shadowHeight, touchPaint);
    		canvas.drawCircle(shadowRight, shadowBottom, shadowHeight, touchPaint);  		    		
    		
    		RectF oval = new RectF();
    		oval.left = shadowLeft;
    		oval.top = shadowBottom - shadowHeight;
    		oval.right = shadowRight;
    		oval.bottom = shadowBottom + shadowHeight;
    		
    		canvas.drawRect(oval, touchPaint);
    		canvas.drawText(descMinus, textLeft, textTop, touchTextPaint);
			// Vertical marker at the touch point, spanning the plot from startY down to the
			// baseline.
			canvas.drawLine(touchPos, startY, touchPos, this.startY+totalHeight/2, touchPaint);
		}
	}
	/**
	 * Width comes from the parent's spec, while the height is fixed at totalHeight.
	 * MeasureSpec.getSize only strips the mode bits, so a plain pixel count passes through
	 * unchanged.
	 */
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {             
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        int height = MeasureSpec.getSize((int)(totalHeight));
        
        setMeasuredDimension(width, height);                              
    }
	/**
	 * Axis and grid are drawn first so the line, fill and tooltip from drawChart cover them.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		drawAxis(canvas);
		drawChart(canvas);
	}
	/**
	 * A negative value hides the tooltip. A non-negative value is clamped to the plot span and
	 * picks a column on the next draw.
	 */
	public void setTouchPos(float touchPos){
		this.touchPos = touchPos;
	}
	public String getUnitType() {
		return unitType;
	}
	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
	/**
	 * The goal is the divisor for the step, calorie and distance percentages shown in day and
	 * month tooltips, so it must be set before those are drawn.
	 */
	public void setGoal(int mGoal) {
		this.mGoal = mGoal;
	}
}
