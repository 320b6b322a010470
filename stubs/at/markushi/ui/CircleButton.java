// Stand-in for the markushi circle-button library: an ImageView drawn on a filled circle.
package at.markushi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The circle takes the theme's accent color.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // The circle color comes only from the theme accent; this stub reads no cb_color attribute
        // from attrs, unlike the library, where cb_color sets it.
        color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Darker while pressed.
        circlePaint.setColor(isPressed() ? blend(color, Color.BLACK) : color);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        super.onDraw(canvas);
    }

    private static int blend(int c, int with) {
        return Color.argb(Color.alpha(c), (Color.red(c) * 3 + Color.red(with)) / 4,
                (Color.green(c) * 3 + Color.green(with)) / 4, (Color.blue(c) * 3 + Color.blue(with)) / 4);
    }
}
