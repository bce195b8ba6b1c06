/*
 * Supplies the order-status pages of a ViewPager2 as fragments. createFragment picks a fragment
 * from the page index, and getItemCount fixes the page count at 8. FragmentStateAdapter creates
 * pages on demand and may destroy and recreate them, so each call returns a new instance.
 */
package com.cybemex.wei.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cybemex.wei.fragments.orders.OrdersAllFragment
import com.cybemex.wei.fragments.orders.OrdersCompletedFragment
import com.cybemex.wei.fragments.orders.OrdersExceptionFragment
import com.cybemex.wei.fragments.orders.OrdersPartsPaidFragment
import com.cybemex.wei.fragments.orders.OrdersToBeConfirmedFragment
import com.cybemex.wei.fragments.orders.OrdersToBePaidFragment
import com.cybemex.wei.fragments.orders.OrdersToBeReceivedFragment
import com.cybemex.wei.fragments.orders.OrdersToBeShippedFragment

class OrderFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager,lifecycle) {
    override fun createFragment(position: Int): Fragment {
       // Position 0 falls to the else branch and shows all orders, while positions 1 to 7 map to
       // the status pages. Any tab titles must follow this same order.
       return when(position){
            1 -> OrdersToBePaidFragment()
            2 -> OrdersToBeConfirmedFragment()
            3 -> OrdersToBeShippedFragment()
            4 -> OrdersToBeReceivedFragment()
            5 -> OrdersPartsPaidFragment()
            6 -> OrdersCompletedFragment()
            7 -> OrdersExceptionFragment()
            else -> OrdersAllFragment()
        }
    }

    override fun getItemCount(): Int {
        // This count must stay in step with the when above, which covers positions 0 to 7.
        return 8
    }
}
