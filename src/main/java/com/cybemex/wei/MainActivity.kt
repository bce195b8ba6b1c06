/*
 * Hosts the four bottom-bar tabs as fragments in one container and shows a cart count on the bar.
 * The bar's callback drives showFragment, which hides every tab created so far, then shows or
 * lazily adds the chosen one and records it in mCurrentPosition. launcher and onNewIntent pass the
 * wanted tab through the enum_type extra. initView holds InitService.init back until privacy
 * consent is stored, and each onResume asks the view model for the cart list, whose observer
 * updates the badge.
 */
package com.cybemex.wei

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.BottomSwitchView
import com.cybemex.wei.dialog.PrivacyDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.fragments.HomeFragment
import com.cybemex.wei.fragments.MineFragment
import com.cybemex.wei.fragments.ShopCarFragment
import com.cybemex.wei.fragments.SortFragment
import com.cybemex.wei.service.InitService
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : BaseActivity<MainViewModel>() {

    companion object{
        /**
         * @param type  首页底部栏目是 ：首页等  ，如需要跳转到购物车应该指定类型进行跳转
         */
        fun launcher(context: Context, type:BottomItemType = BottomItemType.TYPE_HOME){
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("enum_type", type)
            //兼容修改角色后的跳转
            if(Constant.MemberCache.isSettingRole()){
                Constant.MemberCache.setSettingRole(false)
            }
            context.startActivity(intent)
        }
    }

    override fun initLayout() = R.layout.activity_main

    /**
     * This is the tab last passed to showFragment, and onNewIntent compares against it to skip
     * switching to the tab already shown.
     */
    private var mCurrentPosition = BottomItemType.TYPE_HOME

    /**
     * Each tab's fragment is created on its first selection and kept in its field afterwards, so
     * switching back reuses the same instance and its state.
     */
    private var homeFragment: HomeFragment? = null

    private var sortFragment: SortFragment? = null

    private var shopCarFragment: ShopCarFragment? = null

    private var mineFragment: MineFragment? = null

    override fun initView() {

        StatService.start(this)

        findViewById<BottomSwitchView>(R.id.bottomSwitchView).setCallBack(object : CwSingleCallBack<BottomItemType> {
             override fun afterAction(type: BottomItemType) {
                 showFragment(type)
             }
        })

        // Until agree_privacy is stored, InitService.init waits for the dialog's callback, which
        // runs it and then saves the flag so later launches initialize at once.
        if(!SPUtils.getInstance().getBoolean("agree_privacy")){
            PrivacyDialog{
                InitService.init(this.application as AppApplication)
                SPUtils.getInstance().put("agree_privacy", true)
            }.show()
        }else{
            InitService.init(this.application as AppApplication)
        }
    }

    override fun initClickListener() {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            extras?.run {
                // Only intents that carry enum_type change the tab, and the bar switches only when
                // the requested tab differs from the current one, for example TYPE_SHOP_CAR while
                // TYPE_HOME is shown.
                if (this.containsKey("enum_type")) {
                    val type = this.getSerializable("enum_type") as BottomItemType
                    if (type!=mCurrentPosition){
                        findViewById<BottomSwitchView>(R.id.bottomSwitchView).switchItem(type)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cart is fetched again each time the activity returns to the front, so the badge is
        // recomputed.
        viewModel.getCartList(false)
    }

    override fun initViewModel() {
        // The observer is bound to this activity's lifecycle, so updates reach the badge only
        // while the activity is active.
        viewModel.carMainGoodsLiveData.observe(this){
            setNumber(calculateNumber(it.list))
        }
    }

    private fun showFragment(type: BottomItemType) {
        mCurrentPosition = type
        // Every existing tab is hidden first, each in its own commit, so only the selected one
        // ends up visible; the null-safe calls skip fragments that were never created.
        homeFragment?.run {
            supportFragmentManager.beginTransaction().hide(this).commit()
        }
        sortFragment?.run {
            supportFragmentManager.beginTransaction().hide(this).commit()
        }
        shopCarFragment?.run {
            supportFragmentManager.beginTransaction().hide(this).commit()
        }
        mineFragment?.run {
            supportFragmentManager.beginTransaction().hide(this).commit()
        }
        when (type) {
            BottomItemType.TYPE_HOME -> {
                // The status bar is white for every tab except Mine, which uses red.
                setStatusBarColor(Color.WHITE)
                homeFragment.run {
                    if (this != null) {
                        supportFragmentManager.beginTransaction().show(this).commit()
                    } else {
                        // On the first visit the fragment is stored in its field before it is
                        // added to fragmentContainer, so the next selection takes the show branch.
                        val fragment = HomeFragment()
                        homeFragment = fragment
                        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment)
                            .commit()
                    }
                }
            }
            BottomItemType.TYPE_SORT -> {
                setStatusBarColor(Color.WHITE)
                sortFragment.run {
                    if (this != null) {
                        supportFragmentManager.beginTransaction().show(this).commit()
                    } else {
                        val fragment = SortFragment()
                        sortFragment = fragment
                        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment)
                            .commit()
                    }
                }
            }

            BottomItemType.TYPE_SHOP_CAR -> {
                setStatusBarColor(Color.WHITE)
                shopCarFragment.run {
                    if (this != null) {
                        supportFragmentManager.beginTransaction().show(this).commit()
                    } else {
                        val fragment = ShopCarFragment()
                        shopCarFragment = fragment
                        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment)
                            .commit()
                    }
                }
                // This runs after the cart tab is shown, whether the fragment is new or reused.
                AccountHelpUtils.judgeIfNeedLogin()
            }
            BottomItemType.TYPE_MINE -> {
                setStatusBarColor(Color.RED)
                mineFragment.run {
                    if (this != null) {
                        supportFragmentManager.beginTransaction().show(this).commit()
                    } else {
                        val fragment = MineFragment()
                        mineFragment = fragment
                        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment)
                            .commit()
                    }
                }
                AccountHelpUtils.judgeIfNeedLogin()
            }
            else -> {}
        }
    }

    /**
     * Called by the cart observer in initViewModel, and forwards the count to the bottom bar's
     * cart badge.
     */
    fun setNumber(number: Int) {
        findViewById<BottomSwitchView>(R.id.bottomSwitchView).setShopCarNumber(number)
    }


    // 购物车角标数量即商品条目数
    private fun calculateNumber(dataList: List<CartBean>)=dataList.size
}
