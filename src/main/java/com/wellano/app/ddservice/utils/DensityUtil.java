/*
 * Converts dp to pixels, rounding to the nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.wellano.app.ddservice.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
