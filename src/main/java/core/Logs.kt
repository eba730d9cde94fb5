/*
 * Forwards error and info messages to Android's log under the caller's tag.
 */
package core

import android.util.Log

object Logs {
    fun error(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
