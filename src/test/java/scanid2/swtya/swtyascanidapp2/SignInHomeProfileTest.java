/*
 * Drives the sign-in, home, sibling switch, logout, profile, profile picture and about screens
 * under Robolectric against a stub school server whose JSON data the tests mutate directly. setUp
 * gives each test a fresh server and resets the static fields that HomeActivity keeps between
 * instances. The helpers build activities through setup(), read the next started intent, and wait
 * on asynchronous server replies with waitUntil and waitForToast. Later assertions often depend on
 * an earlier wait, such as waiting for templates to be set before tapping, so reordering steps can
 * race the network callbacks.
 */
package scanid2.swtya.swtyascanidapp2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import scanid2.swtya.swtyascanidapp2.attendance.AttendanceMainActivity;
import scanid2.swtya.swtyascanidapp2.attendance.OnlineAttendanceStudentActivity;
import scanid2.swtya.swtyascanidapp2.childtracking.ChildTrackingActivity;
import scanid2.swtya.swtyascanidapp2.digitalbooks.DigitalBookActivity;
import scanid2.swtya.swtyascanidapp2.digitaluniform.DigitalUniformActivity;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.MeetingListStudent;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.OnlineMeetingStaff;
import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scanid2.swtya.swtyascanidapp2.TestSupport.nextStarted;
import static scanid2.swtya.swtyascanidapp2.TestSupport.prefs;
import static scanid2.swtya.swtyascanidapp2.TestSupport.signIn;
import static scanid2.swtya.swtyascanidapp2.TestSupport.waitForToast;
import static scanid2.swtya.swtyascanidapp2.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class SignInHomeProfileTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's default data set, so mutations such as removing a
        // student do not carry into the next test.
        TestSupport.freshServer();
        // These HomeActivity fields are static, so they survive from one test to the next in the
        // same JVM unless they are reset here.
        HomeActivity.update = false;
        HomeActivity.showupdatealert = 1;
        HomeActivity.templates = null;
        // Granting both permissions up front makes Utility's checks return true, so no permission
        // request interrupts the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * This returns the live JsonObject inside the server data, so editing it changes what the
     * server sends on the next request.
     */
    static JsonObject person(String list, int i) {
        return SchoolServer.data().getAsJsonArray(list).get(i).getAsJsonObject();
    }

    /**
     * setup() runs create, start and resume, so any server call made on startup has already been
     * issued when this returns.
     */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static ProfileActivity profile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * The caller must know an activity was started; nextStarted can return null, which would throw
     * here.
     */
    static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * Only the mobile field is filled before tapping, so the OTP request goes out asynchronously
     * and the Verify button is enabled later.
     */
    static LoginActivity askOtp(String mobile) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.swtyaMobile)).setText(mobile);
        login.findViewById(R.id.swtyaGetOtp).performClick();
        return login;
    }

    static void verify(LoginActivity login, String otp) {
        ((EditText) login.findViewById(R.id.swtyaOtp)).setText(otp);
        login.findViewById(R.id.swtyaVerify).performClick();
    }

    // Sign-in
    @Test
    public void signInWithOtpOpensHomeWithPrefs() {
        // Each row lists the mobile, expected id, is_Student flag, name and standard. The staff
        // row expects a null standard because no swtyaSTD key is written for staff.
        String[][] cases = {{"9000000001", "1001", "True", "Aarav Shah", "II"}, {"9000000009", "5001", "False", "Priya Nair", null}};
        for (String[] c : cases) {
            LoginActivity login = askOtp(c[0]);
            // Verify is enabled only after the server accepts the number, so tapping it earlier
            // would do nothing.
            waitUntil(() -> login.findViewById(R.id.swtyaVerify).isEnabled());
            verify(login, SchoolServer.otp(c[0]));
            waitUntil(login::isFinishing);
            Intent next = nextStarted(login);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            SharedPreferences p = prefs();
            assertEquals(c[2], p.getString("is_Student", null));
            assertEquals(c[1], p.getString("swtyaStudentID", null));
            // Per-user prefs carry the id as a suffix, for example swtyaSchoolID_1001, while
            // swtyaStudentID stores which user is active.
            assertEquals("101", p.getString("swtyaSchoolID_" + c[1], null));
            assertEquals(TestSupport.FILES + "logo.png", p.getString("swtyaSchoolLogo_" + c[1], null));
            assertEquals(c[3], p.getString("swtyaStudentName_" + c[1], null));
            assertEquals(c[4], p.getString("swtyaSTD_" + c[1], null));
            // The home screen is built from the exact intent that the login screen started, so it
            // sees the state just written.
            assertEquals("Green Valley School", text(Robolectric.buildActivity(HomeActivity.class, next).setup().get(), R.id.textView1));
        }
    }

    @Test
    public void unknownNumberAndWrongOtpAreRefused() {
        LoginActivity login = askOtp("9111111111");
        // An unknown number gets a toast, and Verify stays disabled.
        waitForToast("Mobile number not found");
        assertFalse(login.findViewById(R.id.swtyaVerify).isEnabled());

        ((EditText) login.findViewById(R.id.swtyaMobile)).setText("9000000002");
        login.findViewById(R.id.swtyaGetOtp).performClick();
        waitUntil(() -> login.findViewById(R.id.swtyaVerify).isEnabled());
        // The wrong OTP is chosen to differ from the real one: "1111" when the real OTP is "0000",
        // and "0000" otherwise.
        verify(login, "0000".equals(SchoolServer.otp("9000000002")) ? "1111" : "0000");
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
        // A refused OTP must leave no active user in prefs.
        assertFalse(prefs().contains("swtyaStudentID"));
    }

    // Home
    @Test
    public void homeShowsNameFromServerAndSchoolName() {
        signIn("1001", true);
        // Changing the server copy after sign-in proves the name shown comes from the server
        // reply, not from prefs.
        person("students", 0).addProperty("name", "Aarav K. Shah");
        HomeActivity h = home();
        waitUntil(() -> "Aarav K. Shah".equals(h.studentnameTv.getText().toString()));
        assertEquals("Green Valley School", text(h, R.id.textView1));
        // The sibling switch control is visible for this student.
        assertEquals(View.VISIBLE, h.findViewById(R.id.switchRelativelayout).getVisibility());
    }

    @Test
    public void versionCheckShowsUpdateOnlyForNewerVersion() {
        signIn("1001", true);
        home();
        // A non-null templates value shows that the startup server calls have finished, so the
        // missing alert is a real absence and not a timing gap.
        waitUntil(() -> HomeActivity.templates != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This second instance also hides the update text while the server version is unchanged.
        assertEquals(View.GONE, home().updatetext.getVisibility());

        // Raising the server version above the app's makes the next home instance show the alert.
        SchoolServer.data().getAsJsonObject("school").addProperty("version", "3.3.0");
        home();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Update Alert!!", shadowOf(alert).getTitle().toString());
        // The update text is checked on a later instance, built after the alert appeared.
        HomeActivity again = home();
        assertEquals(View.VISIBLE, again.updatetext.getVisibility());
        again.updatetext.performClick();
        assertEquals("market://details?id=scanid2.swtya.swtyascanidapp2", nextStarted(again).getDataString());
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Tiles are listed in grid order, so index i must open tiles[i]. Student has 13 tiles and
        // staff has 11.
        Class<?>[] student = {ProfileActivity.class, AttendanceActivity.class, SwtyaMarkSheet.class, OnlineAttendanceStudentActivity.class,
                SwtyaHomeWork.class, SwtyaFees.class, SwtyaNotificationActivity.class, FeedbackActivity.class, SwtyaAbtUsActivity.class,
                MeetingListStudent.class, DigitalUniformActivity.class, DigitalBookActivity.class, ChildTrackingActivity.class};
        // Staff positions 1 and 4 open the same activity and differ only by their isFrom extra.
        Class<?>[] staff = {ProfileActivity.class, StaffAssignHomeWorkActivity.class, SwtyaNotificationActivity.class, SwtyaAbtUsActivity.class,
                StaffAssignHomeWorkActivity.class, ReplyToQueryActivity.class, OnlineMeetingStaff.class, AttendanceMainActivity.class,
                DigitalUniformActivity.class, DigitalBookActivity.class, ChildTrackingActivity.class};
        for (Class<?>[] tiles : new Class<?>[][]{student, staff}) {
            // Identity comparison against student picks which user to sign in for each pass.
            signIn(tiles == student ? "1001" : "5001", tiles == student);
            HomeActivity h = home();
            assertEquals(tiles.length, h.gridview.getAdapter().getCount());
            for (int i = 0; i < tiles.length; i++) {
                // performItemClick passes a null view with position and id both set to i.
                h.gridview.performItemClick(null, i, i);
                Intent is = nextStarted(h);
                assertEquals("tile " + i, tiles[i].getName(), is.getComponent().getClassName());
                // Position 1 must carry "Homework" and position 4 "General".
                if (tiles == staff && (i == 1 || i == 4)) assertEquals(i == 1 ? "Homework" : "General", is.getStringExtra("isFrom"));
            }
            // The home screen finishes itself after a tile opens another screen.
            assertTrue(h.isFinishing());
        }
    }

    // Sibling switch
    @Test
    public void switchToSiblingChangesPrefsAndName() {
        signIn("1001", true);
        HomeActivity h = home();
        waitUntil(() -> HomeActivity.templates != null);
        // The switch button opens a bottom sheet listing the siblings that share the phone number.
        h.switchBt.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        ListView list = sheet.findViewById(R.id.categoryListView);
        // Exactly one sibling is listed for this student.
        assertEquals(1, list.getAdapter().getCount());
        // The row is inflated directly from the adapter so its views can be clicked without a
        // layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Name : Diya Shah", ((TextView) row.findViewById(R.id.studentName)).getText().toString());
        row.findViewById(R.id.replyBT).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Switch Student?", shadowOf(confirm).getMessage().toString());
        // Confirming the switch triggers the server request; success is signalled by the toast
        // awaited next.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Switched Successfully.");
        SharedPreferences p = prefs();
        assertEquals("1002", p.getString("swtyaStudentID", null));
        assertEquals("101", p.getString("swtyaSchoolID_1002", null));
        assertEquals("Diya Shah", p.getString("swtyaStudentName_1002", null));
        assertEquals("III", p.getString("swtyaSTD_1002", null));
        assertEquals("B", p.getString("swtyaDIV_1002", null));
        // The previous student's per-id keys are removed, not just overwritten, once the active id
        // changes.
        assertFalse(p.contains("swtyaStudentName_1001"));
        // The name on the already open home screen updates in place without a restart.
        assertEquals("Diya Shah", h.studentnameTv.getText().toString());
    }

    /** Home and sibling switch when the server refuses the profile or the switch: the wait overlay goes away. */
    @Test
    public void refusedProfileOrSwitchHidesTheOverlay() {
        signIn("1004", true);
        // Removing the fourth student after sign-in makes the server refuse that profile.
        SchoolServer.data().getAsJsonArray("students").remove(3);
        home();
        waitForToast("Something went wrong.");
        // The HUD is a static dialog and must be dismissed on the error path too.
        assertFalse(HomeActivity.HUD.isShowing());

        signIn("1001", true);
        HomeActivity h = home();
        // Waiting for the HUD to hide keeps the startup overlay from being mistaken for the switch
        // overlay.
        waitUntil(() -> HomeActivity.templates != null && !HomeActivity.HUD.isShowing());
        // Removing the sibling entry at index 1 makes the switch request fail on the server.
        SchoolServer.data().getAsJsonArray("students").remove(1);
        h.switchBt.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.categoryListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.replyBT).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing toasts ensures the next wait matches the switch failure, not an earlier toast.
        ShadowToast.reset();
        waitForToast("Something went wrong.");
        assertFalse(HomeActivity.HUD.isShowing());
    }

    @Test
    public void studentWithoutSiblingIsTold() {
        signIn("1003", true);
        HomeActivity h = home();
        waitUntil(() -> HomeActivity.templates != null);
        h.switchBt.performClick();
        assertEquals("No Siblings Found on same Phone Number.", ShadowToast.getTextOfLatestToast());
        // No sheet opens when there are no siblings; only the toast appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    // Log out
    @Test
    public void logoutClearsPrefsAndOpensLogin() {
        signIn("1001", true);
        HomeActivity h = home();
        waitUntil(() -> HomeActivity.templates != null);
        TestSupport.menu(h, R.id.action_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm button before prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty map shows that logout clears every key, not only the per-user keys.
        assertEquals("{}", prefs().getAll().toString());
        assertEquals(LoginActivity.class.getName(), started(h));
        assertTrue(h.isFinishing());
    }

    // Profile
    @Test
    public void studentProfileShowsServerDataAndLogoOpensMap() {
        signIn("1001", true);
        ProfileActivity p = profile();
        waitUntil(() -> "Aarav Shah".equals(text(p, R.id.user_profile_name)));
        assertEquals("Student Profile", p.getSupportActionBar().getTitle().toString());
        // Standard and division are joined into one label, "II STD : DIV A".
        assertEquals("II STD : DIV A", text(p, R.id.swtyaStdDiv));
        assertEquals("Student ID : 1001", text(p, R.id.swtyaSId));
        assertEquals("Green Valley School", text(p, R.id.user_profile_short_bio));
        assertEquals("Contact No. : 02012345678", text(p, R.id.swtyaSchoolPhone));
        assertEquals("Gr. No. : GR1001", text(p, R.id.swtyaGrNo));
        p.findViewById(R.id.swtyaSchoolPhone).performClick();
        // Tapping the school phone starts a dial intent with a tel: URI.
        assertEquals("tel:02012345678", nextStarted(p).getDataString());
        // The school logo tap opens SwtyaMapActivity.
        p.findViewById(R.id.user_profile_photo1).performClick();
        Intent map = nextStarted(p);
        assertEquals(SwtyaMapActivity.class.getName(), map.getComponent().getClassName());
        ActivityController<SwtyaMapActivity> mc = Robolectric.buildActivity(SwtyaMapActivity.class, map).setup();
        assertEquals("Tap on pin for viewing school info", mc.get().getSupportActionBar().getSubtitle().toString());
        // After destroy, the map activity's static fields must be null so nothing lingers from the
        // destroyed screen.
        mc.destroy();
        assertNull(SwtyaMapActivity.actionBar);
        assertNull(SwtyaMapActivity.swtyaInstructView);
    }

    @Test
    public void staffProfileShowsServerData() {
        signIn("5001", false);
        ProfileActivity p = profile();
        waitUntil(() -> "Priya Nair".equals(text(p, R.id.user_profile_name)));
        assertEquals("Staff Profile", p.getSupportActionBar().getTitle().toString());
        assertEquals("Staff ID : 5001", text(p, R.id.swtyaSId));
        assertEquals("Emp Id. : EMP01", text(p, R.id.swtyaRollNo));
        assertEquals("Green Valley School", text(p, R.id.user_profile_short_bio));
        // Staff have no Gr. No., so that row is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.swtyaGrNo).getVisibility());
    }

    @Test
    public void offlineShowsCachedProfileElseGoesHome() {
        signIn("5001", false);
        // Loading the staff profile online first stores a cached copy for later offline use.
        ProfileActivity staff = profile();
        waitUntil(() -> "Priya Nair".equals(text(staff, R.id.user_profile_name)));
        signIn("1001", true);
        ProfileActivity online = profile();
        waitUntil(() -> "Aarav Shah".equals(text(online, R.id.user_profile_name)));
        // The server name changes before going offline, so only a cached copy could still show the
        // old name.
        person("students", 0).addProperty("name", "Changed Name");
        TestSupport.offline();
        assertEquals("Aarav Shah", text(profile(), R.id.user_profile_name));
        signIn("5001", false);
        // The staff cache survives a later student sign-in, so caches are kept per user.
        ProfileActivity cachedStaff = profile();
        assertEquals("Priya Nair", text(cachedStaff, R.id.user_profile_name));
        assertEquals("Emp Id. : EMP01", text(cachedStaff, R.id.swtyaRollNo));

        // User 1003 never loaded a profile online, so offline there is nothing to show: a toast
        // appears and the screen returns home.
        signIn("1003", true);
        ProfileActivity none = profile();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        waitUntil(none::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(none));
    }

    @Test
    public void unknownProfileGoesBackHome() {
        signIn("1004", true);
        // Removing the fourth student makes the profile request fail, which sends the screen back
        // home.
        SchoolServer.data().getAsJsonArray("students").remove(3);
        ProfileActivity p = profile();
        waitForToast("Something went wrong.");
        waitUntil(p::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(p));
    }

    // Profile picture
    static void writeImage(Uri uri, int color) throws Exception {
        // The 40x40 image is filled with one solid color, so any pixel identifies which file was
        // written.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Writing to the URI's path stands in for the camera or crop app filling EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void addCropApp() throws Exception {
        ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(crop);
        pm.addIntentFilterForActivity(crop, filter);
    }

    /** Taps the photo, answers the camera with a picture, and returns the crop request. */
    static ShadowActivity.IntentForResult takePhoto(ProfileActivity p) throws Exception {
        p.findViewById(R.id.user_profile_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The blue camera image lets the final check tell it apart from the red cropped image.
        writeImage(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
        shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The value is null when the profile screen did not start a crop request.
        return shadowOf(p).getNextStartedActivityForResult();
    }

    @Test
    public void newProfilePictureIsUploadedAndShown() throws Exception {
        addCropApp();
        for (boolean student : new boolean[]{true, false}) {
            signIn(student ? "1001" : "5001", student);
            ProfileActivity p = profile();
            waitUntil(() -> text(p, R.id.user_profile_name).length() > 0);
            ShadowActivity.IntentForResult crop = takePhoto(p);
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The cropped output is written red; only this file should reach the server.
            writeImage(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
            shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, null);
            // Back after cropping asks for confirmation before uploading.
            p.onBackPressed();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(student ? "Do you want to update student profile pic?" : "Do you want to update staff profile pic?",
                    shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("Image uploaded successfully.");
            waitUntil(p::isFinishing);
            assertEquals(HomeActivity.class.getName(), started(p));

            String photo = TestSupport.FILES + person(student ? "students" : "staff", 0).get(student ? "photo" : "staffphotopath").getAsString();
            // The stored name follows the pattern id_digits.png, for example 1001_ followed by
            // digits and .png.
            assertTrue(photo, photo.matches(TestSupport.FILES + (student ? "1001" : "5001") + "_\\d+\\.png"));
            ProfileActivity again = profile();
            // The new profile screen saves the server's photo path to prefs once it loads.
            waitUntil(() -> photo.equals(prefs().getString("swtyaPhotoPath", null)));
            ImageView shown = again.findViewById(R.id.user_profile_photo);
            // Waiting for Picasso's drawable shows the image was actually loaded into the view.
            waitUntil(() -> "PicassoDrawable".equals(shown.getDrawable().getClass().getSimpleName()));
            BufferedImage stored = ImageIO.read(new URL(photo));
            // The center pixel at 20,20 must be red, which confirms the cropped file was uploaded
            // rather than the blue camera file.
            assertEquals(Color.RED, stored.getRGB(20, 20));
        }
    }

    @Test
    public void pictureWithoutCropAppOrCroppedFileIsNotUploaded() throws Exception {
        signIn("1001", true);
        ProfileActivity p = profile();
        // Without a crop app, no crop request is started, and a toast explains why.
        assertNull(takePhoto(p));
        assertEquals("Can't find image croping app", ShadowToast.getTextOfLatestToast());

        addCropApp();
        ShadowActivity.IntentForResult crop = takePhoto(p);
        // The crop result arrives without the output file ever being written, so saving fails with
        // a toast.
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals("Error while save image", ShadowToast.getTextOfLatestToast());
        p.onBackPressed();
        assertEquals(HomeActivity.class.getName(), started(p));
        // The server's photo stays at its original value, so nothing was uploaded.
        assertEquals("photo.png", person("students", 0).get("photo").getAsString());
    }

    // About
    @Test
    public void aboutOpensFromItsTileAndBackGoesHome() {
        signIn("1001", true);
        HomeActivity h = home();
        // Position 8 in the student grid is the about tile.
        h.gridview.performItemClick(null, 8, 8);
        SwtyaAbtUsActivity about = Robolectric.buildActivity(SwtyaAbtUsActivity.class, nextStarted(h)).setup().get();
        // Back goes through swtyaBackPressed, so HomeActivity is started rather than the activity
        // simply closing.
        about.onBackPressed();
        assertEquals(HomeActivity.class.getName(), started(about));
        assertTrue(about.isFinishing());
    }
}
