/*
 * Shows a list of Appendix entries, each as a data-bound row with a vertical list of its files
 * built by hand under it. Every file row is inflated from layout_attachment and shows a button and
 * a size text. The button shows the file name and an icon chosen by the file's extension. Tapping
 * the button puts that file into the button's tag and hands the button to clickListener. The owner
 * reads the file back from the tag.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.databinding.ListitemAttachmentBinding
import com.norvivex.huamuoa.entity.ContractDetail.Appendix
import com.norvivex.huamuoa.ui.DocumentContentFragment
import com.norvivex.huamuoa.util.StringUtil

class AttachmentAdapter(private var dataList: ArrayList<Appendix>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at tap time, so a listener set after binding still receives taps. While null, taps do
     * nothing.
     */
    var clickListener: ClickListener? = null

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemAttachmentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).run {
            bind(item)
            itemView.tag = item
            // Holders are recycled, so file views from an earlier bind are cleared first, also
            // for an item with no file list. Without this, each rebind would add the files again.
            fileLayout.removeAllViews()
            // A null file list adds nothing, so the row keeps the empty layout left by the clear
            // above.
            item.appendixs?.run {
                forEach { file ->
                    LayoutInflater.from(fileLayout.context).inflate(R.layout.layout_attachment, null).apply {
                        val documentBtn = findViewById<Button>(R.id.document_btn)
                        val fileSizeTv = findViewById<TextView>(R.id.fileSizeTv)
                        documentBtn.text = StringUtil.getFileName(file.fileUrl)
                        val extName = StringUtil.getFileExtension(file.fileUrl)

                        // An extension that is not a key in FILE_EXTENSION_MAP falls back to
                        // ic_file_chosen. The icon is placed at the start side of the button.
                        if (DocumentContentFragment.FILE_EXTENSION_MAP[extName] != null) {
                            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(documentBtn,
                                DocumentContentFragment.FILE_EXTENSION_MAP[extName]!!, 0, 0, 0)
                        } else {
                            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(documentBtn,
                                R.mipmap.ic_file_chosen, 0, 0, 0)
                        }

                        fileSizeTv.text = file.fileSize

                        documentBtn.setOnClickListener {
                            // The file goes into the tag at click time, so the listener receives
                            // the file through view.tag.
                            it.tag = file
                            clickListener?.onClick(it)
                        }

                        fileLayout.addView(this)
                    }
                }
            }
        }
    }

    class ViewHolder(private val binding: ListitemAttachmentBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Looked up once per holder and reused across every rebind of that holder.
         */
        val fileLayout = binding.root.findViewById<LinearLayout>(R.id.fileLayout)

        fun bind(item: Appendix) {
            binding.item = item
            binding.executePendingBindings()
        }
    }

    /**
     * The view passed in is the tapped document button, with its file in the tag.
     */
    interface ClickListener {
        fun onClick(view: View)
    }
}
