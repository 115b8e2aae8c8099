/*
 * A single callback for a back key press; implementers choose the response.
 */
package com.rennefen.helmet.x20.module_collaboration.interfaces

interface BackKeyListener {
    fun onBackKeyListener()
}
