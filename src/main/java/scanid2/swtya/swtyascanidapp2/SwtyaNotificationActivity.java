/*
 * Shows the current user's notifications in a list, loaded once from a remote service, with a date
 * filter and tap actions that open other screens. onCreate reads the student and school IDs from
 * the "SwtyaPref" preferences, builds the list with an empty adapter and starts getNotifications
 * if a connection is found. A successful reply goes through renderData, which keeps the full list
 * in swtyaResults and shows it. Picking a date runs swtyaFilterNotification, which narrows
 * swtyaResults into results. The tap listener looks rows up in results, so results must always
 * hold the list the adapter is showing.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import scanid2.swtya.swtyascanidapp2.models.AttNotification;

public class SwtyaNotificationActivity extends AppCompatActivity {
    private static String LOG_TAG = "CardViewActivity";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog swtyaProgD;
    private String mISStudent;
    /**
     * Holds the list the adapter shows at the moment; onItemClick indexes it by tap position, so
     * each place that installs a new adapter also sets this field to that adapter's list.
     */
    ArrayList results;
    EditText swtyaFromDT;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    SharedPreferences.Editor editor;
    RelativeLayout progressCircle;
    SharedPreferences pref;
    Gson swtyaGson;
    /**
     * Full list from the last successful load; filtering only reads it, so each new date is
     * matched against every notification, not against the previous filter's result.
     */
    ArrayList<DataObject> swtyaResults;
    SwtyaAPIsInterface restInt;
    RestAdapter radapter;
    TextView swtyaHeaderTxt;
    Boolean isInternetPresent;
    String swtyaSchoolID;
    String swtyaStudentID;
    String swtyaURL = "https://www.school-portal.example/android/DataServicewcf.svc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();

        swtyaStudentID = pref.getString("swtyaStudentID", "");
        // The school ID is stored under a key ending in the student ID, so each saved student
        // keeps their own school.
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");
        // Opening this screen sets the saved notification count for this student to zero; commit
        // writes it before onCreate goes on.
        editor.putInt("swtyaNotifCount_" + swtyaStudentID, 0);
        editor.commit();

        progressCircle = (RelativeLayout) findViewById(R.id.progresscircle);
        swtyaGson = new Gson();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mISStudent = pref.getString("is_Student", "");

        // Any casing of "True" selects student mode; the resulting string, not the stored flag, is
        // what the adapter receives in every place it is built.
        if (mISStudent.equalsIgnoreCase("True")) {
            mISStudent = "StudentNotification";

            String STD = pref.getString("newStudentStd", "");
            String DIV = pref.getString("newStudentDiv", "");
            setTitle("Notification ( " + STD + "-" + DIV + " )");
        } else {
            mISStudent = "Staff_Noti";

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF851B")));
        }

        // The RecyclerView gets an empty adapter at once; getDataSet also points results at that
        // empty list, so taps before the data arrives see the same list as the adapter.
        mAdapter = new MyRecyclerViewAdapter(getDataSet(), SwtyaNotificationActivity.this, mISStudent, progressCircle);
        mRecyclerView.setAdapter(mAdapter);

        swtyaFromDT = (EditText) findViewById(R.id.et_filter_date_notification);

        myCalendar = Calendar.getInstance();

        // Stores the picked date in myCalendar and filters straight away; a ParseException is only
        // printed.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                try {
                    swtyaFilterNotification();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        };

        swtyaFromDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date held in myCalendar: today on first use, then the
                // last date picked.
                new DatePickerDialog(SwtyaNotificationActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        SwtyaConnectionDetector cd = new SwtyaConnectionDetector(getApplicationContext());
        Boolean connected = cd.isConnectingToInternet();

        radapter = new RestAdapter.Builder()
                .setEndpoint(swtyaURL)
                .build();

        restInt = radapter.create(SwtyaAPIsInterface.class);

        // Connectivity is checked only here, once; with no connection a toast is shown and
        // swtyaBackPressed returns to HomeActivity after its delay.
        if (connected) {
            getNotifications();
        } else {
            Toast.makeText(SwtyaNotificationActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            swtyaBackPressed();
        }


    }

    /**
     * Shows the picked date in the filter field as dd/MM/yyyy and keeps the loaded rows whose date
     * matches it. The filtered list replaces both results and the adapter, so tap positions stay
     * in step.
     */
    private void swtyaFilterNotification() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        swtyaFromDT.setText(sdf.format(myCalendar.getTime()));
        results = new ArrayList<DataObject>();

        // swtyaResults stays null until the notifications have been loaded
        if (swtyaResults != null && swtyaResults.size() > 0) {
            for (DataObject temp : swtyaResults) {

                // Drops the last six characters of the row's date before comparing. For example,
                // "05/03/2021 10:30" becomes "05/03/2021", which matches a pick of 5 March 2021.
                // Only an exact string match is kept.
                if (temp.getSwtyaDt().substring(0, temp.getSwtyaDt().length() - 6).equals(sdf.format(myCalendar.getTime()))) {
                    results.add(temp);
                }
            }
        } else {
            // The toast appears when nothing is loaded yet. An empty adapter is still installed
            // below.
            Toast.makeText(SwtyaNotificationActivity.this, "No data found", Toast.LENGTH_SHORT).show();
        }

        // The filtered list goes to a new adapter, and tap positions index it through results.
        mAdapter = new MyRecyclerViewAdapter(results, SwtyaNotificationActivity.this, mISStudent, progressCircle);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the student and school IDs to the notifications service. The Retrofit callback then
     * either renders the list or shows the server's message and goes home. The catch only covers
     * errors raised while the request is being queued, not failures reported to the callback.
     */
    private void getNotifications() {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("student_id", "" + swtyaStudentID);
        params.put("school_id", "" + swtyaSchoolID);

        try {
            restInt.getAttNotifications(
                    params,
                    new Callback<AttNotification>() {
                        @Override
                        public void success(AttNotification attNotification, Response response) {
                            Log.e("Swtya", "Swtya OTP : 02 " + attNotification.getAttNotificationResult().getMessage()
                                            + attNotification.getAttNotificationResult().getStatus()
                            );

                            // Both "DataFound" and "Data Found" count as success. Any other
                            // message is shown as a toast, and the screen then returns to
                            // HomeActivity.
                            if (attNotification.getAttNotificationResult().getMessage().equals("DataFound") || attNotification.getAttNotificationResult().getMessage().equals("Data Found")) {
                                renderData(attNotification);
                            } else {
                                Toast.makeText(SwtyaNotificationActivity.this, attNotification.getAttNotificationResult().getMessage(), Toast.LENGTH_SHORT).show();
                                swtyaBackPressed();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e("Swtya", "Swtya OTP : 03 " + error.getMessage());
                            Toast.makeText(SwtyaNotificationActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            swtyaBackPressed();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each note into a DataObject from its date, homework message and file size, plus two
     * empty strings, keeping the server's order.
     */
    private void renderData(AttNotification attNotification) {

        List<Note> notes = attNotification.getAttNotificationResult().getNotes();

        swtyaResults = new ArrayList<DataObject>();

        for (int i = 0; i < notes.size(); i++) {

            DataObject obj = new DataObject(
                    notes.get(i).getDate(),
                    notes.get(i).getHomeworkmsg(),
                    notes.get(i).getFilesize(), "", ""
            );


            swtyaResults.add(i, obj);
        }
        // results and swtyaResults now refer to the same list. A later filter builds a new list
        // for results and leaves swtyaResults whole.
        results = swtyaResults;

        mAdapter = new MyRecyclerViewAdapter(swtyaResults, SwtyaNotificationActivity.this, mISStudent, progressCircle);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Reads a JSON array string stored under key in the default preferences and returns its items
     * as strings. A missing key gives an empty list. Bad JSON is printed and also gives an empty
     * list.
     */
    public static ArrayList<String> getStringArrayPref(Context context,
                                                       String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String url = a.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((MyRecyclerViewAdapter) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // Looks up the tapped row in results, the list shown, which is null until data has loaded.
                DataObject obj = (DataObject) results.get(position);
                Intent intent;

                // The tests run in this order and the first match wins, so a value containing both
                // "work" and "sheet" opens SwtyaHomeWork. These three branches also finish this
                // screen.
                if (obj.getSwtyaDt().toString().toLowerCase().contains("work")) {

                    intent = new Intent(v.getContext(), SwtyaHomeWork.class);
                    v.getContext().startActivity(intent);
                    finish();
                } else if (obj.getSwtyaDt().toString().toLowerCase().contains("attendance")) {

                    intent = new Intent(v.getContext(), AttendanceActivity.class);
                    v.getContext().startActivity(intent);
                    finish();
                } else if (obj.getSwtyaDt().toString().toLowerCase().contains("sheet")) {

                    intent = new Intent(v.getContext(), SwtyaMarkSheet.class);
                    v.getContext().startActivity(intent);
                    finish();
                } else {

                    if (obj.getSwtyaIn().length() > 0 ) {
                        if (obj.getSwtyaIn().startsWith("https://") || obj.getSwtyaIn().startsWith("http://")) {

                            intent = new Intent(v.getContext(), SwtyaZoomImg.class);
                            intent.putExtra("SwtyaFromWhere", "SwtyaHomework");
                            intent.putExtra("SwtyaImgUrl", obj.getSwtyaIn());
                            v.getContext().startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Waits 700 ms on the main thread, then opens HomeActivity and finishes this screen. The error
     * paths call it right after showing a toast.
     */
    public void swtyaBackPressed() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SwtyaNotificationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 700);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; HomeActivity is still started afterwards, so
        // Back always lands there.
        super.onBackPressed();

        Intent intent = new Intent(SwtyaNotificationActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(SwtyaNotificationActivity.this, HomeActivity.class));
                finish();
                return true;
            case R.id.reset:

                // Reset reloads from the server. On success renderData shows the full list again
                // and replaces swtyaResults.
                getNotifications();
                swtyaFromDT.setText("Date Filter");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets results and returns the same new empty list, so the first adapter and results share one
     * object.
     */
    private ArrayList<DataObject> getDataSet() {
        results = new ArrayList<>();

        return results;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reset, menu);
        return true;
    }
}
