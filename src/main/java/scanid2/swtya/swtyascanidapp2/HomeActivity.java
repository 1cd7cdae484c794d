/*
 * Home screen that shows a grid of feature tiles and opens the matching screen when a tile is
 * tapped. The tile set and the tap targets depend on whether the stored "is_Student" preference is
 * "True". On start, the current student and school IDs are read from the "SwtyaPref" preferences.
 * In student mode, the profile is fetched over Retrofit when the cached name, std or div is
 * missing, and then a background POST loads the sibling list into the static templates array that
 * the switch-student bottom sheet uses. Picking a sibling logs in as that student, clears the
 * preferences, refetches the profile and rewrites the per-student keys. A separate background task
 * compares the server version with the installed one and may prompt for an update.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import scanid2.swtya.swtyascanidapp2.adpt.SwitchAdpt;
import scanid2.swtya.swtyascanidapp2.attendance.AttendanceMainActivity;
import scanid2.swtya.swtyascanidapp2.attendance.OnlineAttendanceStudentActivity;
import scanid2.swtya.swtyascanidapp2.childtracking.ChildTrackingActivity;
import scanid2.swtya.swtyascanidapp2.digitalbooks.DigitalBookActivity;
import scanid2.swtya.swtyascanidapp2.digitaluniform.DigitalUniformActivity;
import scanid2.swtya.swtyascanidapp2.interfaces.queryInterface;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.MeetingListStudent;
import scanid2.swtya.swtyascanidapp2.onlinemeeting.OnlineMeetingStaff;
import scanid2.swtya.swtyascanidapp2.utils.Utility;

/**
 * As a queryInterface, the activity receives getItem(position), which opens the switch-student
 * confirmation for that index in templates.
 */
public class HomeActivity extends AppCompatActivity implements queryInterface {

