/*
 * Follows the pager's scrolling and restyles the two cards involved, fetching them through the
 * adapter. The card being left shrinks from scale 1.1 toward 1 and drops from the maximum
 * elevation toward the base, while the card being approached does the reverse. It registers itself
 * on construction, so creating it is enough.
 */
package com.school.schoolpassjs.base

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Raises and enlarges the card being paged to and lowers the one being left, as the pager scrolls.
 */
class ShadowTransformer(private val viewPager: ViewPager, private val adapter: CardAdapter) :
    ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * The previous positionOffset; a drop against it means the drag is heading back toward the
     * lower page.
     */
    private var lastOffset = 0f

    init {
        viewPager.addOnPageChangeListener(this)
    }

    override fun transformPage(page: View, position: Float) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val base = adapter.baseElevation
        val goingLeft = lastOffset > positionOffset
        // Dragging back from 0.75 to 0.6 at position 2 gives current 3, next 2 and offset 0.4, so
        // card 3 scales to 1.06 and card 2 to 1.04.
        val (current, next, offset) = if (goingLeft) Triple(position + 1, position, 1 - positionOffset)
        else Triple(position, position + 1, positionOffset)
        // Saved before the bounds check, so the direction stays right after an early return.
        lastOffset = positionOffset
        // On the last page next lies past the end, so nothing is restyled.
        if (next > adapter.count - 1 || current > adapter.count - 1) return
        adapter.getCardViewAt(current)?.let {
            it.scaleX = (1 + 0.1f * (1 - offset))
            it.scaleY = (1 + 0.1f * (1 - offset))
            it.cardElevation = base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - offset)
        }
        adapter.getCardViewAt(next)?.let {
            it.scaleX = (1 + 0.1f * offset)
            it.scaleY = (1 + 0.1f * offset)
            it.cardElevation = base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * offset
        }
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
