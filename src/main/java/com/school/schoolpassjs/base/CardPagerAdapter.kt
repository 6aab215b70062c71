/*
 * Builds one answer card per item of data for a ViewPager. instantiateItem inflates
 * card_answer_layout, fills it from the Mydaasda at that position and records its CardView by
 * position, so CardAdapter callers can restyle it while it is on screen. destroyItem forgets it
 * again. The base elevation is read from the first card inflated.
 */
package com.school.schoolpassjs.base

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.Mydaasda

/**
 * One card a student's answer sheet (their name and the picture of their answer), for a ViewPager.
 */
class CardPagerAdapter(var context: Context, var data: ArrayList<Parcelable>) : PagerAdapter(), CardAdapter {

    /**
     * One slot per item, sized once at construction; a slot holds a card only while its page is
     * instantiated.
     */
    private val views: MutableList<CardView?> = MutableList(data.size) { null }
    private var baseElevation = 0f

    override fun getBaseElevation(): Float = baseElevation

    override fun getCardViewAt(position: Int): CardView? = views.getOrNull(position)

    override fun getCount(): Int = data.size

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.card_answer_layout, container, false)
        container.addView(view)
        // Every element of data must be a Mydaasda; any other Parcelable fails this cast.
        val item = data[position] as Mydaasda
        view.findViewById<TextView>(R.id.card_name_tv).text = item.name
        val image = view.findViewById<ImageView>(R.id.card_answer_img)
        // An empty url leaves the image as the layout draws it.
        if (item.imgurl.isNotEmpty()) Glide.with(context).load(item.imgurl).into(image)
        val card = view.findViewById<CardView>(R.id.card_view)
        // The first card with a non-zero elevation fixes the base, so every card shares one
        // maximum, base × MAX_ELEVATION_FACTOR.
        if (baseElevation == 0f) baseElevation = card.cardElevation
        card.maxCardElevation = baseElevation * CardAdapter.MAX_ELEVATION_FACTOR
        views[position] = card
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        views[position] = null
    }
}
