/*
 * Defines a screen with an Up arrow that reads saved ids from the "SwtyaPref" preferences and
 * defines a background task that fetches attendance data. onCreate must run first, because it
 * assigns pref, which the task later reads. The task posts a JSON body with the school id, the
 * student id and a fixed date range to swtyaURL through JsonParser. It stores the reply in the
 * shared json field, which onPostExecute reads on the UI thread to log the message or show an
 * error toast. getHttpParameterObj separately builds HTTP timeout settings.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class SwtyaFeesDetailsTwo extends AppCompatActivity {

    /**
     * Endpoint the task posts to; doInBackground copies it into serverAddr.
     */
    String swtyaURL = "http://203.0.113.10/DataServicewcf.svc/mobile/attendanceRecordver2";
    SwtyaAPIsInterface restInt;
    RestAdapter radapter;
    /**
     * Written on the background thread and read in onPostExecute; if the request throws, it keeps
     * its previous value, which is null before any successful reply.
     */
    private JSONObject json;
    /**
     * A new dialog is created in each onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog swtyaProgD;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Filled with today's date in onCreate and passed as the picker's initial date.
     */
    private int mYear, mMonth, mDay;

    TextView swtyaAddr, swtyaDob, swtyaGender, swtyaGrNo, swtyaMobNo, swtyaRfid, swtyaRollNo,
            swtyaSchoolName, swtyaShift, swtyaStdDiv, swtyaStudentName;
    String swtyaAddr1, swtyaDiv1, swtyaDob1, swtyaGender1, swtyaGrNo1, swtyaMobNo1, swtyaPhotoPath1,
            swtyaRfid1, swtyaRollNo1, swtyaSchoolName1, swtyaShift1, swtyaStd1, swtyaStudentName1;
    ImageView swtyaProfile;
    RelativeLayout swtyaProfileLay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details_two);

        ActionBar actionBar = getSupportActionBar();
        // The Up arrow's tap reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects; for example,
        // June is 5.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


            }
        }, mYear, mMonth, mDay);


        // pref must be assigned before the task runs, because doInBackground reads the ids from
        // it.
        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);

        editor = pref.edit();

        // Logs the stored model value, or an empty string when the key is absent.
        Log.e("Swtya", "Swtya OTP : 01 " + pref.getString("swtyaModel", ""));

    }


    /**
     * Both values are in milliseconds; for example, (5000, 10000) waits 5 s to connect and 10 s
     * between reads, and 0 means no limit.
     */
    private HttpParams getHttpParameterObj(final int timeoutConnection, final int timeoutSocket) {

        HttpParams httpParameters = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        // Set the default socket timeout (SO_TIMEOUT)
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        return httpParameters;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) { // handle taps on "Up" button

            case android.R.id.home:

                // Up is treated like Back and leaves this screen.
                onBackPressed();

                return true;

        }

        // Any item other than Up falls through to the default handling.
        return super.onOptionsItemSelected(item);

    }


    /**
     * Inner class, so it can use the activity's pref, json and swtyaProgD fields.
     */
    public class swtyaGetAttn extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

            swtyaProgD = new ProgressDialog(SwtyaFeesDetailsTwo.this);
            swtyaProgD.setMessage("Fetching Info...");

        }

        @Override
        protected Void doInBackground(Void... params) {


            // A missing key gives an empty string, and the request is still sent with it.
            String studentId = pref.getString("swtyaStudentID", "");
            String schoolId = pref.getString("swtyaSchoolID", "");


            String serverAddr = swtyaURL;
            JsonParser jParser = new JsonParser();


            // Gson turns this map into one flat JSON object, such as
            // {"school_id":"12","student_id":"34","fromdate":...}; HashMap gives no key order.
            Map<String, String> postdata = new HashMap<>();

            postdata.put("school_id", schoolId);
            postdata.put("student_id", studentId);
            // Dates use the yyyy/MM/dd form.
            postdata.put("fromdate", "2016/06/22");
            postdata.put("todate", "2016/06/27");

            Gson gson = new Gson();

            String sampleJson = gson.toJson(postdata);


            try {

                Log.e("Swtya", "Swtya @777 999 007 : " + sampleJson);

                // Runs off the UI thread; any exception is caught below and leaves json unchanged.
                json = jParser.getJSONObject(serverAddr, sampleJson);

                Log.e("Swtya", "Swtya @777 999 009 : " + json);

            } catch (Exception e) {

                e.printStackTrace();

                Log.e("Swtya", "Swtya @777 999 : " + e.getLocalizedMessage());

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the UI thread, after doInBackground returns.
            swtyaProgD.dismiss();

            Log.e("Swtya", "Swtya @777 999 007 : " + json);

            if (json != null) {

                try {

                    // get throws JSONException when the "msg" key is missing, which leads to the
                    // toast.
                    Log.e("Swtya", "Swtya @777 999 009 : " + json.get("msg"));


                } catch (JSONException e) {

                    e.printStackTrace();

                    Toast.makeText(SwtyaFeesDetailsTwo.this, "Something went wrong.", Toast.LENGTH_SHORT).show();

                }


            } else {

                Toast.makeText(SwtyaFeesDetailsTwo.this, "Something went wrong.", Toast.LENGTH_SHORT).show();

            }


        }

    }


}
