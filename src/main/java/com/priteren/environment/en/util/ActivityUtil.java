/*
 * Reports whether a given activity class is the top activity of the most recent running task, as
 * seen through ActivityManager. The Activity overload returns false for null and otherwise passes
 * the activity's fully qualified class name to the class-name overload.
 */
package com.priteren.environment.en.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtil {

    /**
     * 判断某个activity属于前台进程(即此activity位于栈顶正在显示)
     *
     * @param activity 待判断的activity
     * @return true - 在栈顶，false - 不再栈顶
     */
    public static boolean isForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     * 判断某个activity属于前台进程(即此activity位于栈顶正在显示)
     *
     * @param context       上下文
     * @param activityClass 待判断的activity
     * @return true - 在栈顶，false - 不再栈顶
     */
    public static boolean isForeground(Context context, String activityClass) {
        if (context == null || TextUtils.isEmpty(activityClass)) {
            return false;
        }

        // 里面可以获取很多系统级别的服务类 (PackageManager等等)
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task, the most recent, is requested; since Android 5.0 this call returns at
        // most the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Fully qualified names are compared, so same-named classes in other packages do not
            // match.
            if (activityClass.equals(topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
