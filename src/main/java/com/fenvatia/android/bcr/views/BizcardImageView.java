/*
 * Shows one decoded image in an ImageView driven by a Matrix, fits it into the view on load, and
 * lets the user drag it with one finger and pinch-zoom it with two. loadImage decodes the file,
 * sometimes at half resolution, then fitBitmap shrinks the matrix to fit and centerImage shifts it
 * to close gaps. onTouch rebuilds the matrix from savedMatrix on each move and re-centres it
 * before applying it. When the view has no size at load time, onWindowFocusChanged runs the fit
 * once width and height are known.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * 可显示图片的ImageView,可用于显示名片图片.支持图片放大,缩小,拖动
 * 
 */
public class BizcardImageView extends ImageView implements View.OnTouchListener {
	/**
	 * Transform applied to the image; replaced on each load and changed by fitting, centering and
	 * touch gestures.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a drag or pinch starts; each move restarts from it, so offsets
	 * and scales are measured from the gesture start and do not add up.
	 */
	private Matrix savedMatrix = new Matrix();

	/**
	 * Fit scale found by fitBitmap; a pinch below it is clamped back to it. It stays 0 until a fit
	 * has run.
	 */
	private float minScale;
	/**
	 * Upper bound on the x scale during a pinch; a step past it reverts to savedMatrix.
	 */
	private float maxScale = 4.0f;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger went down; the pinch scale is the new spacing divided
	 * by this.
	 */
	private float oldDistance = 1f;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Current gesture: NONE, DRAG after the first finger goes down, ZOOM after a second finger
	 * lands more than 10 px away.
	 */
	private int touchMode = NONE;

	/**
	 * Size of the area the image is fitted into; 0 means unknown, and the fit then waits for
	 * onWindowFocusChanged.
	 */
	private int viewWidth;
	private int viewHeight;
	private Bitmap bitmap;
	
