/*
 * Shows a document's approval comments as up to three expandable sections, one for each audit
 * role. onViewCreated looks up the document id argument and observes that document in the local
 * database. Each non-null emission makes requestDataList fetch the comments for the document's
 * processInstanceId. A successful response goes to makeFeedback, which groups the comments by role
 * and rebuilds the feedback_ly container from scratch. newInstance is the way to supply the
 * document id, since onViewCreated loads nothing without it.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.DocComment
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.widget.ExpandableView

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state of its own; the document id comes only from the fragment arguments.
 */
class DocumentApproveRecordFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments, the activity or the document id is missing, no observer is registered
        // and the container stays empty.
        arguments?.run {
            val docId = getString(ARG_DOCUMENT_ID)
            activity?.run {
                docId?.let {
                    // The observer runs again whenever the stored document changes, so every
                    // non-null emission starts a new request and a full rebuild of the sections.
                    AppDatabase.getInstance(this).documentDao().findOne(it)
                        .observe(viewLifecycleOwner, Observer<Document> {item ->
                            if(item != null){
                                requestDataList(item.processInstanceId)
                            }
                        })
                }
            }
        }
    }


    /**
     * Builds the feedback views, grouped by audit role.
     */
    private fun makeFeedback(commentList: List<DocComment>) {
        // Keys are nullable because auditRoleId can be null. Comments whose role is not one of the
        // three roles rendered below are grouped here but never shown.
        val map = HashMap<Int?, ArrayList<DocComment>>()

        for (comment in commentList){
            // secretary comments are shown with the proposed opinions
            if(User.ROLE_SECRETARY == comment.auditRoleId)
                // This changes the caller's DocComment object in place, so the secretary role is
                // lost on that object after this call.
                comment.auditRoleId = User.ROLE_PROPOSED;

            // Get-or-create bucket; within each role, comments keep the order in which the server
            // returned them.
            var tmpList : ArrayList<DocComment>? = map[comment.auditRoleId]
            if(null == tmpList){
                tmpList = ArrayList()
                map[comment.auditRoleId] = tmpList
            }

            tmpList.add(comment)
        }

        // The response can arrive after the view is destroyed, and requireView would then throw,
        // so the method stops here.
        view ?: return
        context?.run {
            // Cleared first so that repeated calls, one per document emission, replace the
            // sections rather than adding to them.
            requireView().findViewById<LinearLayout>(R.id.feedback_ly).removeAllViews()
           val topMargin = resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin)

            // Sections are always added in the fixed order proposed, main leader, branch leader,
            // whatever order the comments arrive in.
            if(null != map[User.ROLE_PROPOSED]){
                val expandableView = ExpandableView(this)
                expandableView.setTitle("党政办拟办意见")

                // Two comments give "m1\n(u1：t1)\nm2\n(u2：t2)"; the extra newline goes only
                // between entries, never after the last one.
                for(index in map[User.ROLE_PROPOSED]!!.indices){
                    val message = map[User.ROLE_PROPOSED]?.get(index)?.message
                    val userName = map[User.ROLE_PROPOSED]?.get(index)?.auditUserName

                    expandableView.appendText(
                        "$message\n(${userName}：${map[User.ROLE_PROPOSED]?.get(index)?.auditTime})"
                    )

                    if(index < map[User.ROLE_PROPOSED]!!.size -1)
                        expandableView.appendText("\n")
                }

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Only a section that follows another one gets the top margin. For example, with
                // only proposed and branch comments, the proposed section sits flush at the top
                // and the branch section is spaced below it.
                if(requireView().findViewById<LinearLayout>(R.id.feedback_ly).childCount > 0){
                    layoutParams.topMargin = topMargin
                }

                requireView().findViewById<LinearLayout>(R.id.feedback_ly).addView(
                    expandableView,
                    layoutParams
                )
            }


            // Same build as the proposed section, using the main-leader bucket and its own title.
            if(null != map[User.ROLE_MAIN_LEADER]){
                val expandableView = ExpandableView(this)
                expandableView.setTitle("主要领导批示意见")

                for(index in map[User.ROLE_MAIN_LEADER]!!.indices){
                    val message = map[User.ROLE_MAIN_LEADER]?.get(index)?.message
                    val userName = map[User.ROLE_MAIN_LEADER]?.get(index)?.auditUserName

                    expandableView.appendText(
                        "$message\n(${userName}：${map[User.ROLE_MAIN_LEADER]?.get(index)?.auditTime})"
                    )

                    if(index < map[User.ROLE_MAIN_LEADER]!!.size -1)
                        expandableView.appendText("\n")
                }

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                if(requireView().findViewById<LinearLayout>(R.id.feedback_ly).childCount > 0){
                    layoutParams.topMargin = topMargin
                }

                requireView().findViewById<LinearLayout>(R.id.feedback_ly).addView(
                    expandableView,
                    layoutParams
                )
            }


            // Same build again for the branch-leader bucket, which is always placed last.
            if(null != map[User.ROLE_BRANCH_LEADER]){
                val expandableView = ExpandableView(this)
                expandableView.setTitle("分管领导处理意见")

                for(index in map[User.ROLE_BRANCH_LEADER]!!.indices){
                    val message = map[User.ROLE_BRANCH_LEADER]?.get(index)?.message
                    val userName = map[User.ROLE_BRANCH_LEADER]?.get(index)?.auditUserName

                    expandableView.appendText(
                        "$message\n(${userName}：${map[User.ROLE_BRANCH_LEADER]?.get(index)?.auditTime})"
                    )

                    if(index < map[User.ROLE_BRANCH_LEADER]!!.size -1)
                        expandableView.appendText("\n")
                }

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                if(requireView().findViewById<LinearLayout>(R.id.feedback_ly).childCount > 0){
                    layoutParams.topMargin = topMargin
                }

                requireView().findViewById<LinearLayout>(R.id.feedback_ly).addView(
                    expandableView,
                    layoutParams
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_document_approve_record, container, false)
    }

    /**
     * A new Retrofit client is built for each request. The token falls back to an empty string,
     * and the user id is read from stored preferences.
     */
    private fun requestDataList(processInstanceId: Long) {
        val ctx = context?:  return

        val retrofit = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val webService = retrofit.create(DocumentService::class.java)

        val call = webService.getDocumentCommentList(
            SpManager.getToken(ctx)?: "",
            SpManager.getUserId(ctx),
            processInstanceId)

        // The anonymous RetrofitCallAdapter overrides only the business-success path and runs the
        // superclass handling before rendering.
        call.enqueue(object :RetrofitCallAdapter<ResponseBean<ArrayList<DocComment>>>(ctx){
            override fun onBusinessSuccess(data: ResponseBean<ArrayList<DocComment>>) {
                super.onBusinessSuccess(data)
                // The list inside the response envelope is rendered; makeFeedback stops on its own
                // if the view is already gone.
                makeFeedback(data.data)
            }
        })
    }

    companion object {
        /**
         * The same key is written by newInstance and read in onViewCreated, so the two must stay
         * in step.
         */
        const val ARG_DOCUMENT_ID = "__document:id__"
        /**
         * Use this factory method to create a new instance of
         * fragment DocumentApproveRecordFragment using the provided parameters.
         *
         * @return A new instance of fragment DocumentApproveRecordFragment.
         */
        fun newInstance(documentId: String): DocumentApproveRecordFragment{
            // The id is stored as a String argument, matching the getString read in onViewCreated.
            val args = Bundle()
            args.putString(ARG_DOCUMENT_ID, documentId)

            val frag = DocumentApproveRecordFragment()
            frag.arguments = args
            return frag
        }
    }
}
