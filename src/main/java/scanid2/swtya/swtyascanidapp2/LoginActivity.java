package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity {

    EditText swtyaMobile, swtyaOtp;
    Button swtyaVerify;
    SwtyaAPIsInterface restInt;
    SwtyaLoginPojo swtyaUser;
    String swtyaGCMID, swtyaURL = "https://www.schoolapp.example/android/DataServicewcf.svc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        swtyaMobile = (EditText) findViewById(R.id.swtyaMobile);
        swtyaOtp = (EditText) findViewById(R.id.swtyaOtp);
        swtyaVerify = (Button) findViewById(R.id.swtyaVerify);
        restInt = new RestAdapter.Builder().setEndpoint(swtyaURL).build().create(SwtyaAPIsInterface.class);

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                swtyaGCMID = instanceIdResult.getToken();
            }
        });

        findViewById(R.id.swtyaGetOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swtyaPreLogin();
            }
        });
        swtyaVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swtyaVerifyOtp();
            }
        });
    }

    private void swtyaPreLogin() {
        String mobile = swtyaMobile.getText().toString().trim();
        if (mobile.length() == 0) {
            Toast.makeText(this, "Please enter your mobile number.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new SwtyaConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        paramsHashMap.put("mobile", mobile);
        try {
            restInt.swtyaPreLogin(paramsHashMap, new Callback<SwtyaLoginPojo>() {
                @Override
                public void success(SwtyaLoginPojo renderResponse, Response response) {
                    if ("DataFound".equals(renderResponse.getMsg()) || "Data Found".equals(renderResponse.getMsg())) {
                        swtyaUser = renderResponse;
                        swtyaOtp.setEnabled(true);
                        swtyaVerify.setEnabled(true);
                    } else {
                        Toast.makeText(LoginActivity.this, renderResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(LoginActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void swtyaVerifyOtp() {
        if (!swtyaOtp.getText().toString().trim().equals(swtyaUser.getOtp())) {
            Toast.makeText(this, "Invalid OTP.", Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean isStudent = "True".equalsIgnoreCase(swtyaUser.getIsstudent());
        final String id = isStudent ? swtyaUser.getStudid() : swtyaUser.getStaffid();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        paramsHashMap.put("school_id", swtyaUser.getSchoolid());
        paramsHashMap.put("student_id", "" + id);
        paramsHashMap.put("device_id", "" + swtyaGCMID);
        paramsHashMap.put("device_type", "Android");
        paramsHashMap.put("device_info", Build.BRAND + " " + Build.MODEL);
        paramsHashMap.put("mac_id", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        paramsHashMap.put("os_version", Build.VERSION.RELEASE);
        paramsHashMap.put("app_version", pInfo.versionName + "(" + pInfo.versionCode + ")");
        try {
            restInt.swtyaLogin(paramsHashMap, new Callback<SwtyaLoginPojo2>() {
                @Override
                public void success(SwtyaLoginPojo2 renderResponse, Response response) {
                    if (!"DataFound".equals(renderResponse.getMsg())) {
                        Toast.makeText(LoginActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE).edit();
                    editor.putString("is_Student", isStudent ? "True" : "False");
                    editor.putString("swtyaStudentID", id);
                    editor.putString("swtyaSchoolID_" + id, swtyaUser.getSchoolid());
                    editor.putString("swtyaSchoolName_" + id, swtyaUser.getSchoolname());
                    editor.putString("swtyaSchoolLogo_" + id, swtyaUser.getSchoollogo());
                    editor.putString("swtyaStudentName_" + id, isStudent ? swtyaUser.getStudName() : swtyaUser.getStaff_name());
                    editor.putString("swtyaSchoolAddr_" + id, swtyaUser.getSchooladd());
                    editor.putString("swtyaRFID_" + id, swtyaUser.getCardid());
                    editor.putString("swtyaSTD_" + id, swtyaUser.getStd());
                    editor.putString("swtyaDIV_" + id, swtyaUser.getDiv());
                    editor.putString("swtyaGrNo_" + id, swtyaUser.getGrno());
                    editor.commit();
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(LoginActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
