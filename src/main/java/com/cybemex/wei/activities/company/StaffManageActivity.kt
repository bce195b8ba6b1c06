/*
 * Lists every staff group of the company whose id arrives in the "id" extra, beside a letter
 * index. Each emission of allStaffBeansLiveData replaces the whole list and rebuilds the letters
 * from each entry's key, so letter position i lines up with list position i. Delete,
 * enable/disable and permission actions from the adapter go to the view model. Each success
 * observer shows a toast and reloads the full list for companyId, so the screen always reflects
 * the server's state after a change.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybemex.wei.R
import com.cybemex.wei.adapter.EnglishLettersAdapter
import com.cybemex.wei.adapter.StaffAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.StaffBeans
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.customview.LinearTopSmoothScroller
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.CompanySearchViewModel
import kotlinx.android.synthetic.main.activity_staff_manage.*

class StaffManageActivity : BaseActivity<CompanySearchViewModel>() {
    companion object {
        fun launcher(context: Context, companyId: Int) {
            context.startActivity(Intent(context, StaffManageActivity::class.java).apply {
                putExtra("id", companyId)
            })
        }
    }

    // Stays -1 until initView reads the extra. If launcher was not used, -1 is what gets sent with
    // every load.
    private var companyId = -1
    private val dataList = arrayListOf<StaffBeans>()
    private val letters = arrayListOf<String>()
    private val adapter by lazy {
        StaffAdapter(
            viewModel,
            dataList,
            {
                //删除逻辑
                viewModel.deleteStaff(it.staff_id)
            },
            {
                // Acts as a toggle: an enabled staff member is disabled, and any other is enabled.
                if (it.isEnable()) {
                    viewModel.disableStaff(it.staff_id)
                } else {
                    viewModel.enableStaff(it.staff_id)
                }
            },{isHint,isPublic,it->
                viewModel.setStaffPermission(it.staff_id,isHint,isPublic)
            }
        )
    }
    val letterAdapter by lazy {
        EnglishLettersAdapter(letters)
    }

    override fun initView() {
        addToolBar("员工管理")
        recyclerViewMain.layoutManager = LinearLayoutManager(this)
        recyclerViewMain.adapter = adapter
        adapter.setEmptyView(EmptyView(this, null, "暂无员工"))

        recyclerViewLetter.layoutManager = LinearLayoutManager(this)
        recyclerViewLetter.adapter = letterAdapter
        // The clicked letter's position is used directly as the scroll target in the main list.
        // This works because getLetters adds exactly one letter per list entry, in the same order.
        letterAdapter.setOnItemClickListener { adapter, view, position ->
            (recyclerViewMain.layoutManager as LinearLayoutManager).startSmoothScroll(
                LinearTopSmoothScroller(
                    this@StaffManageActivity, position
                )
            )
        }
        // The id must be read before the first load, because the reload observers below reuse this
        // field.
        companyId = intent.getIntExtra("id", -1)
        viewModel.getMyCompanyAllStaffs(companyId)
    }

    override fun initViewModel() {
        viewModel.allStaffBeansLiveData.observe(this) {
            // Each result is a complete list, so it replaces the old contents rather than
            // appending.
            dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            getLetters(it)
        }

        viewModel.disableLiveData.observe(this) {
            CwToastUtils.showShort("禁用成功")
            // Reloads instead of patching the row locally, so the list and the letters stay in
            // step.
            viewModel.getMyCompanyAllStaffs(companyId)
        }
        viewModel.prohibitLiveData.observe(this) {
            CwToastUtils.showShort("删除成功")
            viewModel.getMyCompanyAllStaffs(companyId)
        }
        viewModel.enableLiveData.observe(this) {
            CwToastUtils.showShort("启用成功")
            viewModel.getMyCompanyAllStaffs(companyId)
        }

        viewModel.permissionSetLiveData.observe(this) {
            CwToastUtils.showShort("设置成功")
            viewModel.getMyCompanyAllStaffs(companyId)
        }
    }

    // Builds one letter per entry, in list order. Repeated keys are kept, so the positions keep
    // matching the main list.
    fun getLetters(list: List<StaffBeans>) {
        letters.clear()
        list.forEach {
            letters.add(it.key)
        }
        letterAdapter.notifyDataSetChanged()
    }

    override fun initClickListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_staff_manage
    }
}
