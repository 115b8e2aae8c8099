package com.rennefen.helmet.x20.module_collaboration.blutooth

/**
 * An audio event: audioType 1 is a Bluetooth headset and 2 a wired headset, with audioState true
 * for connected and false for disconnected; any other audioType is the key code of a headset
 * button (79, 126, 127), with audioState true.
 */
data class AudioEventBean(val audioType: Int, val audioState: Boolean)
