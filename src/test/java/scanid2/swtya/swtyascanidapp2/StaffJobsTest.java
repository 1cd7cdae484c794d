/*
 * Robolectric tests drive the staff screens for homework and general notices, query replies,
 * online meeting invites and attendance through their real views, then read the results back. Most
 * checks sign in again as a student and open that student's screen. Helpers open activities by
 * Intent, follow the Intent a screen started, pick spinner positions once their adapters have
 * filled, and flatten RecyclerView rows into "|"-joined visible text. Each test starts from
 * setUp's state, and any later signIn call replaces the session for the rest of that test, so the
 * order of steps inside a test matters.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import scanid2.swtya.swtyascanidapp2.attendance.AttendanceMainActivity;
import scanid2.swtya.swtyascanidapp2.attendance.AttendanceReportActivity;
import scanid2.swtya.swtyascanidapp2.attendance.OnlineAttendanceStudentActivity;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.MeetingListStudent;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.MeetlingListStaff;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.OnlineMeetingStaff;
import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scanid2.swtya.swtyascanidapp2.TestSupport.waitForToast;
import static scanid2.swtya.swtyascanidapp2.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
    /**
     * Runs before every test: the server data is reset and the session is signed in with id 5001
     * and false, while the student sign-ins below pass true. Tests therefore begin on the staff
     * side unless they switch.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn("5001", false);
    }

    /**
     * Targets the Intent at the class and adds the "isFrom" extra only when given.
     * StaffAssignHomeWorkActivity is opened with "Homework" or "General", and in General mode the
     * subject spinner is GONE. setup() takes the activity through create, start and resume before
     * it is returned.
     */
    private static <T extends Activity> T open(Class<T> c, String isFrom) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (isFrom != null) i.putExtra("isFrom", isFrom);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Relaunches the Intent the previous screen started, so its extras reach the new activity. The
     * class name is asserted first, so landing on the wrong screen fails here rather than later.
     */
    private static <T extends Activity> T openNext(Activity from, Class<T> c) {
        Intent i = TestSupport.nextStarted(from);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Selecting a position the adapter does not have yet would be lost, so this first waits until
     * the count exceeds pos. For example, pick(a, id, 2) waits for at least three items. Idling
     * the main looper afterwards lets the selection listeners run before the next step reads the
     * screen.
     */
    private static void pick(Activity a, int spinner, int pos) {
        Spinner s = a.findViewById(spinner);
        waitUntil(() -> s.getCount() > pos);
        s.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens a view tree in child order. Each visible TextView adds its text plus "|", and a
     * hidden one adds nothing, so GONE fields drop out of row strings. A CheckBox is a TextView,
     * so its label counts too. For example, three visible fields "2", a name and "A" give
     * "2|name|A|".
     */
    private static String text(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Under Robolectric the RecyclerView creates no child views until it is measured and laid out,
     * so it is given an exact 1080 width and up to 20000 height. Only attached children are read,
     * so rows beyond that height would not be returned.
     */
    private static List<String> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i)));
        return out;
    }

    /**
     * Polls until exactly n rows are attached, then reads them again for the caller. A list that
     * settles at any other count never satisfies the wait.
     */
    private static List<String> rowsWhen(Activity a, int id, int n) {
        waitUntil(() -> rows(a, id).size() == n);
        return rows(a, id);
    }

    /**
     * Returns the message of the latest dialog only while it is still showing, otherwise null.
     * That is why callers compare with the expected string first: "x".equals(dialogText()) stays
     * false rather than throwing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Staff homework reaches the sent list and the class's students, not other classes. */
    @Test
    public void homeworkIsSentAndReadBack() {
        StaffAssignHomeWorkActivity hw = open(StaffAssignHomeWorkActivity.class, "Homework");
        // Class and division take position 0 here and the subject takes position 1. The send that
        // follows checks all three together with the message.
        pick(hw, R.id.swtyaSpinnerStd, 0);
        pick(hw, R.id.swtyaSpinnerDiv, 0);
        pick(hw, R.id.swtyaSpinnerSubject, 1);
        EditText msg = hw.findViewById(R.id.swtyaMsgET);
        msg.setText("Solve page 12.");
        hw.findViewById(R.id.continue_button).performClick();
        waitForToast("Message sent successfully.");
        // A successful send clears the message box.
        assertEquals("", msg.getText().toString());
        TestSupport.menu(hw, R.id.action_hw_list);
        StaffHomeworkListActivity list = openNext(hw, StaffHomeworkListActivity.class);
        // The sent list holds five rows, and the new homework comes first, with its class,
        // division, subject and text on separate lines.
        assertTrue(rowsWhen(list, R.id.my_recycler_view, 5).get(0).contains("STD - II  DIV - A\nSubject - Maths\nSolve page 12."));

        // From here the session is student 1003. The staff activities above stay open but are no
        // longer used.
        TestSupport.signIn("1003", true);
        SwtyaHomeWork kabir = open(SwtyaHomeWork.class, null);
        assertTrue(rowsWhen(kabir, R.id.my_recycler_view, 4).get(0).contains("Subject - Maths\nSolve page 12."));
        TestSupport.signIn("1004", true);
        SwtyaHomeWork meera = open(SwtyaHomeWork.class, null);
        // Student 1004 has one row, and it is not the new homework, which shows it went only to
        // its chosen class.
        assertFalse(rowsWhen(meera, R.id.my_recycler_view, 1).get(0).contains("Solve page 12."));
    }

    /** A staff's general notice, read back in the class's students' notices. */
    @Test
    public void generalNoticeReachesTheClass() {
        StaffAssignHomeWorkActivity gn = open(StaffAssignHomeWorkActivity.class, "General");
        // General mode hides the subject spinner, so only class and division are picked.
        assertEquals(View.GONE, gn.findViewById(R.id.swtyaSpinnerSubject).getVisibility());
        pick(gn, R.id.swtyaSpinnerStd, 1);
        pick(gn, R.id.swtyaSpinnerDiv, 1);
        ((EditText) gn.findViewById(R.id.swtyaMsgET)).setText("Sports day on Friday.");
        gn.findViewById(R.id.continue_button).performClick();
        waitForToast("Message sent successfully.");

        TestSupport.signIn("1004", true);
        SwtyaNotificationActivity meera = open(SwtyaNotificationActivity.class, null);
        assertTrue(rowsWhen(meera, R.id.my_recycler_view, 3).get(0).contains("Sports day on Friday."));
        TestSupport.signIn("1003", true);
        SwtyaNotificationActivity kabir = open(SwtyaNotificationActivity.class, null);
        // Every one of student 1003's two rows is checked, not just the first.
        for (String r : rowsWhen(kabir, R.id.my_recycler_view, 2)) assertFalse(r.contains("Sports day"));
    }

    @Test
    public void sendWithoutMessageIsRefused() {
        StaffAssignHomeWorkActivity hw = open(StaffAssignHomeWorkActivity.class, "Homework");
        // Waits for the subject spinner to fill, so Send is pressed with the options loaded and
        // only the message missing.
        waitUntil(() -> ((Spinner) hw.findViewById(R.id.swtyaSpinnerSubject)).getCount() > 0);
        hw.findViewById(R.id.continue_button).performClick();
        assertEquals("Please Fill all details to continue", ShadowToast.getTextOfLatestToast());
    }

    /** Staff homework sent list: the date and subject filters, and a filtered row opens its own attachment. */
    @Test
    public void sentHomeworkFilters() {
        StaffHomeworkListActivity list = open(StaffHomeworkListActivity.class, null);
        // Waits for the four unfiltered rows before filtering, so the filter acts on loaded data.
        rowsWhen(list, R.id.my_recycler_view, 4);
        TestSupport.pickDate(list, R.id.et_filter_date_notification, 2024, 6, 3);
        List<String> day = rows(list, R.id.my_recycler_view);
        assertEquals(2, day.size());
        // The chosen day keeps two rows, the later time first.
        assertTrue(day.get(0).startsWith("03/06/2024 11:00") && day.get(1).startsWith("03/06/2024 10:15"));

        list.findViewById(R.id.et_filter_subject_notification).performClick();
        TestSupport.popupPick(R.id.english_bt);
        // The subject filter field shows the popup choice in upper case.
        assertEquals("ENGLISH", ((EditText) list.findViewById(R.id.et_filter_subject_notification)).getText().toString());
        List<String> eng = rows(list, R.id.my_recycler_view);
        assertEquals(1, eng.size());
        assertTrue(eng.get(0).contains("Subject - English"));
        ((RecyclerView) list.findViewById(R.id.my_recycler_view)).getChildAt(0).performClick();
        Intent zoom = TestSupport.nextStarted(list);
        assertEquals(SwtyaZoomImg.class.getName(), zoom.getComponent().getClassName());
        assertEquals(TestSupport.FILES + "homework.png", zoom.getStringExtra("SwtyaImgUrl"));
    }

    /** Notices for staff: orange bar and the staff's notices. */
    @Test
    public void staffNotices() {
        SwtyaNotificationActivity n = open(SwtyaNotificationActivity.class, null);
        // Staff screens use the orange bar colour.
        assertEquals(0xFFFF851B, TestSupport.barColor(n));
        // Three notices; the first and last are checked, which also fixes their order.
        List<String> r = rowsWhen(n, R.id.my_recycler_view, 3);
        assertTrue(r.get(0).contains("Parents meeting on Saturday at 10 AM.") && r.get(2).contains("School reopens on 3 June."));
    }

    /** Queries: a student's write-to-us is listed for the class, answered, and no longer open. */
    @Test
    public void answerQuery() {
        // A student query is created first, as student 1003, and the test then switches back to
        // staff to answer it.
        TestSupport.signIn("1003", true);
        FeedbackActivity fb = open(FeedbackActivity.class, null);
        ((EditText) fb.findViewById(R.id.swtyaMsg)).setText("Is there school on Monday?");
        fb.findViewById(R.id.continue_button).performClick();
        waitForToast("Message sent successfully.");

        TestSupport.signIn("5001", false);
        ReplyToQueryActivity q = open(ReplyToQueryActivity.class, null);
        // The third spinner is ready once it has two entries, and the class spinner has
        // preselected II.
        waitUntil(() -> ((Spinner) q.findViewById(R.id.spinner3)).getCount() == 2);
        assertEquals("II", ((Spinner) q.findViewById(R.id.spinner2)).getSelectedItem());
        // Submit stays disabled until a query has been chosen.
        assertFalse(q.findViewById(R.id.submitBT).isEnabled());
        q.findViewById(R.id.getBt).performClick();
        // Get opens a bottom sheet listing the open queries.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.categoryListView);
        assertEquals(1, lv.getAdapter().getCount());
        // The sheet's ListView is not laid out, so the row is built straight from its adapter.
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(text(row).contains("Name : Kabir Mehta|Query : Is there school on Monday?|"));
        // Reply copies the name and query into queryText and enables the reply box and Submit.
        row.findViewById(R.id.replyBT).performClick();
        TextView query = q.findViewById(R.id.queryText);
        assertEquals("Name: - Kabir Mehta\n \nQuery: - Is there school on Monday?", query.getText().toString());
        assertTrue(q.findViewById(R.id.submitBT).isEnabled() && q.findViewById(R.id.queryReply).isEnabled());
        ((TextView) q.findViewById(R.id.queryReply)).setText("Yes, as usual.");
        // The earlier send left a toast with the same text, so toasts are reset for waitForToast
        // to see only this submit's.
        ShadowToast.reset();
        q.findViewById(R.id.submitBT).performClick();
        waitForToast("Message sent successfully.");
        // A successful reply clears the query text and disables Submit again.
        assertEquals("", query.getText().toString());
        assertFalse(q.findViewById(R.id.submitBT).isEnabled());

        // The answered query is no longer open, so Get finds none.
        q.findViewById(R.id.getBt).performClick();
        waitForToast("No Query Available");
    }

    /** Queries for a school without classes: Get says something went wrong. */
    @Test
    public void answerQueryWithoutClasses() {
        // Replaces the students data with an empty array.
        SchoolServer.data().add("students", new JsonArray());
        ReplyToQueryActivity q = open(ReplyToQueryActivity.class, null);
        // Waits for loading to finish, shown by the progress bar going GONE, so Get is pressed
        // against the empty data.
        waitUntil(() -> q.findViewById(R.id.swtyaProgressbarReply).getVisibility() == View.GONE);
        q.findViewById(R.id.getBt).performClick();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    /** Meetings: the invite reaches Home, the staff's meeting list and the class's online classes. */
    @Test
    public void inviteToOnlineMeeting() {
        OnlineMeetingStaff m = open(OnlineMeetingStaff.class, null);
        // The link box is filled after the tool is chosen; class, division and subject follow.
        pick(m, R.id.toolSpinner, 1);
        ((EditText) m.findViewById(R.id.linkET)).setText("https://meet.example/revision");
        pick(m, R.id.stdSpinner, 1);
        pick(m, R.id.divSpinner, 1);
        // Subjects load only after class and division are set; four entries mean the list is
        // ready.
        waitUntil(() -> ((Spinner) m.findViewById(R.id.subSpinner)).getCount() == 4);
        pick(m, R.id.subSpinner, 2);
        m.findViewById(R.id.timeET).performClick();
        // Tapping the time field opens a TimePickerDialog, which is then driven directly.
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(10, 30);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the time-set listener, which writes "10:30 AM" in 12-hour form.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:30 AM", ((EditText) m.findViewById(R.id.timeET)).getText().toString());
        m.findViewById(R.id.inviteMeetingBT).performClick();
        waitForToast("Invite Sent Successfully");
        // After the invite, Home is started.
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(m).getComponent().getClassName());

        // A fresh screen is opened for the list menu, because the first one has already moved on
        // to Home.
        OnlineMeetingStaff again = open(OnlineMeetingStaff.class, null);
        TestSupport.menu(again, R.id.action_list);
        MeetlingListStaff list = openNext(again, MeetlingListStaff.class);
        // The new invite is the third of three rows, with its class, subject, time and link.
        assertTrue(rowsWhen(list, R.id.meetingListRV, 3).get(2).contains("STD - II|DIV - A|SUBJECT - Maths|"));
        assertTrue(rows(list, R.id.meetingListRV).get(2).contains("TIME - 10:30 AM|https://meet.example/revision|"));

        TestSupport.signIn("1001", true);
        MeetingListStudent aarav = open(MeetingListStudent.class, null);
        // The student check scans every row, because the new meeting's position in the student
        // list is not fixed.
        waitUntil(() -> rows(aarav, R.id.meetingListStudentRV).stream().anyMatch(r -> r.contains("https://meet.example/revision")));
    }

    /** Meetings error paths: a missing field, and Start without the Zoom or Meet app. */
    @Test
    public void meetingMissingFieldAndNoApp() {
        OnlineMeetingStaff m = open(OnlineMeetingStaff.class, null);
        // Waits for the three class entries, so the failed invite is tested with the options
        // loaded but unpicked.
        waitUntil(() -> ((Spinner) m.findViewById(R.id.stdSpinner)).getCount() == 3);
        pick(m, R.id.toolSpinner, 1);
        ((EditText) m.findViewById(R.id.linkET)).setText("https://meet.example/revision");
        // With no class, division, subject or time, Invite only shows a toast and starts nothing.
        m.findViewById(R.id.inviteMeetingBT).performClick();
        assertEquals("Please Fill all details to continue", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(m));

        // Starting with tool 1 or tool 2 shows a dialog asking to install the matching app,
        // because none can be opened in the test.
        m.findViewById(R.id.startMeetingBT).performClick();
        assertEquals("Please install Zoom", dialogText());
        pick(m, R.id.toolSpinner, 2);
        m.findViewById(R.id.startMeetingBT).performClick();
        assertEquals("Please install Google Meet", dialogText());
    }

    /** Meeting list: the date filter and the class filter. */
    @Test
    public void meetingListFilters() {
        MeetlingListStaff list = open(MeetlingListStaff.class, null);
        // Two meetings are listed before filtering.
        rowsWhen(list, R.id.meetingListRV, 2);
        // The date filter leaves a single Maths meeting.
        TestSupport.pickDate(list, R.id.dateFilter, 2024, 6, 1);
        List<String> day = rows(list, R.id.meetingListRV);
        assertEquals(1, day.size());
        assertTrue(day.get(0).contains("SUBJECT - Maths"));

        list.findViewById(R.id.stdFilter).performClick();
        // The class filter popup lists the distinct classes II and III; index 1 picks III, and the
        // list narrows to one row.
        assertEquals(Arrays.asList("II", "III"), TestSupport.popupTitles());
        TestSupport.popupPick(1);
        assertEquals("III", ((TextView) list.findViewById(R.id.stdFilter)).getText().toString());
        List<String> cls = rows(list, R.id.meetingListRV);
        assertEquals(1, cls.size());
        assertTrue(cls.get(0).contains("STD - III|DIV - B|SUBJECT - Science|"));
    }

    /** Meeting list with no meetings: both filters show an empty list. */
    @Test
    public void meetingListFiltersWithoutMeetings() {
        // Empty meetings data triggers the no-meetings toast.
        SchoolServer.data().add("meetings", new JsonArray());
        MeetlingListStaff list = open(MeetlingListStaff.class, null);
        waitForToast("No Meetings Found");
        TestSupport.pickDate(list, R.id.dateFilter, 2024, 6, 1);
        assertEquals(0, rows(list, R.id.meetingListRV).size());
        // The class filter gets its click listener only after loading, so the test waits for it
        // before clicking.
        waitUntil(() -> list.findViewById(R.id.stdFilter).hasOnClickListeners());
        list.findViewById(R.id.stdFilter).performClick();
        TestSupport.popupPick("II");
        assertEquals(0, rows(list, R.id.meetingListRV).size());
    }

    /** Staff attendance: mark, save, read back in the report (A in red) and in the student's online attendance. */
    @Test
    public void markAttendanceAndReport() {
        AttendanceMainActivity a = open(AttendanceMainActivity.class, null);
        // Subjects fill after the class is chosen. The wait for four entries comes before picking
        // division and subject, so the selections are not lost.
        pick(a, R.id.stdSpinner, 1);
        waitUntil(() -> ((Spinner) a.findViewById(R.id.subSpinner)).getCount() == 4);
        pick(a, R.id.divSpinner, 1);
        pick(a, R.id.subSpinner, 2);
        List<String> marks = rowsWhen(a, R.id.recyclerView, 2);
        // Rows show the roll number and name in roll order, with both boxes unchecked at first.
        assertTrue(marks.get(0).startsWith("1|Aarav Shah|") && marks.get(1).startsWith("2|Kabir Mehta|"));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        CheckBox kabir = rv.getChildAt(1).findViewById(R.id.checkedTextView);
        assertFalse(kabir.isChecked() || ((CheckBox) rv.getChildAt(0).findViewById(R.id.checkedTextView)).isChecked());
        // Checking a student's box marks that student absent, as the report below shows A for that
        // row only.
        kabir.performClick();
        a.findViewById(R.id.saveBT).performClick();
        // Success is shown as a dialog, not a toast, so the wait polls dialogText.
        waitUntil(() -> "Attendance Saved Successfully".equals(dialogText()));

        // The menu item with id action_logout starts the attendance report screen.
        TestSupport.menu(a, R.id.action_logout);
        AttendanceReportActivity r = openNext(a, AttendanceReportActivity.class);
        pick(r, R.id.stdSpinner, 1);
        pick(r, R.id.divSpinner, 1);
        pick(r, R.id.subSpinner, 2);
        r.findViewById(R.id.getBT).performClick();
        List<String> rep = rowsWhen(r, R.id.recyclerView, 2);
        assertEquals("1|Aarav Shah|P|", rep.get(0));
        assertEquals("2|Kabir Mehta|A|", rep.get(1));
        RecyclerView rrv = r.findViewById(R.id.recyclerView);
        // Only absent rows get the red background; a present row has no background at all.
        int red = r.getColor(R.color.swtyaRedColor);
        assertNull(rrv.getChildAt(0).findViewById(R.id.presentTV).getBackground());
        assertEquals(red, ((ColorDrawable) rrv.getChildAt(1).findViewById(R.id.presentTV).getBackground()).getColor());

        TestSupport.signIn("1003", true);
        OnlineAttendanceStudentActivity s = open(OnlineAttendanceStudentActivity.class, null);
        s.findViewById(R.id.getBT).performClick();
        // The checked student sees the same mark in online attendance, with the subject.
        assertEquals("Kabir Mehta|Maths|A|", rowsWhen(s, R.id.recyclerView, 1).get(0));
    }

    /** Staff attendance: Save shows only once the chosen class's students have loaded. */
    @Test
    public void attendanceSaveWaitsForStudents() {
        AttendanceMainActivity a = open(AttendanceMainActivity.class, null);
        View save = a.findViewById(R.id.saveBT);
        // Division is picked before class. Save must stay hidden until a subject is picked and the
        // students have loaded.
        pick(a, R.id.divSpinner, 1);
        pick(a, R.id.stdSpinner, 1);
        waitUntil(() -> ((Spinner) a.findViewById(R.id.subSpinner)).getCount() == 4);
        assertEquals(View.GONE, save.getVisibility());
        pick(a, R.id.subSpinner, 1);
        waitUntil(() -> save.getVisibility() == View.VISIBLE);
        // Changing the division after loading hides Save again until the new class's students
        // load.
        pick(a, R.id.divSpinner, 2);
        waitUntil(() -> save.getVisibility() == View.GONE);
    }

    /** Staff attendance report and online attendance where the device writes other digits: the server still gets the chosen day. */
    @Test
    public void attendanceDaysUnderArabicDigits() {
        Locale old = Locale.getDefault();
        // Sets a default locale whose formats use other digits; the finally block restores the old
        // one so later tests are not affected.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            AttendanceReportActivity r = open(AttendanceReportActivity.class, null);
            pick(r, R.id.stdSpinner, 1);
            pick(r, R.id.divSpinner, 1);
            pick(r, R.id.subSpinner, 2);
            TestSupport.pickDate(r, R.id.dateET, 2024, 6, 3);
            r.findViewById(R.id.getBT).performClick();
            // The report for the picked day still finds the absent mark, so the day reached the
            // server in a form it matched.
            assertEquals("2|Kabir Mehta|A|", rowsWhen(r, R.id.recyclerView, 2).get(1));

            TestSupport.signIn("1003", true);
            OnlineAttendanceStudentActivity s = open(OnlineAttendanceStudentActivity.class, null);
            TestSupport.pickDate(s, R.id.dateET, 2024, 6, 3);
            s.findViewById(R.id.getBT).performClick();
            assertEquals(2, rowsWhen(s, R.id.recyclerView, 2).size());
        } finally {
            Locale.setDefault(old);
        }
    }

    /** Staff attendance report errors: options missing, subjects not loaded yet, and a day without attendance. */
    @Test
    public void attendanceReportErrors() {
        AttendanceReportActivity r = open(AttendanceReportActivity.class, null);
        // Waits for the class spinner's three entries, so the first Get fails only because nothing
        // is chosen.
        waitUntil(() -> ((Spinner) r.findViewById(R.id.stdSpinner)).getCount() == 3);
        r.findViewById(R.id.getBT).performClick();
        assertEquals("Select All options", ShadowToast.getTextOfLatestToast());
        pick(r, R.id.divSpinner, 1);
        pick(r, R.id.stdSpinner, 1);
        r.findViewById(R.id.getBT).performClick();
        // With class and division set but no subject, Get shows one more toast, making two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        pick(r, R.id.subSpinner, 2);
        r.findViewById(R.id.getBT).performClick();
        // A valid choice for a day without records shows a dialog and keeps the list hidden.
        waitUntil(() -> "No Attendance Available for this STD / DIV".equals(dialogText()));
        assertEquals(View.GONE, r.findViewById(R.id.recyclerView).getVisibility());
    }
}
