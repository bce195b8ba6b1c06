/*
 * Shows a screen with a red status bar that asks the view model for the currently valid promotion
 * activities. When they arrive, it builds one radio button and, for types 1 to 5, one pager
 * fragment per activity, in list order. The launcher's "type" extra picks the starting page, and
 * -1 or an unmatched type opens page 0. Swiping a page checks the radio button at the same
 * position. Checking a button records its PromotionType and moves the pager to that button's child
 * index.
 */
package com.cybemex.wei.activities.promotion

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ValidActivityBean
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.fragments.promotion.CombinationFragment
import com.cybemex.wei.fragments.promotion.GroupBuyingFragment
import com.cybemex.wei.fragments.promotion.PreSaleFragment
import com.cybemex.wei.fragments.promotion.PromotionFragment
import com.cybemex.wei.fragments.promotion.SecondKillFragment
import com.cybemex.wei.viewmodels.PromotionViewModel
import kotlinx.android.synthetic.main.activity_promotion.*

/**
 * 促销活动页面。
 */
class PromotionActivity : BaseActivity<PromotionViewModel>() {

    // Read in initView before any data is loaded, so getSelectIndex can use it once the list
    // arrives.
    private var mType: Int = 0

    companion object {

        fun launcher(context: Context, type: Int) {
            val intent = Intent(context, PromotionActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    //活动列表
    private val activityList = mutableListOf<ValidActivityBean>()
    private val adapter: BaseFragmentAdapter by lazy { BaseFragmentAdapter(supportFragmentManager, lifecycle) }

    /**
     * 根据活动类型的不同，来显示种类不同的Fragment。
     */
    private val fragments = mutableListOf<Fragment>()

    //当前选中的type
    private var promotionType: PromotionType = PromotionType.GROUP_BUYING

    override fun initView() {

        mType = intent.getIntExtra("type", 0)

        setStatusBarColor(Color.RED)
        // Results come back through validActivityLiveData, which initViewModel observes; that
        // observer fills activityList and then calls setUi.
        viewModel.getValidActivities()
    }

    override fun initViewModel() {
        viewModel.validActivityLiveData.observe(this) {
            activityList.clear()
            activityList.addAll(it)
            setUi()
        }
    }

    private fun setUi() {

        // Types 1 to 5 each add their own fragment class, while any other type adds no fragment
        // but still adds a radio button.
        activityList.forEach {
            when (it.type) {
                5 -> fragments.add(GroupBuyingFragment())
                4 -> fragments.add(CombinationFragment())
                3 -> fragments.add(PreSaleFragment())
                2 -> fragments.add(PromotionFragment())
                1 -> fragments.add(SecondKillFragment())
            }
            radioGroup.addView(getRadioBtn(it.type, it.name))
        }

        viewPage.adapter = adapter
        adapter.setData(fragments)

        //对当前点击的页面进行进行定位
        if (activityList.isNotEmpty()) {
            // The pager is positioned only when there is data; with an empty list it stays on its
            // default page.
            viewPage.setCurrentItem(getSelectIndex())
        }

    }

    override fun initClickListener() {

        flBackPromotionGoods.setOnClickListener {
            finish()
        }

        viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The cast relies on every child of radioGroup being an inflated RadioButton,
                // added in activity order.
                val childAt = radioGroup.getChildAt(position)
                (childAt as RadioButton).isChecked = true
            }
        })

        // For example, checking rb_id3 sets PRE_SALE and, if that button is the second child,
        // shows page 1. Unknown ids keep the previous type.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            promotionType = when (checkedId) {
                R.id.rb_id1 -> PromotionType.SECOND_KILL
                R.id.rb_id2 -> PromotionType.PROMOTION
                R.id.rb_id3 -> PromotionType.PRE_SALE
                R.id.rb_id4 -> PromotionType.COMBINATION
                R.id.rb_id5 -> PromotionType.GROUP_BUYING
                else -> promotionType
            }
            viewPage.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)))
        }
    }

    private fun getRadioBtn(type: Int, title: String?): RadioButton {
        val radioBtn = View.inflate(this, R.layout.radio_btn_promotion, null) as RadioButton
        radioBtn.text = title

        // The id links the button to a PromotionType in the checked listener; types outside 1 to 5
        // keep the id from the inflated layout.
        when (type) {
            5 -> radioBtn.id = R.id.rb_id5
            4 -> radioBtn.id = R.id.rb_id4
            3 -> radioBtn.id = R.id.rb_id3
            2 -> radioBtn.id = R.id.rb_id2
            1 -> radioBtn.id = R.id.rb_id1
        }
        return radioBtn
    }

    /**
     * type为-1时选中第一页，否则按type查找对应的位置
     */
    private fun getSelectIndex(): Int {
        return if (mType == -1) 0 else getRealIndex()
    }


    //通过mType，获取真实的position
    private fun getRealIndex(): Int {
        // Returns the last list position whose type equals mType, or 0 if none matches. For
        // example, types [1,3,5] with mType 3 give 1.
        var index = 0
        activityList.forEach {
            if (it.type == mType) index = activityList.indexOf(it)
        }
        return index
    }

    override fun initLayout(): Int = R.layout.activity_promotion
}
