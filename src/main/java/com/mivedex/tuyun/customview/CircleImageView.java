/*
 * Clips the normal image drawing to a circle inset by the border width, then strokes a ring in the
 * band left outside that clip.
 */
package com.mivedex.tuyun.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivedex.tuyun.R;

/**
 * 圆形头像，可带边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Pixel width, 0 by default; 0 skips the ring entirely.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		paint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is half the smaller side: a 100x60 view gives a centre of (50, 30) and r = 30.
		float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y);
		path.reset();
		path.addCircle(x, y, r - borderWidth, Path.Direction.CW);
		// Save and restore keep the clip from affecting the ring drawn afterwards.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius r - w/2 covers r - w to r; with r = 30
			// and w = 4 the ring spans 26 to 30 and meets the clip edge.
			canvas.drawCircle(x, y, r - borderWidth / 2f, paint);
		}
	}
}
