/*
 * Draws a sliding on/off switch from three bitmaps: an on or off background and a knob that
 * follows the finger while dragging. The view is its own touch listener. A drag updates currentX
 * and redraws; on release, the side of the midpoint where the finger lifted sets the state, and
 * the listener runs only if the state flipped. During a gesture it stops the surrounding
 * MyScrollView or MyListView from intercepting touches. setBitmaps must be called before the view
 * is measured, drawn or touched.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.ralbedor.util.Logger;

public class SlipSwitch extends View implements OnTouchListener {

	private float downX;
	/**
	 * Marks a switch that was never touched; onDraw compares against it, and the first release
	 * sets it to 0 instead.
	 */
	private float currentX = 2.097152E06F; //初始值,表示还未触摸过
	private boolean touching = false; //是否正在触摸
	private boolean switchState = false;
	private Bitmap switchOnBitmap;
	private Bitmap switchOffBitmap;
	private Bitmap slipBitmap;
	/**
	 * Knob rectangles at each end, sized from the off and knob bitmaps.
	 */
	private Rect slipBoundsEnd; //划到最右手的时候按钮的区域
	private Rect slipBoundsStart; //划到最左边的时候按钮的区域
	private ToggleListener onSwitchListener;
	/**
	 * Guards the onToggle call, so the switch still toggles when no listener has been set.
	 */
	private boolean listenerSet = false;
	private String logTag = "GroupSettingMsgActivity";  //日志打印TAG
	private MyListView myListView;
	private MyScrollView myScrollView;

	Matrix matrix = new Matrix();

	Paint paint = new Paint();

	public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipSwitch(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnTouchListener(this);
	}

	public void setBitmaps(int on, int off, int slip){
		switchOnBitmap = BitmapFactory.decodeResource(getResources(), on);
        switchOffBitmap = BitmapFactory.decodeResource(getResources(), off);
        slipBitmap = BitmapFactory.decodeResource(getResources(), slip);
        slipBoundsEnd = new Rect(switchOffBitmap.getWidth()- slipBitmap.getWidth(), 0, switchOffBitmap.getWidth(), slipBitmap.getHeight());
        slipBoundsStart = new Rect(0,0, slipBitmap.getWidth(), slipBitmap.getHeight());
	}
	
	/**
	 * Sets the state and redraws; setSwitchState sets the state without asking for a redraw.
	 */
	public void updateSwitchState(boolean open){
		this.switchState = open;
		this.invalidate();
	}
	
	public boolean getSwitchState(){
		return this.switchState;
	}
	
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float newleft = 0;

		matrix.reset();
        paint.reset();
        if(currentX == 2.097152E06F){
        	if(switchState){
        		Logger.log(logTag, "焦点走了初始化开");
        		canvas.drawBitmap(switchOnBitmap, matrix, paint);
        	}else{
        		Logger.log(logTag, "焦点走了初始化关");
        		canvas.drawBitmap(switchOffBitmap, matrix, paint);
        	}
        }else{
        	if(switchState){
        		canvas.drawBitmap(switchOnBitmap, matrix, paint);
        	}else{
        		canvas.drawBitmap(switchOffBitmap, matrix, paint);
        	}
        }
        
        // While touching, the knob is centred on the finger and clamped to [0, on width - knob
        // width], e.g. on width 100 and knob 40: x 30 gives left 10, and x 90 gives 70, clamped to
        // 60. Otherwise the knob rests at the end that matches the state.
        if(touching){
        	if(currentX > switchOnBitmap.getWidth()){
        		newleft = (switchOnBitmap.getWidth() - slipBitmap.getWidth());
        	}else{
        		newleft = currentX - slipBitmap.getWidth()/2;
        	}
        	if(newleft <0){
        		newleft = 0;
        	}else if(newleft > (switchOnBitmap.getWidth() - slipBitmap.getWidth())){
        		newleft = (switchOnBitmap.getWidth() - slipBitmap.getWidth());
        	}
        }else{
        	if(switchState){
        		newleft = (switchOnBitmap.getWidth() - slipBitmap.getWidth());
        	}else{
        		newleft = 0;
        	}
        }
        Logger.log(logTag, "设置的距离左边的距离" + newleft);

        canvas.drawBitmap(slipBitmap, newleft, 0, paint);
        
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes only from the bitmaps, on-bitmap width by knob height, and the parent's
		// measure specs are ignored.
		setMeasuredDimension(switchOnBitmap.getWidth(), slipBitmap.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event blocks parent interception again; only ACTION_UP lifts it.
		if(myScrollView != null){
			myScrollView.blockIntercept();
		}
		if(myListView != null){
			myListView.disableIntercept();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// A down outside the on-bitmap area returns false, so this view gets no further events
			// from that gesture.
			if(event.getX() > (switchOnBitmap.getWidth()) || event.getY() > (switchOnBitmap.getHeight())){
				return false;
			}
			touching = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if(myScrollView != null){
				myScrollView.allowIntercept();
			}
			if(myListView != null){
				myListView.enableIntercept();
			}
			touching = false;
			boolean before = switchState;
			Logger.log(logTag, "比较" + event.getX() + ":" + switchOffBitmap.getWidth()/2);
			// Releasing at or right of half the on width turns the switch on, e.g. with width 100,
			// x 50 is on and x 49 is off.
			if(event.getX() >= (switchOnBitmap.getWidth()/2)){
				switchState = true;
			}else{
				switchState = false;
			}
			if(listenerSet && before != switchState){
				onSwitchListener.onToggle(switchState);
			}

			
			// Set to 0, not the marker value, so onDraw no longer takes the never-touched branch.
			currentX = 0;
			downX = 0;
			break;
		default:
			break;
		}
		// Redraws after each handled event so the knob follows the finger.
		invalidate();

		return true;
	}

	public void setSwitchState(boolean open){
		this.switchState = open;
	}
	
	public void setOnSwitchListener(
			ToggleListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
		listenerSet = true;
	}
	
	public void setMyScrollView(MyScrollView v){
		this.myScrollView = v;
	}
	
	public void setMyListView(MyListView v){
		this.myListView = v;
	}
	
	
}
