/*
 * Sorts room list items ascending by accountId; because compareValues treats null as smallest,
 * null items or null ids come first.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter

class UpdateCreateParamComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues(
            (o1 as RoomListAdapter.Companion.Item?)?.accountId,
            (o2 as RoomListAdapter.Companion.Item?)?.accountId
        )

}
