/*
 * Turns two-finger pinches into stepwise scaling of imageView. onTouchEvent tracks a touch mode: a
 * second finger landing more than 10 px away starts ZOOM and records the span, moves compare the
 * current span against it, and lifting any finger ends the mode. Every event is consumed.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * Description
 * 实现图片缩放
 */
public class ViewScroll  extends AbsoluteLayout {

	private static int pageWidth;

	private int minWidth ;
	private float lastSpan;
	private float currentSpan;
	private int dragState = 0;
	
	private DragZoomImageView imageView;

	private Matrix matrix = new Matrix();
	
	int offsetX=0,offsetY=0;
	
	private Bitmap[] bitmaps = null;
	
	//每次放大倍数
	private float zoomStep = 0.04f;

	public ViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Distance between the first two pointers, so the event must carry two; dx 30 and dy 40 give
     * 50.
     */
    private static float computeSpan(MotionEvent event) {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return FloatMath.sqrt(x * x + y * y);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int touchMode = NONE;
    
    int zoomLevel = 1;
    
    
    public static int getPageWidth() {
		return pageWidth;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
      // Masking drops the pointer index bits, so a second finger's down and up events match their
      // cases.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
      
      // 第一只手指按下
      case MotionEvent.ACTION_DOWN:
    	  

    	  touchMode = DRAG;
      

    	  break;
    	      
      case MotionEvent.ACTION_MOVE:
    	  if (touchMode == ZOOM) {

    	      // 只有同时触屏两个点的时候才执行
        	  Log.i("ViewScroll", "tv.getWidth() = "+imageView.getWidth());
    	      if (computeSpan(event) > 10f) {
    	        currentSpan = computeSpan(event);
    	        float tempSpan = currentSpan - lastSpan;

    	        // 设置最大放大倍数和最小放大倍数
    	        if(tempSpan != 0 && Math.abs(tempSpan) > 5f) {
    	          if(tempSpan > 0) {
    	            // Widening steps stop once the image is three page widths wide.
    	            if(imageView.getWidth() < 3*pageWidth){
    	    	        imageView.scaleBy(zoomStep, 3);
    	              }
    	          } else {   
    	            // Narrowing steps run while the image is wider than minWidth and pageWidth is
    	            // at least minWidth, or otherwise while it is wider than pageWidth.
    	            if(pageWidth >= minWidth && imageView.getWidth() > minWidth) {
    	                imageView.scaleBy(zoomStep, 4);
    	            } else if (imageView.getWidth() > pageWidth) {
    	            	imageView.scaleBy(zoomStep, 4);
    	            }
    	          }
    	          lastSpan = currentSpan;
    	        }
    	      }
    	  }
    	  
    	  break;
      
      case MotionEvent.ACTION_UP:
    	  
    	  touchMode = NONE;
          break;
          
      case MotionEvent.ACTION_POINTER_DOWN:
    	  
    	  if(computeSpan(event)> 10f) {
    	      touchMode = ZOOM;
    	      lastSpan = computeSpan(event);
    	  }
    	  break;
    	  
      case MotionEvent.ACTION_POINTER_UP:
    	    
    	  touchMode = NONE;
    	  break;

      case MotionEvent.ACTION_CANCEL:
        break;
      }

      return true;
    }
}
