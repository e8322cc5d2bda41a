/*
 * Has no layout: onCreate starts MainActivity and finishes at once, so Back from MainActivity
 * doesn't come back here.
 */
package com.zensania.relaxingsounds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher's entry: opens MainActivity and closes itself.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
