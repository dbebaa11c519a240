/*
 * Converts dp to whole pixels, rounding to nearest: 8 dp at density 2.625 gives 21.
 */
package com.mivorio.dev803101.app960659;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
