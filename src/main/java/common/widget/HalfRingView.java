/*
 * Draws a half-ring score gauge against the left edge of the view: a white half-disc, a thin
 * track, a gradient progress arc that climbs from the bottom, four fixed icon labels along the
 * ring and a dot at the arc's tip. setProgress maps a 0–100 score onto the arc and stores it, and
 * startAnimation animates animProgress from 0 up to that mapped value. onDraw reads animProgress
 * for both the arc sweep and the dot. onDraw also rebuilds the tap areas of the four labels, which
 * onTouchEvent tests on finger-up to report the label index to the listener. A second pair of
 * animators keeps currentAlpha swinging until it is cancelled.
 */
package common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvinix.framework.util.LogUtil;
import com.branomex.finance.R;
import com.branomex.finance.util.UiUtil;

import java.util.ArrayList;

/**
 * 扇形评分
 */
public class HalfRingView extends View {

	/**
	 * Arc position from 0 to 100 after the piecewise mapping in setProgress; startAnimation
	 * animates up to this value.
	 */
	private int progress = 0;
	private Context context;
	private int width;
	private int height;
	private int width3dp;
	private int width15dp;
	private int width20dp;
	/**
	 * The value onDraw actually draws, as a share of the half turn out of 100.
	 */
	private int animProgress = 0;
	/**
	 * Length in milliseconds for both animation sets. At the default 0 the progress animator jumps
	 * straight to its end value and the alpha swing is not started.
	 */
	private long duration = 0;

	/**
	 * 小圆点在滚动时的位置，即当前位置。
	 */
	private float[] mCurrentPosition = new float[2];

	private int currentAlpha = 0;
	/**
	 * Tap tolerance in raw pixels between finger-down and finger-up; it is not scaled by screen
	 * density.
	 */
	private static final int ALLOW_DIST = 15;
	/**
	 * Tap areas of the four labels, rebuilt on every onDraw in label order, so a list index equals
	 * the index passed to itemClick. The list stays empty until the first draw, so taps before
	 * then do nothing.
	 */
	private ArrayList<Region> regions = new ArrayList<Region>();
	private OnProgressItemClickListener onProgressItemClickListener;
	/**
	 * Where the last ACTION_DOWN landed.
	 */
	private PointF startPoint = new PointF();
	/**
	 * The alpha loop of the last startAnimation, cancelled by the next call and on detach.
	 */
	private ValueAnimator[] alphaParts = new ValueAnimator[0];

	public HalfRingView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public void setOnProgressItemClickListener(
			OnProgressItemClickListener onProgressItemClickListener) {
		this.onProgressItemClickListener = onProgressItemClickListener;
	}

