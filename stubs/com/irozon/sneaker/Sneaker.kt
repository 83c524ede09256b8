// Stand-in for the Sneaker alert library (not served): a message bar laid over the activity's window content.
package com.irozon.sneaker

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Adds a red or green text bar, or a given layout, to the window's decor view, replacing any
 * earlier bar; with auto-hide it is removed after 3000 ms.
 */
class Sneaker private constructor(val context: Activity) {
    var targetView: ViewGroup? = context.window.decorView as? ViewGroup
    private var title = ""
    private var message = ""
    private var autoHide = true
    private var view: LinearLayout? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setMessage(message: String) = apply { this.message = message }

    fun autoHide(autoHide: Boolean) = apply { this.autoHide = autoHide }

    /** The bar being shown, or null. */
    fun getView(): ViewGroup? = view

    fun sneakError() = sneak(Color.rgb(0xC6, 0x28, 0x28))

    fun sneakSuccess() = sneak(Color.rgb(0x2E, 0x7D, 0x32))

    fun sneakCustom(layout: View): Sneaker = show(layout, Color.TRANSPARENT)

    private fun sneak(color: Int) = show(TextView(context).apply {
        text = if (message.isEmpty()) title else "$title\n$message"
        setTextColor(Color.WHITE)
        setPadding(32, 32, 32, 32)
    }, color)

    private fun show(content: View, color: Int): Sneaker {
        view?.let { targetView?.removeView(it) }
        val bar = LinearLayout(context).apply {
            setBackgroundColor(color)
            addView(content)
        }
        view = bar
        targetView?.addView(bar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (autoHide) {
            Handler(Looper.getMainLooper()).postDelayed({ targetView?.removeView(bar) }, 3000)
        }
        return this
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Sneaker(activity)
    }
}
