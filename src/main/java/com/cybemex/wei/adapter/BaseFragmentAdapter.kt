/*
 * Feeds a ViewPager2 from a list of ready-made fragments that can be replaced: setData swaps the
 * list and refreshes the pager. Item ids come from each fragment's hashCode, and containsItem
 * checks against the same ids.
 */
package com.cybemex.wei.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class BaseFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private var fragments: List<Fragment> = mutableListOf()

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    /**
     * Gives true only for ids produced by getItemId from a fragment in the current list.
     */
    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { it.hashCode().toLong() == itemId }
    }

    fun setData(fragments: List<Fragment>) {
        this.fragments = fragments
        notifyDataSetChanged()
    }
}
