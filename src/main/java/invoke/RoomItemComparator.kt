/*
 * Orders nullable room items by accountId through compareValues. A null item or null id sorts
 * before any non-null id.
 */
package invoke

import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter

internal class RoomItemComparator : Comparator<RoomListAdapter.Companion.Item?> {
    override fun compare(o1: RoomListAdapter.Companion.Item?, o2: RoomListAdapter.Companion.Item?): Int {
        return compareValues(o1?.accountId, o2?.accountId)
    }
}
