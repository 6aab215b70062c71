/*
 * Binds each homework question row in a checkout list. The title is rendered from HTML, a
 * "已批改x/y名" line has its counts colored, and both a status button and the whole row open a
 * follow-up screen. The constructor's types value picks the mode: 0 and 2 bind identically and
 * open CorrectHomeWorkCheckoutObjective1Activity. Any other value opens
 * CorrectHomeWorkCheckoutMain1Activity and may show a second button that asks the host to show a
 * grading dialog. Room, name and student values are read from the host activity when a row is
 * tapped, and the binding casts to CorrectHomeWorkCheckout1Activity.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.QuestionList1Json
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.CorrectHomeWorkCheckout1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutMain1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjective1Activity

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * context starts the follow-up activities and loads the button drawables, and the default branch
 * casts it to the host. types is a var read on every bind, so changing it affects only rows bound
 * after the change.
 */
class CorrectHomeWorkCheckout1Adapter(var context: Activity, data: MutableList<QuestionList1Json.Data>,var types:Int,var name:String) :
    BaseQuickAdapter<QuestionList1Json.Data, BaseViewHolder>(R.layout.item_correct_home_work_checkout,data){
    /**
     * Called for each row shown, including recycled row views. Each branch therefore sets
     * tv_one_check's visibility and attaches fresh click listeners instead of keeping what a
     * previous item left on the view.
     */
    override fun convert(helper: BaseViewHolder?, item: QuestionList1Json.Data?) {
       // If either the holder or the item is null, nothing is bound and the row keeps whatever it
       // showed before.
       if(item!=null&& helper!=null){
           var tv_title = helper.getView<TextView>(R.id.tv_title)
           var tv_connect = helper.getView<TextView>(R.id.tv_connect)
           var tv_check = helper.getView<TextView>(R.id.tv_check)
           var tv_one_check = helper.getView<TextView>(R.id.tv_one_check)
           // The cast runs before the when, so a host other than CorrectHomeWorkCheckout1Activity
           // throws ClassCastException in every mode, even in the default branch that never uses
           // this value.
           val activity = mContext as CorrectHomeWorkCheckout1Activity
           when(types){
               0->{
                   tv_one_check.visibility= View.GONE
                   // HtmlImageGetter is handed to Html.fromHtml to supply drawables for img tags
                   // in the title; with a null tag handler, tags that fromHtml does not support
                   // are ignored.
                   tv_title.text=Html.fromHtml(item.title.toString(), HtmlImageGetter(context, tv_title), null)
                   // Worked example for this span, repeated in every branch: pg_count 5 and
                   // stu_count 12 give "已批改5/12名". "5/12" has length 4, so the span covers indices
                   // 3 to 7, which colors exactly the counts and leaves the trailing 名 uncolored.
                   val builder = SpannableString("已批改${item.pg_count}/${item.stu_count}名")
                   // highlight the "count/total" part after the 3-character prefix
                   builder.setSpan(
                       ForegroundColorSpan(
                           Color.parseColor("#2EA5FF")
                       ),
                       3, "${item.pg_count}/${item.stu_count}".length+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
                   tv_connect.text=builder
                   // A not_pg_count of zero changes only the label and background. Both
                   // sub-branches attach the same two listeners, which open the objective screen.
                   if(item.not_pg_count==0){
                       // The button and the whole row start identical intents, so tapping either
                       // has the same effect. id is converted to a String, and room_id and name
                       // are taken from the host when the tap happens.
                       tv_check.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                       tv_check.text="已校验"
                       tv_check.background = context.getDrawable(R.drawable.shape_radius13_green_s2)
                   }else{
                       tv_check.text="去校验"
                       tv_check.background = context.getDrawable(R.drawable.shape_radius13_blue_s)
                       tv_check.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                   }
               }
               // Mode 2 repeats mode 0 line for line, so an edit to one has to be mirrored in the
               // other to keep the two modes alike.
               2->{
                   tv_one_check.visibility= View.GONE
                   tv_title.text=Html.fromHtml(item.title.toString(), HtmlImageGetter(context, tv_title), null)
                   val builder = SpannableString("已批改${item.pg_count}/${item.stu_count}名")
                   builder.setSpan(
                       ForegroundColorSpan(
                           Color.parseColor("#2EA5FF")
                       ),
                       3, "${item.pg_count}/${item.stu_count}".length+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
                   tv_connect.text=builder
                   if(item.not_pg_count==0){
                       tv_check.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                       tv_check.text="已校验"
                       tv_check.background = context.getDrawable(R.drawable.shape_radius13_green_s2)
                   }else{
                       tv_check.text="去校验"
                       tv_check.background = context.getDrawable(R.drawable.shape_radius13_blue_s)
                       tv_check.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutObjective1Activity::class.java).putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", activity.room_id).putExtra("name", activity.name))
                       }
                   }
               }
               else->{
                   // This casts the constructor's context, separately from the mContext cast
                   // above. The branch therefore runs only if that context is also a
                   // CorrectHomeWorkCheckout1Activity.
                   val contextActivity = context as CorrectHomeWorkCheckout1Activity
                   tv_title.text=Html.fromHtml(item.title.toString(), HtmlImageGetter(context, tv_title), null)
                   val builder = SpannableString("已批改${item.pg_count}/${item.stu_count}名")
                   builder.setSpan(
                       ForegroundColorSpan(
                           Color.parseColor("#2EA5FF")
                       ),
                       3, "${item.pg_count}/${item.stu_count}".length+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
                   tv_connect.text=builder
                   // Three states are tested in order: nothing left ungraded, then pg_count equal
                   // to stu_count, then everything else. A row that meets both of the first two
                   // conditions takes the first branch and gets the graded label.
                   if(item.not_pg_count==0){
                       tv_one_check.visibility= View.GONE
                       tv_check.onClick {
                           // Compared with the objective screen, the main screen also receives
                           // student_id, which is read from the host at tap time and converted to
                           // a String like id.
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutMain1Activity::class.java).putExtra("student_id",contextActivity.student_id.toString())
                               .putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", contextActivity.room_id).putExtra("name", contextActivity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutMain1Activity::class.java).putExtra("student_id",contextActivity.student_id.toString())
                               .putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", contextActivity.room_id).putExtra("name", contextActivity.name))
                       }
                       // The label and background are set in every sub-branch, so a recycled row
                       // shows this item's state.
                       tv_check.text="已批改"
                       tv_check.setBackground(context.getDrawable(R.drawable.shape_radius4_green_s))
                   }else if(item.pg_count==item.stu_count){
                       tv_one_check.visibility= View.GONE
                       tv_check.text="去批改"
                       tv_check.background = context.getDrawable(R.drawable.shape_radius13_blue_s)
                       tv_check.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutMain1Activity::class.java).putExtra("student_id",contextActivity.student_id.toString())
                               .putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", contextActivity.room_id).putExtra("name", contextActivity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutMain1Activity::class.java).putExtra("student_id",contextActivity.student_id.toString())
                               .putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", contextActivity.room_id).putExtra("name", contextActivity.name))
                       }
                       tv_one_check.onClick {
                           contextActivity.showGradeDialog(item.id)
                       }
                   }
                   else{
                       // Only this case, where not_pg_count is nonzero and pg_count differs from
                       // stu_count, shows tv_one_check next to the main button.
                       tv_one_check.visibility= View.VISIBLE
                       tv_check.text="去批改"
                       tv_check.background = context.getDrawable(R.drawable.shape_radius13_blue_s)
                       tv_check.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutMain1Activity::class.java).putExtra("student_id",contextActivity.student_id.toString())
                               .putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", contextActivity.room_id).putExtra("name", contextActivity.name))
                       }
                       helper.itemView.onClick {
                           context.startActivity(Intent(context,CorrectHomeWorkCheckoutMain1Activity::class.java).putExtra("student_id",contextActivity.student_id.toString())
                               .putExtra("id", item.id.toString())
                               .putExtra("stime", item.stime).putExtra("s_g_c_id", item.s_g_c_id).putExtra("room_id", contextActivity.room_id).putExtra("name", contextActivity.name))
                       }
                       // showGradeDialog receives item.id as the bean holds it, unlike the
                       // intents, which send it converted to a String.
                       tv_one_check.onClick {
                           contextActivity.showGradeDialog(item.id)
                       }
                   }
               }
           }
       }
    }
}
