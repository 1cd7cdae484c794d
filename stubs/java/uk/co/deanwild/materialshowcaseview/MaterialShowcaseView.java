// Stand-in for the unserved MaterialShowcaseView library: a plain dialog with the content text and a
// dismiss button (the target is not highlighted); singleUse ids are kept in prefs so each shows once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MaterialShowcaseView {
    public static class Builder {
        private final Activity activity;
        private String dismissText, contentText, id;
        private int delay;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder setTarget(View target) { return this; }
        public Builder setDismissText(String text) { dismissText = text; return this; }
        public Builder setContentText(String text) { contentText = text; return this; }
        public Builder setDelay(int millis) { delay = millis; return this; }
        public Builder singleUse(String showcaseId) { id = showcaseId; return this; }

        public void show() {
            final SharedPreferences prefs = activity.getSharedPreferences("showcase_shown", 0);
            if (id != null && prefs.getBoolean(id, false)) return;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (activity.isFinishing()) return;
                if (id != null) prefs.edit().putBoolean(id, true).apply();
                new AlertDialog.Builder(activity).setMessage(contentText).setPositiveButton(dismissText, null).show();
            }, delay);
        }
    }
}
