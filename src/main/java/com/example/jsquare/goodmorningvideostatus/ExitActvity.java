package com.example.jsquare.goodmorningvideostatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened when the user confirms exit on the home screen. It closes every activity of the task, so
 * no screen of the app stays.
 */
public class ExitActvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
