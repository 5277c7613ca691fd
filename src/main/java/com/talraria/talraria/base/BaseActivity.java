/*
 * Abstract activity base whose showToast hands a message and this activity to Custom_Toast.
 */
package com.talraria.talraria.base;

import android.support.v7.app.AppCompatActivity;

import com.talraria.talraria.views.Custom_Toast;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void showToast(String msg) {
        Custom_Toast.initToast(this, msg);
    }
}
