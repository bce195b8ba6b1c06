/*
 * Lists the banks loaded by BankViewModel.getBankList. When opened with the "flag" extra set to
 * true, tapping a row returns that bank as the "bean" result extra and finishes, which is how
 * AddNewBankCardActivity picks a bank. launcher starts it without the flag, so on that path taps
 * do nothing.
 */
package com.cybemex.wei.activities.account

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.AffiliatedBankAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.viewmodels.BankViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

class BankListActivity : BaseActivity<BankViewModel>() {

    private var flag = false

    private val dataList = mutableListOf<BankCardBean>()
    private val adapter by lazy {
        AffiliatedBankAdapter(dataList)
    }

    override fun initLayout(): Int = R.layout.activity_affiliated_bank

    override fun initView() {
        val title = getString(R.string.affiliated_bank)
        addToolBar(title)

        // Read once here, before any row tap can reach the click listener that checks it.
        flag = intent.getBooleanExtra("flag",false)

        this.findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(this)

        this.findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(
                CustomItemDecoration().apply {
                    dividerColor(getColor(R.color.divider_color))
                    dividerHeight(SizeUtils.dp2px(0.5f))
                }
            )

        this.findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            // only return the picked bank when opened for selection
            if (flag){
                val intent = Intent()
                // The caller reads this back with getSerializableExtra and casts it to
                // BankCardBean.
                intent.putExtra("bean",dataList[position])
                setResult(RESULT_OK,intent)
                finish()
            }
        }

        // Requested after the adapter is attached, so the observer fills a list that is already on
        // screen.
        viewModel.getBankList()

    }

    override fun initViewModel() {
        viewModel.bankListLiveData.observe(this){
            // Each emission replaces the whole list rather than appending.
            dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initClickListener() {

    }

    companion object{
        fun launcher(context: Context){
            context.startActivity(Intent(context,BankListActivity::class.java))
        }
    }
}
