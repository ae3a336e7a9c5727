/*
 * Draws its picture through three matrices. mBaseMatrix fits the drawable, centred, in the view;
 * mSuppMatrix holds the user's zoom and pan; applyMatrix sets their product as the image matrix.
 * Pinch and double tap scale mSuppMatrix about the touch point, dragging translates it, and a new
 * drawable or a size change resets both.
 */
package com.velderel.iwant.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture in the view and lets the user zoom it: pinch, or a double tap
 * to switch between 1x and 2x at the tapped point; a zoomed picture can be dragged.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// The factor is clamped so that scale stays between 1 and MAX_SCALE. Example: at
				// 2.5 a pinch factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(final MotionEvent e) {
				// The factor is worked out when the runnable runs, from the scale at that moment;
				// going from 1.5x back to 1x it is 1 / 1.5.
				final float target = getScale() > 1f ? 1f : 2f;
				Runnable zoom = new Runnable() {
					@Override
					public void run() {
						float factor = target / getScale();
						mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
						applyMatrix();
					}
				};
				// From API 16 the zoom runs on the next animation frame; before that it is posted
				// as a plain message.
				if (Build.VERSION.SDK_INT >= 16) {
					SDK16.postOnAnimation(PhotoView.this, zoom);
				} else {
					post(zoom);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging at 1x does nothing. The distances are negated because onScroll reports
				// them opposite to the finger's movement.
				if (getScale() > 1f) {
					mSuppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Long presses (save the picture) still reach the listener set on this view.
		super.onTouchEvent(event);
		// Always true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Only uniform scales and translations ever reach mSuppMatrix, so MSCALE_X equals the
		// total user zoom.
		return values[Matrix.MSCALE_X];
	}

	/** Fits the picture in the view, centred, at 1x zoom. */
	private void resetMatrix() {
		if (mSuppMatrix == null) {
			return; // called by ImageView's constructor, before this view is set up
		}
		Drawable d = getDrawable();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		// With no drawable, or before the view has a size, the base matrix stays identity until
		// the next size change or new drawable fits it.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
