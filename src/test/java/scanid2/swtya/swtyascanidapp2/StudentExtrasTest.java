/*
 * Robolectric tests cover a student's extra screens: write to us, online classes, digital uniform,
 * notebooks and child tracking. Some checks call the service directly through post() to read back
 * what a screen sent or to add data while a screen is open. The online classes tests re-derive
 * each row's badge from its date and time and compare it with what the adapter bound. Each test
 * starts from freshServer and signs in itself, and the locale tests restore the default locale in
 * finally.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import scanid2.swtya.swtyascanidapp2.childtracking.ChildTrackingActivity;
import scanid2.swtya.swtyascanidapp2.digitalbooks.DigitalBookActivity;
import scanid2.swtya.swtyascanidapp2.digitaluniform.DigitalUniformActivity;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.MeetingListStudent;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.MeetingStudentListAdpt;
import stubserver.SchoolServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's extras: write to us, online classes, digital uniform, notebooks, child tracking. */
@RunWith(RobolectricTestRunner.class)
public class StudentExtrasTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /**
     * Posts the JSON body as UTF-8 to the service's mobile endpoint for the given call and parses
     * the reply as a Gson JsonObject. setDoOutput makes the request carry the body.
     */
    private static JsonObject post(String call, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.school.example/android/DataServicewcf.svc/mobile/" + call).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    @Test
    public void writeToUsSendsGroupsAndMessageAsAQuery() throws Exception {
        TestSupport.signIn("1001", true);
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((Spinner) a.findViewById(R.id.swtyaSpinner1)).setSelection(1);
        ((Spinner) a.findViewById(R.id.swtyaSpinner2)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        EditText msg = a.findViewById(R.id.swtyaMsg);
        msg.setText("The bus was late today.");
        a.findViewById(R.id.continue_button).performClick();
        TestSupport.waitForToast("Message sent successfully.");
        assertEquals("", msg.getText().toString());
        // Reads the open queries for school 101, class II, division A, and expects exactly the one
        // just sent.
        JsonArray open = post("getSuggessionsList", "{\"school_id\":\"101\",\"std\":\"II\",\"div\":\"A\"}")
                .getAsJsonObject("getSuggessionsListResult").getAsJsonArray("suggesstions");
        assertEquals(1, open.size());
        JsonObject q = open.get(0).getAsJsonObject();
        assertEquals(Arrays.asList("Aarav Shah", "The bus was late today.", "Queries", "Exam"), Arrays.asList(q.get("fullname").getAsString(),
                q.get("message").getAsString(), q.get("group1").getAsString(), q.get("group2").getAsString()));

        // With the queries data removed the next send fails, and the message stays in the box for
        // another try.
        SchoolServer.data().remove("queries");
        msg.setText("And again.");
        a.findViewById(R.id.continue_button).performClick();
        TestSupport.waitForToast("Something went wrong.");
        assertEquals("And again.", msg.getText().toString());
    }

    @Test
    public void writeToUsRefusedOrOfflineKeepsTheMessage() {
        TestSupport.signIn("1001", true);
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        EditText msg = a.findViewById(R.id.swtyaMsg);
        msg.setText("Hello");
        // Removing the first student makes the send fail on the server side.
        SchoolServer.data().getAsJsonArray("students").remove(0);
        a.findViewById(R.id.continue_button).performClick();
        TestSupport.waitForToast("Something went wrong.");
        TestSupport.offline();
        ShadowToast.reset();
        a.findViewById(R.id.continue_button).performClick();
        // Offline, the send is refused with the connection toast. The queries data still holds one
        // entry, so neither failed send added a query.
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", msg.getText().toString());
        assertEquals(1, SchoolServer.data().getAsJsonArray("queries").size());
    }

    /** Opened from Home, which has stored the student's std as newStudentStd. */
    private static MeetingListStudent meetings() {
        TestSupport.signIn("1001", true);
        // commit() writes synchronously, so the value is stored before the activity is created and
        // reads it.
        TestSupport.prefs().edit().putString("newStudentStd", "II").commit();
        return Robolectric.setupActivity(MeetingListStudent.class);
    }

    /** Each row's subject and badge; every row must be for the day the screen asked for. */
    private static List<String> rows(MeetingListStudent a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.meetingListStudentRV);
        MeetingStudentListAdpt ad = (MeetingStudentListAdpt) rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // A holder is created and bound for every position directly, so all items are checked,
            // not only those a layout would attach.
            MeetingStudentListAdpt.ViewHolder h = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(h, i);
            JSONObject m = ad.getMeetings().getJSONObject(i);
            assertEquals(a.getDateToSend(), m.getString("lecdate"));
            // since is the time passed from the class start, parsed with a US-locale 12-hour
            // pattern.
            long since = System.currentTimeMillis() - new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US)
                    .parse(m.getString("lecdate") + " " + m.getString("lectime")).getTime();
            // A negative value means "upcoming", under 7200000 ms (two hours) means "Class
            // Ongoing", and anything later means the class has ended. For example, a class that
            // started 30 minutes ago gives 1800000, so "Class Ongoing".
            assertEquals(since < 0 ? "upcoming" : since < 7200000 ? "Class Ongoing" : "Class has ended", h.getBadge().getText().toString());
            out.add(h.getSubject().getText().toString());
        }
        return out;
    }

    @Test
    public void onlineClassesShowTodaysMeetingsWithBadgesAndFilter() throws Exception {
        MeetingListStudent a = meetings();
        TextView filter = a.findViewById(R.id.subFilter);
        // Both the adapter and the filter's click listener are set only after loading, so the test
        // waits for both.
        TestSupport.waitUntil(() -> ((RecyclerView) a.findViewById(R.id.meetingListStudentRV)).getAdapter() != null && filter.hasOnClickListeners());
        List<String> before = rows(a);
        assertTrue(before.containsAll(Arrays.asList("SUBJECT - Maths", "SUBJECT - English")));
        filter.performClick();
        // The popup lists the subjects English, Maths and EVS, and picking Maths leaves only the
        // Maths rows.
        assertEquals(Arrays.asList("English", "Maths", "EVS"), TestSupport.popupTitles());
        TestSupport.popupPick("Maths");
        assertEquals("Maths", filter.getText().toString());
        assertEquals(Arrays.asList("SUBJECT - Maths"), rows(a));

        // Adds an EVS meeting for the screen's own day, starting one hour before now, while the
        // screen is open.
        post("sendMeetingNotification", "{\"school_id\":\"101\",\"staffid\":\"5001\",\"std\":\"II\",\"div\":\"A\",\"subject\":\"EVS\",\"link\":\"https://meet.example/d\","
                + "\"tool\":\"ZOOM\",\"title\":\"MeetingNotification\",\"lecdate\":\"" + a.getDateToSend() + "\",\"lectime\":\""
                + new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(System.currentTimeMillis() - 3600000)) + "\"}");
        // Reset clears the filter label and reloads. Removing each earlier row once leaves only
        // the row that was added.
        TestSupport.menu(a, R.id.reset);
        TestSupport.waitUntil(() -> filter.getText().toString().equals("SUBJECT FILTER"));
        List<String> added = rows(a);
        for (String row : before) added.remove(row);
        assertEquals(Arrays.asList("SUBJECT - EVS"), added);
    }

    @Test
    public void onlineClassesDemoMenuAndOneTimeTip() {
        MeetingListStudent a = meetings();
        // The first opening shows a tip dialog pointing to the demo.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly View the Demo for using Zoom and Google Meet Here", shadowOf(tip).getMessage().toString());
        // A MenuBuilder filled by onCreateOptionsMenu supplies a real demo item to pass to
        // onOptionsItemSelected.
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        String[] videos = {"vnd.youtube://Vl7hIJZsS2o", "vnd.youtube://ApWxqxMZ5-0"};
        for (int i = 0; i < 2; i++) {
            a.onOptionsItemSelected(menu.findItem(R.id.action_demo));
            TestSupport.popupPick(i);
            // Each demo choice starts an Intent whose data is the matching entry in videos.
            assertEquals(videos[i], TestSupport.nextStarted(a).getDataString());
        }
        MeetingListStudent again = meetings();
        TestSupport.waitUntil(() -> ((RecyclerView) again.findViewById(R.id.meetingListStudentRV)).getAdapter() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After reopening and idling three seconds, the latest dialog is still the first tip, so
        // it is not shown a second time.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Online classes on a device that writes other digits and day-period words: today's classes load with their badges. */
    @Test
    public void onlineClassesUnderArabicLocale() throws Exception {
        Locale old = Locale.getDefault();
        // A default locale with other digits and day-period words; restored in finally.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            MeetingListStudent a = meetings();
            TestSupport.waitUntil(() -> ((RecyclerView) a.findViewById(R.id.meetingListStudentRV)).getAdapter() != null);
            assertTrue(rows(a).containsAll(Arrays.asList("SUBJECT - Maths", "SUBJECT - English")));
        } finally {
            Locale.setDefault(old);
        }
    }

    /** Online classes error paths: a class time the app cannot read, a meeting list that fails, and no app for the demo video. */
    @Test
    public void onlineClassesOddTimeFailedListAndNoPlayer() {
        // A class time without AM or PM cannot be read, and the row's badge is left empty.
        SchoolServer.data().getAsJsonArray("timetable").get(0).getAsJsonObject().addProperty("lectime", "12:05");
        MeetingListStudent a = meetings();
        RecyclerView rv = a.findViewById(R.id.meetingListStudentRV);
        TestSupport.waitUntil(() -> rv.getAdapter() != null);
        MeetingStudentListAdpt ad = (MeetingStudentListAdpt) rv.getAdapter();
        MeetingStudentListAdpt.ViewHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, 0);
        assertEquals("", h.getBadge().getText().toString());

        // With the timetable removed the list load fails, yet the subject filter still works and
        // shows no rows.
        SchoolServer.data().remove("timetable");
        MeetingListStudent failed = meetings();
        TextView filter = failed.findViewById(R.id.subFilter);
        TestSupport.waitUntil(filter::hasOnClickListeners);
        filter.performClick();
        TestSupport.popupPick("Maths");
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.meetingListStudentRV)).getAdapter().getItemCount());

        // With checkActivities(true), starting an Intent that no activity can handle throws, which
        // leads to the no-player toast.
        shadowOf(failed.getApplication()).checkActivities(true);
        TestSupport.menu(failed, R.id.action_demo);
        TestSupport.popupPick(0);
        assertEquals("No app found to play the demo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMeetingsTodayGoesHome() {
        // An empty timetable shows a toast, starts Home and finishes this screen.
        SchoolServer.data().add("timetable", new JsonArray());
        MeetingListStudent a = meetings();
        TestSupport.waitForToast("No Meetings Found");
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void digitalUniformDatePickerAndShow() {
        TestSupport.signIn("1001", true);
        DigitalUniformActivity a = Robolectric.setupActivity(DigitalUniformActivity.class);
        EditText date = a.findViewById(R.id.dateET);
        // The date field starts at today in the default date format and shows the picked day in
        // that same format.
        assertEquals(DateFormat.getDateInstance().format(new Date()), date.getText().toString());
        TestSupport.pickDate(a, R.id.dateET, 2024, 6, 3);
        assertEquals("Jun 3, 2024", date.getText().toString());
        assertShowReveals(a);
    }

    @Test
    public void digitalNotebooksListSubjectsOfII() {
        // Student 1002's notebook subjects are the "Select" entry followed by the three subjects.
        TestSupport.signIn("1002", true);
        DigitalBookActivity a = Robolectric.setupActivity(DigitalBookActivity.class);
        Spinner subjects = a.findViewById(R.id.subSpinner);
        TestSupport.waitUntil(() -> subjects.getCount() > 0);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < subjects.getCount(); i++) shown.add(subjects.getItemAtPosition(i));
        assertEquals(Arrays.asList("Select", "English", "Maths", "EVS"), shown);
        assertShowReveals(a);
    }

    @Test
    public void childTrackingShowAndStaffOrangeBars() {
        TestSupport.signIn("1001", true);
        ChildTrackingActivity student = Robolectric.setupActivity(ChildTrackingActivity.class);
        assertShowReveals(student);
        // A student's bar is not orange, while all three extra screens are orange for staff. The
        // class name labels any failure.
        assertNotEquals(0xFFFF851B, TestSupport.barColor(student));
        TestSupport.signIn("5001", false);
        for (Class<? extends AppCompatActivity> c : Arrays.asList(ChildTrackingActivity.class, DigitalUniformActivity.class, DigitalBookActivity.class))
            assertEquals(c.getSimpleName(), 0xFFFF851B, TestSupport.barColor(Robolectric.setupActivity(c)));
    }

    /**
     * The no-record text stays hidden until Show is pressed, then becomes visible.
     */
    private static void assertShowReveals(AppCompatActivity a) {
        View none = a.findViewById(R.id.norecordTV);
        assertEquals(View.GONE, none.getVisibility());
        a.findViewById(R.id.showBT).performClick();
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
