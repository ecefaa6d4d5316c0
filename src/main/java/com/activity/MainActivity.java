/*
 * Declares an empty activity that adds nothing to its AppCompat base class.
 */
package com.activity;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