    /**
     * Built from mThumbIds, so grid positions follow the same order as the drawable array chosen
     * in onCreate; the click listener's position branches depend on that order.
     */
    public ImageAdapter swtyaImageAdapter;
    public Integer[] mThumbIds;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    RestAdapter radapter;
    SwtyaAPIsInterface restInt;
    /**
     * swtyaGCMID is filled only when the Firebase token callback fires. If authenticateStudent
     * runs before that, "" + null puts the text "null" into device_id.
     */
    String swtyaSchoolID, swtyaStudentID, swtyaGCMID;
    public TextView versionname, updatetext, studentnameTv;
    /**
     * Read once in onCreate and compared case-insensitively with "True". Any other stored value,
     * including the "" default, selects the staff layout.
     */
    private String mISStudent;
    /**
     * 1 lets GetVersionTask show its update dialog; the dialog's Cancel button sets it to 0.
     * Because it is static, the value lasts across HomeActivity instances in the same process, and
     * nothing in this class sets it back to 1.
     */
    public static int showupdatealert=1;
    public GridView gridview;
    /**
     * Written only by GetVersionTask.onPostExecute and read by onCreate. A result from an earlier
     * instance therefore decides whether the next instance shows the update link.
     */
    public static Boolean update = false;
    /**
     * Holds the bottom sheet from the latest showSheet call; getItem dismisses it before asking
     * for confirmation.
     */
    BottomSheetDialog dilaog = null;
    public Button switchBt;
    /**
     * Base endpoint for the RestAdapter; the version and sibling tasks post to fixed paths under
     * the same service instead.
     */
    String swtyaURL="https://www.schoolapp.example/android/DataServicewcf.svc";
    String result = "";
    String schoolid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.custom_action_bar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        setContentView(R.layout.activity_home);
        // HUD is static and recreated on every onCreate so the nested static tasks can reach it.
        // It is not cancellable, so only the dismiss calls in the network callbacks hide it.
        HUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);

        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();
        // An empty default means a missing flag behaves as staff mode.
        mISStudent = pref.getString("is_Student", "");

        versionname=(TextView) findViewById(R.id.versionname);
        updatetext=(TextView) findViewById(R.id.updatetext);
        studentnameTv =(TextView) findViewById(R.id.stdNameTv);
        switchBt=(Button) findViewById(R.id.siwtchBT);

        swtyaStudentID = pref.getString("swtyaStudentID", "");
        // The school ID is stored per student under "swtyaSchoolID_" plus the student ID, for
        // example "swtyaSchoolID_42" for student "42". An empty student ID reads the bare
        // "swtyaSchoolID_" key.
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");
        radapter = new RestAdapter.Builder().setEndpoint(HomeActivity.this.swtyaURL).build();
        restInt = radapter.create(SwtyaAPIsInterface.class);

        // The token arrives asynchronously through an activity-scoped listener, so swtyaGCMID may
        // still be null while the rest of onCreate and the first network calls run.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                swtyaGCMID = newToken;
            }
        });

        // add underline to text...
        updatetext.setPaintFlags(updatetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        gridview = (GridView) findViewById(R.id.gridview);

        // Student mode gets 13 tiles (positions 0 to 12); staff mode below gets 11 (positions 0 to
        // 10).
        if (mISStudent.equalsIgnoreCase("True")) {
            mThumbIds = new Integer[]{
                    R.drawable.profile, R.drawable.attendance,

                    R.drawable.marksheet, R.drawable.onlineattendancebold,
                    R.drawable.homework, R.drawable.fees,
                    R.drawable.notification,R.drawable.write_us,
                    R.drawable.abt_us,R.drawable.onlineclass,
                    R.drawable.digitaluniform,R.drawable.digitalnotebooks,
                    R.drawable.childtracking
            };
            String newStudentName = pref.getString("newStudentName", "");
            String newStudentDiv = pref.getString("newStudentDiv", "");
            String newStudentStd = pref.getString("newStudentStd", "");
            // If any of the cached name, div or std is empty, getProfile runs first; on success it
            // stores them and then starts the sibling request. Otherwise the cached name is shown
            // and siblings are requested directly. The HUD is shown on both paths and is dismissed
            // by the callbacks that end each chain.
            if(newStudentName == null || newStudentName.equalsIgnoreCase("") || newStudentDiv == null || newStudentDiv.equalsIgnoreCase("") || newStudentStd == null || newStudentStd.equalsIgnoreCase("")){
                HUD.show();
                getProfile();
            }else{
                studentnameTv.setText(newStudentName);
                HUD.show();
                getsiblingsCall();
            }
        }else{
            // Staff mode hides the switch-student row and repaints the action bar, bottom bar and
            // version labels in a single orange colour.
            RelativeLayout rr=(RelativeLayout) findViewById(R.id.switchRelativelayout);
            rr.setVisibility(View.GONE);

            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF851B")));
            View bottomView = findViewById(R.id.bottom_view);
            bottomView.setBackgroundColor(Color.parseColor("#FF851B"));
            versionname.setBackgroundColor(Color.parseColor("#FF851B"));
            updatetext.setBackgroundColor(Color.parseColor("#FF851B"));
            mThumbIds = new Integer[]{
                    R.drawable.staff_info, R.drawable.homework,
                    R.drawable.notification_send, R.drawable.abt_us,
                    R.drawable.notification_icon, R.drawable.queriesico,
                    R.drawable.onlineclass,R.drawable.attendance,
                    R.drawable.digitaluniform,R.drawable.digitalnotebooks,
                    R.drawable.childtracking
            };
        }

        // The mode string is passed along with the drawables so the adapter gets the same student
        // or staff decision.
        swtyaImageAdapter = new ImageAdapter(HomeActivity.this, mThumbIds, mISStudent);
        gridview.setAdapter(swtyaImageAdapter);

        ImageView schoolLogoIv = (ImageView) findViewById(R.id.imageIcon);
        TextView schoolNameTv = (TextView) findViewById(R.id.textView1);
        // Hard-coded label. GetVersionTask compares against the same literal, so both must change
        // together when the version changes.
        versionname.setText("Version: 3.2.1");

        // School name and logo are read under keys suffixed with the current student ID;
        // setStudentPrefs writes them under the same pattern after a switch.
        schoolNameTv.setText(pref.getString("swtyaSchoolName_" + swtyaStudentID, ""));

        String image_url = pref.getString("swtyaSchoolLogo_" + swtyaStudentID, "");

        Utility.isStorageAndCallPermissionGranted(HomeActivity.this);

        // Picasso runs only for a non-empty URL. Otherwise the layout's own image stays, and a
        // failed load falls back to the logo2 mipmap at 150x150.
        if (image_url != null && !image_url.equals("")) {
            Picasso.with(HomeActivity.this).load(image_url).placeholder(R.mipmap.logo2).error(R.mipmap.logo2).resize(150, 150).into(schoolLogoIv);
        }

        Log.e("Swtya", "SwtyaLogo : " + pref.getString("swtyaSchoolLogo", ""));

        // Maps a tile position to a screen by mode. For example, position 1 opens attendance for a
        // student but staff homework with isFrom "Homework", and staff position 4 opens the same
        // staff screen with isFrom "General". Position 0 is the profile in both modes.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                Intent is = null;

                // Each branch must stay aligned with the drawable order in mThumbIds. Reordering
                // one array without the other opens the wrong screen.
                if (position == 0) {
                    is = new Intent(getApplicationContext(), ProfileActivity.class);
                } else if (position == 1) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), AttendanceActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), StaffAssignHomeWorkActivity.class);
                        is.putExtra("isFrom","Homework");
                    }
                } else if (position == 2) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), SwtyaMarkSheet.class);
                    } else {
                        is = new Intent(getApplicationContext(), SwtyaNotificationActivity.class);
                    }
                } else if (position == 3) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), OnlineAttendanceStudentActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), SwtyaAbtUsActivity.class);
                    }
                } else if (position == 4) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), SwtyaHomeWork.class);
                    } else {
                        is = new Intent(getApplicationContext(), StaffAssignHomeWorkActivity.class);
                        is.putExtra("isFrom","General");
                    }
                } else if (position == 5) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), SwtyaFees.class);
                    } else {
                        is = new Intent(getApplicationContext(), ReplyToQueryActivity.class);
                    }
                } else if (position == 6) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        // school notification..
                        is = new Intent(getApplicationContext(), SwtyaNotificationActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), OnlineMeetingStaff.class);
                    }
                } else if (position == 7) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), FeedbackActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), AttendanceMainActivity.class);
                    }
                } else if (position == 8) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), SwtyaAbtUsActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), DigitalUniformActivity.class);
                    }
                } else if (position == 9) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), MeetingListStudent.class);
                    } else {
                        is = new Intent(getApplicationContext(), DigitalBookActivity.class);
                    }
                } else if (position == 10) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), DigitalUniformActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), ChildTrackingActivity.class);
                    }
                } else if (position == 11) {
                    // Staff mode has only 11 tiles, so the staff branches for positions 11 and 12
                    // and the final else are not reached from this grid.
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), DigitalBookActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), SwtyaAbtUsActivity.class);
                    }
                } else if (position == 12) {
                    if (mISStudent.equalsIgnoreCase("True")) {
                        is = new Intent(getApplicationContext(), ChildTrackingActivity.class);
                    } else {
                        is = new Intent(getApplicationContext(), SwtyaAbtUsActivity.class);
                    }
                } else {
                    is = new Intent(getApplicationContext(), SwtyaAbtUsActivity.class);
                }
                // finish() follows every launch, so this activity leaves the back stack once a
                // tile is chosen.
                startActivity(is);
                finish();
            }
        });
        // The update check further down sets the link's visibility again from the static update
        // flag, and that later setting is the one that stays.
        if(showupdatealert==0){
            updatetext.setVisibility(View.VISIBLE);
        }
        // Uses the application context for preferences and the store intent, plus a weak reference
        // so the task does not keep this activity alive.
        GetVersionTask getVersion = new GetVersionTask(getApplicationContext(), HomeActivity.this);
        getVersion.execute("https://www.schoolapp.example/android/DataServicewcf.svc/mobile/getVersionInfo");

        updatetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the store app's market URI first; if no activity handles it,
                // ActivityNotFoundException falls back to the web listing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // update holds the result of an earlier GetVersionTask in this process, so on the first
        // launch the link stays hidden even when the running task later finds a newer version.
        if(update){
            updatetext.setVisibility(View.VISIBLE);
        }else{
            updatetext.setVisibility(View.GONE);
        }

        switchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current static templates. showSheet shows a toast instead of the
                // sheet while the sibling task has not filled it or it is empty.
                showSheet(templates);
            }
        });
    }

    /**
     * Opens the fixed site in whatever app handles ACTION_VIEW for that URI; openUrl has the
     * View-argument signature used by layout click handlers.
     */
    private void openScanIdUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://schoolapp.example"));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Logout clears every key in "SwtyaPref" and uses commit, which writes synchronously
            // before LoginActivity starts. The activity is then finished so Back cannot return to
            // it.
            case R.id.action_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage("Do you want to logout?");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pref1 = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref1.edit();
                        editor1.clear();
                        editor1.commit();

                        Intent is = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(is);
                        finish();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                // The logout case breaks instead of returning, so the call still ends in
                // super.onOptionsItemSelected.
                break;
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On the broadcast, the adapter is rebound and notified so the tiles redraw from their current
     * data.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            gridview.setAdapter(swtyaImageAdapter);
            swtyaImageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The same rebind runs on every resume, so tiles reflect any change made while another
        // screen was in front.
        gridview.setAdapter(swtyaImageAdapter);
        swtyaImageAdapter.notifyDataSetChanged();
        // Registered here and unregistered in onPause, so the receiver is active only in the
        // foreground. The pair must stay together, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(mMessageReceiver, new IntentFilter("SWTYAnTILLInSWTY"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPause");
        unregisterReceiver(mMessageReceiver);
    }

    public void openUrl(View view) {
        openScanIdUrl();
    }

    /**
     * Synchronous POST of {"school_id": id} to the given URL. The body is read into a string but
     * not kept, and every exception is caught and logged.
     */
    public void GetVersion(String url) {
        try {
            SharedPreferences pref1 = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
            // The two lookups nest: first the current student ID, then the school ID stored under
            // that student's key.
            schoolid = pref1.getString("swtyaSchoolID_" + pref1.getString("swtyaStudentID", ""), "");
            JSONObject json = new JSONObject();
            json.put("school_id", schoolid);

            String json1 = json.toString();

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            StringEntity stringEntity = new StringEntity(json1);
            httpPost.setEntity(stringEntity);
            httpPost.setHeader("Content-Type", "application/json");

            try {
                HttpResponse response = httpclient.execute(httpPost);
                EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested task so it holds no implicit reference to HomeActivity. It reaches the
     * activity only through the weak reference when it needs a window for the dialog.
     */
    private static class GetVersionTask extends AsyncTask<String, Void, String> {
        /**
         * Stays "empty" if the request or parsing fails. onPostExecute then fails on new
         * JSONObject("empty"), the catch swallows it, and the update check is skipped.
         */
        String result = "empty";
        Context context = null;
        private final WeakReference<HomeActivity> homeActivityWeakReference;

        public GetVersionTask(Context applicationContext, HomeActivity activity) {
            super();
            context = applicationContext;
            homeActivityWeakReference = new WeakReference<HomeActivity>(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                SharedPreferences pref1 = context.getSharedPreferences("SwtyaPref", MODE_PRIVATE);
                String swtyaStudentID1 = pref1.getString("swtyaStudentID", "");
                String swtyaSchoolID1 = pref1.getString("swtyaSchoolID_" + swtyaStudentID1, "");
                JSONObject json = new JSONObject();
                json.put("school_id", swtyaSchoolID1);

                String json1 = json.toString();

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                StringEntity stringEntity = new StringEntity(json1);
                httpPost.setEntity(stringEntity);
                httpPost.setHeader("Content-Type", "application/json");

                HttpResponse response = null;
                String responseText = null;
                try {
                    response = httpclient.execute(httpPost);
                    // The body is parsed as JSON and re-serialized, so a non-JSON response throws,
                    // is caught, and leaves result at "empty".
                    responseText = EntityUtils.toString(response.getEntity());
                    if (responseText != null) {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(responseText);

                        result = jsonObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + e.getLocalizedMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject result = new JSONObject(s);

                // getString throws JSONException when the key is absent; the outer catch then
                // leaves update unchanged.
                String jVersion = result.getString("getVersionInfoResult");

                if (jVersion.length() > 0) {
                    String installedVersion = "3.2.1".replaceAll("\\.", "");
                    String jVersion1 = jVersion.replaceAll("\\.", "");
                    int installVL = installedVersion.length();
                    int jVesionL = jVersion1.length();

                    // pad the shorter version with zeros so both compare at the same length
                    StringBuilder sb = new StringBuilder();
                    if (jVesionL > installVL) {
                        sb.append(installedVersion);
                        for (int i = installVL; i < jVesionL; i++) {
                            sb.append("0");
                        }
                        installedVersion = sb.toString();
                    } else if (installVL > jVesionL) {
                        sb.append(jVersion1);
                        for (int i = jVesionL; i < installVL; i++) {
                            sb.append("0");
                        }
                        jVersion1 = sb.toString();
                    }

                    // parseInt throws NumberFormatException for any non-digit character left after
                    // dot removal; the outer catch then keeps the previous update value.
                    if (Integer.parseInt(jVersion1) > Integer.parseInt(installedVersion)) {
                        // update newer version...
                        update = true;
                    } else {
                        // no need to update application...
                        update = false;
                    }
                }
                // When the server returns an empty version string, update keeps whatever value a
                // previous run left in it.
                if (update) {
                    // An AlertDialog needs a live activity window, so the dialog is skipped if the
                    // activity was collected or is finishing when the task completes.
                    if (homeActivityWeakReference.get() == null || homeActivityWeakReference.get().isFinishing()) {
                        return;
                    }
                    if(showupdatealert==1){
                    new AlertDialog.Builder(homeActivityWeakReference.get())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("App Update Alert!!")
                            .setMessage("Kindly update the SchoolConnect application by clicking the OK button")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // The task holds only the application context, which
                                        // requires FLAG_ACTIVITY_NEW_TASK to start an activity;
                                        // the same market-then-web fallback as the update link
                                        // follows.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                }

                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling suppresses the dialog for the rest of the process
                                    // and lets onCreate's update-link logic take over instead.
                                    showupdatealert=0;
                                }
                            }).create().show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getItem(int position) {
        // dilaog is set by showSheet before the sheet's rows are shown, so it refers to the open
        // sheet here.
        dilaog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("Do you want to Switch Student?");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position indexes the static templates array that showSheet displayed.
                switchStudentlogin(position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * The guards check the static templates before jarray is assigned. The switch button passes
     * templates itself, so a null or empty sibling list shows the toast and opens no sheet.
     */
    public void showSheet(JSONArray jarray) {
        if (templates == null) {
            Toast.makeText(HomeActivity.this,  "No Siblings Found on same Phone Number.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (templates.length() == 0) {
            Toast.makeText(HomeActivity.this,  "No Siblings Found on same Phone Number.", Toast.LENGTH_SHORT).show();
            return;
        }
        templates=jarray;
        ListView listView;
        View sheetView = getLayoutInflater().inflate(R.layout.category_bottomsheet_layout, null);

        dilaog = new BottomSheetDialog(this);
        dilaog.setCanceledOnTouchOutside(true);
        // With cancelable set to false, the dialog ignores the back key on its own. The key
        // listener therefore dismisses it explicitly on BACK and consumes the event.
        dilaog.setCancelable(false);

        dilaog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    return true;
                }
                return false;
            }
        });

        listView = (ListView) sheetView.findViewById(R.id.categoryListView);
        // The activity is passed both as the context and as the queryInterface that receives the
        // chosen row.
        listView.setAdapter(new SwitchAdpt(this, templates, this));
        dilaog.setContentView(sheetView);
        dilaog.show();
    }


    /**
     * Static so the static nested tasks can use them without an activity reference. templates also
     * outlives any single HomeActivity instance in the process.
     */
    static KProgressHUD HUD;
    public static JSONArray templates = null;

    /**
     * Only student mode sends a request, with student_id and school_id. Retrofit 1 delivers its
     * callbacks on the main thread, which lets them touch the views and the HUD.
     */
    private void getProfile() {
        Map<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        if (mISStudent.equalsIgnoreCase("True")) {
            paramsHashMap.put("student_id", "" + swtyaStudentID);
        }
        paramsHashMap.put("school_id", "" + swtyaSchoolID);

        try {
            if (mISStudent.equalsIgnoreCase("True")) {
                restInt.swtyaProfile(paramsHashMap, new retrofit.Callback<SwtyaProfilePojo>() {
                    @Override
                    public void success(SwtyaProfilePojo renderResponse, Response response) {
                        Log.e("Swtya", "Swtya OTP : 02 " + renderResponse.getMsg() + renderResponse.getStatus());
                        Gson gson = new Gson();
                        String json = gson.toJson(renderResponse);
                        // Both "DataFound" and "Data Found" count as success. Any other message
                        // dismisses the HUD and shows a toast, which ends the startup chain
                        // without a sibling request.
                        if (renderResponse.getMsg().equals("DataFound") || renderResponse.getMsg().equals("Data Found")) {
                            RenderData(renderResponse);
                        } else {
                            HUD.dismiss();
                            Toast.makeText(HomeActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 700);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        HUD.dismiss();
                        Log.e("Swtya", "Swtya OTP : 03 " + retrofitError.getMessage());
                        Toast.makeText(HomeActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 700);
                    }
                });
            }
        } catch (Exception e) {
            HUD.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * The name, std, div and the whole profile as JSON are committed before getsiblingsCall. This
     * order matters because GetSibligsTask reads std and div from the preferences on its
     * background thread, so swapping the two steps would send stale or empty values.
     */
    public void RenderData(final SwtyaProfilePojo renderResponse) {
        Gson gson = new Gson();
        String json = gson.toJson(renderResponse);
        editor.putString("newStudentName", renderResponse.getStudentName());
        editor.putString("newStudentStd", renderResponse.getStd());
        editor.putString("newStudentDiv", renderResponse.getDiv());
        editor.putString("newStudentModel", json);
        editor.commit();

        studentnameTv.setText(renderResponse.getStudentName());
        getsiblingsCall();
    }

    /**
     * Retrofit form of the sibling request with the same four fields. Its success callback only
     * shows a toast and does not store the response, so templates is filled only by
     * GetSibligsTask.
     */
    private void getSiblings() {
        Map<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        if (mISStudent.equalsIgnoreCase("True")) {
            paramsHashMap.put("studid", "" + swtyaStudentID);
        }
        paramsHashMap.put("school_id", "" + swtyaSchoolID);
        paramsHashMap.put("std", "" + pref.getString("newStudentStd",""));
        paramsHashMap.put("div", "" + pref.getString("newStudentDiv",""));

        try {
            if (mISStudent.equalsIgnoreCase("True")) {
                restInt.getSiblings(paramsHashMap, new retrofit.Callback<String>() {
                    @Override
                    public void success(String renderResponse, Response response) {
                        try {
                            Toast.makeText(HomeActivity.this, "Siblings is done.", Toast.LENGTH_SHORT).show();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e("Swtya","Swtya OTP : 03 "+retrofitError.getMessage());
                        Toast.makeText(HomeActivity.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 700);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background POST of studid, school_id, std and div, all read from the preferences at run
     * time. The parsed reply replaces the static templates.
     */
    private static class GetSibligsTask extends AsyncTask<String, Void, String> {
        String result = "empty";
        Context context = null;
        private final WeakReference<HomeActivity> homeActivityWeakReference;

        public GetSibligsTask(Context applicationContext, HomeActivity activity) {
            super();
            context = applicationContext;
            homeActivityWeakReference = new WeakReference<HomeActivity>(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                SharedPreferences pref1 = context.getSharedPreferences("SwtyaPref", MODE_PRIVATE);

                String swtyaStudentID1 = pref1.getString("swtyaStudentID", "");
                String swtyaSchoolID1 = pref1.getString("swtyaSchoolID_" + swtyaStudentID1, "");
                JSONObject json = new JSONObject();
                json.put("studid", "" + swtyaStudentID1);
                json.put("school_id", "" + swtyaSchoolID1);
                json.put("std", "" + pref1.getString("newStudentStd",""));
                json.put("div", "" + pref1.getString("newStudentDiv",""));

                String json1 = json.toString();

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                StringEntity stringEntity = new StringEntity(json1);
                httpPost.setEntity(stringEntity);
                httpPost.setHeader("Content-Type", "application/json");

                HttpResponse response = null;
                String responseText = null;
                try {
                    response = httpclient.execute(httpPost);
                    responseText = EntityUtils.toString(response.getEntity());
                    if (responseText != null) {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(responseText);

                        result = jsonObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + e.getLocalizedMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // As in GetVersionTask, any failure returns "empty".
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The HUD is dismissed before parsing, so the spinner goes away even when the reply
            // cannot be parsed.
            HUD.dismiss();
            try {
                JSONObject renderResponse = new JSONObject(s);

                // Expects {"getSiblingsFromContactResult": {"siblings": [...]}}. On a
                // JSONException, templates keeps its previous value. Each element is later read
                // with getString("studentid").
                templates = renderResponse.getJSONObject("getSiblingsFromContactResult").getJSONArray("siblings");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a fresh task on every call, since an AsyncTask instance can be executed only once.
     */
    public void getsiblingsCall() {
        GetSibligsTask siblingsTask = new GetSibligsTask(getApplicationContext(), HomeActivity.this);
        siblingsTask.execute("https://www.schoolapp.example/android/DataServicewcf.svc/mobile/getSiblingsFromContact");
    }

    public void switchStudentlogin(int position) {
        HUD.show();
        try {
            // getJSONObject throws JSONException when position is outside the array or the element
            // is not an object; authentication is skipped in that case.
            JSONObject obj = templates.getJSONObject(position);
            authenticateStudent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login parameters for the chosen sibling. The app version string is versionName
     * plus versionCode in brackets, for example "3.2.1(40)". mac_id carries the device's
     * ANDROID_ID, and device_id carries the Firebase token.
     */
    public void authenticateStudent(final JSONObject data) {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName + "(" + pInfo.versionCode + ")";
        String hash = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String m_os = Build.VERSION.RELEASE;
        String m_info = Build.BRAND + " " + Build.MODEL;

        Map<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        // The school ID comes from the in-memory field, so switching stays within the current
        // school.
        paramsHashMap.put("school_id", swtyaSchoolID);
        try {
            paramsHashMap.put("student_id", "" + data.getString("studentid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsHashMap.put("device_id", "" + swtyaGCMID);
        paramsHashMap.put("device_type", "" + "Android");
        paramsHashMap.put("device_info", "" + m_info);
        paramsHashMap.put("mac_id", "" + hash);
        paramsHashMap.put("os_version", "" + m_os);
        paramsHashMap.put("app_version", "" + version);
        Log.e("Swtya", "Swtya OTP : 02 ");
        try {
            restInt.swtyaLogin(paramsHashMap, new retrofit.Callback<SwtyaLoginPojo2>() {
                @Override
                public void success(SwtyaLoginPojo2 renderResponse, Response response) {
                    Log.e("Swtya", "Swtya OTP : 02 " + renderResponse.getMsg() + renderResponse.getStatus());
                    // Only the exact message "DataFound" counts as success here. On success, every
                    // preference is cleared, including is_Student and the newStudent keys, and
                    // setStudentPrefs then writes them back for the new student.
                    if (renderResponse.getMsg().equals("DataFound")) {
                        try {
                            SharedPreferences pref1 = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pref1.edit();
                            editor1.clear();
                            editor1.commit();
                             setStudentPrefs(data.getString("studentid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        HUD.dismiss();
                        Toast.makeText(HomeActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    HUD.dismiss();
                    Log.e("Swtya", "Swtya OTP : 03 " + retrofitError.getMessage());
                    Toast.makeText(HomeActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            HUD.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile for newStudentID with the in-memory school ID. It then rebuilds the keys
     * that the clear in authenticateStudent removed, refreshes the name label and re-requests
     * siblings.
     */
    public void setStudentPrefs(final String newStudentID) {
        Map<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        paramsHashMap.put("student_id", "" +  newStudentID);
        paramsHashMap.put("school_id", "" + swtyaSchoolID);

        try {
            restInt.swtyaProfile(paramsHashMap, new Callback<SwtyaProfilePojo>() {
                @Override
                public void success(SwtyaProfilePojo renderResponse, Response response) {
                    if (renderResponse.getMsg().equals("DataFound") || renderResponse.getMsg().equals("Data Found")) {
                        String studentName = null, schoolname, schoollogo, rfid, std, div, addr, grNo = null;
                        schoolname = renderResponse.getSchoolName();
                        schoollogo = renderResponse.getPhotopath();
                        rfid = renderResponse.getStudentRfid();
                        std = renderResponse.getStd();
                        div = renderResponse.getDiv();
                        addr = renderResponse.getStudentAddr();

                        // is_Student must be rewritten because the preceding clear removed it;
                        // without it, the next onCreate would fall into staff mode.
                        editor.putString("is_Student", "True");
                        editor.commit();

                        // mISStudent still holds the value read in onCreate. The switch button is
                        // reachable only in student mode, so this branch runs and takes the ID,
                        // name and GR number from the response.
                        if (mISStudent.equalsIgnoreCase("True")) {
                            swtyaStudentID = renderResponse.getStudId();
                            studentName = renderResponse.getStudentName();
                            grNo = renderResponse.getStudentGrNo();
                        }
                        // swtyaStudentID comes from the response, while the per-student keys below
                        // use newStudentID. The two sets of keys line up only when the server
                        // returns the same ID that was requested.
                        editor.putString("swtyaStudentID", "" + swtyaStudentID);
                        editor.commit();
                        // The school ID is re-stored under the current student's key so the next
                        // onCreate can find it after the clear.
                        editor.putString("swtyaSchoolID_" + swtyaStudentID, swtyaSchoolID);
                        editor.commit();

                        // Each optional field is written only when non-null and non-empty, so a
                        // missing value leaves its key absent and readers get their "" default.
                        if (schoolname != null && schoolname.length() > 0) {
                            editor.putString("swtyaSchoolName_" + newStudentID, "" + schoolname);
                            editor.commit();
                        }
                        if (schoollogo != null && schoollogo.length() > 0) {
                            editor.putString("swtyaSchoolLogo_" + newStudentID, "" + schoollogo);
                            editor.commit();
                        }
                        if (studentName != null && studentName.length() > 0) {
                            editor.putString("swtyaStudentName_" + newStudentID, "" + studentName);
                            editor.commit();
                        }
                        if (addr != null && addr.length() > 0) {
                            editor.putString("swtyaSchoolAddr_" + newStudentID, "" + addr);
                            editor.commit();
                        }
                        if (rfid != null && rfid.length() > 0) {
                            editor.putString("swtyaRFID_" + newStudentID, "" + rfid);
                            editor.commit();
                        }
                        if (std != null && std.length() > 0) {
                            // emailviewTXT receives the student ID, and only when std is
                            // non-empty.
                            editor.putString("emailviewTXT",""+newStudentID);
                            editor.commit();
                            editor.putString("swtyaSTD_" + newStudentID, "" + std);
                            editor.commit();
                        }
                        if (div != null && div.length() > 0) {
                            editor.putString("swtyaDIV_" + newStudentID, "" + div);
                            editor.commit();
                        }
                        if (grNo != null && grNo.length() > 0) {
                            editor.putString("swtyaGrNo_" + newStudentID, "" + grNo);
                            editor.commit();
                        }

                        // The newStudent keys are written before getsiblingsCall for the same
                        // reason as in RenderData: the sibling task reads std and div from the
                        // preferences.
                        Gson gson = new Gson();
                        String json = gson.toJson(renderResponse);
                        editor.putString("newStudentName", renderResponse.getStudentName());
                        editor.putString("newStudentStd", renderResponse.getStd());
                        editor.putString("newStudentDiv", renderResponse.getDiv());
                        editor.putString("newStudentModel", json);
                        editor.commit();

                        studentnameTv.setText(renderResponse.getStudentName());
                        getsiblingsCall();

                        // Dismissed here even though the sibling task just started; that task
                        // dismisses the static HUD again when it finishes.
                        HUD.dismiss();
                        Toast.makeText(HomeActivity.this,"Switched Successfully.", Toast.LENGTH_LONG).show();
                    } else {
                        HUD.dismiss();
                        Toast.makeText(HomeActivity.this, "Incorrect Student ID", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    HUD.dismiss();
                    Log.e("Swtya", "Swtya OTP : 03 " + retrofitError.getMessage());
                    Toast.makeText(HomeActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            HUD.dismiss();
        }
    }
}
