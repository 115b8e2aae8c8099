/*
 * Orders room list items by accountId via compareValues, so a null item or a null id sorts first.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter

class AccountIdComparator<T>:Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as RoomListAdapter.Companion.Item?)?.accountId, (o2 as RoomListAdapter.Companion.Item?)?.accountId)

}
