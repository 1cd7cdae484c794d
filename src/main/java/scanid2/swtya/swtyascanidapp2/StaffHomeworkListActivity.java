/*
 * Shows the homework notes for a staff user in a RecyclerView and lets the list be narrowed by
 * date or subject. onCreate reads the user and school IDs from the "SwtyaPref" shared preferences,
 * clears the notification count, and starts an asynchronous Retrofit POST whose success callback
 * fills notes, swtyaDateList and swtyaResults and swaps in a new adapter. The date picker and
 * subject popup each build a new list from notes, install a new adapter over it and store that
 * list in swtyaResults, which onItemClick indexes by position. Back, up, and failed or empty loads
 * all return to HomeActivity and finish this screen.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import scanid2.swtya.swtyascanidapp2.db.DBManager;
import scanid2.swtya.swtyascanidapp2.models.HomeworkNotification;
import scanid2.swtya.swtyascanidapp2.models.Notes2;

public class StaffHomeworkListActivity extends AppCompatActivity {

    /**
     * Item ID for the extra popup entry; onMenuItemClick only reacts to R.id.english_bt, so
     * choosing this entry just closes the popup.
     */
    private static final int CUSTOM_MENU_ITEM_ID_A = 100;
    String swtyaURL = "https://www.schoolservice.example/android/DataServicewcf.svc";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Starts as the empty list from getDataSet and is replaced by the loaded list in
     * swtyaRenderData; swtyaFilterNotification uses its size to tell whether data has arrived.
     */
    private ArrayList<DataObject> results;
    private SharedPreferences pref ;
    private SharedPreferences.Editor editor ;
    private DBManager dbManager;
    RestAdapter radapter;
    SwtyaAPIsInterface restInt;
    private String mISStudent;
    private String swtyaStudentID,swtyaSchoolID;
    private Gson swtyaGson;
    Calendar myCalendar;
    /**
     * Null until the success callback runs, so a subject filter chosen earlier throws inside
     * swtyaSubFilterHW and ends in the "Something went wrong" toast.
     */
    List<Notes2> notes;
    private EditText swtyaFromDT;
    private EditText subjectFilter;
    private DatePickerDialog.OnDateSetListener date;
    private RelativeLayout relativeLayout;
    private EditText subjectBt;
    /**
     * Holds the first ten characters of each note's date, at the same index as the matching note
     * in notes, so the date filter can map a position here back to notes.
     */
    ArrayList swtyaDateList;
    /**
     * Always the list behind the adapter currently shown, so a clicked position refers to the
     * right entry.
     */
    private ArrayList<DataObject> swtyaResults;
    ArrayList swtyaFilteredResults;
    RelativeLayout swtyaProgressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_homework_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        radapter = new RestAdapter.Builder().setEndpoint(swtyaURL).build();
        restInt = radapter.create(SwtyaAPIsInterface.class);

        swtyaDateList = new ArrayList();
        swtyaProgressbar = findViewById(R.id.swtyaProgressbarNew);
        subjectBt = findViewById(R.id.et_filter_subject_notification);
        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor =  pref.edit();

        // A missing key defaults to "", so any value other than "True" (in any case) is treated as
        // staff and gets the orange action bar.
        mISStudent = pref.getString("is_Student","");

        if(!mISStudent.equalsIgnoreCase("True")) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF851B")));
        }

        swtyaStudentID = pref.getString("swtyaStudentID", "");
        // The school ID key is suffixed with the stored user ID, so each stored user has a
        // separate school ID.
        swtyaSchoolID = pref.getString("swtyaSchoolID_"+swtyaStudentID, "");

        // Resets this user's unread count; commit writes synchronously before the request is
        // started.
        editor.putInt("swtyaNotifCount_"+swtyaStudentID,0);
        editor.commit();
        // Only starts the request; the Retrofit callback runs later on the main thread, after the
        // rest of onCreate has created the recycler view it uses.
        swtyaGetHW();
        swtyaGson = new Gson();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(StaffHomeworkListActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Initially shows the empty results list until swtyaRenderData installs a new adapter.
        mAdapter = new MyRecyclerViewAdapter(getDataSet(), this, "Staff", swtyaProgressbar);
        mRecyclerView.setAdapter(mAdapter);
        swtyaFromDT = (EditText) findViewById(R.id.et_filter_date_notification);
        subjectFilter = (EditText) findViewById(R.id.et_filter_subject_notification);

        myCalendar = Calendar.getInstance();

        // Stores the picked day in myCalendar first, because swtyaFilterNotification reads the
        // filter date from there.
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

                // Opens on the last picked date, or on today before any pick.
                new DatePickerDialog(StaffHomeworkListActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        subjectBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(StaffHomeworkListActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.action, popup.getMenu());

                popup.getMenu().add(Menu.NONE, CUSTOM_MENU_ITEM_ID_A, Menu.NONE, "INPOLO");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.english_bt) {
                            swtyaSubFilterHW("ENGLISH");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Keeps notes whose subject equals sub ignoring case and skips those with a null subject; the
     * new adapter is installed even when nothing matches, leaving an empty list.
     */
    public void swtyaSubFilterHW(String sub) {
        try {
            swtyaFilteredResults = new ArrayList();
            if (notes.size() > 0) {
                for (int m = 0; m < notes.size(); m++) {
                    if (notes.get(m).getSubjects() != null && notes.get(m).getSubjects().equalsIgnoreCase(sub)) {
                        swtyaFilteredResults.add(new DataObject(notes.get(m).getDate(), notes.get(m).getHomeworkmsg(),
                                notes.get(m).getDiv(), notes.get(m).getStd(), notes.get(m).getSubjects()));
                    }
                }
            } else {
                Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
            }
            mAdapter = new MyRecyclerViewAdapter(swtyaFilteredResults, this, "Staff", swtyaProgressbar);
            swtyaResults = swtyaFilteredResults;
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            subjectFilter.setText(sub);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the picked date as dd/MM/yyyy, counts how often that text occurs in swtyaDateList, and
     * copies that many notes starting at its first index. If the date sits at indexes 3 and 4,
     * count is 2 and notes 3 and 4 are taken. This relies on notes with the same date being next
     * to each other, and on note dates starting in the same dd/MM/yyyy form; when nothing matches,
     * count is 0 and the list stays empty.
     */
    private void swtyaFilterNotification() throws ParseException {

        SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdfApp = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        swtyaFromDT.setText(s.format(myCalendar.getTime()));
        ArrayList<DataObject> newNoteItems = new ArrayList<DataObject>();
        if (results.size() > 0) {
            int count = Collections.frequency(swtyaDateList, s.format(myCalendar.getTime()));
            Log.e("Swtya", "Swtya date list : " + count);
            int firstOccurrence = swtyaDateList.indexOf(s.format(myCalendar.getTime()));
            for (int i = 0; i < count; i++) {

                DataObject obj = new DataObject(notes.get(firstOccurrence).getDate(), notes.get(firstOccurrence).getHomeworkmsg(),
                        notes.get(firstOccurrence).getDiv(), notes.get(firstOccurrence).getStd(), notes.get(firstOccurrence).getSubjects());
                newNoteItems.add(i, obj);
                firstOccurrence++;
            }
        } else {
            Toast.makeText(StaffHomeworkListActivity.this, "No data found", Toast.LENGTH_SHORT).show();
        }
        mAdapter = new MyRecyclerViewAdapter(newNoteItems, StaffHomeworkListActivity.this, "Staff", swtyaProgressbar);
        swtyaResults = newNoteItems;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyRecyclerViewAdapter) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {


                DataObject dataObject = swtyaResults.get(position);

                // The checks run in this order, so text containing both "work" and "sheet" opens
                // the homework screen.
                if (dataObject.getSwtyaDt().toString().toLowerCase().contains("work")) {
                    Intent newIntent = new Intent(v.getContext(), SwtyaHomeWork.class);
                    v.getContext().startActivity(newIntent);
                    finish();
                } else if (dataObject.getSwtyaDt().toString().toLowerCase().contains("attendance")) {
                    Intent newIntent = new Intent(v.getContext(), AttendanceActivity.class);
                    v.getContext().startActivity(newIntent);
                    finish();
                } else if (dataObject.getSwtyaDt().toString().toLowerCase().contains("sheet")) {
                    Intent newIntent = new Intent(v.getContext(), SwtyaMarkSheet.class);
                    v.getContext().startActivity(newIntent);
                    finish();
                } else {
                    // Entries whose text is not an http or https address do nothing when clicked.
                    if (dataObject.getSwtyaIn().length() > 0) {
                        if (dataObject.getSwtyaIn().startsWith("https://") || dataObject.getSwtyaIn().startsWith("http://")) {
                            final String url = dataObject.getSwtyaIn();
                            Intent newIntent = new Intent(v.getContext(), SwtyaZoomImg.class);
                            newIntent.putExtra("SwtyaFromWhere", "SwtyaHomework");
                            newIntent.putExtra("SwtyaImgUrl", url);
                            v.getContext().startActivity(newIntent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Waits 700 ms on the main thread, then opens HomeActivity and finishes; called when the load
     * fails or reports no data.
     */
    public void swtyaBackPressed()
    {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(StaffHomeworkListActivity.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        }, 700);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; HomeActivity is then started
        // explicitly so back always leads home.
        super.onBackPressed();
        startActivity(new Intent(StaffHomeworkListActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            startActivity(new Intent(StaffHomeworkListActivity.this, HomeActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the list the first adapter displays and records it in results.
     */
    private ArrayList<DataObject> getDataSet() {
        results = new ArrayList<>();
        return results;
    }

    private void swtyaGetHW() {
        swtyaProgressbar.setVisibility(View.VISIBLE);
        // LinkedHashMap keeps key order, so the JSON body lists staffid before school_id; staffid
        // carries the ID stored under "swtyaStudentID".
        Map paramsAuth = new LinkedHashMap<>();
        paramsAuth.put("staffid", swtyaStudentID + "");
        paramsAuth.put("school_id", swtyaSchoolID + "");

        {
            try {
                // The try is needed because the interface method declares NetworkErrorException.
                restInt.swtyaHWStaff(paramsAuth, new Callback<HomeworkNotification>() {

                    @Override
                    public void success(HomeworkNotification data, Response response) {
                        swtyaProgressbar.setVisibility(View.GONE);
                        Log.e("Swtya", "Swtya OTP : 02 " + data.getGetNotificationsResult().getMsg() + data.getGetNotificationsResult().getStatus());
                        Gson gson = new Gson();
                        String json = gson.toJson(data);
                        // Both spellings of the success message are accepted; any other message is
                        // shown as a toast and the screen returns home.
                        if (data.getGetNotificationsResult().getMsg().equals("DataFound")
                                || data.getGetNotificationsResult().getMsg().equals("Data Found")) {

                            swtyaRenderData(data);

                        } else {
                            Toast.makeText(StaffHomeworkListActivity.this, data.getGetNotificationsResult().getMsg(), Toast.LENGTH_SHORT).show();
                            swtyaBackPressed();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        Log.e("Swtya", "Swtya OTP : 03 " + error.getMessage());
                        Toast.makeText(StaffHomeworkListActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        swtyaBackPressed();

                    }
                });
            } catch (Exception e)

            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one DataObject per note and records each date's first ten characters at the same
     * index; a date shorter than ten characters makes substring throw.
     */
    private void swtyaRenderData(final HomeworkNotification data) {

         notes = data.getGetNotificationsResult().getNotes();
        swtyaResults = new ArrayList<DataObject>();
        for (int i = 0; i < notes.size(); i++) {
            DataObject obj = new DataObject(notes.get(i).getDate(), notes.get(i).getHomeworkmsg(),
                    notes.get(i).getDiv(), notes.get(i).getStd(), notes.get(i).getSubjects());
            swtyaResults.add(i, obj);
            swtyaDateList.add(notes.get(i).getDate().substring(0,10));
        }
        if (swtyaResults != null) {
            // results and swtyaResults now point to the same list; later filters reassign
            // swtyaResults only, so results keeps the full list.
            results = swtyaResults;
            mAdapter = new MyRecyclerViewAdapter(swtyaResults, this, "Staff", swtyaProgressbar);
            mRecyclerView.setAdapter(mAdapter);
        }

    }

}
