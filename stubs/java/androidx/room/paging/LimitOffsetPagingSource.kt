/*
 * Stand-in for androidx.room:room-paging's LimitOffsetPagingSource: that artifact is not served by
 * the package registry this build reaches. It does the library class's work for the members that
 * Room-generated DAO code calls (the constructor and convertRows): it pages the DAO query with
 * LIMIT/OFFSET and invalidates itself when one of the observed tables changes.
 */
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    /**
     * Row count of the whole query, read on the first load and on each refresh; -1 before that.
     */
    private val itemCount = AtomicInteger(INITIAL_ITEM_COUNT)

    private val registered = AtomicBoolean(false)

    /**
     * Any write to an observed table makes this source invalid, so the Pager builds a new one and
     * the list shows the change.
     */
    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }

    init {
        registerInvalidatedCallback {
            db.invalidationTracker.removeObserver(observer)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        return withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (registered.compareAndSet(false, true)) {
                db.invalidationTracker.addWeakObserver(observer)
            }
            if (itemCount.get() == INITIAL_ITEM_COUNT || params is LoadParams.Refresh) {
                // The count and the first page are read in one transaction, so they agree.
                db.withTransaction {
                    itemCount.set(queryItemCount())
                    queryPage(params)
                }
            } else {
                val page = queryPage(params)
                if (invalid) LoadResult.Invalid() else page
            }
        }
    }

    /**
     * Maps the rows of one page to items.
     */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    /**
     * Refreshes around the first visible item, with half an initial page before it.
     */
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? {
        return state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
    }

    private fun queryItemCount(): Int {
        val countQuery = RoomSQLiteQuery.acquire(
            "SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", sourceQuery.argCount
        )
        countQuery.copyArgumentsFrom(sourceQuery)
        val cursor = db.query(countQuery)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            countQuery.release()
        }
    }

    /**
     * The key is the offset of the page's first row. A prepend near the start shrinks its limit
     * so it never reads rows of the page after it.
     */
    private fun queryPage(params: LoadParams<Int>): LoadResult<Int, Value> {
        val count = itemCount.get()
        val key = params.key ?: 0
        val limit = when (params) {
            is LoadParams.Prepend -> if (key < params.loadSize) key else params.loadSize
            else -> params.loadSize
        }
        val offset = when (params) {
            is LoadParams.Prepend -> if (key < params.loadSize) 0 else key - params.loadSize
            is LoadParams.Append -> key
            is LoadParams.Refresh -> if (key >= count) maxOf(0, count - params.loadSize) else key
        }
        val argCount = sourceQuery.argCount
        val pageQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", argCount + 2
        )
        pageQuery.copyArgumentsFrom(sourceQuery)
        pageQuery.bindLong(argCount + 1, limit.toLong())
        pageQuery.bindLong(argCount + 2, offset.toLong())
        val cursor = db.query(pageQuery)
        val data = try {
            convertRows(cursor)
        } finally {
            cursor.close()
            pageQuery.release()
        }
        val nextPosition = offset + data.size
        val nextKey = if (data.isEmpty() || data.size < limit || nextPosition >= count) null else nextPosition
        val prevKey = if (offset <= 0 || data.isEmpty()) null else offset
        return LoadResult.Page(
            data = data,
            prevKey = prevKey,
            nextKey = nextKey,
            itemsBefore = offset,
            itemsAfter = maxOf(0, count - nextPosition)
        )
    }

    private companion object {
        const val INITIAL_ITEM_COUNT = -1
    }
}
