/*
 * Shows one important-matters article. The id, type and position come from the intent, and the
 * toolbar title is picked from ImportantMattersActivity's title arrays by type and position. The
 * body is fetched with Retrofit and rendered in a WebView. The request starts before mStyle is
 * assigned, but mStyle is only read later, in the response callback.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.View

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.ImportantMattersService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.MattersDetail
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.WebViewUtil
import kotlinx.android.synthetic.main.activity_important_matters_detail.*

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Description:重要事项的文章详情
 */
class ImportantMattersDetailActivity : ToolbarActivity() {

    var mId = 0
    var position = 0
    var mStyle = ""
    var mType = 1

    override fun getContentView(): View
        = layoutInflater.inflate(R.layout.activity_important_matters_detail, null)

    override fun getToolbarTitle(): String
        = if (mType == 1) ImportantMattersActivity.TITLES1[position] else ImportantMattersActivity.TITLES2[position]

    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            mId = it.getIntExtra(ImportantMattersDetailActivity.TAG_MATTERS_ID, 0)
            mType = it.getIntExtra(ImportantMattersActivity.TAG_TYPE, 1)
            // Falls back to 1, the second title in either array, when the extra is absent.
            position = it.getIntExtra(ImportantMattersActivity.TAG_POSITION, 1)
        }

        super.onCreate(savedInstanceState)

        getDetail()

        WebViewUtil.initSettings(webView)

        // Makes images full width and sets the body margins, a 40px font and word wrapping for the
        // rendered page.
        mStyle = "<style type=\"text/css\"> img {width:100%;height:auto;}" + "body {margin-right:15px;margin-left:15px;margin-top:15px;" + "font-size:40px;" + "word-wrap:break-word;" + "}" + "</style>"
    }

    private fun getDetail() {
        var retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081").addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(LiveDataCallAdapterFactory()).build()

        retrofit.create(ImportantMattersService::class.java).matterDetail(mId).enqueue(object : RetrofitCallAdapter<ResponseBean<MattersDetail>>(this@ImportantMattersDetailActivity) {
            override fun onBusinessSuccess(data: ResponseBean<MattersDetail>) {
                super.onBusinessSuccess(data)
                content_title.text = data.data.title
                time_view.text = data.data.publishTime

                // 去掉内联的行距和字号，使用页面样式
                var html = data.data.content.replace("line-height:", "", false).replace("font-size:", "", false)
                // The style block is placed ahead of the article markup, and the page is loaded
                // with no base URL or history URL.
                html = "<html><header>$mStyle</header>$html</html>"
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val TAG = "ImportantMattersDetailActivity"
        const val TAG_MATTERS_ID = "TAG_MATTERS_ID"
    }
}
