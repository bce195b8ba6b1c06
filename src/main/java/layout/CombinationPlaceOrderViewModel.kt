/*
 * Declares a view model that adds no members of its own to BaseViewModel.
 */
package layout

import com.cybemex.wei.base.BaseViewModel

/**
 * Needs its no-argument constructor, since ViewModelFactory builds view models through
 * newInstance.
 */
class CombinationPlaceOrderViewModel : BaseViewModel()
