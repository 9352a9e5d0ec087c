/*
 * Static helpers that show a short toast and end the game; juHeExitGame kills the whole process,
 * so no code after it runs.
 */
package com.norretia.juhesdk.utils;

import android.app.Activity;
import android.os.Process;
import android.widget.Toast;

public class JuHeToolUtils {

    public static void juHeToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /** Closes the game: finishes the activity and ends the process. */
    public static void juHeExitGame(Activity activity) {
        // finish runs first so the activity is marked as finishing before the process is killed.
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
