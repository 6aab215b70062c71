/*
 * Declares the Retrofit endpoints through which the app talks to its server, each method binding
 * one server path, relative to the base URL of the Retrofit instance that builds the proxy, to a
 * typed response bean. Most calls are form-encoded POSTs whose arguments become @Field entries or
 * a whole @FieldMap. Three are multipart uploads and one is a streaming GET to a caller-supplied
 * URL. Every method returns an unexecuted Call, so nothing is sent until the caller runs execute
 * or enqueue, and a given Call object can be run only once. Several paths are shared by two
 * methods that differ only in how the parameters are supplied or which bean the reply is parsed
 * into.
 */
package com.school.schoolpassjs.model.http

import com.school.schoolpassjs.model.bean.AboutBean
import com.school.schoolpassjs.model.bean.ActionImJsonInfo
import com.school.schoolpassjs.model.bean.AddTeacherBean
import com.school.schoolpassjs.model.bean.AnswerSheetJson
import com.school.schoolpassjs.model.bean.CheckStudenInfo1Json
import com.school.schoolpassjs.model.bean.CheckStudenInfoJson
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.model.bean.ChoseQuestionJson
import com.school.schoolpassjs.model.bean.ClassRoomListJson
import com.school.schoolpassjs.model.bean.ClassTiJson
import com.school.schoolpassjs.model.bean.CommentJson
import com.school.schoolpassjs.model.bean.CorrectGomeWork2Jsion
import com.school.schoolpassjs.model.bean.CorrectHomeWork1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfo1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson
import com.school.schoolpassjs.model.bean.CorrectHomeWorkJson
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUpload1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson
import com.school.schoolpassjs.model.bean.CorrectNumberData2
import com.school.schoolpassjs.model.bean.EditAvatarBean
import com.school.schoolpassjs.model.bean.ErrorStudentBean
import com.school.schoolpassjs.model.bean.ErrorSubjectBean
import com.school.schoolpassjs.model.bean.FeedbackBean
import com.school.schoolpassjs.model.bean.HasDate
import com.school.schoolpassjs.model.bean.HelpBean
import com.school.schoolpassjs.model.bean.HistoricalNewsBean
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkDetail
import com.school.schoolpassjs.model.bean.HomeWorkListJson
import com.school.schoolpassjs.model.bean.HomeWorkMenu1Json
import com.school.schoolpassjs.model.bean.HomeWorkMenu2Json
import com.school.schoolpassjs.model.bean.HomeWorkPreview1Json
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson
import com.school.schoolpassjs.model.bean.HomeWorkStatisticsBean
import com.school.schoolpassjs.model.bean.HomeWorkTimeJson
import com.school.schoolpassjs.model.bean.ImUserInfoJson
import com.school.schoolpassjs.model.bean.InformationMessageDetailJson
import com.school.schoolpassjs.model.bean.JsAccuracyBean
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkBean
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkListBean
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkTitleBean
import com.school.schoolpassjs.model.bean.JszyJsPjBean
import com.school.schoolpassjs.model.bean.JszyJsPjsBeansss
import com.school.schoolpassjs.model.bean.JszyJsPtBean
import com.school.schoolpassjs.model.bean.JszyJsUploadBean
import com.school.schoolpassjs.model.bean.JszyJszyBean
import com.school.schoolpassjs.model.bean.JszyScpdfBean
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.bean.JszyTeacherSubBean
import com.school.schoolpassjs.model.bean.LoginBean
import com.school.schoolpassjs.model.bean.LxcListBean
import com.school.schoolpassjs.model.bean.LzyBcsBean
import com.school.schoolpassjs.model.bean.MeBeans
import com.school.schoolpassjs.model.bean.MicroClassJson
import com.school.schoolpassjs.model.bean.MlListDataBean
import com.school.schoolpassjs.model.bean.MyAzjsdBean
import com.school.schoolpassjs.model.bean.MyServiceBean
import com.school.schoolpassjs.model.bean.NextStudentData
import com.school.schoolpassjs.model.bean.OrderBean
import com.school.schoolpassjs.model.bean.OssJson
import com.school.schoolpassjs.model.bean.PersonalBean
import com.school.schoolpassjs.model.bean.PgHomeWorkData
import com.school.schoolpassjs.model.bean.PhoneListInfoJson
import com.school.schoolpassjs.model.bean.PhoneRecordInfoJson
import com.school.schoolpassjs.model.bean.PopupWindowListDataBean
import com.school.schoolpassjs.model.bean.QescHomeWorkData
import com.school.schoolpassjs.model.bean.QuestionInfoJson
import com.school.schoolpassjs.model.bean.QuestionList1Json
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.model.bean.RankingTodayBeans
import com.school.schoolpassjs.model.bean.RegisterBean
import com.school.schoolpassjs.model.bean.ResultJson
import com.school.schoolpassjs.model.bean.ResultRankingBean
import com.school.schoolpassjs.model.bean.SendCommentJson
import com.school.schoolpassjs.model.bean.SignInfoJson
import com.school.schoolpassjs.model.bean.TeachInfoMoviceBean
import com.school.schoolpassjs.model.bean.TeacherAddDataBean
import com.school.schoolpassjs.model.bean.TeacherEditBean
import com.school.schoolpassjs.model.bean.TiRowNumBean
import com.school.schoolpassjs.model.bean.TiXqsData
import com.school.schoolpassjs.model.bean.ToDayAddtiBean
import com.school.schoolpassjs.model.bean.TotalRankingBean
import com.school.schoolpassjs.model.bean.TxUpLoadBean
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.model.bean.UnreadInfoJson
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.bean.VerificationCodeBean
import com.school.schoolpassjs.model.bean.VideoQuestionListJson
import com.school.schoolpassjs.model.bean.WorkBookJson

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit builds this interface as a dynamic proxy. The wire names come from the annotation
 * values, not from the Kotlin parameter names, so renaming a parameter changes nothing on the wire
 * while editing an annotation string changes the request. Paths without a leading slash resolve
 * below the base URL's own path.
 */
