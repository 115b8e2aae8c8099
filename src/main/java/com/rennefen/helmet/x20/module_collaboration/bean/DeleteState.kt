/*
 * Delete states: idle, progress, failure carrying its throwable, or done carrying an Int.
 */
package com.rennefen.helmet.x20.module_collaboration.bean

sealed class DeleteState {
    object None : DeleteState()

    data class Progress(val value: Int) : DeleteState()

    data class Error(val throwable: Throwable) : DeleteState()

    data class Done(val done: Int) : DeleteState()
}
