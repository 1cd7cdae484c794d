/*
 * Checks runtime permissions for an activity and requests any that are missing. Both public
 * methods delegate to askMissing with their own permission list. A true result means every listed
 * permission is already held. A false result means a request dialog has been started, and its
 * outcome reaches the activity's permission-result callback later, not this return value.
 */
package scanid2.swtya.swtyascanidapp2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Utility {

    public static boolean isStoragePermission(Activity activity) {
        return askMissing(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isStorageAndCallPermissionGranted(Activity activity) {
        return askMissing(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    /**
     * This collects only the permissions not yet granted. For example, if storage is granted and
     * call is not, only CALL_PHONE is requested. The request uses the fixed code 2001, which the
     * activity's result callback can match on.
     */
    private static boolean askMissing(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 2001);
        // The method returns false before the user has answered, so the caller must retry after
        // the callback fires.
        return false;
    }

}
