package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start screen. A crash restarts it through ExceptionHandler; its buttons open the device,
 * FTP and SMB sources and the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, this));
        setContentView(R.layout.activity_main);

        open(R.id.s_device_button, DeviceMainActivity.class);
        open(R.id.s_ftp_button, FtpMainActivity.class);
        open(R.id.s_samba_button, SmbMainActivity.class);
        open(R.id.setting_button, SettingsActivity.class);
    }

    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
