/*
 * Draws a horizontal progress line with round caps and a marker bitmap above the end of its filled
 * part, with the percentage written in the marker. The setters store the line width (in dp), the
 * fill colour and the progress, then request a redraw with postInvalidate. Each onDraw rebuilds
 * trackRect from the view size with measureTrack, draws the full track and then the shortened fill
 * with one shared Paint, places the marker with layoutIndicator and centres the label in it with
 * getTextPosition. layoutIndicator reads trackRect directly, so it gives the right result only
 * after measureTrack has filled it in the same draw.
 */
package com.norvarel.game.common.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.norvarel.game.common.R;
import com.qtt.perfmonitor.trace.core.MethodBeat;

public class UpgradeProgressBar extends View {

    /**
     * Colour of the full-length track, set once in the static block and drawn under the fill on
     * each draw.
     */
    private static final int trackColor;

    private static final int progressColor;

    /**
     * Holds a zero-height segment: measureTrack sets top and bottom to the line's y, then onDraw
     * cuts its right edge down to the end of the fill, so its contents only hold within one draw.
     */
    private RectF trackRect;
    private RectF indicatorRect;

    /**
     * Stroke width in pixels, converted from dp; it is also used as the allowance for the round
     * caps when insetting the track and shifting the marker.
     */
    private float lineWidth;
    /**
     * Gap in pixels (5dp) kept between the top edge of the stroke and the marker.
     */
    private float indicatorOffset;

    /**
     * Colour of the progress part of the line; setLineForegroundColor replaces it.
     */
    private int foregroundColor = progressColor;

    private Paint linePaint;
    private Paint bitmapPaint;
    private TextPaint textPaint;

    private Bitmap indicatorBitmap;
    /**
     * Source rectangle for drawBitmap, sized from the bitmap's dimensions scaled to the display
     * density.
     */
    private Rect indicatorSrcRect;

    /**
     * Fraction of the track to fill: 0.42 fills 42% and is labelled 42%. It is not clamped, so a
     * value above 1 draws past the track's end, and a value of 0 or below draws no fill.
     */
    private double progress;

