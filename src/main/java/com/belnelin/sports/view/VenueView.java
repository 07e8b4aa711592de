/*
 * Draws a scrollable booking grid of venue slots: one column per venue site, labelled across the
 * top, and one row per hour from start, labelled down the left. setList supplies the slot data and
 * init sets the grid size; onMeasure sizes the height from rows, and onDraw paints each cell by
 * its type. VenueViewGestureListener scrolls horizontally by changing translateX, and taps become
 * 1-based row and column numbers passed to the registered listener. The lists must cover rows and
 * columns, since onDraw indexes them directly.
 */
package com.belnelin.sports.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.mobile.Bean;
import com.belnelin.sports.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class VenueView extends View {
	private Context mContext;
	/**
	 * First hour shown; row i is labelled start+i, so start 8 gives 08:00, 09:00 and so on.
	 */
	private int start=0;
	private int rows=0;
	private int columns=0;
	/**
	 * Horizontal canvas offset in pixels; the gesture listener keeps it at or below 0 so content
	 * moves left.
	 */
	private float translateX=0;
	private float translateY=0;
	/**
	 * These pixel values are replaced in the constructor by dp conversions, such as left 75dp and
	 * top 40dp.
	 */
	private int left=150;//左边距
	private int top=80;
	private int width=108;
	private int height=58;
	private int xspace=10;
	private int yspace=10;
	/**
	 * Full content size in pixels, recomputed at the end of every onDraw and 0 before the first
	 * draw; the gesture listener compares the width with the measured width to decide whether to
	 * scroll.
	 */
	private int viewwidth=0;
	private int viewheight=0;
	
	private List<Bean.Hang> list=new ArrayList<Bean.Hang>();
	
	private List<Bean.venueSiteList> listvenue=new ArrayList<Bean.venueSiteList>();


	private Bitmap mBitmapCanAppointment;
	private Bitmap mBitmapOutOfDate;
	private Bitmap mBitmapAppointmented;
	
	public VenueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector=new GestureDetector(mContext, new VenueViewGestureListener(this));
		left = PixelUtil.dpToPx(context, 75);
		top = PixelUtil.dpToPx(context, 40);
		width = PixelUtil.dpToPx(context, 54);
		height = PixelUtil.dpToPx(context, 29);
		xspace = PixelUtil.dpToPx(context, 5);
		yspace = PixelUtil.dpToPx(context, 5);
		mContext = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Height is forced to top plus one pitch per row so every row fits; at 1 px per dp, top
		// 40, height 29, yspace 5 and 10 rows give 40+34*10 = 380. The width follows the parent's
		// spec.
		int expandSpec=MeasureSpec.makeMeasureSpec
				(top + (height + yspace) * rows, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setTextSize(PixelUtil.dpToPx(getContext(),13));
		paint.setColor(Color.BLACK);
		// Everything after this shifts by the scroll offset; the hour labels later subtract
		// translateX to stay at the screen's left edge.
		canvas.translate(translateX, translateY);
		Paint paint2 = new Paint();
		paint2.setColor(Color.GRAY);
		paint2.setTextSize(PixelUtil.dpToPx(getContext(), 13));
		paint2.setTextAlign(Paint.Align.CENTER);
		Paint paint1 = new Paint();
		paint1.setColor(Color.WHITE);
		paint1.setTextSize(PixelUtil.dpToPx(getContext(), 13));
		canvas.drawRect(0, 0, left+(width+xspace)*columns,
				top+(height+yspace)*rows, paint1);
		Paint.FontMetricsInt fontMetrics = paint2.getFontMetricsInt();
		// Centers text in a cell: with top negative and bottom positive, height 29, top -12 and
		// bottom 3 give (29-3-12)/2+12 = 19 below the cell top.
		int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2
				- fontMetrics.top;
		paint2.setAntiAlias(true);
		// Header row: each site name is centered over its column at y height/2, so listvenue needs
		// at least columns entries.
		for(int j=0;j<columns;j++){
			canvas.drawText(listvenue.get(j).getText(), left+(width+xspace)*j+width/2,
					height/2, paint);
		}
		for (int i = 0; i < rows; i++) {
			for(int j=0;j<columns;j++){
				// Cell (i, j) takes slot j of row i: type 1 is grey with 已过期, 2 uses the theme
				// color with 已预约, 3 is green with the price, and anything else is white with the
				// price.
				Bean.VenueItemBean itembean= list.get(i).getSpList().get(j);
				switch (itembean.getType()) {
				case 1:
					paint2.setColor(Color.GRAY);
					// A cell spans from left+(width+xspace)*j to that plus width, leaving xspace
					// gaps; j 2, left 75, width 54 and xspace 5 give 193 to 247.
					canvas.drawRect
					(new Rect(left+(width+xspace)*j, top+(height+yspace) * i,
							left+width * (j + 1) + xspace * j,
							top+height * (i + 1) + yspace * i), paint2);
					canvas.drawText("已过期",left+(width+xspace)*j+width/2,
							top+(height+yspace)*i+baseline,
							paint);
					break;
				case 2:
					paint2.setColor(getResources().
							getColor(R.color.customradionbuttontext_checked));
					canvas.drawRect
					(new Rect(left+(width+xspace)*j, top+(height+yspace) * i,
							left+width * (j + 1) + xspace * j,
							top+height * (i + 1) + yspace * i), paint2);
					canvas.drawText("已预约",left+(width+xspace)*j+width/2,
						top+(height+yspace)*i+baseline,
						paint);
					break;
				case 3:
					paint2.setColor(Color.GREEN);
					canvas.drawRect
					(new Rect(left+(width+xspace)*j, top+(height+yspace) * i,
							left+width * (j + 1) + xspace * j,
							top+height * (i + 1) + yspace * i), paint2);
					canvas.drawText(itembean.getPrice()+"元",left+(width+xspace)*j+width/2,
							top+(height+yspace)*i+baseline,
							paint);
					break;
				default:
					paint2.setColor(Color.WHITE);
					canvas.drawRect
					(new Rect(left+(width+xspace)*j, top+(height+yspace) * i,
							left+width * (j + 1) + xspace * j,
							top+height * (i + 1) + yspace * i), paint2);
					canvas.drawText(itembean.getPrice()+"元",left+(width+xspace)*j+width/2,
							top+(height+yspace)*i+baseline,
							paint);
					break;
				}
			}
		}
		// A white strip of one cell width at -translateX sits at the screen's left edge after
		// translation, so hour labels stay readable over scrolled cells.
		canvas.drawRect
		(new Rect((int) -translateX, 0,(int) -translateX+width,
				top+(height+yspace) * rows), paint1);
		for(int i=0;i<rows;i++){
			Log.i("i", i+"");
			Log.i("时间", rows+"");
			// Hours below 10 get a leading zero, so start 8 and i 1 give 09:00; each label is
			// drawn with its baseline on the row's top edge.
			if(start+i<10){
				canvas.drawText("0"+(start+i)+":00", -translateX+width/2,
						top+(height+yspace)*i, paint);
			}else{
				canvas.drawText((start+i)+":00", -translateX+width/2,
						top+(height+yspace)*i, paint);
			}
		}
		// Stored for the gesture listener's scroll limits.
		viewwidth=left+(width+xspace)*columns;
		viewheight=top+(height+yspace)*rows;
	}

	/**
	 * Sets the grid size and first hour, then requestLayout re-runs onMeasure for the new row
	 * count and invalidate redraws; the data from setList must already cover every row and column.
	 */
	public void init(int rows, int columns,int start) {
		// 读取需要展示的图片
		this.rows = rows;
		this.columns = columns;
		this.start=start;
		mBitmapOutOfDate = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.ic_launcher)).getBitmap();
		requestLayout();
		invalidate();
	}
	/**
	 * Subtracts the delta, so a positive scroll distance moves content left; passing the current
	 * offset sets it to 0.
	 */
	public void TranslateX(float translateX){
		this.translateX -= translateX;
	}
	public void TranslateY(float translateY){
		this.translateY -=translateY;
	}
	public int getViewWidth() {
		return viewwidth;
	}
	public int getViewHeight(){
		return viewheight;
	}
	public float getTranslateX() {
		return translateX;
	}
	public float getTranslateY() {
		return translateY;
	}
	public int getMyLeft(){
		return left;
	}
	public int getMyTop(){
		return top;
	}
	GestureDetector mGestureDetector;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only single-finger events reach the gesture detector; returning true keeps the rest of
		// each touch sequence coming here.
		if(event.getPointerCount()==1){//单点触摸
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
	
	/**
	 * Rows are 1-based and 0 means the header band above top; top 40, height 29, yspace 5 and mY
	 * 100 give (100-40)/34+1 = 2. The vertical offset is not subtracted.
	 */
	public int getCurrentRow(float mY){
		int row=0;
		if(mY-top>0){
			row=((int)mY-top)/(height+yspace)+1;
			Log.i("行数", row+"");
		}
		return row;
	}
	/**
	 * Removing translateX maps the touch back to content space; mX 200, translateX -50, left 75,
	 * width 54 and xspace 5 give (250-75)/59+1 = 3, and 0 means the hour label area.
	 */
	public int getCurrentColumn(float mX){
		int column=0;
		if(mX-translateX > left){
			column=((int)(mX-translateX)-left)/(width+xspace)+1;
			Log.i("列数", column+"");
		}
		return column;
	}
	
	public onVenueItemClickListener mVenueItemClickListener;
	/**
	 * Gap pixels count toward the preceding cell because division uses the full pitch; the
	 * listener is called without a null check, so setonVenueItemClickListener must run before the
	 * first tap.
	 */
	public void venueChoic(float X,float Y){
		int currentrow=getCurrentRow(Y);
		int currentcolumn=getCurrentColumn(X);
		mVenueItemClickListener.onVenueItemClick(currentrow,currentcolumn);
	}
	/**
	 * Stores both lists by reference and redraws; rows and columns stay as init set them.
	 */
	public void setList(List<Bean.Hang> list,List<Bean.venueSiteList> listvenue) {
		this.list=list;
		this.listvenue=listvenue;
		Log.i("list", list.size()+"");
		this.invalidate();
	}
	public interface onVenueItemClickListener{
		public void onVenueItemClick(int row,int column);
	}
	public void setonVenueItemClickListener(onVenueItemClickListener l){
		mVenueItemClickListener=l;
	}
}
