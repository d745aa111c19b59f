package com.zenmebex.auto.network.refresher.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmebex.auto.network.refresher.R;

/**
 * The launcher, and where the home screen's back leads. Its start button opens the home screen.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);

        // Phone info opens the cameras, and Signal info reads the SIMs and their cells; from API 23
        // these permissions are asked for at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
