/*
 * A vertical LinearLayout that pairs a transparent Button with a 2 px divider line under it, so
 * the two act as one option entry. The constructors differ: the XML one wraps content and uses a
 * white divider, while the code one is 200 px wide with a full-width button and a divider coloured
 * from a resource. setId and setOnClickListener go to the inner Button, so ids and clicks belong
 * to it rather than to this layout.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mellerel.plate.number.R;

public class OptionButton extends LinearLayout {
	private Button button;
	private View divider;
	
	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		this.button = new Button(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(android.R.color.transparent);
		divider = new View(context);
		divider.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 2));
		divider.setBackgroundResource(android.R.color.white);
		this.addView(button);
		this.addView(divider);
	}
	
	public OptionButton(Context context){
		super(context);
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new LayoutParams(200, LayoutParams.WRAP_CONTENT));
		this.button = new Button(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(android.R.color.transparent);
		divider = new View(context);
		divider.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));
		divider.setBackgroundResource(R.color.option_divider);
		
		this.addView(button);
		this.addView(divider);
	}
	public final void setTitle(int id) {
		this.button.setText(id);
		// Size 14 is in scaled pixels, the default unit of setTextSize(float).
		this.button.setTextSize(14);
		this.button.setTextColor(getResources().getColor(R.color.main_text));
	}
	
	public final void setDividerVisibility(int visibility) {
		divider.setVisibility(visibility);
	}
	
	@Override
	public void setId(int id) {
		this.button.setId(id);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.button.setOnClickListener(l);
	}
}