interface Apis {
    //验证码
    @FormUrlEncoded
    @POST("code/code")
    fun getVerificationCodeFun(@Field("phone") phone: String): Call<VerificationCodeBean>

    //注册
    @FormUrlEncoded
    @POST("login/register")
    fun getRegisterFun(
        @Field("phone") phone: String,
        @Field("kouling") kouling: String,
        @Field("code") code: String
    ): Call<RegisterBean>

    //登入
    @FormUrlEncoded
    @POST("login/login")
    fun getLoginFun(@Field("phone") phone: String, @Field("code") code: String): Call<LoginBean>

    //获取阿里云参数
    @POST("Video/oss_info")
    fun getOssKey(): Call<OssJson>

    /**
     * Sends five form fields, with the Int values written as decimal text, so a len of 30 goes out
     * as len=30. The reply is parsed into OssJson, the same bean that getOssKey uses.
     */
    @FormUrlEncoded
    @POST("Video/upload_video")
    fun videoUpload(
        @Field("title") title: String,
        @Field("url") url: String,
        @Field("id") id: Int,
        @Field("len") len: Int,
        @Field("is_open") is_open: String
    ): Call<OssJson>

    @Multipart
    @POST("my/upload_js")
    fun getUploadJs(
        @Part file: MultipartBody.Part
    ): Call<UploadJsBean>

    /**
     * Each list element becomes its own part, added in list order to one multipart body. An empty
     * list leaves OkHttp with no parts, and OkHttp refuses to build a multipart body with none.
     */
    @Multipart
    @POST("my/dt_upload")
    fun getUploadJsssss(
        @Part file: List<MultipartBody.Part>
    ): Call<UploadJsBean>

