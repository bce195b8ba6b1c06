/*
 * Collects the fields of a project appendix and lets the user pick a project type from a fixed
 * two-item list, then hands everything to the agreement view model. The picker callback stores the
 * chosen code in type and shows its name in the same text view that opens the picker. The submit
 * handler reads the five edit texts and checks the required ones in a set order. It calls the view
 * model only when all checks pass. Nothing here observes a result of that call.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ProjectTypeBean
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AgreementViewModel

/**添加项目附录*/
class AddProjectAppendixActivity : BaseActivity<AgreementViewModel>() {

    /**
     * Name and code pairs offered by the picker. The code (1 or 2), not the name, is what gets
     * sent as the project type.
     */
    private val projectTypes =
        listOf(ProjectTypeBean("框架协议", 1), ProjectTypeBean("项目采购", 2))
    /**
     * -1 means no type has been picked yet, and submit refuses while it holds this value.
     */
    var type = -1

    override fun initLayout() = R.layout.activity_add_project_appendix

    override fun initView() {
        addToolBar("添加")
    }

    override fun initViewModel() {}

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvChoiceProjectType).setOnClickListener {
            // Each pick overwrites the stored code and the label, so choosing again replaces the
            // earlier choice.
            SimplePickView(projectTypes, "选择项目类型") {
                type = it.type
                findViewById<TextView>(R.id.tvChoiceProjectType).text = it.name
            }
        }

        findViewById<BottomCustomBtn>(R.id.bottomBtn).setOnClickListener {
            val etProjectName = findViewById<EditText>(R.id.etProjectName).text.toString()
            val etProjectIntro = findViewById<EditText>(R.id.etProjectIntro).text.toString()
            // The intro and help content are not checked, so they are sent even when empty.
            val etHelpContent = findViewById<EditText>(R.id.etHelpContent).text.toString()
            val etProjectNo = findViewById<EditText>(R.id.etProjectNo).text.toString()
            val etProjectPreCost = findViewById<EditText>(R.id.etProjectPreCost).text.toString()

            // Checks run in this order and only the first failure is shown. For example, with both
            // number and budget empty the user sees only the number prompt.
            if (etProjectNo.isEmpty())
                CwToastUtils.showShort("请输入项目编号")
            else if (type == -1)
                CwToastUtils.showShort("请选择项目类型")
            else if (etProjectPreCost.isEmpty())
                CwToastUtils.showShort("请输入项目预算")
            else if (etProjectName.isEmpty())
                CwToastUtils.showShort("请输入项目名称")
            else
                viewModel.addProjectAppendix(
                    etProjectName,
                    etProjectIntro,
                    etHelpContent,
                    etProjectNo,
                    type,
                    etProjectPreCost
                )
        }
    }

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AddProjectAppendixActivity::class.java))
        }
    }
}
