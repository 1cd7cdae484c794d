/*
 * Supplies the home-screen grid: one cell per drawable ID, with an optional unread-count badge.
 * The string mISStudent, compared as "True" or "False", decides which positions get badges and
 * which background colour the icons use. Badge counts are read from shared preferences under keys
 * suffixed with the stored student ID, and this happens on every getView, so refreshing the
 * adapter shows new counts. Tapping an icon is passed on to the GridView as an item click for that
 * position.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    Integer[] mThumbIds;
    String mISStudent;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public ImageAdapter(Context c, Integer[] mThumbIds, String mISStudent) {
        mContext = c;
        this.mThumbIds = mThumbIds;
        this.mISStudent = mISStudent;
    }

    /**
     * The cell count is the array length; each position indexes mThumbIds directly.
     */
    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * Returns no item object and a fixed ID of 0, so click handlers can rely only on the position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        View grid;
        // Inflates a cell only when no recycled view is offered. Because cells are reused, every
        // branch below sets the badge's visibility explicitly.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.swtya_home_item, null);
        } else {
            grid = convertView;
        }

        TextView swtyaNotifIcon = (TextView) grid.findViewById(R.id.swtyaNotifIcon);

        int notifCount = 0;

        pref = mContext.getSharedPreferences("SwtyaPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        String swtyaStudentID = pref.getString("swtyaStudentID", "");

        // Which positions show badges depends on the mode. With "True", position 6 shows the
        // general count, 8 the meeting count and 4 the homework count. With "False", position 2
        // shows the general count. A mode other than those two values never matches, so those
        // cells get no badge.
        if (mISStudent.equalsIgnoreCase("True") && position == 6) {
            notifCount = pref.getInt("swtyaNotifCount_" + swtyaStudentID, 0);
            // A count of 0, which is also the value when the key is missing, hides the badge.
            if (notifCount > 0) {
                swtyaNotifIcon.setVisibility(View.VISIBLE);
                swtyaNotifIcon.setText("" + notifCount);
            } else {
                swtyaNotifIcon.setVisibility(View.GONE);
            }
        } else if (mISStudent.equalsIgnoreCase("True") && position == 8) {
            notifCount = pref.getInt("NotifyCountMeeting_" + swtyaStudentID, 0);
            if (notifCount > 0) {
                swtyaNotifIcon.setVisibility(View.VISIBLE);
                swtyaNotifIcon.setText("" + notifCount);
            } else {
                swtyaNotifIcon.setVisibility(View.GONE);
            }
        } else if (mISStudent.equalsIgnoreCase("True") && position == 4) {
            notifCount = pref.getInt("swtyaNotifCountHW_" + swtyaStudentID, 0);
            if (notifCount > 0) {
                swtyaNotifIcon.setVisibility(View.VISIBLE);
                swtyaNotifIcon.setText("" + notifCount);
            } else {
                swtyaNotifIcon.setVisibility(View.GONE);
            }
            /*Parents notification control...!*/
        } else if (mISStudent.equalsIgnoreCase("False") && position == 2) {
            notifCount = pref.getInt("swtyaNotifCount_" + swtyaStudentID, 0);
            if (notifCount > 0) {
                swtyaNotifIcon.setVisibility(View.VISIBLE);
                swtyaNotifIcon.setText("" + notifCount);
            } else {
                swtyaNotifIcon.setVisibility(View.GONE);
            }
        } else {
            // Hides the badge on cells without a count, so a recycled cell does not keep a badge
            // from its earlier position.
            swtyaNotifIcon.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) grid.findViewById(R.id.swtyaHomeImg);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The background is purple in the "True" mode and orange otherwise.
        if (mISStudent.equalsIgnoreCase("True")) {
            imageView.setBackgroundColor(mContext.getResources().getColor(R.color.swtyaPurpleColor));
        } else {
            imageView.setBackgroundColor(Color.parseColor("#FF851B"));
        }
        // Padding is in raw pixels, so the visible inset changes with screen density.
        imageView.setPadding(27, 27, 27, 27);
        imageView.setImageResource(mThumbIds[position]);
        // The image takes the click itself, so it forwards the click to the grid's item-click
        // listener with this position and ID 0. The cast requires the parent to be a GridView.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 0);
            }
        });
        return grid;
    }
}
