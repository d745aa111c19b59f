/*
 * A TextView that sets the bold sans-serif typeface in its two-argument constructor, the one
 * layout inflation calls.
 */
package com.zenmebex.auto.network.refresher.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppTextViewBold extends TextView {

    public AppTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
