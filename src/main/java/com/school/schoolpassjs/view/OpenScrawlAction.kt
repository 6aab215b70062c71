/*
 * Both branches launch ScrawlActivity for the first item of json.data.arr, with request code 66
 * and the id as text. They differ only in which field, postil or answer_img, becomes the url
 * extra, so a change to the extras must be made in both.
 */
package com.school.schoolpassjs.view

import android.content.Intent

import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

internal class OpenScrawlAction(private final val activity: CorrectHomeWorkCheckoutMainActivity,
        private final val json: CheckoutObjectiveJson) {
    fun execute() {
        // Opens the existing annotation if there is one, else the submitted answer image
        if ("" != json.data.arr.get(0).postil) {
            // Request code 66 identifies this result when it returns; the id goes as a string
            // extra.
            activity.startActivityForResult(Intent(activity.getContext(),
                    ScrawlActivity::class.java).putExtra("url", json.data.arr.get(0).postil).putExtra("id",
                    json.data.arr.get(0).id.toString()), 66)
        }
        else {
            activity.startActivityForResult(Intent(activity.getContext(),
                    ScrawlActivity::class.java).putExtra("url", json.data.arr.get(0).answer_img).putExtra("id",
                    json.data.arr.get(0).id.toString()), 66)
        }

    }
}
