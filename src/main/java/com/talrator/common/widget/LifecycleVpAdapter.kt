/*
 * ViewPager2 adapter over a fixed list of fragments, taking the fragment manager and lifecycle
 * directly so a fragment can host it with its child manager.
 */
package com.talrator.common.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class LifecycleVpAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = fragments.size

    /**
     * Returns the stored instance for that position instead of creating one.
     */
    override fun createFragment(position: Int) = fragments[position]
}
