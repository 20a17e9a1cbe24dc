package com.obmero.personalstats.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attr, int a) {
        super(context, attr, a);
    }

    public SquareRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the layout measure as a square sized by
        // the available width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
