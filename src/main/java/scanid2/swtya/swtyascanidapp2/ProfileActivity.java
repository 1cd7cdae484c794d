/*
 * Shows a student or staff profile and lets the user replace the profile photo. onCreate reads the
 * id, school id and role flag from the "SwtyaPref" preferences. Online, getProfile fetches the
 * profile through the Retrofit interface and caches it as JSON; offline, it renders that cached
 * JSON. Either way, a swtyaRenderData overload fills the views and copies fields back into
 * preferences. Tapping the photo runs camera, then crop (onActivityResult), which holds a Base64
 * PNG and sets picUploadState to 7, so back navigation first offers the swtyaGetAttn upload task
 * before returning to HomeActivity.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import scanid2.swtya.swtyascanidapp2.models.StaffProfilePojo;
import scanid2.swtya.swtyascanidapp2.utils.Utility;

/**
 * The role flag mISStudent, read once in onCreate, picks the endpoint, request keys, model type,
 * titles and upload target everywhere below.
 */
public class ProfileActivity extends AppCompatActivity {

     /**
      * Retrofit 1 client for the profile calls, created in onCreate from swtyaURL before
      * getProfile can run.
      */
     SwtyaAPIsInterface restInt;
    RestAdapter radapter;
    String swtyaURL = "https://api.campus-portal.example/android/DataServicewcf.svc";

    /**
     * Set true only after a crop produced a readable output file, reset when the cropped file is
     * missing.
     */
    boolean imageSelected;
    RelativeLayout swtyaProgressbar, swtyaProfileLay;
    ScrollView swtyaScrollView;
    TextView swtyaAddr, swtyaSchoolName, swtyaStudentName, swtyaRfid, swtyaGrNo, swtyaStdDiv, swtyaRollNo, swtyaGender, swtyaMobNo, swtyaShift, swtyaDob, swtyaSchoolAddr, swtyaSchoolPhone, swtyaSId;
    ImageView swtyaProfile, swtyaSchoolLogo;

    String swtyaAddr1, swtyaSchoolName1, swtyaStudentName1, swtyaRfid1, swtyaGrNo1, swtyaDiv1, swtyaStd1, swtyaRollNo1, swtyaGender1, swtyaMobNo1, swtyaShift1, swtyaDob1, swtyaPhotoPath1, swtyaStudentID, swtyaSchoolID;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Base64 text of the cropped PNG, filled in onActivityResult and sent as the image bytes by
     * swtyaGetAttn; it stays empty until a crop succeeds.
     */
    String swtyaImgString = "";
    /**
     * Profile role from preference "is_Student": "True" in any letter case means student, and
     * anything else, including an empty value, means staff.
     */
    private String mISStudent;