	public HalfRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public HalfRingView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(context);
	}

	/**
	 * Pixel sizes are cached once here and used by onDraw for stroke widths and for the inset of
	 * the white disc.
	 */
	private void init(Context context) {
		width3dp = UiUtil.dp2px(context, 3);
		width15dp = UiUtil.dp2px(context, 15);
		width20dp =UiUtil.dp2px(context, 20);
	}

	public void setProgress(int progress) {
		// Scores above 100 are clamped to 100 and logged.
		if (progress > 100) {
			progress = 100;
			LogUtil.e("progress error", "progress max is 100");
		}

		// Piecewise mapping of the score onto the arc
		float p = (float) progress / 100f;
		// Each segment meets the next at its boundary (0.4→1/6, 0.5→2/6, 0.7→4/6, 0.8→7/9,
		// 0.9→8/9), so the curve rises without jumps from 0 to about 1. Example: 50 gives 0.5,
		// which takes the third branch, so 2/6 ≈ 0.333 and progress becomes 33. 75 gives 4/6 +
		// 0.05·10/9 ≈ 0.722, so progress becomes 72.
		if (p < 0.4) {
			p = 5 * p / 12f;
		} else if (p < 0.5) {
			p = (float) (1 / 6f + (p - 0.4) * 10 / 6f);
		} else if (p < 0.6) {
			p = (float) (2 / 6f + (p - 0.5) * 10 / 6f);
		} else if (p < 0.7) {
			p = (float) (3 / 6f + (p - 0.6) * 10 / 6f);
		} else if (p < 0.8) {
			p = (float) (4 / 6f + (p - 0.7) * 10 / 9f);
		} else if (p < 0.9) {
			p = (float) (7 / 9f + (p - 0.8) * 10 / 9f);
		} else {
			p = (float) (8 / 9f + (p - 0.9) * 10 / 9f);
		}
		// The cast truncates rather than rounds, so 0.722 becomes 72.
		this.progress = (int) (p * 100);

		// animProgress gets the raw score, not the mapped one, so a redraw before startAnimation
		// shows the unmapped value. The animation then ends on the mapped value.
		this.animProgress = progress;

		invalidate();
	}

	public void setAnimationDuration(long duration) {
		this.duration = duration;
	}

	public void startAnimation() {

		// Starts from 0 on every call, so the sweep replays even when a value is already on
		// screen.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress);
		valueAnimator.setDuration(duration);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						animProgress = (Integer) valueAnimator.getAnimatedValue();
						invalidate();

						// Makes the final frame land exactly on progress and redraw.
						if (valueAnimator.getAnimatedFraction() >= 1.0f) {
							animProgress = progress;
							invalidate();
						}
					}
				});
		valueAnimator.start();

		// The two halves restart each other when they finish, so currentAlpha keeps swinging
		// 50→200→50 until the next startAnimation or until the view is detached. Halves of no
		// length would restart each other at once without end, so then there is no swing.
		cancelAlpha();
		final ValueAnimator part1 = ValueAnimator.ofInt(50, 200);
		final ValueAnimator part2 = ValueAnimator.ofInt(200, 50);
		part1.setDuration(duration / 2);
		part2.setDuration(duration / 2);
		part1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				currentAlpha = (Integer) valueAnimator.getAnimatedValue();
				invalidate();

				if (valueAnimator.getAnimatedFraction() >= 1.0f) {
					part2.start();
				}
			}
		});
		part2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				currentAlpha = (Integer) valueAnimator.getAnimatedValue();
				invalidate();

				if (valueAnimator.getAnimatedFraction() >= 1.0f) {
					part1.start();
				}
			}
		});
		// Kept so that the next startAnimation, or a detach, can stop both halves.
		alphaParts = new ValueAnimator[] { part1, part2 };
		// Halving uses integer division, so a duration of 1 ms gives 0 and the swing is skipped.
		if (duration / 2 > 0) {
			part1.start();
		}
	}

	private void cancelAlpha() {
		// The initial array is empty, so the first call does nothing.
		for (ValueAnimator part : alphaParts) {
			part.cancel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, the two halves would keep restarting each other after the view has left
		// the window.
		cancelAlpha();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		width = getWidth();
		height = getHeight();

		int offset = width15dp;

		// The circle's centre sits at (0, height/2) on the left edge, so only its right half is on
		// screen. The radius is 60% of the width, capped so the ring fits vertically with a 15dp
		// margin. Example: width 1000, height 800 and 15dp = 45px give 600, which is capped to
		// 355.
		int radius = (int) (width * 0.6);

		if (radius > height / 2 - offset) {
			radius = height / 2 - offset;
		}

		// White wedge inset 20dp inside the ring. It starts at 270° (the top) and sweeps 180°
		// clockwise to the bottom, and useCenter fills it as a half-disc.
		RectF areaBg = new RectF(-radius + width20dp, height / 2 - radius + width20dp,
				radius - width20dp, height / 2 + radius - width20dp);

		RectF area = new RectF(-radius, height / 2 - radius, radius, height / 2
				+ radius);

		Paint paintBg = new Paint();
		paintBg.setColor(Color.WHITE);
		paintBg.setAntiAlias(true);
		canvas.drawArc(areaBg, 270, 180, true, paintBg);

		Paint paintPath = new Paint();
		paintPath.setStyle(Paint.Style.STROKE);
		paintPath.setStrokeWidth(width3dp);
		paintPath.setColor(0xffd3dfe0);
		paintPath.setAntiAlias(true);

		canvas.drawArc(area, 270f, 180f, false, paintPath);

		Paint paintProgress = new Paint();
		paintProgress.setStyle(Paint.Style.STROKE);
		paintProgress.setStrokeWidth(width15dp);

		int color1 = 0xffe03133;
		int color2 = 0xffe45741;
		int color3 = 0xffefb164;
		int color4 = 0xfff5f17d;
		
		int colorBegin = 0xffea4740;
		int colorEnd = 0x00fbfc94;

		float position1 = 0f;
		float position2 = 0.34f;
		float position3 = 0.51f;
		float position4 = 1f;
		
		float positionBegin = 0f;
		float positionEnd = 1f;

		// Vertical gradient from colorBegin at the bottom (y = height) to a fully transparent
		// colorEnd at the top, so the arc fades as it climbs.
		Shader shader = new LinearGradient(0, height, 0, 0, new int[] {
				colorBegin, colorEnd }, new float[] { positionBegin,
				positionEnd }, Shader.TileMode.REPEAT);
		
		
		paintProgress.setShader(shader);
		// Starts at 90° (the bottom) and sweeps by a negative angle, counter-clockwise on screen,
		// through the right-most point toward the top. A value of 100 gives −180° and reaches the
		// top.
		canvas.drawArc(area, 90f, -(180f * ((float) animProgress / 100) % 360),
				false, paintProgress);

		// The dot's angle is measured from the bottom: 0 puts it at (0, h/2+r), 50 at the
		// right-most point (r, h/2), and 100 at the top. This matches where the arc's sweep ends.
		double alpha = ((float) animProgress / 100) * Math.PI;
		mCurrentPosition[0] = (float) (radius * (Math.sin(alpha)));
		mCurrentPosition[1] = (float) (radius * (Math.cos(alpha)))
				+ height / 2;

		int startColor = color1;
		int endColor = color4;
		float lastProgress = position1;
		float nextProgress = position4;

		// Picks the colour band that holds the current fraction: below 0.34 is color1→color2,
		// below 0.51 is color2→color3, and below 1 is color3→color4. At exactly 1 no branch
		// matches, so the defaults color1→color4 over 0–1 remain.
		if ((float) animProgress / 100 < position2) {
			endColor = color2;
			nextProgress = position2;
		} else if ((float) animProgress / 100 < position3) {
			startColor = color2;
			endColor = color3;
			lastProgress = position2;
			nextProgress = position3;
		} else if ((float) animProgress / 100 < position4) {
			startColor = color3;
			lastProgress = position3;
		}

		int r1 = Color.red(startColor);
		int g1 = Color.green(startColor);
		int b1 = Color.blue(startColor);

		int r2 = Color.red(endColor);
		int g2 = Color.green(endColor);
		int b2 = Color.blue(endColor);

		// Position inside the chosen band. Example: animProgress 42 lies in 0.34–0.51, so p =
		// (0.42 − 0.34)/0.17 ≈ 0.47.
		float p = ((float) animProgress / 100 - lastProgress)
				/ (nextProgress - lastProgress);

		Paint paintPoint1 = new Paint();
		paintPoint1.setStyle(Paint.Style.FILL);
		paintPoint1.setColor(Color.WHITE);
		Paint paintPoint2 = new Paint();
		paintPoint2.setStyle(Paint.Style.STROKE);
		paintPoint2.setStrokeWidth(1.0f);
		paintPoint2.setColor(getResources().getColor(R.color.gray_10));
		Paint paintPoint3 = new Paint();
		paintPoint3.setStyle(Paint.Style.FILL);
		paintPoint3.setColor(Color.RED);

		// Fixed places of the four labels as shares of the half turn, measured from the bottom
		// like the dot.
		final float[] percent = new float[] { 0.19f, 0.38f, 0.60f, 0.80f };

		Point[] point = new Point[percent.length];
		Bitmap[] bitmap = new Bitmap[percent.length];
		Region[] region = new Region[percent.length];
		Paint titlePaint = new Paint();
		titlePaint.setColor(getResources().getColor(R.color.gray_04));
		titlePaint.setTextSize(UiUtil.sp2px(context, 18));
		Paint subTitlePaint = new Paint();
		subTitlePaint.setColor(getResources().getColor(R.color.gray_08));
		subTitlePaint.setTextSize(UiUtil.sp2px(context, 14));
		point[0] = new Point();
		// Each label sits on the ring at its share and is then pushed right by its own dp offset
		// (50, 30, 35, 55). Its text starts three quarters of an icon width to the right of the
		// icon centre.
		point[0].set(
				(int) (radius * (Math.sin(percent[0] * Math.PI)))+UiUtil.dp2px(context, 50),
				(int) (radius * (Math.cos(percent[0] * Math.PI)) + height / 2));
		bitmap[0] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.icon_hfz)).getBitmap();
		canvas.drawBitmap(bitmap[0],
				point[0].x - bitmap[0].getWidth() / 2,
				point[0].y - bitmap[0].getHeight() / 2, null);
		canvas.drawText("交房租", point[0].x + bitmap[0].getWidth() * 3 / 4, point[0].y,
				titlePaint);
		canvas.drawText("200分", point[0].x + bitmap[0].getWidth() * 3 / 4,
				point[0].y + bitmap[0].getHeight() / 2 + 14, subTitlePaint);

		region[0] = new Region();
		// The tap area runs from half an icon width left of the centre to three icon widths right
		// of it, so it also covers the text. Its height likewise uses the icon width, half above
		// and half below the centre.
		region[0]
				.set(point[0].x - bitmap[0].getWidth() / 2,
						point[0].y - bitmap[0].getWidth() / 2,
						point[0].x + bitmap[0].getWidth() *3,
						point[0].y + bitmap[0].getWidth() / 2);

		point[1] = new Point();
		point[1].set(
				(int) (radius * (Math.sin(percent[1] * Math.PI)))+UiUtil.dp2px(context, 30),
				(int) (radius * (Math.cos(percent[1] * Math.PI)) + height / 2));
		bitmap[1] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.icon_fzyq)).getBitmap();
		canvas.drawBitmap(bitmap[1],
				point[1].x - bitmap[1].getWidth() / 2,
				point[1].y - bitmap[1].getHeight() / 2, null);
		canvas.drawText("延期付", point[1].x + bitmap[1].getWidth() * 3 / 4, point[1].y,
				titlePaint);
		canvas.drawText("400分", point[1].x + bitmap[1].getWidth() * 3 / 4,
				point[1].y + bitmap[1].getHeight() / 2, subTitlePaint);

		region[1] = new Region();
		region[1]
				.set(point[1].x - bitmap[1].getWidth() / 2,
						point[1].y - bitmap[1].getWidth() / 2,
						point[1].x + bitmap[1].getWidth() *3,
						point[1].y + bitmap[1].getWidth() / 2);

		point[2] = new Point();
		point[2].set(
				(int) (radius * (Math.sin(percent[2] * Math.PI)))+UiUtil.dp2px(context, 35),
				(int) (radius * (Math.cos(percent[2] * Math.PI)) + height / 2));
		bitmap[2] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.icon_zfb)).getBitmap();
		canvas.drawBitmap(bitmap[2],
				point[2].x - bitmap[2].getWidth() / 2,
				point[2].y - bitmap[2].getHeight() / 2, null);
		canvas.drawText("分期贷", point[2].x + bitmap[2].getWidth() * 3 / 4, point[2].y,
				titlePaint);
		canvas.drawText("600分", point[2].x + bitmap[2].getWidth() * 3 / 4,
				point[2].y + bitmap[2].getHeight() / 2 + 14, subTitlePaint);

		region[2] = new Region();
		region[2]
				.set(point[2].x - bitmap[2].getWidth() / 2,
						point[2].y - bitmap[2].getWidth() / 2,
						point[2].x + bitmap[2].getWidth() *3,
						point[2].y + bitmap[2].getWidth() / 2);

		point[3] = new Point();
		point[3].set(
				(int) (radius * (Math.sin(percent[3] * Math.PI)))+UiUtil.dp2px(context, 55),
				(int) (radius * (Math.cos(percent[3] * Math.PI)) + height / 2));
		bitmap[3] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.icon_zfd)).getBitmap();
		canvas.drawBitmap(bitmap[3],
				point[3].x - bitmap[3].getWidth() / 2,
				point[3].y - bitmap[3].getHeight() / 3, null);
		canvas.drawText("消费贷", point[3].x + bitmap[3].getWidth() * 3 / 4, point[3].y,
				titlePaint);
		canvas.drawText("750分", point[3].x + bitmap[3].getWidth() * 3 / 4,
				point[3].y + bitmap[3].getHeight() / 2 + 8, subTitlePaint);
		region[3] = new Region();
		region[3]
				.set(point[3].x - bitmap[3].getWidth() / 2,
						point[3].y - bitmap[3].getWidth() / 2,
						point[3].x + bitmap[3].getWidth() *3,
						point[3].y + bitmap[3].getWidth() / 2);

		// Cleared before refilling so that repeated draws do not pile up duplicate areas.
		regions.clear();

		for (int j = 0; j < percent.length; j++) {

			regions.add(region[j]);
		}

		// The dot is drawn last so it covers the arc and the labels: a white 13dp disc, a 1px grey
		// outline and a 6dp red core.
		canvas.drawCircle(mCurrentPosition[0], mCurrentPosition[1],UiUtil.dp2px(context, 13),
				paintPoint1);
		canvas.drawCircle(mCurrentPosition[0], mCurrentPosition[1],UiUtil.dp2px(context,  13),
				paintPoint2);
		canvas.drawCircle(mCurrentPosition[0], mCurrentPosition[1],UiUtil.dp2px(context, 6),
				paintPoint3);

		super.onDraw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// dist is measured from the previous DOWN point before the switch; on ACTION_DOWN it is
		// not used.
		float dx = event.getX() - startPoint.x;
		float dy = event.getY() - startPoint.y;
		float dist = (float) Math.sqrt(dx * dx + dy * dy);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// Counts as a tap only when the finger moved less than ALLOW_DIST from where it went
			// down. Example: down at (100,200) and up at (110,208) give √164 ≈ 12.8, which is a
			// tap.
			if (dist < ALLOW_DIST) {
				// Every area is tested, so a point inside overlapping areas fires itemClick once
				// for each of them.
				for (int i = 0; i < regions.size(); i++) {
					Region r = regions.get(i);
					if (r.contains((int) event.getX(), (int) event.getY())
							&& onProgressItemClickListener != null) {

						onProgressItemClickListener.itemClick(i);
					}
				}
			}
			break;
		}

		// Consuming every event, ACTION_DOWN included, is what keeps ACTION_UP arriving.
		return true;
	}
	
	/**
	 * Receives the index 0–3 of the tapped label, in the order the labels are drawn.
	 */
	public interface OnProgressItemClickListener {
		public void itemClick(int itemIndex);
	}
}