    static {
        MethodBeat.i(710);
        trackColor = Color.parseColor("#FFF5F5F5");
        progressColor = Color.parseColor("#FF3DBA66");
        MethodBeat.o(710);
    }

    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MethodBeat.i(698);
        trackRect = new RectF();
        indicatorRect = new RectF();
        indicatorOffset = toPixels(5);


        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_upgrade_percent);
        DisplayMetrics display = getResources().getDisplayMetrics();
        indicatorSrcRect = new Rect(0, 0, indicatorBitmap.getScaledWidth(display), indicatorBitmap.getScaledHeight(display));

        bitmapPaint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(toPixels(12));
        textPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in dp, so 10 becomes 10 × density pixels; false means postInvalidate is not
        // called from the constructor.
        applyLineWidth(10, false);

        // Only sets the paint; onDraw sets the paint colour itself before drawing each line.
        applyLineColor(trackColor, false);
        MethodBeat.o(698);
    }

    private float toPixels(int dp) {
        MethodBeat.i(699);
        // At a density of 2.0, 12dp gives 24f pixels.
        float ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        MethodBeat.o(699);
        return ret;
    }

    /**
     * Takes dp, not pixels; postInvalidate lets the call come from a thread other than the UI
     * thread.
     */
    public void setLineWidth(int width) {
        MethodBeat.i(700);
        applyLineWidth(width, true);
        MethodBeat.o(700);
    }

    private void applyLineWidth(int width, boolean redraw) {
        MethodBeat.i(701);
        lineWidth = toPixels(width);
        linePaint.setStrokeWidth(lineWidth);

        if (redraw) {
            postInvalidate();
        }
        MethodBeat.o(701);
    }

    public void setLineForegroundColor(int color) {
        MethodBeat.i(702);
        // The field is what keeps the colour: onDraw resets the paint colour from trackColor and
        // foregroundColor on every draw.
        foregroundColor = color;
        applyLineColor(color, true);
        MethodBeat.o(702);
    }

    private void applyLineColor(int color, boolean redraw) {
        MethodBeat.i(703);
        linePaint.setColor(color);
        if (redraw) {
            postInvalidate();
        }
        MethodBeat.o(703);
    }

    public void setProgress(double progress) {
        MethodBeat.i(704);
        applyProgress(progress, true);
        MethodBeat.o(704);
    }

    private void applyProgress(double progress, boolean redraw) {
        MethodBeat.i(705);
        this.progress = progress;
        if (redraw) {
            postInvalidate();
        }
        MethodBeat.o(705);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodBeat.i(706);
        super.onDraw(canvas);

        // Runs first because it rebuilds trackRect from the current width and height, which undoes
        // the cut to the right edge made by the previous draw.
        measureTrack(canvas, trackRect);

        // draw background line
        linePaint.setColor(trackColor);
        canvas.drawLine(trackRect.left, trackRect.top,
            trackRect.right, trackRect.bottom, linePaint);

        // draw progress line
        linePaint.setColor(foregroundColor);
        // reset right coordinate to draw progress
        trackRect.right = (float) (trackRect.left + (trackRect.right - trackRect.left) * progress);
        if (trackRect.width() > 0) {
            canvas.drawLine(trackRect.left, trackRect.top,
                trackRect.right, trackRect.bottom, linePaint);
        }

        // draw indicator
        layoutIndicator(canvas, indicatorBitmap, trackRect.right, indicatorRect);
        canvas.drawBitmap(indicatorBitmap, indicatorSrcRect, indicatorRect, bitmapPaint);

        // The cast truncates, so 0.999 is shown as 99%.
        final String value = String.valueOf((int) (progress * 100)) + "%";
        PointF textPoint = getTextPosition(value, indicatorRect);
        canvas.drawText(value, textPoint.x, textPoint.y, textPaint);
        MethodBeat.o(706);
    }

    private void measureTrack(Canvas canvas, RectF outRect) {
        MethodBeat.i(707);
        outRect.setEmpty();
        int indicatorHeight = indicatorBitmap.getScaledHeight(canvas);
        // The space needed is the stroke plus the marker height; that block is centred in the
        // view, and the line sits at its lower end, below the marker.
        int drawHeight = (int) (lineWidth + indicatorHeight);
        int top = (int) ((getHeight() - drawHeight) / 2 + 0.5f);
        // Both ends are inset by half the stroke so the round caps stay inside the view. Example:
        // width 320, height 100, lineWidth 20, marker height 40 give drawHeight 60, top 20, left
        // 10, bottom 60 and right 310, which is the segment (10,60) to (310,60).
        int left = (int) (lineWidth / 2 + 0.5f);
        int bottom = top + indicatorHeight;
        int right = getWidth() - left;
        outRect.set(left, bottom, right, bottom);
        MethodBeat.o(707);
    }

    private void layoutIndicator(Canvas canvas, Bitmap indicator, float trackRight, RectF outRect) {
        MethodBeat.i(708);
        outRect.setEmpty();
        // set indicator position
        int indicatorHalfWidth = (int) (indicator.getScaledWidth(canvas) / 2f + 0.5f);
        // Centres the marker horizontally on the end of the fill and puts its bottom edge on the
        // line's centre y.
        outRect.set(
            trackRight - indicatorHalfWidth, trackRect.top - indicator.getScaledHeight(canvas),
            trackRight + indicatorHalfWidth, trackRect.top);
        // offset for line cap
        outRect.offset(lineWidth / 2, -lineWidth / 2 - indicatorOffset);
        // With trackRight 10, a marker 60 pixels wide and lineWidth 20, left = 10 - 30 + 10 = -10,
        // so the marker moves right by 10.
        if (outRect.left < 0) {
            outRect.offset(-(outRect.left - 0), 0);
        }

        // This check runs after the left one, so a marker wider than the view ends up aligned to
        // the right edge with its left edge below 0.
        if (outRect.right > getWidth()) {
            outRect.offset(-(outRect.right - getWidth()), 0);
        }
        MethodBeat.o(708);
    }

    private PointF getTextPosition(String progress, RectF rect) {
        MethodBeat.i(709);
        float middleWidth = textPaint.measureText(progress);
        // The whole font box, from top to bottom, is used as the text height when centring
        // vertically.
        float middleHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        float startX = rect.left + (rect.width() - middleWidth) / 2;
        // Subtracting ascent, which is negative, turns the top of the centred box into the
        // baseline y that drawText expects.
        float startY = rect.top + (rect.height() - middleHeight) / 2 - textPaint.getFontMetrics().ascent;
        PointF point = new PointF(startX, startY);
        MethodBeat.o(709);
        return point;
    }
}
