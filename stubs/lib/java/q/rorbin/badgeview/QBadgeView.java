// Stand-in for the BadgeView library (package q.rorbin.badgeview), written for this project because no
// registry serves it: a number in a circle at the top-right corner of a target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(toPx(11, TypedValue.COMPLEX_UNIT_SP));
        setVisibility(GONE);
    }

    /**
     * Puts the target and this badge together in a FrameLayout that takes the target's place and
     * layout params in its parent.
     */
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(container, index, params);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSp) {
        textPaint.setTextSize(isSp ? toPx(size, TypedValue.COMPLEX_UNIT_SP) : size);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    /**
     * Moves the badge inwards from the top-right corner: offsetX to the left, offsetY down.
     */
    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        setTranslationX(-(isDp ? toPx(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX));
        setTranslationY(isDp ? toPx(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY);
        return this;
    }

    @Override
    public Badge hide(boolean animate) {
        // The animate flag is ignored here: the badge simply disappears by setting its number to
        // 0, whereas the library's hide(true) plays a dismiss animation before the badge goes
        // away.
        return setBadgeNumber(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textSize = Math.max(textPaint.measureText(String.valueOf(badgeNumber)), fm.descent - fm.ascent);
        int size = (int) Math.ceil(textSize + 2 * toPx(2, TypedValue.COMPLEX_UNIT_DIP));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The number is always drawn in full, so values above 99 and negative values appear as
        // plain digits; the library instead shows 99+ by default and draws a bare dot for a
        // negative number.
        canvas.drawText(String.valueOf(badgeNumber), radius, radius - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private float toPx(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
