package com.norvivex.huamuoa.base;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.OkHttpClient;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private static final OkHttpClient RETROFIT_CLIENT = new OkHttpClient();

    /**
     * The OkHttp client that screens hand to their Retrofit builders, shared by all of them.
     */
    public OkHttpClient getRetrofitClient() {
        return RETROFIT_CLIENT;
    }

    public void pushActivity(Intent intent) {
        pushActivity(intent, null);
    }

    /**
     * A non-null code starts the screen for a result.
     */
    public void pushActivity(Intent intent, Integer code) {
        if (code != null) {
            startActivityForResult(intent, code);
        } else {
            startActivity(intent);
        }
    }
}
