/*
 * Shows a contract panel with two tiles, for to-do and done contracts, a search field and an
 * optional draft menu item. The tiles are filled from the parallel companion arrays in
 * onPostCreate, and each one opens ContractListActivity with its own type extra. request() then
 * fetches the contract counts asynchronously and writes them into the badge inside each tile.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.ContractService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ContractPanelActivity : ToolbarActivity() {

    companion object {
        /**
         * These arrays are parallel. Index i gives a tile's view id, title and icon, and the same
         * i picks the list type in the click handler and the count in the badge loop, so their
         * order and length must stay in step.
         */
        val VIEWS = arrayOf(R.id.tobe_done_view, R.id.done_view)
        val VIEW_TITLES = arrayOf(R.string.tobe_done, R.string.done)
        val VIEWS_ICONS = arrayOf(R.mipmap.wait_done, R.mipmap.done)
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_contract_approval, null)
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.contract_approval)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The draft menu is inflated only when the stored role id list holds the drafter role as a
        // string; returning true still lets the (empty) menu show for other users.
        if (SpManager.getRoleIdList(this).contains(User.ROLE_DRAFTS_MAN.toString()))
            menuInflater.inflate(R.menu.draft, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the draft item is handled here; every other item falls through to the base class.
        if (R.id.draft == item.itemId) {
            pushActivity(Intent(this, CreateContractActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Each tile view holds its own icon_iv, icon_tv and badge_tv children, so they are looked
        // up inside the tile, not the whole layout.
        for (i in VIEWS.indices) {
            val v = findViewById<View>(VIEWS[i])
            val iconIv = v.findViewById<ImageView>(R.id.icon_iv)
            v.findViewById<TextView>(R.id.icon_tv).setText(VIEW_TITLES[i])
            iconIv.setImageResource(VIEWS_ICONS[i])
            v.setOnClickListener {
                // Tile 0 opens the list with type "1" and tile 1 with type "2"; a tile added to
                // the arrays without a branch here would do nothing on click.
                when (i) {
                    0 -> {
                        pushActivity(Intent(this, ContractListActivity::class.java)
                                .putExtra(ContractListActivity.TAG_TYPE, "1"))
                    }
                    1 -> {
                        pushActivity(Intent(this, ContractListActivity::class.java)
                                .putExtra(ContractListActivity.TAG_TYPE, "2"))
                    }
                }
            }
        }
        // The count request is sent only after the tiles are set up; its callback later updates
        // badge_tv inside these same tile views.
        request()
        val editText = findViewById<EditText>(R.id.searchEdt)
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // On the IME search action, non-empty text opens the search screen and
                        // empty text shows a toast; both cases return true to consume the action,
                        // while other actions return false so default handling applies.
                        if (!TextUtils.isEmpty(v?.text)) {
                            v?.clearFocus()
                            startActivity(Intent(this@ContractPanelActivity, ContractSearchActivity::class.java)
                                    .putExtra(ContractSearchActivity.TAG_TEXT, v?.text.toString()))
                        } else {
                            UiUtil.printToast(this@ContractPanelActivity, "请输入合同编号或者合同名称")
                        }
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun request() {
        // A new Retrofit instance with the Gson converter and LiveData call adapter is built on
        // each call, and the stored user id is sent as a string.
        Retrofit.Builder().baseUrl("http://oa.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .client(retrofitClient)
                .build().create(ContractService::class.java)
                .contractCountTask(SpManager.getUserId(this).toString()).enqueue(object
        : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                // The payload is read as a JSON object whose integer fields notProcessed and
                // completed fill countList in tile order 0 and 1.
                val jo = data.data as JsonObject
                val notProcessed = jo.get("notProcessed")
                val completed = jo.get("completed")
                val countList = arrayListOf<Int>(
                        notProcessed.asInt,
                        completed.asInt)
                // Badge of each entry shows its count, hidden when there is nothing
                for (i in 0 until countList.size) {
                    val c = findViewById<View>(VIEWS[i])
                    val tv = c.findViewById<TextView>(R.id.badge_tv)
                    // A count of 0 hides the badge and a count of 5 shows it; the formatted text
                    // is set in both cases.
                    if (countList[i] > 0) {
                        tv.visibility = View.VISIBLE
                    } else {
                        tv.visibility = View.GONE
                    }
                    tv.text = StringUtil.formatExceedNumber(countList[i])
                }
            }
        })
    }

}
