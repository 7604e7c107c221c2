package com.fenrirel.android.localfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with a pinch (from fit-to-view up to MAX_SCALE) and pans with a drag
 * while zoomed. Each new image starts fitted. While not zoomed, or at an edge, it lets the parent
 * ViewPager page.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	public boolean isZoomed() {
		return scale > 1.01f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Back to the whole image, centred in the view.
	 */
	private void fit() {
		scale = 1f;
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	private RectF imageBounds() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	/**
	 * Centres a side smaller than the view, and closes any gap at a side larger than it.
	 */
	private void keepInside() {
		RectF r = imageBounds();
		float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed() && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInside();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		if (scaleDetector.isInProgress()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/**
	 * Zoomed in, the view scrolls itself until the image's edge meets the view's edge; only then
	 * may the ViewPager take the drag.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!isZoomed() || getDrawable() == null) {
			return false;
		}
		RectF r = imageBounds();
		return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
	}
}
