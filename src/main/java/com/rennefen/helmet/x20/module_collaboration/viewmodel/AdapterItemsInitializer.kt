/*
 * Each invoke returns a fresh, empty ArrayList of nullable member list items, so no two calls
 * share one list.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import com.rennefen.helmet.x20.module_collaboration.adapter.MemberListAdapter

object AdapterItemsInitializer : Function0<ArrayList<MemberListAdapter.Companion.Item?>> {
    override fun invoke(): ArrayList<MemberListAdapter.Companion.Item?> {
        return arrayListOf()
    }
}
