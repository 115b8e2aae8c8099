/*
 * Each invoke returns a new, empty ArrayMap from String keys to Boolean flags.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import androidx.collection.ArrayMap

object ParticipantMapInitializer: Function0<ArrayMap<String, Boolean>> {
    override fun invoke(): ArrayMap<String, Boolean> {
        return ArrayMap()
    }
}
