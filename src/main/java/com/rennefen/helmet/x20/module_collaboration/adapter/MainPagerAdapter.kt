/*
 * Provides the pages of a pager. Positions 0, 1 and 2 give the playback, member and personal
 * fragments, any other position gives an empty Fragment, and getCount returns whatever pageCount
 * was passed in. Only the current page is resumed.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import invoke.MemberFragment
import invoke.PersonalFragment
import invoke.PlaybackFragment

class MainPagerAdapter(fragmentManager: FragmentManager, private val pageCount: Int) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PlaybackFragment()
            1 -> MemberFragment()
            2 -> PersonalFragment()
            else -> Fragment()
        }
    }

    override fun getCount(): Int = pageCount

    /**
     * POSITION_NONE makes every page count as removed on notifyDataSetChanged, so the fragments
     * are built again through getItem.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
