package air.svran.nihongstudy.Application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器. BaseActivity adds each activity on create and removes it on destroy, so finishAll
 * can close every open screen when the app exits.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 结束所有活动 */
    public static void finishAll() {
        // finish() only asks for the end; each activity leaves the list later, in its onDestroy.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
