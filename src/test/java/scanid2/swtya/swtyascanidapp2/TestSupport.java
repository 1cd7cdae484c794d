package scanid2.swtya.swtyascanidapp2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.MenuBuilder;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the server stand-in, a signed-in session, and waiting for the app's network answers. */
public final class TestSupport {
    public static final String FILES = "https://www.schoolapp.example/android/files/";

    private TestSupport() {
    }

    /** Starts the server stand-in with fresh data and forgets Picasso's singleton of an earlier test. */
    public static void freshServer() throws Exception {
        SchoolServer.start();
        SchoolServer.reset();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Signs in as the seeded student or staff member the way the login screen leaves the prefs. */
    public static void signIn(String id, boolean student) {
        JsonObject school = SchoolServer.data().getAsJsonObject("school"), person = null;
        for (JsonElement p : SchoolServer.data().getAsJsonArray(student ? "students" : "staff")) {
            if (id.equals(p.getAsJsonObject().get(student ? "id" : "staff_id").getAsString())) person = p.getAsJsonObject();
        }
        prefs().edit()
                .putString("is_Student", student ? "True" : "False")
                .putString("swtyaStudentID", id)
                .putString("swtyaSchoolID_" + id, school.get("id").getAsString())
                .putString("swtyaSchoolName_" + id, school.get("name").getAsString())
                .putString("swtyaSchoolAddr_" + id, school.get("address").getAsString())
                .putString("swtyaStudentName_" + id, person.get(student ? "name" : "staff_name").getAsString())
                .putString("swtyaSTD_" + id, student ? person.get("std").getAsString() : "")
                .putString("swtyaDIV_" + id, student ? person.get("div").getAsString() : "")
                .commit();
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SwtyaPref", Context.MODE_PRIVATE);
    }

    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Selects one item of the options menu (AppCompat has no shadow menu) and returns it. */
    public static MenuItem menu(Activity a, int item) {
        Menu m = new MenuBuilder(a);
        a.onCreateOptionsMenu(m);
        a.onOptionsItemSelected(m.findItem(item));
        return m.findItem(item);
    }

    public static void popupPick(int itemId) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(itemId));
    }

    public static void popupPick(String title) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(popupTitles().indexOf(title)));
    }

    /** The titles of the latest popup's entries, in order. */
    public static java.util.List<String> popupTitles() {
        Menu m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        java.util.List<String> t = new java.util.ArrayList<>();
        for (int i = 0; i < m.size(); i++) t.add(m.getItem(i).getTitle().toString());
        return t;
    }

    /** Taps the date field and sets the picker to y/m/d (m from 1). */
    public static void pickDate(Activity a, int field, int y, int m, int d) {
        a.findViewById(field).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(y, m - 1, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action bar's colour, 0 when its background is no plain colour. */
    public static int barColor(Activity a) {
        Object bar = ReflectionHelpers.getField(a.findViewById(androidx.appcompat.R.id.action_bar_container), "mBackground");
        return bar instanceof ColorDrawable ? ((ColorDrawable) bar).getColor() : 0;
    }
}
