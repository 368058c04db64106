/*
 * ViewPager whose touch handlers always return false, so it neither intercepts nor consumes
 * touches. Swiping cannot change pages, while code can still select them.
 */
package com.dorvevex.smetaonline.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NonScrollViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean = false
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean = false
}
