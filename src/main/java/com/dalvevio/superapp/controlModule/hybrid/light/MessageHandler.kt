/*
 * Handler bound to the given looper that adds no message handling of its own; `!!` throws on a
 * null looper.
 */
package com.dalvevio.superapp.controlModule.hybrid.light

import android.os.Handler
import android.os.Looper
import android.os.Message

class MessageHandler(looper: Looper?) : Handler(looper!!) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }
}
