/*
 * Plain holder for one entry in the list CropingOptionAdapter shows: its title, icon and an Intent
 * kept with them.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
