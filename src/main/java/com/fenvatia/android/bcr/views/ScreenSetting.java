/*
 * Draws four red L-shaped corner marks over an ImageView as a framing guide. computeLayout reads
 * the view size, swaps it so the width is the longer side, and puts the corners at 2% and 98% of
 * the width and 3% and 97% of the height. onDraw draws two lines per corner from those values.
 * invalidate is overridden to recompute first, and focus gain calls invalidate, so the marks
 * follow the current size; in the constructors the size is still 0.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import mellerel.plate.number.R;

public class ScreenSetting extends ImageView {
	private Context context = null;
	private Paint paint = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	//四条线的起始位置坐标
	private int leftX = 0;
	private int topY = 0;
	private int rightX = 0;
	private int bottomY = 0;
	
	public ScreenSetting(Context context, AttributeSet attrs) {
		super(context, attrs);		
		this.context = context;
		
		this.computeLayout();
	}
	
	public ScreenSetting(Context context){
		super(context);
		this.context = context;
		
		//初始化锁定框相关参数
		this.computeLayout();
	}

	/**
	 *计算各图层的坐标位置信息
	 */
	private void computeLayout(){
		screenHeight = this.getHeight();
		screenWidth = this.getWidth();
		Log.i("ScreenSetting", "mScreenHeight = " + this.getHeight() + ",mScreenWidth = " + this.getWidth());
		// The longer side is always treated as the width, so a portrait-shaped view gets positions
		// computed as for landscape.
		if(screenHeight > screenWidth){
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.red));
		paint.setStrokeWidth(4f);				
		
		//leftX, topY, rightX, bottomY值与screenWidth, screenHeight有关，与四条线的总体长度无关
		leftX = screenWidth * 2 / 100;
		rightX = screenWidth * 98 / 100;
		topY = screenHeight * 3 / 100;
		bottomY = screenHeight * 97 / 100;			
	}
	
	@Override
	public void invalidate() {
		//在屏幕重绘时，调用计算公式重新取坐标值
		this.computeLayout();
		super.invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//左
		canvas.drawLine(leftX - 2, topY, leftX * 3, topY ,paint);	//左上横线
		canvas.drawLine(leftX, topY, leftX, topY * 4, paint);		//左上竖线
		canvas.drawLine(leftX - 2, bottomY, leftX * 3, bottomY ,paint);	//左下横线
		canvas.drawLine(leftX, bottomY, leftX, bottomY - topY * 3, paint);		//左下竖线
		//右
		canvas.drawLine(rightX + 2, topY, rightX - leftX * 2, topY ,paint);	//右上横线
		canvas.drawLine(rightX, topY, rightX, topY * 4, paint);		//右上竖线
		canvas.drawLine(rightX + 2, bottomY, rightX - leftX * 2, bottomY ,paint);	//右下横线
		canvas.drawLine(rightX, bottomY, rightX, bottomY - topY * 3, paint);		//右下竖线
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus gain is where the laid-out size is usually known, so redrawing here recomputes the
		// corners with real values.
		if(hasFocus){
			//在获取到焦点时调用invalidate重绘屏幕
			this.invalidate();		
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
