/*
 * Stateless helper that reads the orientation from the context's resources on every call, so it
 * follows configuration changes as they happen.
 */
package cn.fenvinor.utils;

import android.content.Context;
import android.content.res.Configuration;

public class AndroidUtils {

    /**
     * True when the context's current configuration is landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