    /**
     * 7 once a cropped photo is waiting to be uploaded (back navigation then asks first), 3
     * otherwise; a successful upload sets it back to 3.
     */
    int picUploadState = 3;
    /**
     * Destination file the crop app writes into, created afresh for each camera result and read
     * back on the crop result.
     */
    private File outPutFile = null;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera and crop results
     * apart by these values.
     */
    private static final int CAMERA_CODE = 1101, GALLERY_CODE = 2201, CROPING_CODE = 3301, BAPPA_CODE = 7701;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_profile);

        // The profile container is looked up first so both render overloads can reveal it once the
        // fields are filled.
        swtyaProfileLay = (RelativeLayout) findViewById(R.id.swtyaProfileLay);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle("Tap on school logo for map view");
        /***************************************
         * Create External Storage Directory
         ***************************************/
        try {
            // Folder that onActivityResult later puts each cropped image into; a failure here is
            // only logged.
            new File(Environment.getExternalStorageDirectory() + "/SCANiD/").mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageSelected = false;

        swtyaProgressbar  = (RelativeLayout) findViewById(R.id.swtyaProgressbar);
        swtyaScrollView  = (ScrollView) findViewById(R.id.swtyaScrollView);
        swtyaAddr = (TextView) findViewById(R.id.swtyaAddr);
        swtyaSchoolName = (TextView) findViewById(R.id.user_profile_short_bio);
        swtyaStudentName = (TextView) findViewById(R.id.user_profile_name);
        swtyaRfid = (TextView) findViewById(R.id.swtyaRfid);
        swtyaGrNo= (TextView) findViewById(R.id.swtyaGrNo);
        swtyaStdDiv = (TextView) findViewById(R.id.swtyaStdDiv);
        swtyaRollNo = (TextView) findViewById(R.id.swtyaRollNo);
        swtyaGender = (TextView) findViewById(R.id.swtyaGender);
        swtyaMobNo = (TextView) findViewById(R.id.swtyaMobNo);
        swtyaShift = (TextView) findViewById(R.id.swtyaShift);
        swtyaDob = (TextView) findViewById(R.id.swtyaDob);
        swtyaSchoolAddr = (TextView) findViewById(R.id.swtyaSchoolAddr);
        swtyaSchoolPhone = (TextView) findViewById(R.id.swtyaSchoolPhone);
        swtyaSId = (TextView) findViewById(R.id.swtyaSId);
        swtyaProfile = (ImageView)findViewById(R.id.user_profile_photo);
        swtyaSchoolLogo = (ImageView)findViewById(R.id.user_profile_photo1);

        // Defaults stay visible until a render call replaces them, and they also remain when
        // offline with no cached profile.
        swtyaProfile.setImageResource(R.drawable.user_icon);
        swtyaSchoolLogo.setImageResource(R.drawable.school_def);

        // The adapter must exist before getProfile is called further down, since getProfile uses
        // restInt.
        radapter = new RestAdapter.Builder().setEndpoint(swtyaURL).build();
        restInt = radapter.create(SwtyaAPIsInterface.class);

        swtyaSchoolPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The number is read from preferences at tap time, so it is whatever the last
                // render stored under "swtyaSchoolPhone", possibly from an earlier session.
                callIntent.setData(Uri.parse("tel:" + pref.getString("swtyaSchoolPhone", "")));
                // Without CALL_PHONE permission the tap does nothing and shows no message.
                if (ActivityCompat.checkSelfPermission(view.getContext(), android.Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });

        swtyaProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture starts only with storage permission; otherwise a toast asks for it, and
                // onRequestPermissionsResult restarts capture if it is granted later.
                if(Utility.isStoragePermission(ProfileActivity.this))
                captureProfileImage();
                else
                    Toast.makeText(ProfileActivity.this, R.string.enable_storage_permission, Toast.LENGTH_SHORT).show();

            }
        });

        swtyaSchoolLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, SwtyaMapActivity.class);
                startActivity(intent);
            }
        });

        // The editor is kept as a field because the callbacks and render methods commit through it
        // many times.
        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();

        swtyaStudentID = pref.getString("swtyaStudentID", "");
        // The school id is stored per user, under "swtyaSchoolID_" plus the user id, so switching
        // users picks a different school.
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");
        mISStudent = pref.getString("is_Student", "");

        // Staff profiles get an orange action bar and background; student profiles keep the
        // layout's default colours.
        if (!mISStudent.equalsIgnoreCase("True")) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF851B")));
            findViewById(R.id.profile_layout).setBackgroundColor(Color.parseColor("#FF851B"));
        }

        if(mISStudent.equalsIgnoreCase("True"))
            actionBar.setTitle("Student Profile");
        else
            actionBar.setTitle("Staff Profile");

        // Cached profile JSON for this user, written by getProfile on each successful response; an
        // empty string means nothing is cached.
        String profile = pref.getString("swtyaModel_"+swtyaStudentID, "");

        Log.e("Swtya", "Swtya OTP : 01 " + profile);

        // The connection check decides between the network path and the cache; the cache is read
        // only when offline.
        SwtyaConnectionDetector cd = new SwtyaConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        if (!isInternetPresent) {
            if(profile!=null && profile.length()>0) {
                // The same role flag selects which model class Gson parses the cache into,
                // matching the type getProfile stored.
                if(mISStudent.equalsIgnoreCase("True"))
                    swtyaRenderData(new Gson().fromJson(profile, SwtyaProfilePojo.class));
                else
                    swtyaRenderData(new Gson().fromJson(profile, StaffProfilePojo.class));

            } else {
                // With no network and no cache there is nothing to show, so a toast is shown and
                // the screen leaves after 700 ms.
                Toast.makeText(ProfileActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swtyaBackPressed();
                    }
                }, 700);
            }
        } else {
            // Online, the cache is ignored and refreshed from the server.
            getProfile();
        }

    }

    private void captureProfileImage() {
        // The camera writes its full-size result to the fixed file temp1.jpg in external storage,
        // replacing any earlier capture.
        Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // mImageCaptureUri is kept because CropingIMG feeds this same file to the crop app as its
        // input.
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp1.jpg"));
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(photoPickerIntent, CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 2001 is the only request code handled: a granted first result starts capture, and
            // anything else shows the permission toast.
            case 2001:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureProfileImage();
                } else {
                    Toast.makeText(ProfileActivity.this, R.string.enable_storage_permission, Toast.LENGTH_SHORT).show();
                }
                return;
                    }
    }

    /**
     * Fetches the profile asynchronously for the current role; the progress bar is shown here and
     * hidden in every callback and in the catch.
     */
    private void getProfile() {

        swtyaProgressbar.setVisibility(View.VISIBLE);

        // A LinkedHashMap keeps insertion order, so the id parameter always comes before
        // school_id.
        Map<String, String> params = new LinkedHashMap<String, String>();

        // Students send their id as student_id and staff as staff_id; both use the id stored under
        // "swtyaStudentID".
        if(mISStudent.equalsIgnoreCase("True")) {
            params.put("student_id", "" + swtyaStudentID);
        } else {
                params.put("staff_id", "" + swtyaStudentID);
        }

        params.put("school_id", "" + swtyaSchoolID);

        // The catch only covers exceptions thrown while issuing the call; the success and failure
        // callbacks run later, outside this try.
        try {

            if(mISStudent.equalsIgnoreCase("True")) {

                restInt.swtyaProfile(params, new Callback<SwtyaProfilePojo>() {
                    @Override
                    public void success(SwtyaProfilePojo model, Response response) {

                        Log.e("Swtya", "Swtya OTP : 02 " + model.getMsg() + model.getStatus());

                        // The whole response is cached before its message is checked, so the cache
                        // holds whatever the server last returned for this user.
                        String profile = new Gson().toJson(model);

                        editor.putString("swtyaModel_"+swtyaStudentID, profile);
                        editor.commit();

                        swtyaProgressbar.setVisibility(View.GONE);

                        // Both "DataFound" and "Data Found" count as success; any other message
                        // leads to a toast and leaving the screen after 700 ms.
                        if (model.getMsg().equals("DataFound") || model.getMsg().equals("Data Found")) {
                            swtyaRenderData(model);
                        } else {
                            Toast.makeText(ProfileActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swtyaBackPressed();
                                }
                            }, 700);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or parse failures leave the existing cache untouched and send
                        // the user back after 700 ms.
                        Log.e("Swtya", "Swtya OTP : 03 " + error.getMessage());
                        swtyaProgressbar.setVisibility(View.GONE);
                        Toast.makeText(ProfileActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swtyaBackPressed();
                            }
                        }, 700);
                    }
                });

            } else {

                // Staff path, same flow as the student branch but with the staff endpoint and
                // StaffProfilePojo.
                restInt.swtyastaffProfile(params, new Callback<StaffProfilePojo>() {
                    @Override
                    public void success(StaffProfilePojo model, Response response) {

                        Log.e("Swtya", "Swtya OTP : 02 " + model.getMsg() + model.getStatus());

                        String profile = new Gson().toJson(model);

                        editor.putString("swtyaModel_"+swtyaStudentID, profile);
                        editor.commit();

                        swtyaProgressbar.setVisibility(View.GONE);

                        if (model.getMsg().equals("DataFound") || model.getMsg().equals("Data Found")) {
                            swtyaRenderData(model);
                        } else {
                            Toast.makeText(ProfileActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swtyaBackPressed();
                                }
                            }, 700);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Swtya", "Swtya OTP : 03 " + error.getMessage());
                        swtyaProgressbar.setVisibility(View.GONE);
                        Toast.makeText(ProfileActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swtyaBackPressed();
                            }
                        }, 700);
                    }
                });
            }

        }
        catch (Exception e) {
            // Only failures thrown while issuing the call reach here; the screen stays open with
            // the progress bar hidden.
            e.printStackTrace();
            swtyaProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * For each student field that is non-null and non-empty, the value is committed to preferences
     * and shown with its label; otherwise that view is hidden. Hidden views are not made visible
     * again here, so a later render cannot show them. The container becomes visible at the end.
     */
    private void swtyaRenderData(SwtyaProfilePojo model) {

        // Standard and division combine into one line. For std "5" and div "A" it reads "5 STD :
        // DIV A"; div only gives "DIV : A"; std only gives "STD : 5"; neither hides the view.
        if(model.getDiv()!=null && model.getDiv().length()>0) {
            editor.putString("swtyaDiv", model.getDiv()+"");
            editor.commit();

            if(model.getStd()!=null && model.getStd().length()>0) {
                editor.putString("swtyaStd", model.getStd()+"");
                editor.commit();
                swtyaStdDiv.setText(model.getStd() + " STD : DIV " +model.getDiv());
            }
            else {
                swtyaStdDiv.setText("DIV : " +model.getDiv());
            }
        } else {

            if(model.getStd()!=null && model.getStd().length()>0) {
                editor.putString("swtyaStd", model.getStd()+"");
                editor.commit();
                swtyaStdDiv.setText("STD : " +model.getStd());
            } else {
                swtyaStdDiv.setVisibility(View.GONE);
            }
        }

        if(model.getDob()!=null && model.getDob().length()>0) {
            editor.putString("swtyaDOB", model.getDob()+"");
            editor.commit();
            swtyaDob.setText("DOB : "+model.getDob());
        }
        else {
            swtyaDob.setVisibility(View.GONE);
        }

        if(model.getStudId()!=null && model.getStudId().length()>0) {
            editor.putString("swtyaSId", model.getStudId()+"");
            editor.commit();
            swtyaSId.setText("Student ID : "+model.getStudId());
        }
        else {
            swtyaSId.setVisibility(View.GONE);
        }

        if(model.getMobileNo()!=null && model.getMobileNo().length()>0) {
            editor.putString("swtyaMobNo", model.getMobileNo()+"");
            editor.commit();
            swtyaMobNo.setText("Mobile No. : "+model.getMobileNo());
        }
        else {
            swtyaMobNo.setVisibility(View.GONE);
        }

        // This preference key is the one the school-phone click listener dials.
        if(model.getSchoolcontact()!=null && model.getSchoolcontact().length()>0) {
            editor.putString("swtyaSchoolPhone", model.getSchoolcontact()+"");
            editor.commit();
            swtyaSchoolPhone.setText("Contact No. : "+model.getSchoolcontact());
        }
        else {
            swtyaSchoolPhone.setVisibility(View.GONE);
        }

        if(model.getAddress()!=null && model.getAddress().length()>0) {
            editor.putString("swtyaSchoolAddress", model.getAddress()+"");
            editor.commit();
            swtyaSchoolAddr.setText("School Address : "+model.getAddress());
        }
        else {
            swtyaSchoolAddr.setVisibility(View.GONE);
        }

        if(model.getSchoolName()!=null && model.getSchoolName().length()>0) {
            editor.putString("swtyaSchoolName", model.getSchoolName()+"");
            editor.commit();
            swtyaSchoolName.setText(model.getSchoolName());
        }
        else {
            swtyaSchoolName.setVisibility(View.GONE);
        }

        if(model.getStudentAddr()!=null && model.getStudentAddr().length()>0) {
            editor.putString("swtyaStudentAddress", model.getStudentAddr()+"");
            editor.commit();
            swtyaAddr.setText("Address : "+model.getStudentAddr());
        }
        else {
            swtyaAddr.setVisibility(View.GONE);
        }

        if(model.getGender()!=null && model.getGender().length()>0) {
            editor.putString("swtyaGender", model.getGender()+"");
            editor.commit();
            swtyaGender.setText("Gender : "+model.getGender());
        }
        else {
            swtyaGender.setVisibility(View.GONE);
        }

        // Picasso loads the photo URL at 120x120, showing the default icon while loading and on
        // error.
        if(model.getPhotopath()!=null && model.getPhotopath().length()>0) {
            Log.e("Swtya", "Swtya getPhotopath : " + model.getPhotopath());
            editor.putString("swtyaPhotoPath", model.getPhotopath()+"");
            editor.commit();
            Picasso.with(ProfileActivity.this).load(model.getPhotopath()).placeholder(R.drawable.user_icon).error(R.drawable.user_icon).resize(120, 120).into(swtyaProfile);
        }
        else {
            swtyaProfile.setImageResource(R.drawable.user_icon);
        }

        // Re-reads the user id from preferences; the logo and coordinates are stored under keys
        // suffixed with this id.
        String swtyaStudentID = pref.getString("swtyaStudentID", "");

        // A missing logo path leaves the current logo in place and stores nothing, so an earlier
        // stored logo for this id survives.
        String swtyaLogoPath = model.getLogopath();
        if (swtyaLogoPath != null && !swtyaLogoPath.equals("")) {
            editor.putString("swtyaSchoolLogo_"+swtyaStudentID, swtyaLogoPath);
            editor.commit();
            Picasso.with(ProfileActivity.this).load(swtyaLogoPath).placeholder(R.drawable.school_def).error(R.drawable.school_def).resize(120, 120).into(swtyaSchoolLogo);
        }

        // Latitude and longitude are stored only when present, keyed per user, and are not
        // displayed here.
        String latitude = model.getLatitude();
        if (latitude != null && !latitude.equals("")) {
            editor.putString("swtyaLat_"+swtyaStudentID, latitude);
            editor.commit();
        }

        String longitude = model.getLongtitude();
        if (longitude != null && !longitude.equals("")) {
            editor.putString("swtyaLon_"+swtyaStudentID, longitude);
            editor.commit();
        }

        if(model.getStudentGrNo()!=null && model.getStudentGrNo().length()>0) {
            editor.putString("swtyaStudentGrNo", model.getStudentGrNo()+"");
            editor.commit();
            swtyaGrNo.setText("Gr. No. : "+model.getStudentGrNo());
        }
        else {
            swtyaGrNo.setVisibility(View.GONE);
        }

        if(model.getStudentRfid()!=null && model.getStudentRfid().length()>0) {
            editor.putString("swtyaStudentRfid", model.getStudentRfid()+"");
            editor.commit();
            swtyaRfid.setText("RFID No. : "+model.getStudentRfid());
        }
        else {
            swtyaRfid.setVisibility(View.GONE);
        }

        if(model.getStudentRollNo()!=null && model.getStudentRollNo().length()>0) {
            editor.putString("swtyaStudentRollNo", model.getStudentRollNo()+"");
            editor.commit();
            swtyaRollNo.setText("Roll No. : "+model.getStudentRollNo());
        }
        else {
            swtyaRollNo.setVisibility(View.GONE);
        }

        if(model.getStudentName()!=null && model.getStudentName().length()>0) {
            editor.putString("swtyaStudentName", model.getStudentName()+"");
            editor.commit();
            swtyaStudentName.setText(model.getStudentName());
        }
        else {
            swtyaStudentName.setVisibility(View.GONE);
        }

        if(model.getShift()!=null && model.getShift().length()>0) {
            editor.putString("swtyaShift", model.getShift()+"");
            editor.commit();
            swtyaShift.setText("Shift : "+model.getShift());
        }
        else {
            swtyaShift.setVisibility(View.GONE);
        }

        // Revealed only after every field above has been set or hidden.
        swtyaProfileLay.setVisibility(View.VISIBLE);

    }



    /**
     * Staff variant of the render: same per-field rule (store and show when non-empty, hide when
     * empty), but it writes under the same preference keys the student render uses, so any reader
     * of those keys sees staff values in student slots.
     */
    private void swtyaRenderData(StaffProfilePojo model) {

        if(model.getStaffdiv()!=null && model.getStaffdiv().length()>0) {
            editor.putString("swtyaDiv", model.getStaffdiv()+"");
            editor.commit();

            if(model.getStaffstd()!=null && model.getStaffstd().length()>0) {
                editor.putString("swtyaStd", model.getStaffstd()+"");
                editor.commit();
                swtyaStdDiv.setText(model.getStaffstd() + " STD : DIV " +model.getStaffdiv());
            }
            else {
                swtyaStdDiv.setText("DIV : " +model.getStaffdiv());
            }
        } else {

            if(model.getStaffstd()!=null && model.getStaffstd().length()>0) {
                editor.putString("swtyaStd", model.getStaffstd()+"");
                editor.commit();
                swtyaStdDiv.setText("STD : " +model.getStaffstd());
            } else {
                swtyaStdDiv.setVisibility(View.GONE);
            }
        }

        if(model.getStaffdob()!=null && model.getStaffdob().length()>0) {
            editor.putString("swtyaDOB", model.getStaffdob()+"");
            editor.commit();
            swtyaDob.setText("DOB : "+model.getStaffdob());
        }
        else {
            swtyaDob.setVisibility(View.GONE);
        }

        // The staff id goes into the student-id view and the "swtyaSId" key, labelled "Staff ID".
        if(model.getStaff_id()!=null && model.getStaff_id().length()>0) {
            editor.putString("swtyaSId", model.getStaff_id()+"");
            editor.commit();
            swtyaSId.setText("Staff ID : "+model.getStaff_id());
        }
        else {
            swtyaSId.setVisibility(View.GONE);
        }

        if(model.getStaffmobile_no()!=null && model.getStaffmobile_no().length()>0) {
            editor.putString("swtyaMobNo", model.getStaffmobile_no()+"");
            editor.commit();
            swtyaMobNo.setText("Mobile No. : "+model.getStaffmobile_no());
        }
        else {
            swtyaMobNo.setVisibility(View.GONE);
        }

        // The staff address fills the school-address view here and the personal-address view
        // below, and is stored under both address keys.
        if(model.getStaff_addr()!=null && model.getStaff_addr().length()>0) {
            editor.putString("swtyaSchoolAddress", model.getStaff_addr()+"");
            editor.commit();
            swtyaSchoolAddr.setText("School Address : "+model.getStaff_addr());
        }
        else {
            swtyaSchoolAddr.setVisibility(View.GONE);
        }

        if(model.getStaffschool_name()!=null && model.getStaffschool_name().length()>0) {
            editor.putString("swtyaSchoolName", model.getStaffschool_name()+"");
            editor.commit();
            swtyaSchoolName.setText(model.getStaffschool_name());
        }
        else {
            swtyaSchoolName.setVisibility(View.GONE);
        }

        if(model.getStaff_addr()!=null && model.getStaff_addr().length()>0) {
            editor.putString("swtyaStudentAddress", model.getStaff_addr()+"");
            editor.commit();
            swtyaAddr.setText("Address : "+model.getStaff_addr());
        }
        else {
            swtyaAddr.setVisibility(View.GONE);
        }

        if(model.getStaffgender()!=null && model.getStaffgender().length()>0) {
            editor.putString("swtyaGender", model.getStaffgender()+"");
            editor.commit();
            swtyaGender.setText("Gender : "+model.getStaffgender());
        }
        else {
            swtyaGender.setVisibility(View.GONE);
        }

        if(model.getStaffphotopath()!=null && model.getStaffphotopath().length()>0) {
            Log.e("Swtya", "Swtya getPhotopath : " + model.getStaffphotopath());
            editor.putString("swtyaPhotoPath", model.getStaffphotopath()+"");
            editor.commit();
            Picasso.with(ProfileActivity.this).load(model.getStaffphotopath()).placeholder(R.drawable.user_icon).error(R.drawable.user_icon).resize(120, 120).into(swtyaProfile);
        }
        else {
            swtyaProfile.setImageResource(R.drawable.user_icon);
        }

        // User id reread from preferences to build the per-user coordinate and logo keys.
        String swtyaStudentID = pref.getString("swtyaStudentID", "");

        String latitude = model.getLatitude();
        if (latitude != null && !latitude.equals("")) {
            editor.putString("swtyaLat_"+swtyaStudentID, latitude);
            editor.commit();
        }

        String longitude = model.getLongtitude();
        if (longitude != null && !longitude.equals("")) {
            editor.putString("swtyaLon_"+swtyaStudentID, longitude);
            editor.commit();
        }

        // Staff have no GR number, so that view is hidden unconditionally.
        swtyaGrNo.setVisibility(View.GONE);

        if(model.getStaff_rfid()!=null && model.getStaff_rfid().length()>0) {
            editor.putString("swtyaStudentRfid", model.getStaff_rfid()+"");
            editor.commit();
            swtyaRfid.setText("RFID No. : "+model.getStaff_rfid());
        }
        else {
            swtyaRfid.setVisibility(View.GONE);
        }

        // The employee id reuses the roll-number view and key, with the label "Emp Id.".
        if(model.getEmpid()!=null && model.getEmpid().length()>0) {
            editor.putString("swtyaStudentRollNo", model.getEmpid()+"");
            editor.commit();
            swtyaRollNo.setText("Emp Id. : "+model.getEmpid());
        }
        else {
            swtyaRollNo.setVisibility(View.GONE);
        }

        if(model.getStaff_name()!=null && model.getStaff_name().length()>0) {
            editor.putString("swtyaStudentName", model.getStaff_name()+"");
            editor.commit();
            swtyaStudentName.setText(model.getStaff_name());
        }
        else {
            swtyaStudentName.setVisibility(View.GONE);
        }

        if(model.getStaffshift()!=null && model.getStaffshift().length()>0) {
            editor.putString("swtyaShift", model.getStaffshift()+"");
            editor.commit();
            swtyaShift.setText("Shift : "+model.getStaffshift());
        }
        else {
            swtyaShift.setVisibility(View.GONE);
        }

        // The container is revealed before the logo load, so the fields appear even while the logo
        // is still loading.
        swtyaProfileLay.setVisibility(View.VISIBLE);

        // The staff model gives no logo, so it is read back from the per-user preference key; an
        // empty value keeps the default school drawable.
        String swtyaLogoPath = pref.getString("swtyaSchoolLogo_"+swtyaStudentID, "");
        Utility.isStorageAndCallPermissionGranted(ProfileActivity.this);
        if (swtyaLogoPath != null && !swtyaLogoPath.equals("")) {
            // The staff logo is loaded at 150x150 with the app launcher logo as placeholder and
            // error image, unlike the 120x120 student logo.
            Picasso.with(ProfileActivity.this).load(swtyaLogoPath).placeholder(R.mipmap.logo2).error(R.mipmap.logo2).resize(150, 150).into(swtyaSchoolLogo);
        }

    }

    /**
     * The hardware back key goes through the same upload prompt as the action bar Up button.
     */
    @Override
    public void onBackPressed() {
        swtyaBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up in the action bar is handled here and consumed by returning true.
            case android.R.id.home:
                swtyaBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves for HomeActivity, finishing this activity. If a cropped photo is pending
     * (picUploadState 7), it first asks whether to upload: Continue starts swtyaGetAttn without
     * leaving, and Cancel discards the pending photo by leaving.
     */
    public void swtyaBackPressed() {
        if (picUploadState == 7) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            if(mISStudent.equalsIgnoreCase("True"))
                alertDialogBuilder.setMessage("Do you want to update student profile pic?");
            else
                alertDialogBuilder.setMessage("Do you want to update staff profile pic?");

            alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    // The upload task calls this method again after a successful upload; by then
                    // picUploadState is 3, so that call goes straight home.
                    new swtyaGetAttn().execute();
                }
            });

            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    Intent intent = new Intent(ProfileActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } else {
        Intent intent = new Intent(ProfileActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        }
    }

    /**
     * URI of the camera's temp1.jpg, set by captureProfileImage and used as the crop input; the
     * crop-chooser cancel handler deletes it and clears this field.
     */
    private Uri mImageCaptureUri;

    /**
     * Sends the captured image to an app that handles the crop action. If none is found, a toast
     * is shown. If there is exactly one, it is started directly. With several, a chooser dialog
     * lists them. Each path reports back to onActivityResult with CROPING_CODE.
     */
    private void CropingIMG() {
        final ArrayList<CropingOption> cropOptions = new ArrayList<CropingOption>();

        // The type is set before the query so only activities that accept image crops are listed.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> listGallery = getPackageManager().queryIntentActivities(intent, 0);

        int size = listGallery.size();
        if (size == 0) {
            Toast.makeText(this, "Can't find image croping app", Toast.LENGTH_SHORT).show();
        } else {
            // Data is set after the query; setData clears the type, but the crop app finds the
            // file through this URI.
            intent.setData(mImageCaptureUri);

            // The crop app is asked for a 201x201 square at a 4:4 aspect ratio, the same size the
            // preview resizes to in onActivityResult.
            intent.putExtra("outputX", 201);
            intent.putExtra("outputY", 201);
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 4);
            intent.putExtra("scale", true);
            // With return-data false the cropped image is written to the EXTRA_OUTPUT file instead
            // of coming back in the result intent, which is why onActivityResult reads outPutFile.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPutFile));

            // Just pick first app
            if (size == 1) {
                // A copy of the base intent is pinned to the single resolved activity so no system
                // chooser appears.
                Intent i = new Intent(intent);
                ResolveInfo res = listGallery.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, CROPING_CODE);
            } else {
                // Each option gets its own copy of the intent pinned to one app, along with that
                // app's label and icon for the list adapter.
                for (ResolveInfo res : listGallery) {
                    final CropingOption co = new CropingOption();

                    co.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    co.appIntent = new Intent(intent);
                    co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                    cropOptions.add(co);
                }

                CropingOptionAdapter adapter = new CropingOptionAdapter(getApplicationContext(), cropOptions);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Choose Cropping App");
                // Back and outside taps do not dismiss the chooser, so the user must pick one of
                // the listed apps.
                builder.setCancelable(false);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        startActivityForResult(cropOptions.get(item).appIntent, CROPING_CODE);
                    }
                });

                // On cancel, the captured temp image is deleted through the content resolver and
                // the URI cleared.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if (mImageCaptureUri != null) {

                            getContentResolver().delete(mImageCaptureUri, null, null);
                            mImageCaptureUri = null;
                        }
                    }
                });

                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * A successful camera result creates a new output file and starts cropping. A crop result,
     * whatever its result code, is judged only by whether the output file exists. Any exception in
     * the crop branch is logged and leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Swtya", "robin2: " + requestCode + resultCode);
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            // Each crop gets its own file in the SCANiD folder, named by the current millisecond
            // count, so earlier crops are not overwritten.
            outPutFile = new File(Environment.getExternalStorageDirectory() + "/SCANiD/", timeStamp + ".jpg");
            CropingIMG();
        } else if (requestCode == CROPING_CODE) {
            Log.e("Swtya", "Swtya n Robin @07");
            try {
                // A cancelled or failed crop leaves no file, which takes the else branch and shows
                // the save-error toast.
                if (outPutFile.exists()) {
                    Log.e("Swtya", "Swtya n Robin @09");

                    // If decoding returns null, the compress call in bitmapToBase64 throws, and
                    // the catch below logs it with no picUploadState change.
                    Bitmap mBitmap = decodeFile(outPutFile);
                    // The Base64 text is prepared now so that the upload task only has to read
                    // swtyaImgString.
                    swtyaImgString = bitmapToBase64(mBitmap);
                    // The preview is loaded from the file rather than the decoded bitmap, resized
                    // to 201x201 to match the crop output.
                    Picasso.with(ProfileActivity.this).load(outPutFile).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).resize(201, 201).into(swtyaProfile);
                    Log.e("Swtya", "Swtya n Robin @12");
                    imageSelected = true;
                    // From here, back navigation asks whether to upload.
                    picUploadState = 7;
                } else {
                    imageSelected = false;
                    Toast.makeText(getApplicationContext(), "Error while save image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Swtya", "Swtya n Robin @19 : " + e.getLocalizedMessage());
            }
        }
    }

    // decodes the image file into a bitmap, null on failure
    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps its output
     * into lines of 76 characters, and those line breaks are part of the string sent to the
     * server.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);

    }

    /**
     * Parsed upload response, shared between swtyaGetAttn's background work and its onPostExecute;
     * null means there is no usable response.
     */
    private JSONObject json;

    /**
     * Uploads the pending photo. onPreExecute shows the progress bar on the UI thread.
     * doInBackground posts JSON on a worker thread and stores the parsed reply in the outer json
     * field. onPostExecute reads that field back on the UI thread to report the result and clear
     * picUploadState.
     */
    public class swtyaGetAttn extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            String strResponse;
            // Cleared first so that a failed request or unparseable reply reaches onPostExecute as
            // null and shows the generic error.
            ProfileActivity.this.json = null;
            org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost;

            try {
                String URLRequest;

                // The upload endpoint depends on the role; each role's reply carries a different
                // result key, checked in onPostExecute.
                if(mISStudent.equalsIgnoreCase("True"))
                    URLRequest = "https://api.campus-portal.example/android/DataServicewcf.svc/mobile/imageupload";
                else
                    URLRequest = "https://api.campus-portal.example/android/DataServicewcf.svc/mobile/imageuploadstaff";

                httpPost = new HttpPost(URLRequest);
                // Both request objects are built, but only the one for the current role is filled
                // and serialized.
                SwtyaProfilePicUpload req = new SwtyaProfilePicUpload();
                SwtyaStaffProfilePicUpload req1 = new SwtyaStaffProfilePicUpload();

                String swtyaStudentID = pref.getString("swtyaStudentID", "");
                String swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");

                // The timestamp is cut to whole seconds and then multiplied back, so it always
                // ends in 000: 5,432,109 ms gives 5432 s, then "5432000", and for id "42" the file
                // name is "42 5432000.png".
                Long tsLong = System.currentTimeMillis() / 1000;
                String imageTimestamp = Long.parseLong(tsLong.toString()) * 1000 + "";

                if(mISStudent.equalsIgnoreCase("True")) {
                    req.setStudentId(swtyaStudentID);
                    req.setSchoolid(swtyaSchoolID);
                    req.setFilename(swtyaStudentID + " " + imageTimestamp + ".png");
                    req.setImgbyte(swtyaImgString);
                } else {
                    req1.setstaffidId(swtyaStudentID);
                    req1.setSchoolid(swtyaSchoolID);
                    req1.setFilename(swtyaStudentID + " " + imageTimestamp + ".png");
                    req1.setImgbyte(swtyaImgString);
                }

                Gson gson = new Gson();
                // This local String hides the json field, which is why the field is written
                // through ProfileActivity.this.json below.
                String json;
                if(mISStudent.equalsIgnoreCase("True"))
                    json = gson.toJson(req);
                else
                    json = gson.toJson(req1);

                // The StringEntity constructor declares UnsupportedEncodingException, which is
                // what the outer catch exists for.
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Content-Type", "application/json");

                Log.e("Swtya n Robin n Sam : ", "Response Text Is: 007 "+swtyaSchoolID+req+json);

                try {
                    // Network, HTTP and JSON parse failures are all caught here and only logged,
                    // leaving the field null.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    strResponse = EntityUtils.toString(httpEntity);
                    if (strResponse != null) {
                        Log.e("Swtya n Robin n Sam : ", "Response Text Is: " + strResponse.toString());
                        ProfileActivity.this.json = new JSONObject(strResponse);
                        Log.e("Swtya n Robin n Sam : ", "Response Text Is: " + String.valueOf(ProfileActivity.this.json));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("Swtya n Robin n Sam : ", "Response Text Is: " + e1.getLocalizedMessage());
                }

            } catch (UnsupportedEncodingException e) {
                // The request is not sent in this case, so onPostExecute sees a null response.
                e.printStackTrace();
                Log.e("Swtya n Robin n Sam : ", "Response Text Is: " + e.getLocalizedMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The progress bar is hidden first, whatever the outcome.
            swtyaProgressbar.setVisibility(View.GONE);

            Log.e("Swtya", "Swtya @777 999 007 : " + String.valueOf(json));
            if (json != null) {
                try {
                    String swtyaMsg ="";
                    // The reply field is read from the role's result key and lowercased; a missing
                    // key throws JSONException, which shows the generic error.
                    if(mISStudent.equalsIgnoreCase("True"))
                        swtyaMsg = json.get("imageuploadResult").toString().toLowerCase() ;
                    else
                        swtyaMsg = json.get("imageuploadstaffResult").toString().toLowerCase() ;


                    // Only "ok", in any case, counts as success; any other text is shown as a
                    // toast, picUploadState stays 7, and the next back press asks again.
                    if (swtyaMsg.equalsIgnoreCase("ok")) {
                        // Clearing the pending state before the delayed back call makes that call
                        // go straight to HomeActivity instead of prompting again.
                        picUploadState = 3;
                        Toast.makeText(ProfileActivity.this, "Image uploaded successfully.", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swtyaBackPressed();
                            }
                        }, 700);

                    } else {
                        Toast.makeText(ProfileActivity.this, ""+swtyaMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfileActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ProfileActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background request starts; onPostExecute hides it.
            swtyaProgressbar.setVisibility(View.VISIBLE);
        }
    }

}