	public BizcardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// MATRIX scale type makes the view draw through setImageMatrix, so the touch transforms
		// take effect.
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(this);
	}

	public BizcardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(this);
	}

	public BizcardImageView(Context context) {
		super(context);
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(this);
	}

	/**
	 * 按比例缩放图片以适应页面,只缩小不放大
	 */
	private void fitBitmap() {
		if (bitmap == null) return;
		// The smaller ratio wins so the whole image fits; e.g. a 2000x1000 bitmap in a 500x800
		// area gives 0.25 and 0.8, so minScale is 0.25.
		float scaleWidth = viewWidth/(float)bitmap.getWidth();
		float scaleHeight = viewHeight/(float)bitmap.getHeight();
		minScale = Math.min(scaleWidth, scaleHeight);
		// Only shrinks; for an image smaller than the area, minScale keeps the ratio above 1 and
		// the pinch clamp in onTouch uses that value.
		if (minScale<1.0) {
			matrix.postScale(minScale, minScale);
		}
	}

	/**
     * 让图片居中显示
     */
    private void centerImage() {
        if (bitmap == null) return;
        // Maps the bitmap bounds through a copy of the matrix to get the image's on-screen
        // rectangle without changing matrix.
        Matrix copy = new Matrix();
        copy.set(matrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        copy.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        // Per axis, an image smaller than the area is centred, and a larger one is only moved to
        // close a gap at one edge; e.g. height 400 in an 800 area with top 100 gives deltaY = 200
        // - 100 = 100.
        if (height < this.viewHeight) {// 图片高度比页面小
            deltaY = (this.viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {// 页面顶端有空白
            deltaY = -rect.top;
        } else if (rect.bottom < this.viewHeight) {// 页面底端有空白
            deltaY = this.viewHeight - rect.bottom;
        }
        if (width < this.viewWidth) {// 图片宽小于页面宽
            deltaX = (this.viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {// 页面左端有空白
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {// 页面右端有空白
            deltaX = viewWidth - rect.right;
        }
        // Post-applied, so the shift is in view coordinates after any scaling.
        matrix.postTranslate(deltaX, deltaY);
    }


	/**
	 * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Frees the decoded bitmap and clears the field so later fits see null.
	 */
	public final void recycleBitmap() {
		if (null!=bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
     * 加载并显示图片
     * @param path 图片的路径,或者文件系统上的绝对路径
     */
    public final void loadImage(String path) {
        // A missing file returns at once, leaving the current bitmap and matrix untouched.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // The old bitmap is freed and both matrices replaced before decoding, so no earlier
        // transform carries over.
        this.recycleBitmap();

        matrix = new Matrix();
        savedMatrix = new Matrix();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; files wider than 1000 or taller than 2000 are
        // then decoded at half size per side.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 1000 || options.outHeight > 2000) {// 直接按2的幂来缩放
            options.inSampleSize = 2;
        }

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        this.setImageBitmap(bitmap);

        // The size is 0 before layout; the fit is then left to onWindowFocusChanged.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        this.fitBitmap();
        this.centerImage();
        this.setImageMatrix(matrix);
    }
    
    /**
     * 加载并显示图片
     * @param path 图片路径
     * @param width 指定图片显示区域的宽度
     * @param height 指定图片显示区域的高度
     */
    public final void loadImage(String path, int width, int height) {
        // Same steps as loadImage(String), but the fit area comes from width and height, not the
        // view's current size.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        this.recycleBitmap();

        matrix = new Matrix();
        savedMatrix = new Matrix();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 1000 || options.outHeight > 2000) {// 直接按2的幂来缩放
            options.inSampleSize = 2;
        }

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        this.setImageBitmap(bitmap);

        // Passing 0 for either skips fitting here; onWindowFocusChanged then measures the view
        // itself.
        viewWidth = width;
        viewHeight = height;
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        this.fitBitmap();
        this.centerImage();
        this.setImageMatrix(matrix);
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			// A drag starts: snapshot the matrix and keep the touch point; moves translate by the
			// offset from it.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			// A pinch starts only when the fingers are more than 10 px apart; otherwise the mode
			// set at ACTION_DOWN stays.
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				// Zoom pivots around the midpoint between the two fingers.
				midPoint.set((event.getX(0)+event.getX(1))/2, (event.getY(0)+event.getY(1))/2);
				touchMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture; moves then change nothing until a new
			// ACTION_DOWN.
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode==DRAG) {
				// Restarting from the snapshot makes the translation the total offset since
				// ACTION_DOWN.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
			}else if (touchMode==ZOOM) {
				float newDistance = spacing(event);
				if (newDistance > 10f) {
					matrix.set(savedMatrix);
					// E.g. fingers 100 px apart at the start and 150 now give scale 1.5 over the
					// snapshot.
					float scale = (newDistance / oldDistance);
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				
			}
			break;
		}
		// The scale is read after the move; in ZOOM a value under minScale resets the matrix to a
		// plain minScale scale, and one over maxScale falls back to the snapshot.
		float[] values = new float[9];
		matrix.getValues(values);
		if (touchMode==ZOOM) {
			if (values[Matrix.MSCALE_X]<minScale) {
				matrix.setScale(minScale, minScale);
			}
			if (values[Matrix.MSCALE_X]>maxScale) {
				matrix.set(savedMatrix);
			}
		}
		// Each event re-centres, so the image is pulled back to the edges or centred before it is
		// shown.
		centerImage();
		setImageMatrix(matrix);
		// Returning true consumes the event, so the later MOVE and UP events of the gesture keep
		// arriving.
		return true;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Fits only while the size is still unknown; a later focus gain with a known size
			// leaves the user's zoom as it is.
			if (viewWidth!=0 && viewHeight!=0) return;
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			this.fitBitmap();
			this.centerImage();
			this.setImageMatrix(matrix);
		}
	}
}
