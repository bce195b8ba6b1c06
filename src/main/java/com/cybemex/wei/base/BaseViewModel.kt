/*
 * Runs Retrofit calls for view models and routes each outcome. The caller supplies a function that
 * builds the Call; it is built on the IO dispatcher and enqueued. A successful body goes to
 * backSuccess. Error codes in a body, and failures, go to shared handlers that show toasts or send
 * the user to login. loadingLiveData is the state shared with the view: when needLoading is set,
 * it turns true before the call and false once a response or failure arrives.
 */
package com.cybemex.wei.base

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CwToastUtils
import com.zenlalix.trader.http.CustomException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseViewModel : AndroidViewModel(Utils.getApp()), LifecycleObserver {

    /**
     * Written only when needLoading is true, so requests that skip loading leave the observed
     * value unchanged.
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    fun <T> suspendResult(
        block: () -> Call<BaseResult<T>>,
        backSuccess: (BaseResult<T>) -> Unit,
        errorResponse: (Int) -> Unit = { },
        needLoading: Boolean = true
    ) {
        viewModelScope.launch {
            if (needLoading) loadingLiveData.value = true
            // Only building the Call runs on IO; enqueue then hands the network work to Retrofit's
            // own asynchronous execution.
            withContext(Dispatchers.IO) {
                block()
            }.enqueue(object : Callback<BaseResult<T>> {
                override fun onResponse(call: Call<BaseResult<T>>, response: Response<BaseResult<T>>) {
                    if (needLoading) cancelLoading()
                    // When body() is null, neither backSuccess nor errorResponse runs; only the
                    // loading flag is cleared.
                    response.body()?.let {
                        if (it.isSuccess()) {
                            backSuccess(it)
                        } else {
                            // The caller's errorResponse runs before the shared special-code
                            // handling, so it sees the code before any logout or navigation
                            // happens.
                            errorResponse(it.code)
                            handlerSpecialCode(it.code)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseResult<T>>, t: Throwable) {
                    // Failure handling is switched to Main because it shows toasts and sets
                    // LiveData.value, which must run on the main thread.
                    viewModelScope.launch {
                        withContext(Dispatchers.Main) {
                            handlerRequestException(t, errorResponse)
                            if (needLoading) cancelLoading()
                        }
                    }
                }
            })
        }
    }


    /**
     * Same as the default-argument form, with no error callback and loading shown.
     */
    fun <T> suspendResult(block: () -> Call<BaseResult<T>>, backSuccess: (BaseResult<T>) -> Unit) =
        suspendResult(block, backSuccess, { }, true)

    /**
     * handle general special code
     * @param code
     */
    private fun handlerSpecialCode(code: Int) {
        // Codes other than 20001, 20014 and 20015 do nothing here. For 20001, login-with-return
        // opens unless the top activity's full class name is com.cybemex.wei.MainActivity.
        when (code) {
            20001 -> {
                LogUtils.i("topClassName:" + ActivityUtils.getTopActivity().javaClass.name)
                if (!ActivityUtils.getTopActivity().javaClass.name.equals("com.cybemex.wei.MainActivity"))
                    AccountHelpUtils.goLoginAndNeedBack()
            }
            20014 -> {
                AccountHelpUtils.logOutApp()
                LoginActivity.launcher(ActivityUtils.getTopActivity(), false)
            }
            20015 -> {
                AccountHelpUtils.logOutApp()
                AccountHelpUtils.judgeIfNeedLogin()
            }

        }
    }

    /**
     * handle request exception ,unify handle request error
     *
     * @param t
     * @param errorResponse
     */
    private fun handlerRequestException(t: Throwable, errorResponse: (Int) -> Unit) {
        val message = t.message ?: ""
        LogUtils.e("error:" + t.message)
        // Offline is checked first: with no connection, any exception only produces the network
        // toast, and errorResponse is not called.
        if (!NetworkUtils.isConnected())
            CwToastUtils.showShort("网络未连接，请检查网络")
        else {
            when (t) {
                is CustomException -> {
                    // The toast is skipped for 20001, which handlerSpecialCode then handles by
                    // opening login.
                    if (t.mErrorCode != 20001) {
                        CwToastUtils.showShort(t.errorMessage)
                    }
                    handlerSpecialCode(t.mErrorCode)
                    errorResponse(t.mErrorCode)
                }

                else -> {
                    // Other exceptions are classified by substrings of their message; a null
                    // message becomes "" and falls to the last branch. For example, a message
                    // containing "timeout" gets the long timeout toast. None of these branches
                    // calls errorResponse.
                    if (message.contains("Unable to resolve host"))
                        CwToastUtils.showLong("服务器连接失败")
                    else if (message.contains("time out") || message.contains("timeout"))
                        CwToastUtils.showLong("服务器连接超时，请稍后重试")
                    else if (message.contains("BEGIN_OBJECT") || message.contains("BEGIN_ARRAY"))
                        CwToastUtils.showShort("数据解析失败:" + t.message)
                    else CwToastUtils.showLong("其它错误，清联系开发人员")
                }
            }
        }
    }

    private fun cancelLoading() {
        loadingLiveData.value = false
    }
}
