// Stand-in for the unserved KProgressHUD library: a dialog with a spinner and a label, built in code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD extends Dialog {
    public enum Style { SPIN_INDETERMINATE }

    private final TextView label;

    private KProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        box.addView(label);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));
    }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    /**
     * Style and animation speed are ignored, so the spinner never changes; the real library swaps
     * its indicator view and spin speed.
     */
    public KProgressHUD setStyle(Style style) { return this; }
    public KProgressHUD setLabel(String text) { label.setText(text); return this; }
    public KProgressHUD setCancellable(boolean cancellable) { setCancelable(cancellable); return this; }
    public KProgressHUD setAnimationSpeed(int speed) { return this; }
    public KProgressHUD setDimAmount(float amount) { getWindow().setDimAmount(amount); return this; }
}
