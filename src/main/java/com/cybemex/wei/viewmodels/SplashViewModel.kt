/*
 * Gives the splash screen a one-second wait: countDown starts a coroutine that sets delayLiveData
 * to true when the wait ends.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cybemex.wei.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {
    //1秒倒计时
    val delayLiveData = MutableLiveData<Boolean>()

    fun countDown() {
        // viewModelScope cancels the wait if the ViewModel is cleared, so true is then never set.
        viewModelScope.launch {
            delay(1000)
            delayLiveData.value = true
        }
    }
}
