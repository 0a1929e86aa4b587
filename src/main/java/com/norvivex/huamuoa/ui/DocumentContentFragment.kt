package com.norvivex.huamuoa.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.AttachmentAdapter
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.ContractDetail.Appendix
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.util.FileUtils
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.tencent.smtt.sdk.QbSdk

import java.io.File

import okhttp3.Call
import okhttp3.Response

/** The document detail's content tab: the document's body and its attachments. */
class DocumentContentFragment : FileOpenFragment("http://oa.example:1081") {

    companion object {
        // what FileViewerActivity can show: X5's document types and images
        val SUPPORT_FILE_EXTENSION = listOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt",
            "jpg", "jpeg", "png", "gif")

        val FILE_EXTENSION_MAP = mapOf<String?, Int>(
            "doc" to R.drawable.ic_file_word, "docx" to R.drawable.ic_file_word,
            "xls" to R.drawable.ic_file_excel, "xlsx" to R.drawable.ic_file_excel,
            "ppt" to R.drawable.ic_file_ppt, "pptx" to R.drawable.ic_file_ppt,
            "pdf" to R.drawable.ic_file_pdf,
            "jpg" to R.drawable.ic_file_image, "jpeg" to R.drawable.ic_file_image,
            "png" to R.drawable.ic_file_image, "gif" to R.drawable.ic_file_image
        )

        fun newInstance(documentId: String) = DocumentContentFragment().apply {
            arguments = Bundle().apply { putString(DocumentDetailActivity.ARG_DOCUMENT_ID, documentId) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_document_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        AppDatabase.getInstance(view.context).documentDao()
            .findOne(requireArguments().getString(DocumentDetailActivity.ARG_DOCUMENT_ID) ?: "")
            .observe(viewLifecycleOwner, Observer<Document> { doc ->
                doc ?: return@Observer
                view.findViewById<TextView>(R.id.title_tv).text = doc.content
                val attachments = listOf(
                    file(doc.attachmentUrl, doc.attachmentSize), file(doc.attachmentUrl2, doc.attachmentSize2),
                    file(doc.attachmentUrl3, doc.attachmentSize3), file(doc.attachmentUrl4, doc.attachmentSize4),
                    file(doc.attachmentUrl5, doc.attachmentSize5)
                )
                val list = arrayListOf(
                    group(getString(R.string.document_content), listOf(file(doc.bodyUrl, doc.bodySize))),
                    group(getString(R.string.document_attachment), attachments)
                ).filterTo(ArrayList()) { !it.appendixs.isNullOrEmpty() }
                recyclerView.adapter = AttachmentAdapter(list).also { it.clickListener = this }
            })
    }

    private fun file(url: String?, size: String?) = Appendix().apply {
        fileUrl = url ?: ""
        fileSize = size ?: ""
    }
}

internal const val PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE = 49154
internal const val REQUEST_OPEN_FILE = 49155

/**
 * Opens a tapped file of an AttachmentAdapter as the stored open mode says, as the forms do:
 * mode 0 downloads it and hands it to QbSdk's reader, another mode shows it in FileViewerActivity.
 */
abstract class FileOpenFragment(private val host: String) : BaseFragment(), AttachmentAdapter.ClickListener {

    private var mPendingOpenUrl: String? = null

    /** A row of the adapter: a title and its files with a path. */
    protected fun group(name: String, files: List<Appendix>) = Appendix().apply {
        typeName = name
        appendixs = files.filterTo(ArrayList()) { it.fileUrl.isNotEmpty() }
    }

    override fun onClick(view: View) {
        openFile(host + (view.tag as Appendix).fileUrl)
    }

    private fun openFile(url: String) {
        val ctx = context ?: return
        if (SpManager.getOpenFileType(ctx) == 0) {
            mPendingOpenUrl = url
            if (hasReadStoragePermission(ctx)) {
                initDoc(url)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE)
            }
        } else if (DocumentContentFragment.SUPPORT_FILE_EXTENSION.contains(FileUtils.getExtensionWithoutDot(url).lowercase())) {
            startActivityForResult(Intent(ctx, FileViewerActivity::class.java)
                .putExtra(FileViewerActivity.ARG_URL, url), REQUEST_OPEN_FILE)
        } else {
            UiUtil.printToast(ctx, getString(R.string.error_file_path))
        }
    }

    private fun hasReadStoragePermission(ctx: Context) =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    // A copy downloaded before is opened as it is; it is kept under the URL's last four segments,
    // so files of the same name stay apart.
    private fun initDoc(url: String) {
        val name = url.split('/').takeLast(4).joinToString("")
        val local = File(FileViewerActivity.STORAGE_DIR, name)
        if (local.exists()) {
            QbSdk.openFileReader(context, local.path, null, null)
            return
        }
        UiUtil.showLoadingDialog(requireActivity().supportFragmentManager)
        OkGo.get(url).tag(this).execute(object : FileCallback(FileViewerActivity.STORAGE_DIR, name) {
            override fun onSuccess(file: File, call: Call, response: Response) {
                activity?.run {
                    UiUtil.hideLoadingDialog(supportFragmentManager)
                    QbSdk.openFileReader(this, file.path, null, null)
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                activity?.run { UiUtil.hideLoadingDialog(supportFragmentManager) }
            }

            override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE == requestCode && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPendingOpenUrl?.let { initDoc(it) }
        }
    }

    // The viewer could not open the file: store the other open mode and open it that way.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_OPEN_FILE == requestCode && Activity.RESULT_OK == resultCode
            && data?.getBooleanExtra("isOpenFileFailure", false) == true) {
            SpManager.saveOpenFileType(requireContext(), 0)
            data.getStringExtra("url")?.let { openFile(it) }
        }
    }
}
