/*
 * Splash screen that waits 2100 ms and then opens HomeActivity if a student ID is saved in the
 * "SwtyaPref" preferences, or LoginActivity if not. It finishes itself either way, so Back never
 * returns to it.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class SwtyaSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
                SharedPreferences.Editor editor  = pref.edit();

                String sid = pref.getString("swtyaStudentID", "");

                // A missing key reads as "", so only a non-empty stored ID counts as logged in.
                if (sid != null && sid.length() > 0) {
                    Intent swtyaIntent = new Intent(SwtyaSplashActivity.this, HomeActivity.class);
                    SwtyaSplashActivity.this.startActivity(swtyaIntent);
                    SwtyaSplashActivity.this.finish();
                } else {
                    Intent swtyaIntent = new Intent(SwtyaSplashActivity.this, LoginActivity.class);
                    SwtyaSplashActivity.this.startActivity(swtyaIntent);
                    SwtyaSplashActivity.this.finish();
                }
            }
        }, 2100);
    }
}
