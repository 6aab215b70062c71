package com.school.schoolpassjs.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.school.schoolpassjs.R

/**
 * The fragment form of the card pager: one CardFragment a card, raised by the base elevation given.
 */
class CardFragmentPagerAdapter(fm: FragmentManager, private val baseElevation: Float) :
    FragmentStatePagerAdapter(fm), CardAdapter {

    private val fragments: MutableList<CardFragment> = mutableListOf()

    override fun getBaseElevation(): Float = baseElevation

    override fun getCardViewAt(position: Int): CardView? = fragments.getOrNull(position)?.cardView

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /** Adds a card page after the others. */
    fun addCardFragment(fragment: CardFragment) {
        fragments.add(fragment)
    }

    /** A card page as a fragment. */
    class CardFragment : Fragment() {
        var cardView: CardView? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.card_answer_layout, container, false)
            cardView = view.findViewById(R.id.card_view)
            return view
        }
    }
}
