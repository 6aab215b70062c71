/*
 * Shows the phone page, whose two tabs swap the child container phone_content between
 * PhoneRecordFagment and PhoneListFagment. setData marks the right tab selected, resets the saved
 * chat-room entry and shows the list, and setEvent wires both tab clicks. Every switch creates a
 * new child fragment and replaces the container, so earlier instances are never reused.
 */
package com.school.schoolpassjs.view.fragment

import androidx.fragment.app.FragmentTransaction

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil

import kotlinx.android.synthetic.main.fragment_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick

//电话页面
class PhoneFragment : BaseFragment() {

    private var mLists: PhoneListFagment?=null//我的通讯录
    private var mRecords: PhoneRecordFagment?=null//拨打记录
    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_phone
    }

    override fun setData() {
        // mBarHeight and statusBarHeight come from BaseFragment, and the !! throws if the bar view
        // is null.
        mBarHeight!!.height = statusBarHeight//设置状态栏的高度

       tv_phone_left.isSelected=false
        tv_phone_right.isSelected=true
        activity?.let {
            // Stores an empty room_id and a receive_id of -1 under Contans.CHAT_ROOM_ID, and is
            // skipped when the fragment has no activity.
            SpUtil.saveSp(it, Contans.CHAT_ROOM_ID)
                        .putString("room_id", "").putInt("receive_id", -1).commit()
        }

        selectPosition(1)


    }

    override fun setEvent() {
        //拨打电话记录
        tv_phone_left.onClick {
            tv_phone_left.isSelected=true
            tv_phone_right.isSelected=false
            selectPosition(0)
        }
        //联系人
        tv_phone_right.onClick {
            tv_phone_left.isSelected=false
            tv_phone_right.isSelected=true
            selectPosition(1)
        }
    }

    /**
     * Position 0 shows the call records and 1 the contacts, while any other value commits an empty
     * transaction.
     */
    private fun selectPosition(position:Int){
        val transaction=childFragmentManager.beginTransaction()
        when (position) {
            0 -> {
                mRecords = PhoneRecordFagment()
                transaction.replace(R.id.phone_content, mRecords!!)
            }
            1 -> {
                mLists = PhoneListFagment()
                transaction.replace(R.id.phone_content, mLists!!)
            }
        }

        transaction.commit()
    }
    private fun heidTransaction(transaction:FragmentTransaction){
        if(null!=mRecords)  transaction.hide(mRecords!!)
        if(null!=mLists)  transaction.hide(mLists!!)
    }
}
