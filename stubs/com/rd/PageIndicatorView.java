// Stand-in for PageIndicatorView's com.rd.PageIndicatorView: a plain view that draws one dot per page of
// the ViewPager in the same window, the selected one highlighted.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selection;

    /**
     * Layout attributes such as colours and dot radius are ignored here, unlike the library.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Takes the first ViewPager under the root view and never follows its swipes; the selected
        // dot moves only through setSelection.
        ViewPager pager = findPager(getRootView());
        int count = pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        float d = getResources().getDisplayMetrics().density;
        float radius = 3 * d;
        float step = 12 * d;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFF3F9FD8 : Color.LTGRAY);
            canvas.drawCircle(x + step * i, getHeight() / 2f, i == selection ? radius * 1.4f : radius, paint);
        }
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
