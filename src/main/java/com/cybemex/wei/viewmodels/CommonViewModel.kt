/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.cybemex.wei.viewmodels

import com.cybemex.wei.base.BaseViewModel

class CommonViewModel : BaseViewModel()