    /**
     * Posts to the same path as getUploadJs but adds a part named description. Retrofit appends
     * parts in parameter order, so description precedes the file part in the body.
     */
    @Multipart
    @POST("my/upload_js")
    fun getUploadJj(
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<UploadJsBean>

    //开启或关闭答题视频录制状态
    @FormUrlEncoded
    @POST("Video/save_open_status")
    fun getVideoOpenStatus(
        @FieldMap map: HashMap<String, String>
    ): Call<ResultJson>

    /**
     * Map entries are written as form fields in the map's iteration order. Retrofit throws
     * IllegalArgumentException for a null key or a null value inside the map.
     */
    @FormUrlEncoded
    @POST("Video/video_lxc")
    fun getVideoLxcList(
        @FieldMap map: Map<String, String>
    ): Call<ChoseQuestionJson>

    //答题录制列表
    @FormUrlEncoded
    @POST("Video/video_xt_info")
    fun getVideoXtInfo(
        @FieldMap map: HashMap<String, Any>?
    ): Call<QuestionInfoJson>

    //答题录制列表
    @FormUrlEncoded
    @POST("Video/ml_xt")
    fun getVideoXtList(
        @FieldMap map: HashMap<String, Any>?
    ): Call<VideoQuestionListJson>

    /**
     * Shares RecessHw/type_ti_info with getTypeTiSearch but always sends exactly these five fields
     * and reads the reply as CheckStudenInfo1Json. The server sees the same path either way; only
     * the client-side bean differs.
     */
    @FormUrlEncoded
    @POST("RecessHw/type_ti_info")
    fun getCheckStudentInfoWeiCe(
        @Field("xt_id") xt_id: Int,
        @Field("stime") stime: Int,
        @Field("room_id") room_id: Int,
        @Field("student_id") student_id: Int, @Field("s_g_c_id") s_g_c_id: String
    ): Call<CheckStudenInfo1Json>

    /**
     * Map-driven form of the type_ti_info request, where the caller picks the keys. The reply is
     * read as TypeTiInfoJson instead of CheckStudenInfo1Json.
     */
    @FormUrlEncoded
    @POST("RecessHw/type_ti_info")
    fun getTypeTiSearch(@FieldMap map: HashMap<String, String>): Call<TypeTiInfoJson>

    /**
     * The reply is parsed into HomeWorkAddOrDel, the result bean shared by many of the write-style
     * endpoints in this interface.
     */
    @FormUrlEncoded
    @POST("RecessHw/st_correction")
    fun getStCorrection(@FieldMap map: HashMap<String, String>): Call<HomeWorkAddOrDel>

    /**
     * Values of a HashMap<String, Any> are turned into text through Retrofit's string conversion,
     * which is toString by default, so an Int 2 becomes "2". Although the type admits null,
     * Retrofit needs a non-null map when the call is built and throws IllegalArgumentException
     * otherwise.
     */
    @FormUrlEncoded
    @POST("Video/video_list")
    fun getMicroClassList(
        @FieldMap map: HashMap<String, Any>?
    ): Call<MicroClassJson>

    /**
     * hw_type is an Int here, while getErrorStudentList and others take it as a String. Either way
     * the server receives form text.
     */
    @FormUrlEncoded
    @POST("RecessHw/student_completion")
    fun getStuCompletion(
        @Field("s_g_c_id") s_g_c_id: String,
        @Field("stime") stime: Int,
        @Field("student_id") student_id: Int, @Field("hw_type") hw_type: Int
    ): Call<CorrectHomeWorkInfo1Json>

    /**
     * The caller supplies every key in the map, and the reply is parsed into HasDate.
     */
    @FormUrlEncoded
    @POST("Homeworks/homework_time_date")
    fun homeworkTimeDate(
        @FieldMap map: Map<String, String>
    ): Call<HasDate>


    /**
     * stime and etime are plain strings, so their format is whatever the caller produces. The six
     * Int fields are always sent, because a non-null Int cannot be left out.
     */
    @FormUrlEncoded
    @POST("Meter/summary")
    fun getErrorSubjectList(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("stime") stime: String,@Field("etime") etime: String,
        @Field("sort") sort: Int,
        @Field("lxc_id") lxc_id: Int,
        @Field("page") page: Int,
        @Field("count") count: Int
    ): Call<ErrorSubjectBean>

    /**
     * Posts to the same Meter/summary endpoint as getErrorSubjectList. Any field can be dropped by
     * leaving its key out of the map, which the fixed-parameter variant cannot do.
     */
    @FormUrlEncoded
    @POST("Meter/summary")
    fun getErrorSubjectList2(
        @FieldMap map:Map<String,String>
    ): Call<ErrorSubjectBean>

    /**
     * The count argument goes out under the form key cunt, so a caller reading the server's
     * response must match that key, not count. hw_type is a String here.
     */
    @FormUrlEncoded
    @POST("meter/error_student")
    fun getErrorStudentList(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("id") id: Int,
        @Field("page") page: Int,
        @Field("cunt") count: Int,
        @Field("hw_type") hw_type: String
    ): Call<ErrorStudentBean>

    /**
     * Like getErrorStudentList, the page size is sent under the key cunt, alongside page for
     * paging.
     */
    @FormUrlEncoded
    @POST("Meter/results_rank")
    fun getResultRanking(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("page") page: Int,
        @Field("cunt") count: Int,
        @Field("hw_type") hw_type: String
    ): Call<ResultRankingBean>

    /**
     * Both the query keys and the values come from the caller's map. Retrofit rejects null entries
     * in it.
     */
    @FormUrlEncoded
    @POST("RecessHw/ti_list")
    fun getTiList(@FieldMap map: HashMap<String, String>): Call<ClassTiJson>

    @FormUrlEncoded
    @POST("RecessHw/ti_search")
    fun getTiSearch(@FieldMap map: HashMap<String, String>): Call<ResultJson>

    @FormUrlEncoded
    @POST("newApi/lxc_list")
    fun getWorkBookList(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String?,
        @Field("hw_type") hw_type: String?
    ): Call<WorkBookJson>

    /**
     * Paged with page and count. A null addtime is left out of the form, while hw_type is non-null
     * and always sent.
     */
    @FormUrlEncoded
    @POST("meter/homework_detail")
    fun getWorkDetail(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("lxc_id") lxc_id: Int,
        @Field("addtime") addtime: String?,
        @Field("sort") sort: Int,
        @Field("page") page: Int,
        @Field("count") count: Int,
        @Field("hw_type") hw_type: String
    ): Call<HomeWorkStatisticsBean>

    /**
     * desc carries free comment text. Form encoding percent-encodes it as UTF-8, so characters
     * outside ASCII survive the trip.
     */
    @FormUrlEncoded
    @POST("Meter/review")
    fun sendComment(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("student_id") student_id: Int,
        @Field("desc") desc: String,
        @Field("addtime") addtime: String,
        @Field("hw_type") hw_type: String
    ): Call<SendCommentJson>

    @POST("Meter/review_lang")
    fun getCommentList(): Call<CommentJson>

    /**
     * All six fields are required values. student_id together with id narrows the check to one
     * student's entry.
     */
    @FormUrlEncoded
    @POST("correct/check_student_info")
    fun getCheckStudentInfo(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("id") id: Int,
        @Field("student_id") student_id: Int
    ): Call<CheckStudenInfoJson>

    /**
     * Same identifying fields as getCheckStudentInfo plus xt_type, posted to correct/check_info
     * and parsed into CheckoutObjectiveJson.
     */
    @FormUrlEncoded
    @POST("correct/check_info")
    fun getCheckInfoObjective(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("id") id: Int,
        @Field("xt_type") xt_type: Int,
        @Field("student_id") student_id: Int
    ): Call<CheckoutObjectiveJson>

    @FormUrlEncoded
    @POST("correct/send_remind")
    fun getSendRemind(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<HomeWorkAddOrDel>

    /**
     * Despite its name, this posts to correct/akey_check with xt_type, xt_id and score_level, and
     * reads the generic HomeWorkAddOrDel reply.
     */
    @FormUrlEncoded
    @POST("correct/akey_check")
    fun getGrade(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("xt_type") xt_type: Int,
        @Field("xt_id") xt_id: Int,
        @Field("score_level") score_level: Int
    ): Call<HomeWorkAddOrDel>

    @FormUrlEncoded
    @POST("correct/homePage")
    fun getCorrectHomeWork(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<CorrectHomeWorkJson>

    /**
     * Same four fields as getCorrectHomeWork, but posted to correct/homePage1 and parsed into
     * CorrectHomeWork1Json.
     */
    @FormUrlEncoded
    @POST("correct/homePage1")
    fun getCorrectHomeWork1(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<CorrectHomeWork1Json>

    @FormUrlEncoded
    @POST("correct/completion")
    fun getCorrectHomeWorkUpload(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<CorrectHomeWorkUploadJson>

    /**
     * Unlike correct/completion, this RecessHw endpoint is addressed by the s_g_c_id string and
     * stime rather than by grade, class and subject ids.
     */
    @FormUrlEncoded
    @POST("RecessHw/st_completion")
    fun getCorrectHomeWorkUpload1(
        @Field("s_g_c_id") s_g_c_id: String,
        @Field("stime") stime: String
    ): Call<CorrectHomeWorkUpload1Json>

    /**
     * Combines the class keys with student_id, lxc_id and type to select one student's homework
     * detail.
     */
    @FormUrlEncoded
    @POST("correct/homework_info")
    fun getCorrectHomeWorkInfo(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("student_id") student_id: Int,
        @Field("lxc_id") lxc_id: Int,
        @Field("type") type: Int
    ): Call<CorrectHomeWorkInfoJson>

    @FormUrlEncoded
    @POST("RecessHw/correct_hw")
    fun correctHw(@FieldMap map:  HashMap<String, String>): Call<CorrectGomeWork2Jsion>

    /**
     * Posts to correct/del_explain and returns the shared HomeWorkAddOrDel result. id selects the
     * entry within the class and date given.
     */
    @FormUrlEncoded
    @POST("correct/del_explain")
    fun getVideoDel(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("id") id: Int
    ): Call<HomeWorkAddOrDel>

    /**
     * Paged listing filtered by xt_type, ml_id and lxc_id. All nine values are non-null and so
     * always sent.
     */
    @FormUrlEncoded
    @POST("correct/xt_list")
    fun getQuestionList(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("xt_type") xt_type: Int,
        @Field("ml_id") ml_id: Int,
        @Field("lxc_id") lxc_id: Int,
        @Field("page") page: Int,
        @Field("count") count: Int
    ): Call<QuestionListJson>

    @FormUrlEncoded
    @POST("RecessHw/type_ti_list")
    fun typeTiList(@FieldMap map: HashMap<String, String>): Call<QuestionList1Json>

    /**
     * student_id is a String here, unlike the Int used by the other correct/ endpoints. It is sent
     * exactly as passed.
     */
    @FormUrlEncoded
    @POST("correct/upload_explain")
    fun getUploadExplain(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("id") id: Int,
        @Field("student_id") student_id: String,
        @Field("url") url: String
    ): Call<HomeWorkAddOrDel>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * segment of the base URL. It differs from the other correct/ paths only when the base URL has
     * such a segment.
     */
    @FormUrlEncoded
    @POST("/correct/postil")
    fun getPostil(
        @Field("type") type: String,
        @Field("id") id: String,
        @Field("url") url: String
    ): Call<HomeWorkAddOrDel>

    @FormUrlEncoded
    @POST("correct/correction")
    fun getCorrection(
        @Field("id") id: Int,
        @Field("type") type: Int
    ): Call<HomeWorkAddOrDel>


    /**
     * getHomeWorkDetail3 sends the same five fields to newApi/ti_info3. Both parse the reply into
     * HomeWorkDetail.
     */
    @FormUrlEncoded
    @POST("newApi/ti_info")
    fun getHomeWorkDetail(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String, @Field("id") id: Int
    ): Call<HomeWorkDetail>

    @FormUrlEncoded
    @POST("newApi/ti_info3")
    fun getHomeWorkDetail3(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String, @Field("id") id: Int
    ): Call<HomeWorkDetail>

    @POST("my/service")
    fun getMyService(): Call<MyServiceBean>

    /**
     * The endpoint's parameters come entirely from the caller's map. The reply is parsed into
     * AnswerSheetJson.
     */
    @FormUrlEncoded
    @POST("correct/dtk_img")
    fun getAnswerSheer(@FieldMap map: Map<String, String>): Call<AnswerSheetJson>

    /**
     * The server key class is a Kotlin keyword, hence the parameter name clazz. The annotation
     * value is what is sent.
     */
    @FormUrlEncoded
    @POST("jszy/js_zy")
    fun getJszyJszy(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String
    ): Call<JszyJszyBean>

    /**
     * When sub is omitted, Kotlin fills in an empty string, so the form still contains sub with an
     * empty value rather than leaving the key out.
     */
    @FormUrlEncoded
    @POST("jszy/js_upload")
    fun getJszyJsUpload(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("sub") sub: String = ""
    ): Call<JszyJsUploadBean>

    @FormUrlEncoded
    @POST("jszy/js_homework")
    fun getJszyJsHomeWork(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("subid") subid: String,
        @Field("time") time: String,
        @Field("type") type: String
    ): Call<JszyJsHomeWorkBean>

    /**
     * checkbox is a single string; any list of selections must already be joined by the caller in
     * the form the server expects.
     */
    @FormUrlEncoded
    @POST("question/scpdf")
    fun getJszyScpdf(@Field("checkbox") checkbox: String): Call<JszyScpdfBean>

    @POST("jszy/teacher_bj")
    fun getJszyTeacherBj(): Call<JszyTeacherBjBean>

    @POST("jszy/teacher_sub")
    fun getJszyTeacherSub(): Call<JszyTeacherSubBean>

    /**
     * If student_id is not given it defaults to "0", so the field is always present. getJszyJsDps
     * posts to the same path but forces the caller to pass it.
     */
    @FormUrlEncoded
    @POST("jszy/js_dp")
    fun getJszyJsDp(
        @Field("type") type: String,
        @Field("dp") dp: String,
        @Field("ti_id") ti_id: String,
        @Field("sub") sub: String,
        @Field("school") school: String,
        @Field("grade") grade: String,
        @Field("class") clazz: String,
        @Field("student_id") student_id: String = "0"
    ): Call<JszyJsDpBean>

    /**
     * Identical request to getJszyJsDp without the default, for callers that always know the
     * student. Both parse into JszyJsDpBean.
     */
    @FormUrlEncoded
    @POST("jszy/js_dp")
    fun getJszyJsDps(
        @Field("type") type: String,
        @Field("dp") dp: String,
        @Field("ti_id") ti_id: String,
        @Field("sub") sub: String,
        @Field("school") school: String,
        @Field("grade") grade: String,
        @Field("class") clazz: String,
        @Field("student_id") student_id: String
    ): Call<JszyJsDpBean>

    @FormUrlEncoded
    @POST("jszy/js_accuracy")
    fun getJsAccuracy(
        @Field("ti_id") ti_id: String
    ): Call<JsAccuracyBean>

    /**
     * Sends only the dp value and reuses JszyJsDpBean for the reply, the same bean as the js_dp
     * calls.
     */
    @FormUrlEncoded
    @POST("jszy/js_dp_del")
    fun getJszyJsDpDel(@Field("dp") dp: String): Call<JszyJsDpBean>

    @FormUrlEncoded
    @POST("jszy/js_tx")
    fun getJsTx(@Field("tx") tx: String, @Field("sub") sub: String): Call<TxUpLoadBean>

    /**
     * status and t_id join the class keys and time. All six are strings sent as given.
     */
    @FormUrlEncoded
    @POST("jszy/js_pt")
    fun getJszyJsPt(
        @Field("school") school: String,
        @Field("grade") grade: String,
        @Field("class") clazz: String,
        @Field("status") status: String,
        @Field("t_id") t_id: String,
        @Field("time") time: String
    ): Call<JszyJsPtBean>

    @FormUrlEncoded
    @POST("jszy/homework_mi_list")
    fun getJszyJsHomeWorkTitle(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("subid") subid: String,
        @Field("time") time: String
    ): Call<JszyJsHomeWorkTitleBean>

    /**
     * Adds lxc_id, ml_id and type to the common school, class, grade, subid and time keys. Here
     * the ids travel as strings, while getMlTiList sends lxc_id and ml_id as Ints.
     */
    @FormUrlEncoded
    @POST("jszy/homework_zyxq_new")
    fun getJszyJsHomeWorkList(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("subid") subid: String,
        @Field("time") time: String,
        @Field("lxc_id") lxc_id: String,
        @Field("ml_id") ml_id: String,
        @Field("type") type: String
    ): Call<JszyJsHomeWorkListBean>

    @FormUrlEncoded
    @POST("jszy/lxc_list")
    fun getLxcList(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String
    ): Call<LxcListBean>

    /**
     * lxc_id is the sole field, sent as decimal text.
     */
    @FormUrlEncoded
    @POST("jszy/ml_list")
    fun getMlList(@Field("lxc_id") lxc_id: Int): Call<MlListDataBean>

    /**
     * Same filter keys as the other jszy lists with Int lxc_id and ml_id. The reply is parsed into
     * OrderBean.
     */
    @FormUrlEncoded
    @POST("jszy/ml_ti_list")
    fun getMlTiList(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("lxc_id") lxc_id: Int,
        @Field("ml_id") ml_id: Int
    ): Call<OrderBean>

    @FormUrlEncoded
    @POST("my/edit_avatar")
    fun getEditAvatar(@Field("avatar") avatar: String): Call<EditAvatarBean>

    @POST("my/personal")
    fun getPersonal(): Call<PersonalBean>

    /**
     * Eight string fields, with rea and xt first. The trailing comma after ml_id is allowed by
     * Kotlin and changes nothing.
     */
    @FormUrlEncoded
    @POST("jszy/new_sc_homework")
    fun getLzyBc(
        @Field("rea") rea: String,
        @Field("xt") xt: String, @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String, @Field("time") time: String, @Field("lxc_id") lxc_id: String,
        @Field("ml_id") ml_id: String,
    ): Call<LzyBcsBean>

    @FormUrlEncoded
    @POST("jszy/qrsc_homework")
    fun getQescHomeWork(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String
    ): Call<QescHomeWorkData>

    @FormUrlEncoded
    @POST("jszy/pg_homework")
    fun getPgHomeWork(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String, @Field("subid") subid: String,
        @Field("student_id") student_id: String
    ): Call<PgHomeWorkData>

    @FormUrlEncoded
    @POST("jszy/find_cj")
    fun getFindCj(@Field("id") id: String): Call<PopupWindowListDataBean>

    /**
     * Only teacher_id is required. Each omitted argument defaults to an empty string and is still
     * sent, so a call with just a teacher id posts subject_id, time1, time2 and sgc_id as empty
     * values.
     */
    @FormUrlEncoded
    @POST("question/index")
    fun getJszyJsPj(
        @Field("teacher_id") teacher_id: String,
        @Field("subject_id") subject_id: String = "",
        @Field("time1") time1: String = "",
        @Field("time2") time2: String = "",
        @Field("sgc_id") sgc_id: String = ""
    ): Call<JszyJsPjBean>

    /**
     * id, type and student_id narrow the listing to one item and student within the given class
     * and day.
     */
    @FormUrlEncoded
    @POST("jszy/rt_or_wr")
    fun getJszyJsPjs(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String,
        @Field("id") id: String,
        @Field("type") type: String,
        @Field("student_id") student_id: String
    ): Call<JszyJsPjsBeansss>

    @FormUrlEncoded
    @POST("jszy/completion_status")
    fun getCompletionStatus(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String
    ): Call<JszyJsUploadBean>

    /**
     * homework_id picks the assignment. getTiXqs takes the same keys plus pt_order.
     */
    @FormUrlEncoded
    @POST("jszy/ti_row_num")
    fun getTiRowNum(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String,
        @Field("homework_id") homework_id: String
    ): Call<TiRowNumBean>

    /**
     * Same keys as getTiRowNum with pt_order added. The reply is parsed into TiXqsData.
     */
    @FormUrlEncoded
    @POST("jszy/ti_xq")
    fun getTiXqs(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String,
        @Field("homework_id") homework_id: String,
        @Field("pt_order") pt_order: String
    ): Call<TiXqsData>

    @FormUrlEncoded
    @POST("jszy/today_addti")
    fun getToDayAddti(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String
    ): Call<ToDayAddtiBean>

    @FormUrlEncoded
    @POST("RecessHw/room_list")
    fun getRoomList(@FieldMap map: HashMap<String, String>): Call<ClassRoomListJson>

    /**
     * Both search and source are always sent, so an empty search is posted as an empty field, not
     * left out.
     */
    @FormUrlEncoded
    @POST("Im/address_book")
    fun getAddressBook(@Field("search") search: String, @Field("source") source: String): Call<PhoneListInfoJson>

    //查询各种件数
    @POST("newApi/homePage")
    fun getHomePage(): Call<HomePageJson>

    /**
     * Paged call log, where source, page and count are all Ints sent as decimal text.
     */
    @FormUrlEncoded
    @POST("Im/call_log")
    fun getCallLog(@Field("source") source: Int, @Field("page") page: Int, @Field("count") count: Int): Call<PhoneRecordInfoJson>

    @FormUrlEncoded
    @POST("newApi/get_lxc")
    fun getHomeWorkMenu1(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<HomeWorkMenu1Json>

    /**
     * Same class keys as getHomeWorkMenu1 plus an id, posted to newApi/getLxcTow and parsed into
     * HomeWorkMenu2Json.
     */
    @FormUrlEncoded
    @POST("newApi/getLxcTow")
    fun getHomeWorkMenu2(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("id") id: Int
    ): Call<HomeWorkMenu2Json>

    /**
     * code, status and id are all required Ints. The result comes back as the generic
     * HomeWorkAddOrDel.
     */
    @FormUrlEncoded
    @POST("newApi/topic_action")
    fun getHomeWorkAndOrDel(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("code") code: Int,
        @Field("status") status: Int,
        @Field("id") id: Int
    ): Call<HomeWorkAddOrDel>

    @FormUrlEncoded
    @POST("newApi/ti_info2")
    fun getHomeWorkList(
        @FieldMap map: Map<String, String>
    ): Call<HomeWorkListJson>

    @FormUrlEncoded
    @POST("newApi/getTemInfo")
    fun getHomeWorkPreview(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<HomeWorkPreviewJson>

    @FormUrlEncoded
    @POST("RecessHw/preview")
    fun getHomeWorkPreview1(
        @Field("class_id") class_id: Int
    ): Call<HomeWorkPreview1Json>

    /**
     * g_c_ids is one string, so combining several ids into it is up to the caller. stime and etime
     * are sent as the caller formats them.
     */
    @FormUrlEncoded
    @POST("newApi/publish")
    fun getHomeWorkSubmit(
        @Field("g_c_ids") g_c_ids: String,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String,
        @Field("stime") stime: String,
        @Field("etime") etime: String
    ): Call<HomeWorkAddOrDel>

    /**
     * room_id, stime and etime are strings and grade_id and class_id are Ints. The trailing comma
     * is accepted by Kotlin.
     */
    @FormUrlEncoded
    @POST("RecessHw/publish")
    fun getHomeWorkSubmit1(
        @Field("room_id") room_id:String,        @Field("stime") stime: String,
        @Field("etime") etime: String,
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
    ): Call<HomeWorkAddOrDel>

    /**
     * The map must be non-null when the call is built, and its values are stringified. For
     * example, a key mapped to Int 5 goes out as "5".
     */
    @FormUrlEncoded
    @POST("Homeworks/homework_time")
    fun getHomeWorkTime(@FieldMap map: HashMap<String, Any>?): Call<HomeWorkTimeJson>

    /**
     * id and len are nullable. A null is omitted from the form, so calls without them send only
     * source and receive_id.
     */
    @FormUrlEncoded
    @POST("Im/action_im")
    fun getImAction(
        @Field("source") source: Int,
        @Field("receive_id") receive_id: Int, @Field("id") id: Int?, @Field("len") len: Int?
    ): Call<ActionImJsonInfo>

    @FormUrlEncoded
    @POST("Im/unread_count")
    fun getImUnRead(@Field("source") source: Int): Call<UnreadInfoJson>

    /**
     * The Kotlin parameter is called source, but the value is sent under the key user_id.
     */
    @FormUrlEncoded
    @POST("Im/user_name")
    fun getImUserInfo(@Field("user_id") source: String): Call<ImUserInfoJson>

    @FormUrlEncoded
    @POST("my/back")
    fun getFeedback(@Field("content") content: String): Call<FeedbackBean>

    @FormUrlEncoded
    @POST("Im/tencent_sign")
    fun getSign(@Field("source") source: Int): Call<SignInfoJson>

    @POST("my/mine")
    fun getMeMine(): Call<MeBeans>

    /**
     * Shares my/grow with getTotalRanking. The iss default of "0" selects this variant and the
     * reply is parsed into RankingTodayBeans.
     */
    @FormUrlEncoded
    @POST("my/grow")
    fun geRankingToday(@Field("iss") iss: String="0"): Call<RankingTodayBeans>

    /**
     * Same path as geRankingToday, but iss defaults to "1" and the body is read as
     * TotalRankingBean. Passing the other value would mismatch the expected bean.
     */
    @FormUrlEncoded
    @POST("my/grow")
    fun getTotalRanking(@Field("iss") iss:String ="1"): Call<TotalRankingBean>

    @POST(" my/help")
    fun getHelp(): Call<HelpBean>

    @POST("my/about")
    fun getAbout(): Call<AboutBean>

    @POST("my/azjsd")
    fun getMyAzjsd(): Call<MyAzjsdBean>

    @POST("my/history")
    fun getHistory(): Call<HistoricalNewsBean>

    /**
     * The caller chooses every key. The reply is parsed into InformationMessageDetailJson.
     */
    @FormUrlEncoded
    @POST("news/news_info")
    fun getNewsInfo(@FieldMap map: Map<String, String>): Call<InformationMessageDetailJson>

    @GET
    @Streaming
    fun getDownLoadApk(@Url edition_apk: String): Call<ResponseBody>
    /**
     * The body is declared as String, so the converters registered on the Retrofit instance must
     * be able to produce a String from this response.
     */
    @FormUrlEncoded
    @POST("jszy/dele_allzy")
    fun getDeleteAddZy(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String
    ): Call<String>
    /**
     * Takes the same five class keys as getCompletionStatus, with the reply parsed into
     * NextStudentData.
     */
    @FormUrlEncoded
    @POST("jszy/pt_next_student")
    fun getNextStudent(
        @Field("school") school: String,
        @Field("class") clazz: String,
        @Field("grade") grade: String,
        @Field("time") time: String,
        @Field("subid") subid: String
    ): Call<NextStudentData>
    /**
     * score is sent as text and id as an Int. The reply is the shared HomeWorkAddOrDel.
     */
    @FormUrlEncoded
    @POST("correct/judge")
    fun getPlayScore(
        @Field("score") score: String,
        @Field("id") id: Int
    ): Call<HomeWorkAddOrDel>

    @FormUrlEncoded
    @POST("newApi/del_tem")
    fun getDelAll(
        @Field("grade_id") grade_id: Int,
        @Field("class_id") class_id: Int,
        @Field("subject_id") subject_id: Int,
        @Field("addtime") addtime: String
    ): Call<HomeWorkAddOrDel>

    /**
     * Unlike most jszy calls, grade comes before class in the parameter list. Callers passing
     * values by position must follow this order.
     */
    @FormUrlEncoded
    @POST("jszy/pt_student_lis")
    fun getPtStudentLis(
        @Field("school") school: String,
        @Field("grade") grade: String,
        @Field("class") clazz: String,
        @Field("time") time: String,
        @Field("subid") subid: String
    ): Call<CorrectNumberData2>
    @FormUrlEncoded
    @POST("teacher/add")
    fun getAddTeacher(
        @Field("teacher_id") teacher_id: String
    ): Call<AddTeacherBean>
    /**
     * All four values are strings, placed on one line in the order teacher_id, teacher_name,
     * school_id, teacher.
     */
    @FormUrlEncoded
    @POST("teacher/add_data")
    fun getTeacherAddData(
        @Field("teacher_id") teacher_id: String, @Field("teacher_name") teacher_name: String, @Field("school_id") school_id: String, @Field("teacher") teacher: String
    ): Call<TeacherAddDataBean>
    /**
     * Returns AddTeacherBean, the same bean as getAddTeacher, although the path and field differ.
     */
    @FormUrlEncoded
    @POST("teacher/edit_data")
    fun getTeacherEditData(
        @Field("kouling") kouling: String
    ): Call<AddTeacherBean>
    /**
     * Takes no fields, so like the other bare POSTs it sends an empty body.
     */
    @POST("teacher/edit")
    fun getTeacherEdit(
    ): Call<TeacherEditBean>
    @FormUrlEncoded
    @POST("teacher/edit_list")
    fun getEditList(
        @Field("teacher") teacher: String
    ): Call<TeachInfoMoviceBean>
    /**
     * getTeaPhoneYz sends the same phone and yzm pair to my/tea_phone_yz. Both parse the reply
     * into JszyJsDpBean.
     */
    @FormUrlEncoded
    @POST("my/tea_phone_edit")
    fun getTeaPhoneEdit(
        @Field("phone") phone: String, @Field("yzm") yzm: String
    ): Call<JszyJsDpBean>
    @FormUrlEncoded
    @POST("my/tea_phone_yz")
    fun getTeaPhoneYz(
        @Field("phone") phone: String, @Field("yzm") yzm: String
    ): Call<JszyJsDpBean>
}
