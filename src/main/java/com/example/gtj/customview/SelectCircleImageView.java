/*
 * Clips the image to a circle and strokes a ring around it whose colour follows the pressed and
 * selected states. drawableStateChanged triggers a redraw, and onDraw then picks the colour.
 */
package com.example.gtj.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle inside a ring. The ring has the normal colour, or the selected
 * colour while the view is pressed or selected (see setSelectColor).
 */
public class SelectCircleImageView extends ImageView {

	private static final float RING_DP = 2f;

	private int normalColor = 0xFFFFFFFF;
	private int selectedColor = 0xFFFFFFFF;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();

	public SelectCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		// The ring is 2 dp wide in pixels, for example 4 px at density 2.
		ringPaint.setStrokeWidth(RING_DP * getResources().getDisplayMetrics().density);
	}

	/** The ring's colour in the normal state and while pressed or selected. */
	public void setSelectColor(RGBColor normal, RGBColor selected) {
		normalColor = normal.getColor();
		selectedColor = selected.getColor();
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float ring = ringPaint.getStrokeWidth();
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;

		int save = canvas.save();
		clipPath.reset();
		// A stroke straddles its path, so a circle of radius minus half the ring puts the ring's
		// outer edge on the view's inscribed circle. For a 100×80 view with a 4 px ring, the
		// radius is 40, the path radius is 38 and the stroke covers 36 to 40.
		clipPath.addCircle(cx, cy, radius - ring / 2f, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// The clip is undone before the ring is drawn, so the ring is not cut by it.
		canvas.restoreToCount(save);

		ringPaint.setColor(isPressed() || isSelected() ? selectedColor : normalColor);
		canvas.drawCircle(cx, cy, radius - ring / 2f, ringPaint);
	}
}
