/*
 * Binds a multi-type list for one student's homework-correction screen; each item's type selects a
 * layout and a branch in convert. Types 1 and 2 show headings and an optional error rate, and type
 * 3 fills a nested five-column grid of questions. Type 4 is a scoring card: a SeekBar and full,
 * half and zero buttons write the chosen score into the question bean and send it to the hosting
 * activity's presenter. The flag set at construction picks which activity class the context is
 * cast to, which presenter call is used and whether the recall and annotation rows are shown.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoBean
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.BigImageActivity
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetail1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetailActivity
import com.school.schoolpassjs.view.CorrectHomeWorkQuestionActivity
import com.school.schoolpassjs.view.ScrawlActivity
import com.school.schoolpassjs.widget.AnswerDialog

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

//作业详情 -- 个人（Activity）
class CorrectHomeWorkPersonageDetailAdapter(context: Activity, data: List<CorrectHomeWorkInfoBean>, flag: Int) :
    BaseMultiItemQuickAdapter<CorrectHomeWorkInfoBean, BaseViewHolder>(data) {
    /**
     * Kept as an Activity because it is cast to a concrete activity to reach its presenter and is
     * used for startActivityForResult. It must be a CorrectHomeWorkPersonageDetailActivity when
     * flag is 0 and a CorrectHomeWorkPersonageDetail1Activity when flag is 1, or the casts in the
     * click handlers throw ClassCastException.
     */
    var context: Activity = context
    /**
     * 0 sends scores through playScore(score, id); 1 sends them through playScore1(map) and hides
     * the recall and annotation rows. For any other value, no presenter call is made.
     */
    var flag: Int = 0
    /**
     * These four fields hold the item-type keys. They are assigned in init and must match the type
     * values carried by the CorrectHomeWorkInfoBean items, or no layout is found for an item.
     */
    var TYPE_LIVEL1: Int = 0
    var TYPE_LIVEL2: Int = 0
    var TYPE_LIVEL3: Int = 0
    var TYPE_LIVEL4: Int = 0

    /**
     * The constructor argument is copied into the field here, and each type key is registered with
     * its layout so the base adapter can inflate the right view before convert runs.
     */
    init {
        this.flag = flag
        TYPE_LIVEL1 = 1
        TYPE_LIVEL2 = 2
        TYPE_LIVEL3 = 3
        TYPE_LIVEL4 = 4
        addItemType(TYPE_LIVEL1, R.layout.item_correct_home_work_detail1)
        addItemType(TYPE_LIVEL2, R.layout.item_correct_home_work_detail2)
        addItemType(TYPE_LIVEL3, R.layout.item_correct_home_work_detail3)
        addItemType(TYPE_LIVEL4, R.layout.item_correct_home_work_detail4)
    }
    /**
     * Called by the base adapter for every bind, including recycled views. Each branch therefore
     * sets every visibility, text and background it depends on and does not rely on earlier state.
     * The !! on helper and item throws if either is null.
     */
    override fun convert(helper: BaseViewHolder?, item: CorrectHomeWorkInfoBean?) {
        when (helper!!.itemViewType) {
            // Type 1 shows only the bean's name as a heading.
            TYPE_LIVEL1 -> {
                //大标题
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                tv_title.text = item!!.name
            }
            // Type 2 shows the name and, when present, the error rate.
            TYPE_LIVEL2 -> {
                //标题及错误率
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                val tv_error_text = helper.getView<TextView>(R.id.tv_error_text)
                val tv_error = helper.getView<TextView>(R.id.tv_error)

                tv_title.text = item!!.name
                // An empty error_rate hides both the label and the value. The else branch sets
                // them VISIBLE again because a recycled holder may have hidden them.
                if (""  == item.error_rate) {
                    tv_error_text.visibility = View.GONE
                    tv_error.visibility = View.GONE
                } else {
                    tv_error_text.visibility = View.VISIBLE
                    tv_error.visibility = View.VISIBLE
                    tv_error.text = item.error_rate
                }

            }
            // Each bind builds a new list and a new nested adapter, so nothing carries over from
            // the item a recycled holder showed before. The grid puts five questions on each row.
            TYPE_LIVEL3 -> {
                val rv_connect = helper.getView<RecyclerView>(R.id.rv_connect)
                var mClassTagList: MutableList<CorrectHomeWorkInfoJson.Arr> = mutableListOf()
                rv_connect.layoutManager = GridLayoutManager(context, 5)
                val adapter =
                    CorrectHomeWorkQuestionAdapter(context, mClassTagList, flag)
                rv_connect.adapter = adapter
                // The list is filled after the adapter is built from it, and notifyDataSetChanged
                // then asks the adapter to redraw. A null questionList throws here.
                for (bean in item!!.questionList!!) {
                    mClassTagList.add(bean)
                }

                adapter.notifyDataSetChanged()
            }
            // Type 4 is the scoring card for one question: its image, score slider, quick-score
            // buttons and action links.
            TYPE_LIVEL4 -> {
                val tv_score = helper.getView<TextView>(R.id.tv_score)
                val tv_title = helper.getView<TextView>(R.id.tv_title)


                val iv_img = helper.getView<ImageView>(R.id.iv_img)
                val tv_play_score_all = helper.getView<TextView>(R.id.tv_play_score_all)
                val tv_play_score = helper.getView<TextView>(R.id.tv_play_score)
                val sb_score = helper.getView<SeekBar>(R.id.sb_score)
                val tv_full_mark = helper.getView<TextView>(R.id.tv_full_mark)
                val tv_half_mark = helper.getView<TextView>(R.id.tv_half_mark)
                val tv_zero_mark = helper.getView<TextView>(R.id.tv_zero_mark)

                val ll_recall = helper.getView<LinearLayout>(R.id.ll_recall)
                val ll_postil = helper.getView<LinearLayout>(R.id.ll_postil)
                val tv_question = helper.getView<TextView>(R.id.tv_question)
                val tv_answer = helper.getView<TextView>(R.id.tv_answer)

                // mQuestion is dereferenced with !! below, so a type-4 item must carry a question.
                val question = item!!.mQuestion

                // With flag 1 the recall and annotation rows are hidden. The recall row can still
                // be shown further down when flag is not 1.
                if (1 == flag) {
                    ll_recall.visibility = View.GONE
                    ll_postil.visibility = View.GONE
                }


                //设置分值
                tv_score.text = "(" + question!!.score + "分)"
                //设置题目
                tv_title.text = Html.fromHtml(question.xt_order + "、" + question.xt_ask, HtmlImageGetter(context, tv_title), null)

                // A non-empty postil means an annotated image exists. That image is shown, and the
                // recall row appears unless flag is 1. Otherwise the raw answer image is shown and
                // recall is hidden. In both cases a tap opens BigImageActivity with the same URL
                // under the "url" extra.
                if ("" != question.postil) {
                    GlideUtil.getImg(mContext, question.postil, iv_img)
                    if (1 != flag) ll_recall.visibility = View.VISIBLE
                    //点击查看大图
                    iv_img.onClick {
                        val intent = Intent(mContext, BigImageActivity::class.java)
                        intent.putExtra("url", question.postil)
                        mContext.startActivity(intent)
                    }
                } else {
                    GlideUtil.getImg(mContext, question.answer_img, iv_img)
                    ll_recall.visibility = View.GONE
                    //点击查看大图
                    iv_img.onClick {
                        val intent = Intent(mContext, BigImageActivity::class.java)
                        intent.putExtra("url", question.answer_img)
                        mContext.startActivity(intent)
                    }
                }

                // The slider counts half points when the whole-number part of score is odd and
                // whole points when it is even. With score "5", 5 % 2 == 1 gives max 10, so each
                // step is 0.5. With score "4", max is 4.
                var max = 0

                if (question.score.toFloat().toInt() % 2 == 1) {
                    max = question.score.toFloat().toInt() * 2
                } else {
                    max = question.score.toFloat().toInt()
                }

                //设置进度
                tv_play_score_all.text = "/" + question.score
                // The label shows get_score as stored, while the slider position is converted to
                // steps: with an odd score the progress is get_score × 2, so "3.5" on a 5-point
                // question gives progress 7.
                tv_play_score.text = question.get_score.toString()
                sb_score.max = max
                sb_score.keyProgressIncrement = 1

                if (question.score.toFloat().toInt() % 2 == 1) {
                    sb_score.progress = (question.get_score.toFloat()*2).toInt()
                } else {
                    sb_score.progress = question.get_score.toFloat().toInt()
                }



                //设置样式 初始化
                tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                // All three buttons are reset to the unselected background before one is
                // highlighted, because a recycled view may still show the highlight from another
                // question.
                tv_half_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                // Context.getColor(int) exists only from API 23. Below that, the button text
                // colors are not changed here.
                if (Build.VERSION.SDK_INT >= 23){
                    tv_full_mark.textColor = mContext.getColor(R.color.tv_color_666)
                    tv_half_mark.textColor = mContext.getColor(R.color.tv_color_666)
                    tv_zero_mark.textColor = mContext.getColor(R.color.tv_color_666)
                }
                //设置选中样式
                if (question.score == question.get_score) {
                    // The full-mark check compares score and get_score as strings. The half check
                    // compares them as floats, so score "5" with get_score "2.5" selects half. The
                    // zero check selects zero when get_score parses to 0. If none matches, no
                    // button is highlighted.
                    tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                    if (Build.VERSION.SDK_INT >= 23){
                        tv_full_mark.textColor = mContext.getColor(R.color.white)
                    }
                } else if (question.score.toFloat() == question.get_score.toFloat() * 2) {
                    tv_half_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                    if (Build.VERSION.SDK_INT >= 23){
                        tv_half_mark.textColor = mContext.getColor(R.color.white)
                    }
                } else if (question.get_score.toFloat() == 0.0f) {
                    tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                    if (Build.VERSION.SDK_INT >= 23){
                        tv_zero_mark.textColor = mContext.getColor(R.color.white)
                    }
                }

                // A new listener replaces the old one on each bind, so it always holds this item's
                // question and views.
                sb_score.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // The score is committed only when the user releases the slider, so dragging
                    // sends one presenter call rather than one per step.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        if (question.score.toFloat().toInt() % 2 == 1) {
                            // Half-point mode: progress 7 becomes "3.5". It is written to the bean
                            // before the call so later rebinds show the new value.
                            question.get_score =(seekBar!!.getProgress().toFloat() / 2).toString()
                            // flag 0 sends the score string and dtjl_id to the presenter of the
                            // flag-0 activity.
                            if (flag == 0) {
                                (context as CorrectHomeWorkPersonageDetailActivity).mPresenter.playScore(
                                    (seekBar.getProgress().toFloat() / 2).toString(), question.dtjl_id
                                )
                            } else if (flag == 1) {
                                // flag 1 sends a map instead. A zero score is sent as "0" with
                                // status "2", and any other score keeps its text with status "1".
                                var param = HashMap<String, String>()
                                param.put("dtjl_id", question.dtjl_id.toString())
                                if (question.get_score.toFloat() == 0.0f) {
                                    param.put("score", "0")
                                    param.put("status", "2")
                                } else {
                                    param.put("score", question.get_score)
                                    param.put("status", "1")
                                }
                                (context as CorrectHomeWorkPersonageDetail1Activity).mPresenter.playScore1(
                                    param
                                )
                            }
                            // The highlight is recomputed from the new get_score with the same
                            // rules as at bind time, with backgrounds only.
                            tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                            tv_half_mark.background = mContext.getDrawable(
                                R.drawable.shape_radius5_eef2f5
                            )
                            tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                            //设置选中样式
                            if (question.score == question.get_score) {
                                tv_full_mark.background =
                                    mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                            } else if (question.score.toFloat() == question.get_score.toFloat() * 2) {
                                tv_half_mark.background =
                                    mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                            }else if (question.get_score.toFloat() == 0.0f) {
                                tv_zero_mark.background =
                                    mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                            }

                        } else {
                            // Whole-point mode: progress 3 becomes "3". The string is always an
                            // integer here, so toInt below can parse it.
                            question.get_score = seekBar!!.getProgress().toString()
                            if (flag == 0) {
                                (context as CorrectHomeWorkPersonageDetailActivity).mPresenter.playScore(
                                    seekBar.getProgress().toString(), question.dtjl_id
                                )
                            } else if (flag == 1) {
                                var param = HashMap<String, String>()
                                param.put("dtjl_id", question.dtjl_id.toString())
                                if (question.get_score.toInt() == 0) {
                                    param.put("score", "0")
                                    param.put("status", "2")
                                } else {
                                    param.put("score", question.get_score)
                                    param.put("status", "1")
                                }
                                (context as CorrectHomeWorkPersonageDetail1Activity).mPresenter.playScore1(
                                    param
                                )
                            }
                            tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                            tv_half_mark.background = mContext.getDrawable(
                                R.drawable.shape_radius5_eef2f5
                            )
                            tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                            //设置选中样式
                            if (question.score == question.get_score) {
                                tv_full_mark.background =
                                    mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                            } else if (question.score.toFloat() == question.get_score.toFloat() * 2) {
                                tv_half_mark.background =
                                    mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                            }else if (question.get_score.toFloat() == 0.0f) {
                                tv_zero_mark.background =
                                    mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                            }

                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    // Only user drags update the label, halving in half-point mode, so progress
                    // set in code during bind or by the buttons does not overwrite the label text.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (fromUser) {
                            if (question.score.toFloat().toInt() % 2 == 1) {
                                tv_play_score.text = ((progress
                                    .toFloat() / 2)).toString()
                            } else {
                                tv_play_score.text = progress
                                    .toString()
                            }
                        }
                    }
                });

                // Full mark moves the slider to max and sets get_score to score's own text. Unlike
                // a slider commit, flag 1 always sends status "1" here. Only the three backgrounds
                // are changed.
                tv_full_mark.onClick {
                    sb_score.progress = max
                    tv_play_score.text = question.score.toString()
                    question.get_score = question.score.toString()
                    if (flag == 0) {
                        (context as CorrectHomeWorkPersonageDetailActivity).mPresenter.playScore(
                            question.score.toString(), question.dtjl_id
                        )
                    } else if (flag == 1) {
                        var param = HashMap<String, String>()
                        param.put("dtjl_id", question.dtjl_id.toString())
                        param.put("score", question.get_score)
                        param.put("status", "1")
                        (context as CorrectHomeWorkPersonageDetail1Activity).mPresenter.playScore1(
                            param
                        )
                    }
                    tv_half_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)

                }

                // Half mark uses max / 2 for the slider and score / 2 as a float string. For score
                // 5, progress 5 of 10 and "2.5". For score 4, progress 2 of 4 and "2.0".
                tv_half_mark.onClick {
                    sb_score.progress = (max / 2)
                    tv_play_score.text = (question.score.toFloat() / 2).toString()
                    question.get_score = (question.score.toFloat() / 2).toString()
                    if (flag == 0) {
                        (context as CorrectHomeWorkPersonageDetailActivity).mPresenter.playScore(
                            (question.score.toFloat() / 2).toString(), question.dtjl_id
                        )
                    } else if (flag == 1) {
                        var param = HashMap<String, String>()
                        param.put("dtjl_id", question.dtjl_id.toString())
                        param.put("score", question.get_score)
                        param.put("status", "1")
                        (context as CorrectHomeWorkPersonageDetail1Activity).mPresenter.playScore1(
                            param
                        )
                    }
                    tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_half_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)

                }
                // Zero mark resets the slider and label and sends "0". With flag 1 it sends status
                // "2", the same as a zero slider commit.
                tv_zero_mark.onClick {
                    sb_score.progress = 0
                    tv_play_score.text = "0"
                    question.get_score = "0"
                    if (flag == 0) {
                        (context as CorrectHomeWorkPersonageDetailActivity).mPresenter.playScore(
                            "0", question.dtjl_id
                        )
                    } else if (flag == 1) {
                        var param = HashMap<String, String>()
                        param.put("dtjl_id", question.dtjl_id.toString())
                        param.put("score", "0")
                        param.put("status", "2")
                        (context as CorrectHomeWorkPersonageDetail1Activity).mPresenter.playScore1(
                            param
                        )
                    }

                    tv_full_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_half_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_zero_mark.background = mContext.getDrawable(R.drawable.shape_radius5_eef2f5_1)
                }
                // Opens the question page, passing xt_title under the "title" extra.
                tv_question.onClick {
                    context.startActivity(
                        Intent(context, CorrectHomeWorkQuestionActivity::class.java)
                            .putExtra("title", question.xt_title)
                    )
                }
                // Shows the reference answer text in a dialog built from xt_answer.
                tv_answer.onClick {
                    val dialog = AnswerDialog(mContext, question.xt_answer.toString())
                    dialog.show()
                }

                // Opens ScrawlActivity on the annotated image when one exists, otherwise on the
                // answer image, together with dtjl_id. Request code 66 routes the result back to
                // the hosting activity's onActivityResult.
                ll_postil.onClick {
                    //为空--没有批注
                    if ("" != question.postil) {
                        val intent = Intent(context, ScrawlActivity::class.java)
                        intent.putExtra("url", question.postil)
                        intent.putExtra("id", question.dtjl_id.toString())
                        context.startActivityForResult(intent, 66)
                    } else {
                        val intent = Intent(context, ScrawlActivity::class.java)
                        intent.putExtra("url", question.answer_img)
                        intent.putExtra("id", question.dtjl_id.toString())
                        context.startActivityForResult(intent, 66)
                    }

                }
                // Calls the presenter's postil with "0", the record id and an empty string. The
                // cast needs the flag-0 activity, and the row is visible only when postil is
                // non-empty and flag is not 1.
                ll_recall.onClick {
                    (context as CorrectHomeWorkPersonageDetailActivity).mPresenter.postil(
                        "0",
                        question.dtjl_id.toString(),""
                    )
                }


            }
        }
    }
}
