/*
 * A TextView measured as a square by reusing the width spec for the height. It sets its gravity to
 * center on every measure pass, which overrides any gravity set elsewhere.
 */
package com.obmero.personalstats.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SquareTextView extends TextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setGravity(Gravity.CENTER);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
