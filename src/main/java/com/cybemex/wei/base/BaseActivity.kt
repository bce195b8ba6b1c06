/*
 * Gives every screen a shared container layout, inflates the subclass's own layout into it, and
 * creates the ViewModel named by the subclass's type argument. It shows or hides a loading dialog
 * as the ViewModel's loadingLiveData changes. onCreate runs a fixed order: status bar spacing,
 * ViewModel creation, child layout, then initView, initViewModel and initClickListener, so all
 * three hooks can use viewModel. It also offers a toolbar or cloud-switch header, pins the font
 * scale to the default, registers with EventBus on request, and hides the keyboard on touch.
 */
package com.cybemex.wei.base

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.cybemex.wei.R
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.CloudSwitchView
import com.cybemex.wei.dialog.LoadingDialog
import com.cybemex.wei.eventbus.MessageEvent
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    /**
     * The JvmName rename keeps the generated getter from clashing with the explicit getViewModel()
     * below.
     */
    @get:JvmName("viewModelProperty")
    lateinit var viewModel: VM
        protected set

    fun getViewModel(): VM = viewModel

    private lateinit var loadingDialog: LoadingDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_container)
        // Created before the loading observer is attached, because showLoading and hideLoading use
        // it without checking.
        loadingDialog = LoadingDialog(this)
        if (barStatusOpen()) {
            freeStatusBarSpace()
        }
        // Must run before the init hooks and the observer below, all of which read viewModel.
        createViewModel()
        addChildView()
        initView()
        initViewModel()
        initClickListener()
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        if(isOpenEventBus()){
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 显示加载view
     */
    fun showLoading() {
        // The guard stops repeated true values from calling show on a dialog that is already
        // visible.
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    /**
     * 隐藏加载view
     */
    fun hideLoading() {
        loadingDialog.dismiss()
    }

    private fun freeStatusBarSpace() {
        // Pushes the content below the status bar by the bar's height, then paints the bar white.
        val layoutParams = findViewById<LinearLayout>(R.id.llContainer).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        setStatusBarColor(Color.WHITE)
    }

    fun setStatusBarColor(color: Int){
        // Light mode (dark icons) is set on every call, and only BLACK switches it back. Any
        // colour other than BLACK, RED or WHITE changes only the icon mode.
        BarUtils.setStatusBarLightMode(this, true)
        if(color == Color.BLACK){
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.black))
            BarUtils.setStatusBarLightMode(window, false)
        }else if(color == Color.RED){
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.red_FF3E5E))
        }else if(color == Color.WHITE) {
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.white))
        }
    }

    private fun addChildView() {
        // Zero means the subclass has no layout of its own, and the container is left empty.
        if (initLayout() != 0) {
            findViewById<LinearLayout>(R.id.llContainer).addView(View.inflate(this, initLayout(), null),LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    abstract fun initLayout(): Int

    abstract fun initView()

    abstract fun initViewModel()

    abstract fun initClickListener()

    open fun barStatusOpen() = true

    fun addToolBar(title: String,
                   rightText: String = "",
                   closeCallBack: () -> Unit ={},
                   rightCallBack: (TextView) ->Unit = {}) {
        findViewById<View>(R.id.iclToolBar).visibility = View.VISIBLE
        // The back button runs closeCallBack before finish, so the callback still sees a live
        // activity.
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            closeCallBack.invoke()
            finish()
        }
        // With an empty rightText, the right label keeps its layout visibility and gets no
        // listener.
        if(rightText.isNotEmpty()){
            findViewById<TextView>(R.id.tvRightText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRightText).text = rightText
            findViewById<TextView>(R.id.tvRightText).setOnClickListener { rightCallBack.invoke(findViewById<TextView>(R.id.tvRightText)) }
        }
        findViewById<TextView>(R.id.tvPageTitle).text = title
    }

    fun showCloud(back: CwSingleCallBack<Int>){
        findViewById<View>(R.id.iclToolBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPageTitle).visibility = View.GONE
        // Replaces the title with the cloud switch; back here only finishes and runs no callback.
        findViewById<CloudSwitchView>(R.id.cldSwitchView).visibility = View.VISIBLE
        findViewById<CloudSwitchView>(R.id.cldSwitchView).setCallBack(back)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            finish()
        }
    }

    fun modifyTitle(title:String){
        findViewById<TextView>(R.id.tvPageTitle).text = title
    }

    @Suppress("UNCHECKED_CAST")
    fun createViewModel() {
        // The type argument is read from the direct superclass, so the concrete activity must
        // extend BaseActivity<SomeViewModel> directly. An argument that is not a Class falls back
        // to BaseViewModel. NewInstanceFactory needs a no-argument constructor on that class.
        val vmClass = this.javaClass.genericSuperclass
        if (vmClass is ParameterizedType) {
            val type = (vmClass.actualTypeArguments[0] as? Class<BaseViewModel>) ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(getOwner().viewModelStore, ViewModelProvider.NewInstanceFactory()).get(type) as VM
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reading resources triggers the override below, which resets the configuration whenever
        // the font scale is not 1.
        if (newConfig.fontScale != 1f) {
            resources
        }
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // For example, a system font scale of 1.3 is replaced by the default configuration, so sp
        // text renders as it would at scale 1.
        if (res.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    fun getOwner(): ViewModelStoreOwner {
        return this
    }

    override fun onDestroy() {
        // Mirrors the registration in onCreate, so isOpenEventBus must give the same answer at
        // both points.
        if(isOpenEventBus()){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    open fun isOpenEventBus() = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only touches that reach the activity itself hide the keyboard; touches consumed by child
        // views do not.
        if (currentFocus != null) {
            KeyboardUtils.hideSoftInput(this)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Empty by default, and subclasses that enable EventBus override it to handle events on the
     * main thread. It also means every registered subclass has at least one subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {}
}
