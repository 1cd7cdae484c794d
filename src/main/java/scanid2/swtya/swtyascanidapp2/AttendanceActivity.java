/*
 * Shows one student's attendance records for a chosen date range, fetching them over HTTP when
 * online and falling back to a cached reply for that student when offline. onCreate reads the
 * student and school IDs from shared preferences, sets the range to the last 30 days, and calls
 * the two date updaters. Setting the end date, either directly or after a new start date,
 * serializes a request into the shared field value and starts swtyaGetAttn. That task posts the
 * request off the main thread and leaves the parsed reply in json; back on the main thread it
 * caches the reply and renders it through swtyaRenderAttnRecord, which rebuilds the list adapter.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class AttendanceActivity extends AppCompatActivity {

    RestAdapter radapter;
    SwtyaAPIsInterface restInt;
    /**
     * value carries the serialized request from updateSwtyaToDT to the background task; the two
     * IDs are read from preferences in onCreate and key both the request and the offline cache.
     */
    String swtyaURL = "https://www.school-records.example/android/DataServicewcf.svc/mobile/attendanceRecordver2", value, swtyaStudentID, swtyaSchoolID;
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute; null means no parsed
     * reply, and onPreExecute resets it so a failed run does not reuse the previous reply.
     */
    private JSONObject json;
    RelativeLayout swtyaProgressbar;
    EditText swtyaFromDT, swtyaToDT;
    TextView swtyaStudentName, swtyaSchoolName, swtyaGrNo, swtyaMobNo, swtyaGender, swtyaDob, swtyaRfid, swtyaAddr, swtyaRollNo, swtyaStdDiv, swtyaShift;
    ImageView swtyaProfile;
    RelativeLayout swtyaProfileLay;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String swtyaStudentName1, swtyaSchoolName1, swtyaGrNo1, swtyaMobNo1, swtyaGender1, swtyaDob1, swtyaRfid1, swtyaAddr1, swtyaRollNo1, swtyaPhotoPath1, swtyaStd1, swtyaDiv1, swtyaShift1;
    /**
     * myCalendar holds the start date and myCalendar1 the end date; the pickers change them and
     * the updaters format them into the two fields.
     */
    Calendar myCalendar, myCalendar1;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    private int mYear, mMonth, mDay;
    /**
     * Raw list of DataObject rows; getDataSet replaces it, and so does each successful render.
     */
    ArrayList results;

    DatePickerDialog.OnDateSetListener date, date1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swtya_attn);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        swtyaFromDT = (EditText) findViewById(R.id.swtyaFromDT);
        swtyaToDT = (EditText) findViewById(R.id.swtyaToDT);

        myCalendar = Calendar.getInstance();
        // The start date defaults to 30 days before now and the end date to now.
        myCalendar.add(Calendar.DATE, -30);

        myCalendar1 = Calendar.getInstance();

        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();

        swtyaStudentID = pref.getString("swtyaStudentID", "");
        // The school ID key includes the student ID. Missing keys yield empty strings, which go
        // into the request unchanged.
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");

        swtyaProgressbar = (RelativeLayout) findViewById(R.id.swtyaProgressbar);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts with an empty list, and each render replaces it.
        mAdapter = new MyRecyclerViewAdapter1(getDataSet(), this);
        mRecyclerView.setAdapter(mAdapter);

        // Order matters here. The start text must be set first, because updateSwtyaToDT reads both
        // fields into the request and makes the first fetch. It also relies on pref, the IDs, the
        // progress bar and the recycler set up above.
        updateSwtyaFromDT();
        updateSwtyaToDT();

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // updateSwtyaToDT is called as well because only it sends the request, so changing
                // either end of the range fetches again.
                updateSwtyaFromDT();
                updateSwtyaToDT();
            }
        };

        swtyaFromDT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the currently stored start date.
                new DatePickerDialog(AttendanceActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        date1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {

                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, month);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateSwtyaToDT();
            }
        };

        swtyaToDT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(AttendanceActivity.this, date1, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH), myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Log.e("Swtya", "Swtya OTP : 01 " + pref.getString("swtyaModel", ""));


    }

    /**
     * Formats the start date as yyyy/MM/dd; Locale.US keeps the digits Latin whatever the device
     * locale. This method does not fetch.
     */
    private void updateSwtyaFromDT() {
        String swtyaMyFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(swtyaMyFormat, Locale.US);
        swtyaFromDT.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Shows the end date, then fetches when a connection is present; otherwise it renders the
     * cached reply or leaves the screen.
     */
    private void updateSwtyaToDT() {
        String swtyaMyFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(swtyaMyFormat, Locale.US);
        swtyaToDT.setText(sdf.format(myCalendar1.getTime()));

        SwtyaConnectionDetector cd = new SwtyaConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // Cached JSON of the last successful reply for this student; only the offline branch reads
        // it.
        String swtyaModel = pref.getString("swtyaAttnModel_" + swtyaStudentID, "");

        if (isInternetPresent) {

            swtyaProgressbar.setVisibility(View.VISIBLE);

            // The request is built from the displayed text, so the server receives the yyyy/MM/dd
            // strings exactly as shown.
            SwtyaAttReq swtyaAttReq = new SwtyaAttReq();
            swtyaAttReq.setFromdate(swtyaFromDT.getText().toString());
            swtyaAttReq.setSchoolId(swtyaSchoolID);
            swtyaAttReq.setTodate(swtyaToDT.getText().toString());
            swtyaAttReq.setStudentId(swtyaStudentID);

            Gson gson = new Gson();
            value = gson.toJson(swtyaAttReq);

            // Each call starts a new task; nothing here cancels one that is still running.
            new swtyaGetAttn().execute();

        } else {
            // Offline: fall back to the last cached attendance response
            if (swtyaModel != null && swtyaModel.length() > 0) {
                try {
                    // The cached reply is rendered whatever dates are selected, because the cache
                    // keeps only the latest reply for each student.
                    swtyaRenderAttnRecord(new JSONObject(swtyaModel));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                Toast.makeText(AttendanceActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                // After 700 ms the user is sent to HomeActivity and this screen finishes, which
                // leaves time for the toast to appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(AttendanceActivity.this, HomeActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, 700);

            }
        }

    }

    /**
     * Posts the request in value and leaves the parsed JSON in json; the outcome is handled on the
     * main thread in onPostExecute.
     */
    public class swtyaGetAttn extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            json = null;
        }

        @Override
        protected Void doInBackground(Void... params) {


            // A new client is made for each run, and its connection manager is shut down after
            // either catch block.
            DefaultHttpClient httpClient = new DefaultHttpClient();

            try {

                String swtyaURL1 = "https://www.school-records.example/android/DataServicewcf.svc/mobile/attendanceRecord";
                HttpPost httpost = new HttpPost(swtyaURL1);
                // If the entity cannot be built, the UnsupportedEncodingException goes to the
                // outer catch and json stays null.
                StringEntity se = new StringEntity(value);
                httpost.setEntity(se);
                httpost.setHeader("Content-Type", "application/json");
                Log.e("Alex n Sam n Kim : ", "Response Text Is: 007 " + value);
                HttpResponse httpResponse = null;

                try {

                    httpResponse = httpClient.execute(httpost);
                    // Any network, I/O or JSON parse failure lands in the inner catch and leaves
                    // json null, which onPostExecute reports as a generic error.
                    String jsonString = EntityUtils.toString(httpResponse.getEntity());

                    if (jsonString != null) {
                        Log.e("Alex n Sam n Kim : ", "Response Text Is: " + jsonString);
                        Log.e("Alex n Sam n Kim : ", "Response Text Is: " + jsonString);

                        json = new JSONObject(jsonString);
                        Log.e("Alex n Sam n Kim : ", "Response Text Is: " + String.valueOf(json));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Alex n Sam n Kim : ", "Response Text Is: " + e.getLocalizedMessage());
                }


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("Alex n Sam n Kim : ", "Response Text Is: " + e.getLocalizedMessage());

            }
            httpClient.getConnectionManager().shutdown();

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            // The progress bar is hidden whatever the outcome.
            swtyaProgressbar.setVisibility(View.GONE);

            Log.e("Swtya", "Swtya @777 999 007 : " + String.valueOf(json));

            if (json != null) {
                // Only a reply that parsed is cached, under the per-student key the offline branch
                // reads; commit writes synchronously.
                editor.putString("swtyaAttnModel_" + swtyaStudentID, json.toString());
                editor.commit();
                swtyaRenderAttnRecord(json);
            } else {
                Toast.makeText(AttendanceActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Turns a reply into list rows, one per attrec entry, and installs a new adapter. A missing
     * msg or malformed entry throws JSONException, which shows a generic toast and leaves the list
     * as it was.
     */
    private void swtyaRenderAttnRecord(JSONObject swtyaModel) {

        try {
            Log.e("Swtya", "Swtya @777 999 009 : " + swtyaModel.get("msg"));
            // Only the msg "Data Found" renders rows; any other msg is shown to the user as it is.
            if (String.valueOf(swtyaModel.get("msg")).equals("Data Found")) {

                JSONArray jsonArray = swtyaModel.getJSONArray("attrec");

                // A fresh list is used for each render so rows do not pile up across fetches.
                results = new ArrayList<DataObject>();

                int at = 0;

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String swtyaPresentAbsent = jsonObject.get("IsPresent").toString();

                    JSONArray mainSwtyaIn = jsonObject.getJSONArray("InTimes");
                    // Only the first InTimes entry is read. An empty InTimes array throws, and the
                    // whole render is abandoned.
                    JSONObject swtyaMainObj = mainSwtyaIn.getJSONObject(0);
                    String swtyaDate = swtyaMainObj.get("Key").toString();

                    JSONArray getValue = swtyaMainObj.getJSONArray("Value");

                    String swtyaFirstIn = "", swtyaLastInOut = "", swtyaOtherInOut = "";

                    // First time, last time, and the ones in between joined by ", "
                    for (int j = 0; j < getValue.length(); j++) {

                        // With Value [a, b, c, d]: j=0 sets first to a and j=3 sets last to d. j=1
                        // appends b plus ", " because 1 is not 2, and j=2 appends c with no
                        // separator, so the middle becomes "b, c". One value leaves last and
                        // middle empty; two values leave the middle empty.
                        if (j == 0) {
                            swtyaFirstIn = getValue.get(j).toString();
                        } else if (j == getValue.length() - 1) {
                            swtyaLastInOut = getValue.get(j).toString();
                        } else {
                            swtyaOtherInOut += getValue.get(j).toString();
                            if (j != (getValue.length() - 2)) {
                                swtyaOtherInOut += ", ";
                            }
                        }
                    }

                    DataObject obj = new DataObject(swtyaDate, swtyaFirstIn, swtyaOtherInOut, swtyaLastInOut, swtyaPresentAbsent);
                    // at always equals the list size, so rows keep the server's order.
                    results.add(at, obj);
                    at++;
                }

                // A new adapter is installed on each render; the click listener set in onResume
                // goes to whichever adapter mAdapter holds at that moment.
                mAdapter = new MyRecyclerViewAdapter1(results, this);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(AttendanceActivity.this, swtyaModel.get("msg") + "", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(AttendanceActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds HTTP parameters with a connect timeout and a socket read timeout, both in
     * milliseconds.
     */
    private HttpParams getHttpParameterObj(int timeout, int timeoutSocket) {
        HttpParams tmpHttpParms = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(tmpHttpParms, timeout);
        HttpConnectionParams.setSoTimeout(tmpHttpParms, timeoutSocket);
        return tmpHttpParms;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up navigation starts HomeActivity and finishes this activity rather than relying
                // on the back stack.
                Intent swtyaActivity = new Intent(this, HomeActivity.class);
                startActivity(swtyaActivity);
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then HomeActivity is started explicitly.
        super.onBackPressed();
        Intent swtyaActivity = new Intent(this, HomeActivity.class);
        startActivity(swtyaActivity);
        finish();
    }

    /**
     * Resets results to a new empty list and returns it, so the screen opens with no rows.
     */
    private ArrayList<DataObject> getDataSet() {
        results = new ArrayList<DataObject>();
        return results;
    }


    @Override
    protected void onResume() {
        super.onResume();

        ((MyRecyclerViewAdapter1) mAdapter).setOnItemClickListener
                (new MyRecyclerViewAdapter1.MyClickListener() {
                    // The click handler is empty, so tapping a row does nothing.
                    @Override
                    public void onItemClick(int position, View v) {

                    }
                });

    }

}
