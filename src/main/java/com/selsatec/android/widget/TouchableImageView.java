package com.selsatec.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Shows the drawable through imageMatrix, fitted to the view width on first layout, with
 * double-tap zoom, pinch zoom between minScale and maxScale, and drag.
 */
public class TouchableImageView extends ImageView implements
		ViewTreeObserver.OnGlobalLayoutListener,
		ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

	/**
	 * Image transformation matrix
	 */
	private Matrix imageMatrix = new Matrix();

	private boolean laidOut;
	private float minScale;
	private float maxScale;
	private float midScale;

	private ScaleGestureDetector scaleDetector;
	private int lastPointerCount;
	private float lastFocusX;
	private float lastFocusY;
	private boolean dragging;
	private boolean canScrollX;
	private boolean canScrollY;
	private int touchSlop;

	private GestureDetector gestureDetector;

	private boolean animating;

	public TouchableImageView(Context context) {
		this(context, null);
	}

	public TouchableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The matrix scale type is needed for setImageMatrix to change what is drawn.
		super.setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// This view's touch listener consumes every event, so taps and long presses reach
		// performClick and performLongClick only through these callbacks.
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						performClick();
						return super.onSingleTapConfirmed(e);
					}

					@Override
					public void onLongPress(MotionEvent e) {
						performLongClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double taps during a running ZoomAnimation are swallowed; its last frame
						// clears animating.
						if (animating || !laidOut) {
							return true;
						}

						// Get touch point
						float x = e.getX();
						float y = e.getY();

						// Below midScale, zoom in about the tap point; otherwise zoom back to
						// minScale about the view centre.
						if (getScale() < midScale) {
							// Zoom in to the midScale position
							postDelayed(new ZoomAnimation(midScale, x, y), 16);
						} else {
							// Zoom out to the minScale position
							postDelayed(
									new ZoomAnimation(minScale, getWidth() / 2,
											getHeight() / 2), 16);
						}
						animating = true;

						return true;
					}

				});
	}

	/**
	 * Animates scaling of the view.
	 */
	private class ZoomAnimation implements Runnable {
		/**
		 * Scale to zoom to.
		 */
		private float targetScale;

		/**
		 * Focus point for the transform
		 */
		private float focusX;
		private float focusY;

		/**
		 * Value by which the current scale is multiplied.
		 */
		private float scaleStep;

		/**
		 * 
		 * @param targetScale
		 *            Scale to zoom to.
		 * @param focusX
		 *            Focus point for the transform.
		 * @param focusY
		 */
		public ZoomAnimation(float targetScale, float focusX, float focusY) {
			this.targetScale = targetScale;
			this.focusX = focusX;
			this.focusY = focusY;

			// Each frame multiplies the scale by scaleStep. Going from 1.0 to 2.0 takes 11 steps
			// of 1.07 (1.07^11 ≈ 2.105), about 176 ms at 16 ms per frame.
			if (getScale() < targetScale) {
				scaleStep = 1.07f;
			}
			if (getScale() > targetScale) {
				scaleStep = 0.93f;
			}
		}

		@Override
		public void run() {

			imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
			centerAndClamp();
			setImageMatrix(imageMatrix);
			float scale = getScale();
			// Check for completion
			if ((scaleStep > 1.0f && scale < targetScale)
					|| (scaleStep < 1.0f && scale > targetScale)) {
				postDelayed(this, 16);
			} else {
				// Reset scale to the target scale
				final float scaleRectify = targetScale / scale;
				// The overshoot is divided out, e.g. 2.0 / 2.105 ≈ 0.95, so the animation ends
				// exactly on targetScale.
				imageMatrix.postScale(scaleRectify, scaleRectify, focusX,
						focusY);
				centerAndClamp();
				// Update layout and signal completion
				setImageMatrix(imageMatrix);
				animating = false;
			}
		}
	}

	/**
	 * Centers the view on the extremities. Ensures drawable fills the screen
	 * when scaled. Changes are persisted to the {@link #imageMatrix}.
	 */
	private void centerAndClamp() {

		final RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		final int screenWidth = getWidth();
		final int screenHeight = getHeight();
		final float width = rect.width();
		final float height = rect.height();

		// Into view x
		if (width >= screenWidth) {
			if (rect.left > 0) {
				deltaX = -rect.left;
			}
			if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}

		// Into view y
		if (height >= screenHeight) {
			if (rect.top > 0) {
				deltaY = -rect.top;
			}
			if (rect.bottom < screenHeight) {
				deltaY = screenHeight - rect.bottom;
			}
		}

		// Center horizontally when narrower than the view
		if (rect.width() < screenWidth) {
			// A narrower image is centred: in a 1000 px view with the image at 100..700, deltaX =
			// 500 - 700 + 300 = 100, moving it to 200..800.
			deltaX = screenWidth / 2f - rect.right;
			deltaX += rect.width() / 2f;
		}
		// Center vertically when lower than the view
		if (rect.height() < screenHeight) {
			deltaY = screenHeight / 2f - rect.bottom;
			deltaY += rect.height() / 2f;
		}

		imageMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Check if the user has moved the current image. If the movement is less
	 * than the touch slop, the view does not consider it moved by the user.
	 * 
	 * @param dx
	 *            change in x
	 * @param dy
	 *            change in y
	 * @return true if the user has moved the image by a distance greater
	 *         {@link #touchSlop}.
	 */
	private boolean exceedsTouchSlop(final float dx, final float dy) {
		double distance = Math.sqrt(dx * dx + dy * dy);
		return (distance > touchSlop);
	}

	/**
	 * Check the image bounds to see if it can be dragged further in the
	 * specified directions. Changes are applied to the {@link #imageMatrix}.
	 */
	private void clampTranslation() {
		// Only axes that onTouch flagged as scrollable are pulled back to the edges.
		final RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		// Check top and bottom
		if (rect.top > 0 && canScrollY) {
			deltaY = -rect.top;
		}
		if (rect.bottom < viewHeight && canScrollY) {
			deltaY = viewHeight - rect.bottom;
		}

		// Check left and right
		if (rect.left > 0 && canScrollX) {
			deltaX = -rect.left;
		}
		if (rect.right < viewWidth && canScrollX) {
			deltaX = viewWidth - rect.right;
		}

		imageMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Gets the transformed size of the image according to the current matrix.
	 */
	private RectF getMatrixRectF() {
		Matrix matrix = imageMatrix;
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Fetch the current scale of the view. Scale is generated from the
	 * {@link #imageMatrix} by taking the X scale of the matrix - does not take
	 * Y scale.
	 * 
	 * @return float representing the current scale of the view.
	 */
	public float getScale() {
		// Reading only MSCALE_X holds because every postScale here uses the same factor for x and
		// y and nothing rotates.
		float[] values = new float[9];
		imageMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so the tree observer does not keep calling a
		// detached view.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// Layout may be done multiple times as the size changes. This ensures
		// it is only done once for the first time that we know the size of the
		// view.
		if (!laidOut) {

			float viewWidth = getWidth();
			float viewHeight = getHeight();

			final Drawable d = getDrawable();
			// Without a drawable laidOut stays false, so the setup is retried on the next layout
			// pass.
			if (null == d) {
				return;
			}

			// For example, a 540 px wide drawable in a 1080 px view gives minScale 2, midScale 4
			// and maxScale 8.
			float dWidth = d.getIntrinsicWidth();
			float dHeight = d.getIntrinsicHeight();
			float centreX = viewWidth / 2;
			float centreY = viewHeight / 2;

			// Set min scale to fit the view width
			minScale = viewWidth / dWidth;
			// Mid-scale point to jump to
			midScale = minScale * 2;
			// Max scale
			maxScale = minScale * 4;

			// Position the image in the centre of the view
			imageMatrix.postTranslate(centreX - dWidth / 2, centreY - dHeight
					/ 2);
			// The drawable centre is moved to the view centre first, so scaling about that point
			// keeps it centred.
			imageMatrix.postScale(minScale, minScale, centreX, centreY);

			setImageMatrix(imageMatrix);
			laidOut = true;
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		if (getDrawable() == null) {
			return true;
		}

		// Scales only when there is room in the gesture's direction; the factor is then cut so the
		// result lands on the bound, e.g. scale 3.5, max 4, factor 1.2 becomes 4 / 3.5 ≈ 1.14.
		if ((scale < maxScale && scaleFactor > 1.0f)
				|| (scale > minScale && scaleFactor < 1.0f)) {
			if (scaleFactor * scale < minScale) {
				scaleFactor = minScale / scale;
			}
			if (scaleFactor * scale > maxScale) {
				scaleFactor = maxScale / scale;
			}
			imageMatrix.postScale(scaleFactor, scaleFactor,
					detector.getFocusX(), detector.getFocusY());
			centerAndClamp();
			setImageMatrix(imageMatrix);
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Events the gesture detector consumes, such as a double tap, skip pinch and drag
		// handling.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}

		// Detect pinch-to-zoom
		scaleDetector.onTouchEvent(event);

		float x = 0, y = 0;
		// Get number of pointers
		final int pointerCount = event.getPointerCount();
		// Average the touch points for the gesture focus
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// The focus is the mean of all pointers. A second finger at 300 moves it from 100 to 200,
		// so a count change restarts the drag from the new focus rather than jumping the image.
		x = x / pointerCount;
		y = y / pointerCount;

		// If the number of fingers has changed, reset our saved state
		if (lastPointerCount != pointerCount) {
			dragging = false;
			lastFocusX = x;
			lastFocusY = y;
		}
		lastPointerCount = pointerCount;

		final RectF rect = getMatrixRectF();

		// getAction() is not masked, so secondary-pointer down and up events match no case; the
		// pointer-count check above handles them.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the image overflows the view, the parent is asked not to intercept, so a
			// scrolling container does not take over the drag.
			if (rect.width() > getWidth() || rect.height() > getHeight()) {
				// Dragging image - keep the parent from intercepting touches
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			// Finished
			break;

		case MotionEvent.ACTION_MOVE:

			if (rect.width() > getWidth() || rect.height() > getHeight()) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			float dx = x - lastFocusX;
			float dy = y - lastFocusY;

			// Drag not started
			if (!dragging) {
				// Movement starts only past the scaled touch slop; dragging then stays true until
				// the pointer count changes.
				dragging = exceedsTouchSlop(dx, dy);
			}

			// Track x/y
			if (dragging) {
				if (null != getDrawable()) {
					canScrollX = true;
					canScrollY = true;
					// Extent of image is less than bounds of view
					if (rect.width() < getWidth()) {
						canScrollX = false;
						dx = 0;
					}
					if (rect.height() < getHeight()) {
						canScrollY = false;
						dy = 0;
					} else {
						dy = y - lastFocusY;
					}
					// Apply transform and apply translate
					imageMatrix.postTranslate(dx, dy);
					clampTranslation();
					setImageMatrix(imageMatrix);
				}
			}

			// Finished
			lastFocusX = x;
			lastFocusY = y;
			break;

		case MotionEvent.ACTION_CANCEL:
			// With the count reset, the next gesture's first event restarts from its own focus.
			lastPointerCount = 0;
			break;

		case MotionEvent.ACTION_UP:
			lastPointerCount = 0;
			break;
		}

		return true;
	}

}
