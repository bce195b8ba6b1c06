/*
 * A WebView subclass with the two-argument constructor that layouts use; it adds no behavior.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class TokenWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
