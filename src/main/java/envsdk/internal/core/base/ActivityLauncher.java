package envsdk.internal.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity with the builder's extras
 */
public class ActivityLauncher {

    /**
     * A context that is no Activity always needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, Class<? extends Activity> activityClass, boolean addNewTaskFlag, BundleBuilder builder) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        if (builder != null) {
            intent.putExtras(builder.build());
        }
        if (addNewTaskFlag || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
