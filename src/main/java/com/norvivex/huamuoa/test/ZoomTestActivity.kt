/*
 * Screen that only shows the zoom test layout when created and holds no other logic.
 */
package com.norvivex.huamuoa.test

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.norvivex.huamuoa.R

class ZoomTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_test)
    }
}
