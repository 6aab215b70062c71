/*
 * Presenter for the assign-homework screen whose load is empty: calling it makes no request and
 * sends nothing to the view.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity
import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.view.fragment.contract.AssginHomeContract

class AssginHomePresenter(var context: Activity?) : BasePresenter<AssginHomeContract.View>(), AssginHomeContract.Presenter {
    override fun load() {
    }

}
