/*
 * Builds a three-panel page: the left and right panels sit directly in this RelativeLayout, and
 * the center panel goes into a DrawerView that covers them at full size. The XML constructor
 * inflates all three panels and hands them to setViews. The other constructors add nothing, so
 * setViews must be called before getLeftWidth.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralbedor.member.R;

public class DrawerMainPage extends RelativeLayout{

	private DrawerView drawerView;
	private View leftView;
	private View rightView;
	
	public DrawerMainPage(Context context) {
		super(context);
		
	}
	
	public DrawerMainPage(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent, so each panel's own root layout attributes are dropped and
		// replaced by the params set in setLeftView, setRightView and setCenterView.
		setViews(
					layoutInflater.inflate(R.layout.group_fragment_left_frame, null), 
					layoutInflater.inflate(R.layout.group_fragment_center_frame, null),
					layoutInflater.inflate(R.layout.group_fragment_right_frame, null)
				);
		
	}
	
	public DrawerMainPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setViews(View left,View center,View right) {
		//先放left和right,确保center在最上面
		setLeftView(left);
		setRightView(right);
		setCenterView(center);
		
	}


	/**
	 * Negates the DrawerView's scroller x; e.g. a current x of -300 gives 300.
	 */
	public int getLeftWidth() {
		return -drawerView.getMyLeft();
	}
	
	public void setCenterView(View view){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Creates and adds a new DrawerView on each call, and passes it the panel references
		// stored by setLeftView and setRightView, so those must run first.
		drawerView = new DrawerView(getContext());
		addView(drawerView, params);
		drawerView.setView(view);
		drawerView.invalidate();
		drawerView.setLeftView(leftView);
		drawerView.setRightView(rightView);
	}
	
	public void setLeftView(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
		leftView = view;
	}
	
	public void setRightView(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(view, params);
		rightView = view;
	}
}
