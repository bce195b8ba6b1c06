/*
 * Base fragment that inflates initLayout, then in onViewCreated builds viewModel and runs
 * initView, initViewModel and initClickListener in that order, so all three can use viewModel. The
 * view model class is read reflectively from the type argument on the runtime class's direct
 * superclass. When isOpenEventBus is true, the fragment registers with EventBus after setup and
 * unregisters in onDestroy.
 */
package com.cybemex.wei.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.ViewModelFactory
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment基础类
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    /**
     * Renames the JVM getter so it does not clash with the explicit getViewModel below.
     */
    @get:JvmName("viewModelProperty")
    lateinit var viewModel: VM
        protected set

    fun getViewModel(): VM = viewModel

    /**
     * 1.加载布局
     * 2.创建ViewModel
     * 3.初始化控件
     * 4.初始化viewModel
     * 5.初始化控件点击事件
     * 6.打开EventBus
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(initLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModel()
        initView()
        initViewModel()
        initClickListener()
        // The isRegistered check stops a second registration when the view is recreated on the
        // same fragment instance.
        if (isOpenEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 初始化layoutId
     */
    abstract fun initLayout(): Int

    /**
     * 创建ViewModel
     */
    fun createViewModel() {
        val type = javaClass.genericSuperclass
        // Only a class that directly supplies the type argument gets here; otherwise viewModel
        // stays uninitialized and reading it throws.
        if (type is ParameterizedType) {
            val tp = type.actualTypeArguments[0]
            val tClass = tp as? Class<BaseViewModel> ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(getOwner().viewModelStore, ViewModelFactory())[tClass] as VM
        }
    }

    /**
     * An override can return another owner, such as the host activity, to share its view model
     * instance.
     */
    open fun getOwner(): ViewModelStoreOwner {
        return this
    }

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 初始化ViewModel
     */
    abstract fun initViewModel()

    /**
     * 初始化点击事件
     */
    abstract fun initClickListener()

    /**
     * 是否打开EventBus
     */
    open fun isOpenEventBus(): Boolean {
        return false
    }

    /**
     * 默认不处理，子类按需重写
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
    }

    override fun onDestroy() {
        if (isOpenEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
