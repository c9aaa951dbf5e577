/*
 * Tagged logging on String: each call logs the receiver under a tag made of a fixed prefix plus
 * the simple name of T, and the shared logSwitch silences every level at once.
 */
@file:JvmName("Logger")

package com.cs.csgamesdk.util.ext

import android.util.Log

var logSwitch = true

inline fun <reified T> String.d() {
    if (logSwitch) Log.d("4366:" + T::class.simpleName, this)
}

inline fun <reified T> String.i() {
    if (logSwitch) Log.i("4366:" + T::class.simpleName, this)
}

inline fun <reified T> String.w() {
    if (logSwitch) Log.w("4366:" + T::class.simpleName, this)
}

inline fun <reified T> String.v() {
    if (logSwitch) Log.v("4366:" + T::class.simpleName, this)
}

inline fun <reified T> String.e() {
    if (logSwitch) Log.e("4366:" + T::class.simpleName, this)
}
