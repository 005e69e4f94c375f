/*
 * Empty subclass of AppCompatActivity that the image detail and landing screens extend.
 */
package com.renrizo.imageeffect;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
