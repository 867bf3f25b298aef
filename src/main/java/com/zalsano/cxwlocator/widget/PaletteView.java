/*
 * Square color-picker view that draws a palette picture and reports the color under the finger. A
 * size change rescales the decoded source into palette. Each touch becomes an angle around the
 * centre, is checked to lie inside the circle, and is then sampled from palette into mColor.
 * Listeners get onColorChanged on each in-circle down or move, and onColorStopChange with the last
 * sampled color on an in-circle lift. mCenter and mRaduis are set only in onSizeChanged, so
 * touches before the first layout see them as 0.
 */
package com.zalsano.cxwlocator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalsano.cxwlocator.R;

public class PaletteView extends View {

    public static final String TAG = PaletteView.class.getSimpleName();

    private Paint mPaint;
    private Bitmap palette;
    /**
     * The decoded picture, kept so every resize scales from it.
     */
    private Bitmap source;
    private int mColor;
    /**
     * mCenter and mRaduis both equal half the width. currentX and currentY hold the latest touch,
     * shared by containsPalette and caculateColor.
     */
    private float mCenter, currentX, currentY, mRaduis;

    private OnColorChangeListener onColorChangeListener;

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public PaletteView(Context context) {
        super(context);
        init(null, 0);
    }

    public PaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PaletteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(@Nullable AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        palette = BitmapFactory.decodeResource(getResources(), R.drawable.pic_palette);
        // Both fields start as the same bitmap. They diverge only when onSizeChanged replaces
        // palette with a scaled copy.
        source = palette;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth() / 2 is integer division, so an odd width such as 301 gives a centre of 150.
        mCenter = getWidth() / 2;
        mRaduis = mCenter;
        // The scaled copy is a (2 × radius) square, so palette pixel coordinates match view
        // coordinates one to one.
        palette = Bitmap.createScaledBitmap(source, (int) mRaduis * 2, (int) mRaduis * 2, true);
    }

    /**
     * wrap_content uses the picture's natural size. The smaller of width and height then becomes
     * both sides, keeping the view square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int w = 0, h = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            w = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST)// wrap_content
        {
            // wrap_content uses the picture's own size, not widthSize.
            w = source.getWidth();
        } else {
            w = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            h = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            h = source.getHeight();
        } else {
            h = heightSize;
        }

        int r = Math.min(w, h);// 直径
        setMeasuredDimension(r, r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentX = event.getX();
        currentY = event.getY();

        // The angle and the matching point on the rim are worked out before the action switch,
        // because every branch tests containsPalette with them.
        float degree = calculateDegree(currentX, currentY);
        float[] range_p = calculatePointPosition(degree, mRaduis);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (containsPalette(degree, range_p)) {
                    caculateColor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (containsPalette(degree, range_p)) {
                    caculateColor();
                }
                break;
            // A lift does not resample. It reports the color from the last in-circle down or move.
            case MotionEvent.ACTION_UP:
                if (containsPalette(degree, range_p)) {
                    if (null != onColorChangeListener) {
                        onColorChangeListener.onColorStopChange(mColor);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    // 在触摸Touch下计算该点的颜色值
    private void caculateColor() {
        int pixel = palette.getPixel((int) currentX, (int) currentY);
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        // Rebuilding from red, green and blue drops the pixel's alpha, so the reported color is
        // always opaque.
        mColor = Color.rgb(r, g, b);
        if (null != onColorChangeListener) {
            onColorChangeListener.onColorChanged(mColor);
        }
        invalidate();
    }

    // 判断取色范围
    private boolean containsPalette(float degree, float[] range) {
        if (degree > -90 && degree <= 0) {
            if ((currentX <= range[0] && currentY >= range[1])) {
                return true;
            }
        } else if (degree >= -180 && degree <= -90) {
            if (currentX >= range[0] && currentY >= range[1]) {
                return true;
            }
        } else if (degree > 90 && degree <= 180) {
            if (currentX >= range[0] && currentY <= range[1]) {
                return true;
            }
        } else if (degree > 0 && degree <= 90) {
            if (currentX <= range[0] && currentY <= range[1]) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(palette, 0, 0, mPaint);
    }

    // 计算以画盘半径圆点的x,y；既求角点范围
    private float[] calculatePointPosition(float degree, float radius) {
        float x = (float) (mCenter + radius * Math.cos(degree * Math.PI / 180));
        float y = (float) (mCenter + radius * Math.sin(degree * Math.PI / 180));

        return new float[]{x, y};
    }

    // 计算该点角度
    private float calculateDegree(float x, float y) {
        // Converts radians to degrees, giving the range −180 to 180. Because screen y grows
        // downward, positive angles are below the centre.
        float degree = (float) (360 * (calculateAngle(x, y) / (2 * Math.PI)));
        return degree;
    }

    // 计算该点弧度
    private float calculateAngle(float x, float y) {
        float angle = (float) Math.atan2(y - mCenter, x - mCenter);
        return angle;
    }

    public interface OnColorChangeListener {
        void onColorChanged(int color);

        void onColorStopChange(int color);
    }

    public int getColor() {
        return mColor;
    }

}
