package com.midetra.foomp3musicdownloader;

import android.Manifest;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Full-screen splash that asks for storage and audio permissions, then opens MainActivity after
 * three seconds.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        GITIZIN();
    }

    public void GITIZIN(){

        // On M and later the dialog appears only while storage writing is not granted. GITMAIN
        // then runs from onRequestPermissionsResult; once granted, it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
               requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                       Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},2909);
            } else {
                GITMAIN();
            }
        } else{
            GITMAIN();
        }

    }

    public void GITMAIN(){
        // Waits 3000 ms in total. The ticks every 1000 ms do nothing.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onFinish() {

                // Starts MainActivity, once, through a new task stack built from its declared
                // parent chain.
                TaskStackBuilder.create(Splash.this)
                        .addParentStack(MainActivity.class)
                        .addNextIntent(new Intent(Splash.this, MainActivity.class))
                        .startActivities();


            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults){
        switch (requestCode){
            // Must match the request code passed in GITIZIN.
            case 2909:
                // Only the first result decides; an interrupted request, with no results, counts
                // as a denial. A denial shows a toast and asks again, unless the user chose not to
                // be asked again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    GITMAIN();



                }
                else
                {
                    Toast.makeText(this, "You cannot use the application without permission.", Toast.LENGTH_SHORT).show();
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        GITIZIN();
                    }
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
