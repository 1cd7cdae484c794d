/*
 * Runs a signed-in student through the app's record screens under Robolectric: attendance record,
 * mark sheet, online attendance, homework, fees and notices. Each test edits the JSON held by
 * SchoolServer to set up a case, then opens real activities, waits for their background loads, and
 * reads rows by laying out the RecyclerView. The offline checks depend on an earlier online load
 * in the same test, because a screen can only show a reply it already cached. The static helpers
 * carry the shared steps: signing in, opening screens, reading visible texts, catching started
 * activities, and the save-and-preview round trip.
 */
package scanid2.swtya.swtyascanidapp2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import scanid2.swtya.swtyascanidapp2.attendance.OnlineAttendanceStudentActivity;
import stubserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scanid2.swtya.swtyascanidapp2.TestSupport.pickDate;

/** A student's records through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudentRecordsTest {
    @Before
    public void setUp() throws Exception {
        // Tests add and remove entries in SchoolServer.data(), so the server data is reset before
        // each test to keep one test's edits out of the next.
        TestSupport.freshServer();
    }

    /** Signs in a student with the class Home stores from the profile. */
    static SharedPreferences student(String id) {
        TestSupport.signIn(id, true);
        SharedPreferences p = TestSupport.prefs();
        // Copies the signed-in id's stored class and division into the newStudentStd and
        // newStudentDiv keys. If the profile lacks either one, the value written is the empty
        // default.
        p.edit().putString("newStudentStd", p.getString("swtyaSTD_" + id, "")).putString("newStudentDiv", p.getString("swtyaDIV_" + id, "")).commit();
        return p;
    }

    static void allowStorage(boolean allow) {
        // Only grants the permission; passing false leaves the permission state as it already was.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first load has been started when this returns.
        return Robolectric.buildActivity(c).setup().get();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static int count(Activity a, int list) {
        // Counts the adapter's items, not the views on screen, so it does not depend on layout.
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /** Lays the list out tall enough for every row and returns one. */
    static View row(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // A RecyclerView only makes holders for rows it has laid out. Measuring it at an exact
        // 1080 by 9000 gives every test row a laid-out holder; otherwise
        // findViewHolderForAdapterPosition could return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A hidden or gone field reads as null, so a null in an expected array asserts that the
        // field is not shown.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    static void assertTexts(View v, int[] ids, String... expected) {
        String[] got = new String[ids.length];
        // Reads each id from the same row, in order, so that one array comparison reports every
        // mismatched field at once.
        for (int i = 0; i < ids.length; i++) got[i] = text(v, ids[i]);
        assertArrayEquals(expected, got);
    }

    static Intent started(Activity a, Class<?> c) {
        // Activity starts can come from background callbacks, so this waits until one is queued,
        // consumes it through nextStarted, and checks its target class.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = TestSupport.nextStarted(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void assertGoesHome(Activity a, String toast) {
        TestSupport.waitForToast(toast);
        started(a, HomeActivity.class);
        // Beyond starting HomeActivity, the screen must also be finishing, so that Back does not
        // return to the empty screen.
        assertTrue(a.isFinishing());
    }

    static String size(String file) {
        // Divides the byte length by 1048576 and prints four decimals with Locale.US so the
        // separator is a dot. For example, 52428 bytes gives 0.049999… and prints as "0.0500 MB".
        return String.format(Locale.US, "%.4f MB", new File("stubs/server/files", file).length() / 1048576.0);
    }

    /** Save menu: the image is written, the viewer opens it, and its close goes back to the screen. */
    static void savesAndPreviews(Activity a, String from, Class<?> back) {
        TestSupport.menu(a, R.id.swtya_save_img);
        assertEquals("Please wait... generating a preview", ShadowToast.getTextOfLatestToast());
        // The preview is started from delayed main-thread work, so the looper clock is moved on
        // 2.1 s before looking for the started viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent i = started(a, SwtyaZoomImg.class);
        assertEquals(from, i.getStringExtra("SwtyaFromWhere"));
        // The viewer is handed a file path, and a non-empty file there proves the image was
        // actually written.
        assertTrue(new File(i.getStringExtra("SwtyaImgUrl")).length() > 0);
        SwtyaZoomImg z = open(SwtyaZoomImg.class, i);
        View img = z.findViewById(R.id.imageView);
        // The finger goes down at (10,10) and moves to (40,30), a drag of 30 across and 20 down.
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        float[] m = new float[9];
        ((ImageView) img).getImageMatrix().getValues(m);
        // The image matrix translation must equal that drag: 40-10 = 30 on x and 30-10 = 20 on y.
        assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, m[Matrix.MTRANS_Y], 0.01f);
        z.findViewById(R.id.swtyaCloseIcon).performClick();
        // Closing the viewer must start the screen class passed as back, which matches the
        // SwtyaFromWhere value checked above.
        started(z, back);
    }

    // Attendance record
    @Test
    public void attendanceListsTheChosenDaysAndShowsThemOffline() {
        student("1001");
        AttendanceActivity a = open(AttendanceActivity.class);
        // The screen's first load hides the progress bar when done; dates are picked only after
        // it, so that load's reply cannot replace the chosen range.
        TestSupport.waitUntil(() -> a.findViewById(R.id.swtyaProgressbar).getVisibility() == View.GONE);
        pickDate(a, R.id.swtyaFromDT, 2024, 6, 3);
        pickDate(a, R.id.swtyaToDT, 2024, 6, 6);
        // The range from 3 to 6 June holds four days, and each day gets one row, including the
        // absent one.
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 4);
        int[] ids = {R.id.swtyaAttDate, R.id.swtyaAttIn, R.id.swtyaAttOther, R.id.swtyaAttOut, R.id.swtyaAttPA};
        assertTexts(row(a, R.id.my_recycler_view, 0), ids, "2024/06/03", "First In : 08:01 AM", "Other : 11:30 AM", "Last Out : 01:45 PM", "P");
        assertTexts(row(a, R.id.my_recycler_view, 1), ids, "2024/06/04", "First In : 07:58 AM", "Other : ", "Last Out : 01:40 PM", "P");
        // A day with no punches still gets a row, with empty times and "A".
        assertTexts(row(a, R.id.my_recycler_view, 2), ids, "2024/06/05", "First In : ", "Other : ", "Last Out : ", "A");
        assertTexts(row(a, R.id.my_recycler_view, 3), ids, "2024/06/06", "First In : 08:05 AM", "Other : 10:00 AM, 12:15 PM", "Last Out : 01:50 PM", "P");

        // The second screen shows four rows with no waiting while offline, so the reply from the
        // online range was stored and is shown from there.
        TestSupport.offline();
        AttendanceActivity b = open(AttendanceActivity.class);
        assertEquals(4, count(b, R.id.my_recycler_view));
        assertTexts(row(b, R.id.my_recycler_view, 3), ids, "2024/06/06", "First In : 08:05 AM", "Other : 10:00 AM, 12:15 PM", "Last Out : 01:50 PM", "P");
    }

    /** Attendance record: a range without days shows the server's message; a new start date fetches again; a failed fetch says so. */
    @Test
    public void attendanceRangeWithoutDaysShowsTheServersMessage() {
        student("1003");
        AttendanceActivity a = open(AttendanceActivity.class);
        TestSupport.waitUntil(() -> a.findViewById(R.id.swtyaProgressbar).getVisibility() == View.GONE);
        // Clears the toasts from the first load so the wait that follows matches only the toast
        // from this range.
        ShadowToast.reset();
        pickDate(a, R.id.swtyaFromDT, 2024, 6, 5);
        pickDate(a, R.id.swtyaToDT, 2024, 6, 30);
        TestSupport.waitForToast("No Attendance Found");
        assertEquals(0, count(a, R.id.my_recycler_view));
        // Changing only the start date fetches again, and 3 to 30 June holds two days for student
        // 1003.
        pickDate(a, R.id.swtyaFromDT, 2024, 6, 3);
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 2);
        // Removing the punches data makes the next fetch fail on the server side, which the screen
        // must report with its error toast.
        SchoolServer.data().remove("punches");
        pickDate(a, R.id.swtyaToDT, 2024, 6, 3);
        TestSupport.waitForToast("Something went wrong.");
    }

    // Mark sheet
    @Test
    public void markSheetShowsTheChosenExamAndSavesItsImage() {
        student("1001");
        allowStorage(true);
        SwtyaMarkSheet a = open(SwtyaMarkSheet.class);
        Spinner exams = a.findViewById(R.id.swtyaSpinner);
        // The exam spinner gets its adapter only once the marks reply has arrived.
        TestSupport.waitUntil(() -> exams.getAdapter() != null);
        assertEquals(2, exams.getAdapter().getCount());
        assertEquals(Arrays.asList("Unit Test 1", "Term 1"), Arrays.asList(exams.getAdapter().getItem(0), exams.getAdapter().getItem(1)));
        exams.setSelection(1);
        // The header text changes to the picked exam, which shows the selection has been applied.
        TestSupport.waitUntil(() -> "Exam Name : Term 1".equals(((TextView) a.findViewById(R.id.swtyaTF1)).getText().toString()));
        assertEquals(3, count(a, R.id.swtyaRecView));
        int[] ids = {R.id.swtyaRecNo, R.id.swtyaDate, R.id.swtyaIssuedBy, R.id.swtyaPayMode, R.id.swtyaPaidAmt};
        // The mark rows reuse the receipt-row view ids, so these five ids hold the subject, a
        // number, the marks, the grade and the remark.
        assertTexts(row(a, R.id.swtyaRecView, 0), ids, "English", "35", "80/100", "A", "Very Good");
        assertTexts(row(a, R.id.swtyaRecView, 2), ids, "EVS", "35", "91/100", "A+", "Excellent");
        // The total sits beside the rows: English 80 and EVS 91 account for 171 of the 246.
        assertEquals("246/300", ((TextView) a.findViewById(R.id.swtyaTotalMarks)).getText().toString());
        assertEquals("Pass", ((TextView) a.findViewById(R.id.swtyaResult)).getText().toString());
        exams.setSelection(0);
        // Switching back to the first exam must replace the totals, here with 60/75.
        TestSupport.waitUntil(() -> "60/75".equals(((TextView) a.findViewById(R.id.swtyaTotalMarks)).getText().toString()));

        savesAndPreviews(a, "SwtyaMS", SwtyaMarkSheet.class);

        // Student 1004 has a single exam, so the spinner must hold just that one name.
        student("1004");
        Spinner one = open(SwtyaMarkSheet.class).findViewById(R.id.swtyaSpinner);
        TestSupport.waitUntil(() -> one.getAdapter() != null);
        assertEquals(1, one.getAdapter().getCount());
        assertEquals("Unit Test 1", one.getAdapter().getItem(0));
    }

    @Test
    public void markSheetSaveAsksForStorageFirst() {
        student("1003");
        SwtyaMarkSheet a = open(SwtyaMarkSheet.class);
        TestSupport.waitUntil(() -> ((Spinner) a.findViewById(R.id.swtyaSpinner)).getAdapter() != null);
        TestSupport.menu(a, R.id.swtya_save_img);
        // Without storage access, Save shows a toast and requests WRITE_EXTERNAL_STORAGE instead
        // of writing.
        assertEquals(a.getString(R.string.enable_storage_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2.5 s exactly one start is queued, the permission request intent, and no preview
        // follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted(a).getAction());
        assertNull(TestSupport.nextStarted(a));
        allowStorage(true);
        // The grant is delivered by calling the callback directly, with request code 2001 passed
        // as given. The preview must then follow without a second Save.
        a.onRequestPermissionsResult(2001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        started(a, SwtyaZoomImg.class);
    }

    // Online attendance
    @Test
    public void onlineAttendanceShowsTheDaysClassRows() {
        student("1001");
        OnlineAttendanceStudentActivity a = open(OnlineAttendanceStudentActivity.class);
        pickDate(a, R.id.dateET, 2024, 6, 3);
        a.findViewById(R.id.getBT).performClick();
        TestSupport.waitUntil(() -> a.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        int[] ids = {R.id.rollNo, R.id.nameTV, R.id.presentTV};
        // Each row is one class on the chosen day: the first field holds the student's name, the
        // second the subject and the third P or A.
        assertEquals(2, count(a, R.id.recyclerView));
        assertTexts(row(a, R.id.recyclerView, 0), ids, "Aarav Shah", "Maths", "P");
        assertTexts(row(a, R.id.recyclerView, 1), ids, "Aarav Shah", "English", "A");

        pickDate(a, R.id.dateET, 2024, 6, 4);
        a.findViewById(R.id.getBT).performClick();
        // For a date without records, the list is hidden and a dialog carries the message.
        TestSupport.waitUntil(() -> a.findViewById(R.id.recyclerView).getVisibility() == View.GONE);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("No Attendance Available for this Date", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    // Homework
    @Test
    public void homeworkListsFiltersAndOpensAnImage() {
        // Seeds a homework badge count of 3 so the test can check that opening the screen clears
        // it.
        student("1001").edit().putInt("swtyaNotifCountHW_1001", 3).commit();
        SwtyaHomeWork a = open(SwtyaHomeWork.class);
        // Waits for the filter's click listener as well as the rows, because the filter is wired
        // after the data arrives and clicking it earlier would do nothing.
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 3 && a.findViewById(R.id.swtyaSubjectFilter).hasOnClickListeners());
        int[] ids = {R.id.swtyaDT, R.id.swtyaHWCon, R.id.filesizeid, R.id.swtyadownload1, R.id.openview1};
        // A text-only homework row hides its size, Download and Open fields, which read as null.
        assertTexts(row(a, R.id.my_recycler_view, 0), ids, "04/06/2024 09:30", "Subject - EVS\nDraw three animals that live in water.", null, null, null);
        View img = row(a, R.id.my_recycler_view, 1);
        // A file row shows the file size computed from the file on disk, plus Download and Open.
        assertTexts(img, ids, "03/06/2024 11:00", "Subject -English", size("homework.png"), "Download", "Open");
        assertEquals(View.VISIBLE, img.findViewById(R.id.swtyaImgView).getVisibility());
        img.findViewById(R.id.swtyadownload1).performClick();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request queued with DownloadManager must point at the homework file's URL.
        ShadowDownloadManager.ShadowRequest req = Shadow.extract(shadowOf(dm).getRequest(0));
        assertEquals(TestSupport.FILES + "homework.png", req.getUri().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.swtyaProgressbar).getVisibility());
        // The completion broadcast is sent by hand. Idling the main looper lets the receiver run
        // before the toast and the hidden progress bar are checked.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.swtyaProgressbar).getVisibility());
        img.findViewById(R.id.swtyaImgView).performClick();
        Intent zoom = started(a, SwtyaZoomImg.class);
        assertEquals("SwtyaHomework", zoom.getStringExtra("SwtyaFromWhere"));
        assertEquals(TestSupport.FILES + "homework.png", zoom.getStringExtra("SwtyaImgUrl"));
        SwtyaZoomImg z = open(SwtyaZoomImg.class, zoom);
        // The viewer loads the remote image through Picasso, so the drawable's class name shows
        // the load finished.
        TestSupport.waitUntil(() -> ((ImageView) z.findViewById(R.id.imageView)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(0, a.getSharedPreferences("SwtyaPref", 0).getInt("swtyaNotifCountHW_1001", -1));

        subject(a, "Maths");
        // The subject popup lists the subjects in this order.
        assertEquals(Arrays.asList("English", "Maths", "EVS"), TestSupport.popupTitles());
        assertEquals(1, count(a, R.id.my_recycler_view));
        assertEquals("03/06/2024 10:15", text(row(a, R.id.my_recycler_view, 0), R.id.swtyaDT));
        assertEquals("Maths", ((TextView) a.findViewById(R.id.swtyaSubjectFilter)).getText().toString());
        pickDate(a, R.id.swtyaFromDT, 2024, 6, 3);
        // The test expects the date pick to show both 3 June rows even though Maths was chosen,
        // and the later English pick to narrow that to one row.
        assertEquals(2, count(a, R.id.my_recycler_view));
        assertEquals("03/06/2024", ((TextView) a.findViewById(R.id.swtyaFromDT)).getText().toString());
        subject(a, "English");
        assertEquals(1, count(a, R.id.my_recycler_view));
        assertEquals("03/06/2024 11:00", text(row(a, R.id.my_recycler_view, 0), R.id.swtyaDT));
        pickDate(a, R.id.swtyaFromDT, 2024, 6, 5);
        // An empty filter result shows a toast and leaves the list with zero rows rather than
        // keeping the old rows.
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(a, R.id.my_recycler_view));

        TestSupport.menu(a, R.id.reset);
        // Reset restores all three rows and both filter labels.
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 3);
        assertEquals("Subject Filter", ((TextView) a.findViewById(R.id.swtyaSubjectFilter)).getText().toString());
        assertEquals("Date Filter", ((TextView) a.findViewById(R.id.swtyaFromDT)).getText().toString());
        // The whole file row is clickable and opens the same viewer as its image.
        row(a, R.id.my_recycler_view, 1).performClick();
        assertEquals(TestSupport.FILES + "homework.png", started(a, SwtyaZoomImg.class).getStringExtra("SwtyaImgUrl"));
    }

    /** Homework attachments: each Open acts on its own row's file, as its own type. */
    @Test
    public void homeworkAttachmentsOpenTheirOwnFiles() {
        student("1001");
        // Adds three homework entries for the same class, each with a file URL as its message,
        // which brings the list to six rows.
        for (String f : new String[]{"notes.pdf", "plan.zip", "song.mp3"}) {
            JsonObject hw = new JsonObject();
            hw.addProperty("date", "05/06/2024 10:00");
            hw.addProperty("std", "II");
            hw.addProperty("div", "A");
            hw.addProperty("subjects", "English");
            hw.addProperty("homeworkmsg", TestSupport.FILES + f);
            SchoolServer.data().getAsJsonArray("homework").add(hw);
        }
        // Points external storage at the parent of the public Downloads folder before the screen
        // opens.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        SwtyaHomeWork a = open(SwtyaHomeWork.class);
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 6);
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        MyRecyclerViewAdapter2 ad = (MyRecyclerViewAdapter2) rv.getAdapter();
        // Holders are made and bound outside the list's own layout. zip starts as a second holder
        // on the notes.pdf row and is rebound to the plan.zip row before its click.
        MyRecyclerViewAdapter2.DataObjectHolder pdf = holderFor(ad, rv, "notes.pdf"), zip = holderFor(ad, rv, "notes.pdf");
        // Inserting a row at the top shifts adapter positions after the pdf holder was bound. Its
        // Open is still expected to start the pdf, so each holder acts on the row it was bound to.
        ad.addItem(new DataObject("06/06/2024 10:00", "Read a story.", "", "English", ""), 0);
        pdf.openview.performClick();
        assertTrue(TestSupport.nextStarted(a).getData().toString().endsWith("/notes.pdf"));
        ad.bindViewHolder(zip, indexOf(ad, rv, "plan.zip"));
        zip.openview.performClick();
        // Open on the zip row is expected to start no activity.
        assertNull(TestSupport.nextStarted(a));
        holderFor(ad, rv, "song.mp3").openview.performClick();
        Intent song = TestSupport.nextStarted(a);
        // The audio file must be offered as a content URI typed audio/mpeg.
        assertEquals("content", song.getData().getScheme());
        assertEquals("audio/mpeg", song.getType());
    }

    private static int indexOf(MyRecyclerViewAdapter2 ad, RecyclerView rv, String file) {
        // Makes and binds a fresh holder for each position until its message ends with the file
        // name. A missing file fails the test with that name.
        for (int i = 0; i < ad.getItemCount(); i++) if (holderAt(ad, rv, i).swtyaHWCon.getText().toString().endsWith(file)) return i;
        throw new AssertionError(file);
    }

    private static MyRecyclerViewAdapter2.DataObjectHolder holderAt(MyRecyclerViewAdapter2 ad, RecyclerView rv, int i) {
        // Uses view type 0 and binds directly, so the holder is not attached to the list and its
        // clicks act only on what it was bound to.
        MyRecyclerViewAdapter2.DataObjectHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, i);
        return h;
    }

    private static MyRecyclerViewAdapter2.DataObjectHolder holderFor(MyRecyclerViewAdapter2 ad, RecyclerView rv, String file) {
        return holderAt(ad, rv, indexOf(ad, rv, file));
    }

    static void subject(Activity a, String name) {
        a.findViewById(R.id.swtyaSubjectFilter).performClick();
        // Opens the subject popup from its label and picks the named entry.
        TestSupport.popupPick(name);
    }

    // Fees
    @Test
    public void feesShowTotalsReceiptsDetailsAndSaveImage() {
        student("1001");
        allowStorage(true);
        SwtyaFees a = open(SwtyaFees.class);
        // The fee screen shows its receipts once two rows are present.
        TestSupport.waitUntil(() -> count(a, R.id.swtyaRecView) == 2);
        int[] totals = {R.id.swtyaTF, R.id.swtyaPaidF, R.id.swtyaBalAmt, R.id.swtyaConsession, R.id.swtyaFine};
        // The totals add up: 12800 paid plus 6200 balance plus 1000 concession makes the 20000
        // total. The fine field is hidden.
        assertTexts(a.findViewById(android.R.id.content), totals, "Total fee : Rs. 20000", "Total amount paid so far : Rs. 12800",
                "Balance amount : Rs. 6200", "Total concession : Rs.1000", null);
        int[] ids = {R.id.swtyaRecNo, R.id.swtyaDate, R.id.swtyaIssuedBy, R.id.swtyaPayMode, R.id.swtyaPaidAmt, R.id.swtya1, R.id.swtya2, R.id.swtya3, R.id.swtya4};
        // Each receipt shows only its non-zero fee heads: 5300 is Tuition 5000 plus Library 300,
        // with the other two heads hidden.
        assertTexts(row(a, R.id.swtyaRecView, 1), ids, "R-102", "10/07/2024", "Office", "Cheque", "5300", "Tuition Fee : Rs. 5000", null, "Library Fee : Rs. 300", null);
        assertEquals(2, count(a, R.id.swtyaRecView1));
        // The second list holds the same receipts; R-101's 7500 is Tuition 5000, Transport 2000
        // and Exam 500.
        assertTexts(row(a, R.id.swtyaRecView1, 0), ids, "R-101", "10/04/2024", "Office", "Cash", "7500", "Tuition Fee : Rs. 5000",
                "Transport Fee : Rs. 2000", null, "Exam Fee : Rs. 500");

        // Tapping a receipt opens its details with that receipt's heads plus the concession total.
        row(a, R.id.swtyaRecView, 0).performClick();
        SwtyaFeesDetails d = open(SwtyaFeesDetails.class, started(a, SwtyaFeesDetails.class));
        assertTexts(d.findViewById(android.R.id.content), new int[]{R.id.swtya1, R.id.swtya2, R.id.swtya3, R.id.swtya4, R.id.swtya5, R.id.swtya6},
                "Tuition Fee : Rs. 5000", "Transport Fee : Rs. 2000", null, "Exam Fee : Rs. 500", "Total concession : Rs.1000", null);

        savesAndPreviews(a, "SwtyaFees", SwtyaFees.class);
    }

    /** Fees beside the mark sheet: the fee lists keep their own rows while a mark sheet is open. */
    @Test
    public void feeListsKeepTheirRowsBesideAMarkSheet() {
        student("1001");
        SwtyaFees a = open(SwtyaFees.class);
        TestSupport.waitUntil(() -> count(a, R.id.swtyaRecView) == 2);
        // The mark sheet uses the same list id, swtyaRecView. The fee screen's lists must keep
        // their own two rows and their order afterwards.
        SwtyaMarkSheet m = open(SwtyaMarkSheet.class);
        TestSupport.waitUntil(() -> count(m, R.id.swtyaRecView) == 3);
        assertEquals(2, count(a, R.id.swtyaRecView));
        assertEquals(2, count(a, R.id.swtyaRecView1));
        assertEquals("R-101", text(row(a, R.id.swtyaRecView, 0), R.id.swtyaRecNo));
    }

    /** Fees for a student without fees: that reply is not kept, so offline asks for a connection. */
    @Test
    public void feesWithoutRecordAreNotKeptForOffline() {
        student("1003");
        // Without a fee entry for 1003, the server answers with its "nothing found" message.
        SchoolServer.data().getAsJsonObject("fees").remove("1003");
        open(SwtyaFees.class);
        TestSupport.waitForToast("No Fees Record Found");
        TestSupport.offline();
        open(SwtyaFees.class);
        // Offline, the screen finds nothing stored and asks for a connection instead of replaying
        // the empty reply.
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    /** Saving a mark sheet into a folder that cannot be written: no preview, and the user is told. */
    @Test
    public void markSheetSaveToAnUnwritableFolderSaysSo() throws Exception {
        student("1001");
        allowStorage(true);
        File dir = new File(Environment.getExternalStorageDirectory(), "SCANiD");
        dir.mkdirs();
        // A plain file named Marksheet inside SCANiD takes that path, so the folder cannot be
        // created there.
        assertTrue(new File(dir, "Marksheet").createNewFile());
        SwtyaMarkSheet a = open(SwtyaMarkSheet.class);
        TestSupport.waitUntil(() -> count(a, R.id.swtyaRecView) == 3);
        TestSupport.menu(a, R.id.swtya_save_img);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // The failed write must not open the viewer.
        assertNull(TestSupport.nextStarted(a));
    }

    // Notices
    @Test
    public void noticesListFilterResetBadgeAndFileRow() {
        student("1001").edit().putInt("swtyaNotifCount_1001", 2).commit();
        SwtyaNotificationActivity a = open(SwtyaNotificationActivity.class);
        // The notice badge is cleared as soon as the screen is created, before its list has
        // loaded.
        assertEquals(0, a.getSharedPreferences("SwtyaPref", 0).getInt("swtyaNotifCount_1001", -1));
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 2);
        int[] ids = {R.id.swtyaDT, R.id.swtyaHWCon, R.id.filesizeid};
        View file = row(a, R.id.my_recycler_view, 0);
        // A file notice has an empty message and shows the file size and image instead.
        assertTexts(file, ids, "05/06/2024 12:00", "", size("notice.png"));
        assertEquals(View.VISIBLE, file.findViewById(R.id.swtyaImgView).getVisibility());
        assertTexts(row(a, R.id.my_recycler_view, 1), ids, "01/06/2024 09:00", "School reopens on 3 June.", null);
        file.performClick();
        Intent zoom = started(a, SwtyaZoomImg.class);
        assertEquals(TestSupport.FILES + "notice.png", zoom.getStringExtra("SwtyaImgUrl"));

        pickDate(a, R.id.et_filter_date_notification, 2024, 6, 1);
        assertEquals(1, count(a, R.id.my_recycler_view));
        assertEquals("01/06/2024 09:00", text(row(a, R.id.my_recycler_view, 0), R.id.swtyaDT));
        row(a, R.id.my_recycler_view, 0).performClick();
        // A text notice has nothing to open, so tapping it starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        TestSupport.menu(a, R.id.reset);
        // Reset puts back the filter label at once; the full list returns after a new load.
        assertEquals("Date Filter", ((TextView) a.findViewById(R.id.et_filter_date_notification)).getText().toString());
        TestSupport.waitUntil(() -> count(a, R.id.my_recycler_view) == 2);
    }

    // Mark sheet, homework, fees, notices: the server's "nothing found" message is shown and the screen goes home
    @Test
    public void screensWithoutDataShowTheServersMessageAndGoHome() {
        student("1001");
        JsonObject data = SchoolServer.data();
        // Removing this student's marks and fees, and emptying the homework and notice lists,
        // makes each screen get its "nothing found" reply.
        data.getAsJsonObject("marks").remove("1001");
        data.getAsJsonObject("fees").remove("1001");
        data.add("homework", new JsonArray());
        data.add("notices", new JsonArray());
        assertGoesHome(open(SwtyaMarkSheet.class), "No Marks Found");
        assertGoesHome(open(SwtyaFees.class), "No Fees Record Found");
        assertGoesHome(open(SwtyaHomeWork.class), "No Homework Found");
        assertGoesHome(open(SwtyaNotificationActivity.class), "No Notices Found");
    }

    // Attendance record, mark sheet, homework, fees: offline, a screen shows its cached answer; with none (and notices always) it goes home
    @Test
    public void offlineScreensShowTheirCacheOrGoHome() {
        student("1001");
        SwtyaMarkSheet m = open(SwtyaMarkSheet.class);
        // Each screen is first loaded online so its reply is stored before going offline.
        TestSupport.waitUntil(() -> ((Spinner) m.findViewById(R.id.swtyaSpinner)).getAdapter() != null);
        SwtyaHomeWork h = open(SwtyaHomeWork.class);
        TestSupport.waitUntil(() -> count(h, R.id.my_recycler_view) == 3);
        SwtyaFees f = open(SwtyaFees.class);
        TestSupport.waitUntil(() -> count(f, R.id.swtyaRecView) == 2);
        TestSupport.offline();
        assertEquals(2, ((Spinner) open(SwtyaMarkSheet.class).findViewById(R.id.swtyaSpinner)).getAdapter().getCount());
        assertEquals(3, count(open(SwtyaHomeWork.class), R.id.my_recycler_view));
        assertEquals(2, count(open(SwtyaFees.class), R.id.swtyaRecView));
        // Notices are not shown from storage, so offline they go home even after an online load.
        assertGoesHome(open(SwtyaNotificationActivity.class), "Please check your internet connection.");

        student("1003");
        // Student 1003 has nothing stored on any of these screens, so each one goes home. The
        // toasts are reset first so each wait matches only that screen's toast.
        for (Class<? extends Activity> c : Arrays.asList(AttendanceActivity.class, SwtyaMarkSheet.class, SwtyaHomeWork.class, SwtyaFees.class)) {
            ShadowToast.reset();
            assertGoesHome(open(c), "Please check your internet connection.");
        }
    }
}
