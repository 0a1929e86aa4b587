/*
 * Routes app start to the login or main screen. A stored user id above zero is looked up in the
 * local user table, and the screen opened depends on whether a row comes back. Each of the three
 * launches clears the task, so this screen does not stay on the back stack.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.util.SpManager

class StartupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup)

        val userId = SpManager.getUserId(this)

        // An id of zero or below skips the database lookup and goes straight to login.
        if (userId > 0) {
            AppDatabase.getInstance(this)
                    .userDao()
                    .findOne(userId)
                    .observe(this, Observer{
                        if(it == null) {
                            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        } else {
                            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    })
        } else {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun finish() {
        // Passing 0, 0 just before the base call makes closing this screen run with no window
        // animation.
        overridePendingTransition(0, 0)
        super.finish()
    }
}
