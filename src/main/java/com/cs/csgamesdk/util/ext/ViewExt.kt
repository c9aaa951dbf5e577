/*
 * Visibility shorthands and a click listener that drops repeated clicks.
 */
package com.cs.csgamesdk.util.ext

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * One timestamp is shared by every view using clickNoRepeat: with 500 ms, a click at 1000 blocks
 * clicks on any of them until 1500.
 */
var lastClickTime: Long = 0
fun View.clickNoRepeat(interval: Long = 500L, action: ((it: View) -> Unit)) {
    //防止重复点击
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(it: View) {
            val currentTime = System.currentTimeMillis()
            if (lastClickTime == 0L || currentTime - lastClickTime >= interval) {
                lastClickTime = currentTime
                action(it)
            }
        }
    })
}
