/*
 * Orders room list items by accountId using compareValues; for example, ids "a" and "b" give a
 * negative result.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter

class AddParticipantObjectComparator<T> : Comparator<T>{
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as RoomListAdapter.Companion.Item?)?.accountId, (o2 as RoomListAdapter.Companion.Item?)?.accountId)

}
