/*
 * Each invoke returns a new, empty ArraySet of member list items, which holds each equal item only
 * once.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import androidx.collection.ArraySet

import com.rennefen.helmet.x20.module_collaboration.adapter.MemberListAdapter

object MemberCurrentItemsInitializer :
    Function0<ArraySet<MemberListAdapter.Companion.Item>> {
    override fun invoke(): ArraySet<MemberListAdapter.Companion.Item> {
        return ArraySet()
    }
}
