/*
 * Bottom navigation bar with four items (home, sort, shop car and mine), each made of an icon and
 * a label that are selected together. A debounced tap on an item calls switchItem, which clears
 * every highlight and then marks the chosen pair. The listener set with setCallBack hears only
 * real changes, because currentItemType remembers the last reported item, so a repeat tap
 * refreshes the look without a callback. setCallBack also selects home at once, so the listener
 * learns the starting item.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.cybemex.wei.R
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.enums.BottomItemType
import kotlinx.android.synthetic.main.custom_bottom_switch_view.view.*

class BottomSwitchView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    // Starts as TYPE_DEFAULT so that the first switch to any real item, home included, counts as a
    // change and reaches the callback.
    private var currentItemType: BottomItemType = BottomItemType.TYPE_DEFAULT
    // Must be set through setCallBack before any switch that changes the item, because reading
    // this lateinit property earlier throws.
    private lateinit var callBackCw: CwSingleCallBack<BottomItemType>

    init {
        View.inflate(context, R.layout.custom_bottom_switch_view, this)
        ClickUtils.applySingleDebouncing(llHome) {
            switchItem(BottomItemType.TYPE_HOME)
        }
        ClickUtils.applySingleDebouncing(llSort) {
            switchItem(BottomItemType.TYPE_SORT)
        }
        ClickUtils.applySingleDebouncing(llShopCar) {
            switchItem(BottomItemType.TYPE_SHOP_CAR)
        }
        ClickUtils.applySingleDebouncing(llMine) {
            switchItem(BottomItemType.TYPE_MINE)
        }
    }

    fun switchItem(bottomItemType: BottomItemType) {
        reset()
        when (bottomItemType) {
            BottomItemType.TYPE_HOME -> {
                ivHome.isSelected = true
                tvHomeTip.isSelected = true
            }
            BottomItemType.TYPE_SORT -> {
                ivSort.isSelected = true
                tvSortTip.isSelected = true
            }
            BottomItemType.TYPE_SHOP_CAR -> {
                ivShopCar.isSelected = true
                tvShopCarTip.isSelected = true
            }
            BottomItemType.TYPE_MINE -> {
                ivMine.isSelected = true
                tvMineTip.isSelected = true
            }
            else -> {
            }
        }
        if (bottomItemType != currentItemType) {
            currentItemType = bottomItemType
            callBackCw.afterAction(bottomItemType)
        } else {
            LogUtils.w("this is reselect,not need send action")
        }
    }

    private fun reset() {
        ivHome.isSelected = false
        tvHomeTip.isSelected = false
        ivSort.isSelected = false
        tvSortTip.isSelected = false
        ivShopCar.isSelected = false
        tvShopCarTip.isSelected = false
        ivMine.isSelected = false
        tvMineTip.isSelected = false
    }

    fun setCallBack(cwSingleCallBack: CwSingleCallBack<BottomItemType>) {
        this.callBackCw = cwSingleCallBack
        // performClick runs the debounced listener set in init, so this fires the home switch and,
        // since the item changes from TYPE_DEFAULT, the callback too.
        llHome.performClick()
    }

    fun setShopCarNumber(number: Int) {
        tvGoodsNumber.text = "$number"
        if (number > 0) {
            tvGoodsNumber.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the badge's space in the layout. A count of zero or any negative
            // count hides it, while 3 shows "3".
            tvGoodsNumber.visibility = View.INVISIBLE

        }
    }

}
