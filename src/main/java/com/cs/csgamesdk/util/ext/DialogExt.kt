/*
 * Resolve a dialog's views, dimensions, strings and colors by resource name through ResourceUtil
 * instead of by generated ids.
 */
package com.cs.csgamesdk.util.ext

import android.app.Dialog
import android.view.View
import com.cs.csgamesdk.util.ResourceUtil

/**
 * The !! throws when no matching view exists, so call this only after the content view is set.
 */
fun <T : View> Dialog.getView(resName: String): T = findViewById<T>(ResourceUtil.getId(context, resName))!!

/**
 * For dp 16 this looks up the dimen named "dp_16" and returns its value in pixels.
 */
fun Dialog.getDpDimension(dp: Int): Float =
    context.resources.getDimension(ResourceUtil.getDimenId(context, "dp_$dp"))

fun Dialog.getDpDimension(dp: String): Float =
    context.resources.getDimension(ResourceUtil.getDimenId(context, "dp_$dp"))

fun Dialog.getString(resName: String): String = ResourceUtil.getString(context, resName)

fun Dialog.getColor(resName: String): Int =
    context.resources.getColor(ResourceUtil.getColorId(context, resName), null)
