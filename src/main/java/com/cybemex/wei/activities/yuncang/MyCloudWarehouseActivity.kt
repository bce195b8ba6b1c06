/*
 * Hosts two fragments in one container and toggles which one is visible. initView adds both, each
 * in its own transaction, and the switch method then hides one and shows the other. showCloud is
 * given a callback that forwards the selected position to switch. switch(0) makes the warehouse
 * fragment the one visible first.
 */
package com.cybemex.wei.activities.yuncang

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.fragments.yuncang.CloudOrdersFragment
import com.cybemex.wei.fragments.yuncang.CloudWareHouseFragment
import com.cybemex.wei.viewmodels.CloudWareHouseViewModel

/**
 * 我的云仓
 */
class MyCloudWarehouseActivity : BaseActivity<CloudWareHouseViewModel>() {

    companion object{
        fun launcher(context: Context){
            context.startActivity(Intent(context,MyCloudWarehouseActivity::class.java))
        }
    }

    /**
     * lazy keeps a single instance, so the fragment added in initView is the same one that switch
     * later hides and shows.
     */
    private val cloudOrdersFragment:CloudOrdersFragment by lazy {
        CloudOrdersFragment()
    }
    private val cloudWareHouseFragment:CloudWareHouseFragment by lazy {
        CloudWareHouseFragment()
    }

    override fun initLayout(): Int = R.layout.activity_cloud_warehourse_my

    override fun initView() {
        // Both fragments are added up front, so switching only hides and shows them and never
        // recreates either one.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, cloudWareHouseFragment).commit()
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, cloudOrdersFragment).commit()

        showCloud(object :CwSingleCallBack<Int>{
            override fun afterAction(t: Int) {
                switch(t)
            }
        })
        switch(0)
    }

    /**
     * Position 0 shows the warehouse fragment; any other value, e.g. 1, shows the orders fragment.
     */
    private fun switch(position:Int){
        if(position == 0){
            supportFragmentManager.beginTransaction().hide(cloudOrdersFragment).commit()
            supportFragmentManager.beginTransaction().show(cloudWareHouseFragment).commit()
        }else{
            supportFragmentManager.beginTransaction().hide(cloudWareHouseFragment).commit()
            supportFragmentManager.beginTransaction().show(cloudOrdersFragment).commit()
        }
    }

    override fun initClickListener() {

    }

    override fun initViewModel() {

    }
}
