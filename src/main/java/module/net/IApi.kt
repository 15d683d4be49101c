/*
 * Builds two Retrofit clients for the same server and declares, in IApi, the endpoints both of
 * them expose. iApi parses responses with Gson and passes traffic through Stetho's interceptor.
 * iApiOss puts EmptyConverterFactory first, leaves out Stetho and allows 60-second reads and
 * writes. getApi picks one of the two by its flag. Each IApi method returns a cold RxJava 2
 * Observable, so nothing is sent until subscription, each subscription sends a new request, and
 * most results arrive wrapped in BaseResult.
 */
package module.net

import com.facebook.stetho.okhttp3.StethoInterceptor
import module.net.server.EmptyConverterFactory
import module.net.server.HeaderInterceptors
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

import com.google.gson.JsonElement

import io.reactivex.Observable

import module.bean.AbnormalRecordBean
import module.bean.AccountAnalysisBean
import module.bean.AccountChartBean
import module.bean.AccountChartTimelineBean
import module.bean.AccountConsumptionBean
import module.bean.AccountDetailBean
import module.bean.AccountListBean
import module.bean.AccountMonthBean
import module.bean.AccountSearchBean
import module.bean.AccountTotalSummaryBean
import module.bean.AccountTypedListBean
import module.bean.AddressBean
import module.bean.AlbumAllBean
import module.bean.AlbumCapaticyBean
import module.bean.AlbumFolderBean
import module.bean.AreaBean
import module.bean.BaseResult
import module.bean.BrandListBean
import module.bean.BrandSubCategoryListBean
import module.bean.BreedBean
import module.bean.BreedEatFoodListBean
import module.bean.BreedFoodTypeBean
import module.bean.BreedPetNameBean
import module.bean.BreedPetNameFavoriteBean
import module.bean.BreedWaitingFirstBirthListBean
import module.bean.BreedWaitingSecondBirthListBean
import module.bean.CartListBean
import module.bean.CategoryBean
import module.bean.CheckOrderBean
import module.bean.CommentBean
import module.bean.CommentListBean
import module.bean.CommentPPraiseBean
import module.bean.CouponCenterBean
import module.bean.CustomerServiceBean
import module.bean.CustomizeTypeBean
import module.bean.DailyCrazyTimeListBean
import module.bean.DailyRecordListBean
import module.bean.DiscountBean
import module.bean.FilterResBean
import module.bean.FilterTypeBean
import module.bean.FollowBean
import module.bean.FollowPostBean
import module.bean.GalleryListBean
import module.bean.GalleryRecycleListBean
import module.bean.GalleryTimeRecordDetailBean
import module.bean.GalleryTimeRecordListBean
import module.bean.GalleryTimelineListBean
import module.bean.GoodsBean
import module.bean.GoodsDailyCrazyBean
import module.bean.GoodsDetailBean
import module.bean.GrowthHistoryBean
import module.bean.GrowthRecordBean
import module.bean.GrowthTaskBean
import module.bean.InitInfoBean
import module.bean.InteractPhotoListBean
import module.bean.LimitTimeTaskBean
import module.bean.LoginBean
import module.bean.MallMainBean
import module.bean.MallMsgBean
import module.bean.MallMsgCenterBean
import module.bean.MallOrderRefundBean
import module.bean.MallSearchBean
import module.bean.MallSearchHotListBean
import module.bean.MallSearchOptionBean
import module.bean.MaterialBean
import module.bean.MattingBgBean
import module.bean.MedicalRecordBean
import module.bean.MessageCenterSystemMessageBean
import module.bean.MsgBean
import module.bean.OnceTaskBean
import module.bean.OrderBean
import module.bean.OrderCommitBean
import module.bean.OrderDetailBean
import module.bean.OrderNumBean
import module.bean.OtherPetListBean
import module.bean.PayBean
import module.bean.PetBean
import module.bean.PhotoHistoryBean
import module.bean.PlanBean
import module.bean.PostBean
import module.bean.RankListBean
import module.bean.RateListBean
import module.bean.RecommendedUserBean
import module.bean.SearchUserInfoBean
import module.bean.ShareAccountBean
import module.bean.ShareAccountCheckBean
import module.bean.ShareAccountListBean
import module.bean.ShareParamsBean
import module.bean.SignBean
import module.bean.SocialHotSearchBean
import module.bean.StockHistoryBean
import module.bean.StockListBean
import module.bean.StudyListBean
import module.bean.TagBean
import module.bean.TopicListBean
import module.bean.TypeBean
import module.bean.TypeListBean
import module.bean.UploadBean
import module.bean.UserCallerListBean
import module.bean.UserInfoBean
import module.bean.UserInfoEditBean
import module.bean.UserLevelDetialBean
import module.bean.UserPersonalizeListBean
import module.bean.UserProfileBean
import module.bean.UserReceivedBean
import module.bean.VipBean
import module.bean.WalkBean
import module.bean.WalkHomeBean
import module.bean.WalkResultBean

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The server's base URL: the setting `petalarm.api.base` (a system property), else the given URL. */
val baseUrl: String = System.getProperty("petalarm.api.base", "http://app-server.example/api/")

/**
 * Both top-level clients are built in the file's static initializer, so the first access to any
 * top-level member of this file builds both. Converter factories are tried in order, and the first
 * that handles a type wins; Gson comes first here. HeaderInterceptors runs as an application
 * interceptor, once per call. Stetho is a network interceptor, so it sees each request as it goes
 * on the wire, after the headers have been added.
 */
val iApi: IApi = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .addConverterFactory(ScalarsConverterFactory.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptors())
        .addNetworkInterceptor(StethoInterceptor())
        .build())
    .build()
    .create(IApi::class.java)

/**
 * This client shares baseUrl with iApi and gets a fresh HeaderInterceptors, but it has its own
 * OkHttpClient. The two clients therefore share no connection pool or dispatcher. Connect stays at
 * 10 seconds while read and write rise to 60, so a stalled transfer fails only after a minute
 * without progress.
 */
val iApiOss: IApi = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(EmptyConverterFactory.create())
    .addConverterFactory(ScalarsConverterFactory.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptors())
        .build())
    .build()
    .create(IApi::class.java)

@JvmOverloads
fun getApi(isOss: Boolean = false): IApi {
    return if (isOss) iApiOss else iApi
}

interface IApi {

    /**
     * Uses page-number paging: walkList(2) requests walk/walkHistory?page=2.
     */
    @GET("walk/walkHistory")
    fun walkList(@Query("page") page: Int):
            Observable<BaseResult<List<WalkBean>>>

    /**
     * Takes no parameters; the whole response data is one WalkHomeBean.
     */
    @GET("walk/main")
    fun walkHome():
            Observable<BaseResult<WalkHomeBean>>

    /**
     * distance, seconds and start_at go as decimal text. trails is sent exactly as the caller
     * serialized it, only form-encoded, and all four fields are always present because none is
     * nullable.
     */
    @FormUrlEncoded
    @POST("walk/saveWalk")
    fun walkAdd(@Field("distance") distance: Int, @Field("seconds") seconds: Int, @Field("start_at") start_at: Int, @Field("trails") trails: String):
            Observable<BaseResult<WalkResultBean>>

    /**
     * ids is one string field, and joining several ids into it is left to the caller.
     */
    @FormUrlEncoded
    @POST("walk/deleteWalk")
    fun walkDelete(@Field("ids") ids: String):
            Observable<BaseResult<Any>>

    /**
     * Fetches a single record by id as the same WalkBean type the list items use.
     */
    @GET("walk/detail")
    fun walkDetail(@Query("id") id: Int):
            Observable<BaseResult<WalkBean>>

    /**
     * This one-argument overload calls book/summary and returns AccountTotalSummaryBean. The
     * overload that also takes type calls book/totalSummary and returns AccountChartBean.
     */
    @GET("book/summary")
    fun accountTotalSummary(@Query("pet_id") pet_id: Int):
            Observable<BaseResult<AccountTotalSummaryBean>>

    /**
     * parent_id is a String here, so the caller's text is sent unchanged with no numeric check.
     */
    @GET("pet/getType")
    fun getType(@Query("parent_id") parent_id: String): Observable<BaseResult<List<TypeBean>>>

    /**
     * Both pet_id and type are required. The result is a list of TypeBean, like the noteTypes
     * endpoints return.
     */
    @GET("pet/myUsedNoteTypes")
    fun myUsedTypeList(@Query("pet_id") pet_id: Int,
                       @Query("type") type: Int): Observable<BaseResult<List<TypeBean>>>

    /**
     * Returns one BreedBean, the same type breedList returns for each item.
     */
    @GET("petBreed/breedDetail")
    fun breedDetail(@Query("id") id: Int): Observable<BaseResult<BreedBean>>

    @GET("petBreed/breedList")
    fun breedList(@Query("page") page: Int): Observable<BaseResult<List<BreedBean>>>

    /*--------------------------- Alarm ---------------------------*/

    @GET("alarm/myPlanList")
    fun planList(): Observable<BaseResult<List<PlanBean>>>

    /**
     * This overload calls alarm/planList. The no-argument planList calls alarm/myPlanList, which
     * is a different path.
     */
    @GET("alarm/planList")
    fun planList(@Query("pet_id") pet_id: Int,
                 @Query("page") page: Int,
                 @Query("date") date: String): Observable<BaseResult<List<PlanBean>>>

    /**
     * This is a GET on the editPlan path, and its response is parsed into one PlanBean. Saving
     * goes through planEdit.
     */
    @GET("alarm/editPlan")
    fun planDetail(@Query("plan_id") plan_id: Int):
            Observable<BaseResult<PlanBean>>

    /**
     * Posts eleven fields to alarm/savePlan. None is optional, so every field of the plan is sent
     * on each save, whether it changed or not.
     */
    @FormUrlEncoded
    @POST("alarm/savePlan")
    fun planEdit(@Field("plan_id") plan_id: Int, @Field("pet_id") pet_id: Int, @Field("note_type") note_type: Int,
                 @Field("voice_id") voice_id: Int, @Field("volume") volume: Int, @Field("info") info: String,
                 @Field("repeat_type") repeat_type: Int, @Field("frequency") frequency: Int,
                 @Field("start_at") start_at: Int, @Field("hour") hour: Int, @Field("minute") minute: Int):
            Observable<BaseResult<Any>>

    /**
     * status is sent as given, with no range check on this side.
     */
    @FormUrlEncoded
    @POST("alarm/setStatus")
    fun planStatus(@Field("plan_id") plan_id: Int, @Field("status") status: Int):
            Observable<BaseResult<Any>>

    /**
     * Posts to alarm/setFinishAt rather than to a mark/ path. note is a required String field.
     */
    @FormUrlEncoded
    @POST("alarm/setFinishAt")
    fun markAdd(@Field("plan_id") plan_id: Int, @Field("finish_at") finish_at: Int, @Field("note") note: String):
            Observable<BaseResult<Any>>

    /**
     * The data type is Any, so Gson parses objects into maps and every JSON number into a Double;
     * for example, 3 arrives as 3.0. petMarksSpot behaves the same way.
     */
    @GET("alarm/planSpot")
    fun planSpot(@Query("pet_id") pet_id: Int,
                 @Query("start") start: String,
                 @Query("end") end: String):
            Observable<BaseResult<Any>>

    /**
     * This is one of several noteTypes lists (alarm, book, record, mark, storeGoods), and each
     * parses into List<TypeBean>.
     */
    @GET("alarm/noteTypes")
    fun getAlarmTypes(): Observable<BaseResult<List<TypeBean>>>

    /*--------------------------- Account ---------------------------*/

    @GET("book/noteTypes")
    fun getAccountTypes(): Observable<BaseResult<List<TypeBean>>>

    /**
     * year and month are separate Ints, so month=3 selects the third month of the given year. type
     * is sent alongside them.
     */
    @GET("book/petBooks")
    fun accountList(@Query("pet_id") pet_id: Int, @Query("year") year: Int, @Query("month") month: Int,
                    @Query("type") type: Int): Observable<BaseResult<AccountListBean>>

    /**
     * This shares book/monthSummary with accountMonthSummary. Here the data is parsed as
     * AccountChartBean with an Int type, while accountMonthSummary parses it as
     * AccountAnalysisBean with a String type.
     */
    @GET("book/monthSummary")
    fun accountChartMonth(@Query("pet_id") pet_id: Int, @Query("year") year: Int, @Query("month") month: Int,
                          @Query("type") type: Int): Observable<BaseResult<AccountChartBean>>

    /**
     * Adding type switches this overload to book/totalSummary with a different result bean than
     * the one-argument form.
     */
    @GET("book/totalSummary")
    fun accountTotalSummary(@Query("pet_id") pet_id: Int, @Query("type") type: Int):
            Observable<BaseResult<AccountChartBean>>

    /**
     * week_year is a separate integer query that goes next to year.
     */
    @GET("book/weekSummary")
    fun accountChartWeek(@Query("pet_id") pet_id: Int, @Query("year") year: Int, @Query("week_year") week_year: Int,
                         @Query("type") type: Int): Observable<BaseResult<AccountChartBean>>

    /**
     * This is the yearly counterpart of accountChartWeek and accountChartMonth; all three parse
     * into AccountChartBean.
     */
    @GET("book/yearSummary")
    fun accountChartYear(@Query("pet_id") pet_id: Int, @Query("year") year: Int, @Query("type") type: Int):
            Observable<BaseResult<AccountChartBean>>

    /**
     * Takes only pet_id and type, with no date range, and returns an AccountChartTimelineBean.
     */
    @GET("book/bookTimeList")
    fun accountChartTimeline(@Query("pet_id") pet_id: Int, @Query("type") type: Int):
            Observable<BaseResult<AccountChartTimelineBean>>

    /**
     * size defaults to 10, so callers usually pass only pet_id and page.
     */
    @GET("book/petMonthBooks")
    fun accountPetMonthBooks(@Query("pet_id") pet_id: Int, @Query("page") page: Int, @Query("size") size: Int = 10):
            Observable<BaseResult<List<AccountMonthBean>>>

    /**
     * note_type and type are separate filters, and size defaults to 10 like the other paged book
     * lists.
     */
    @GET("book/noteTypeBooks")
    fun accountTypedList(@Query("pet_id") pet_id: Int, @Query("note_type") note_type: Int, @Query("type") type: Int,
                         @Query("page") page: Int, @Query("size") size: Int = 10):
            Observable<BaseResult<AccountTypedListBean>>

    /**
     * Every filter is a required parameter, so each key appears in every request. type, year,
     * month, begin_at and end_at are Strings, while pet_id and page are Ints.
     */
    @GET("book/petQueryBooks")
    fun accountSearchList(@Query("type") type: String, @Query("pet_id") pet_id: Int, @Query("page") page: Int,
                          @Query("year") year: String, @Query("month") month: String,
                          @Query("begin_at") begin_at: String, @Query("end_at") end_at: String, @Query("size") size: Int = 10):
            Observable<BaseResult<List<AccountSearchBean>>>

    /**
     * Reads one record into AccountDetailBean through a GET on book/editBook. Saving goes through
     * accountEdit.
     */
    @GET("book/editBook")
    fun accountDetail(@Query("book_id") book_id: Int):
            Observable<BaseResult<AccountDetailBean>>

    /**
     * Deletes by book_id, the same id that accountDetail and accountEdit use.
     */
    @FormUrlEncoded
    @POST("book/deleteBook")
    fun accountDelete(@Field("book_id") book_id: Int):
            Observable<BaseResult<Any>>

    /**
     * With Retrofit's built-in string conversion, amount is sent as Double.toString(). For
     * example, 12.5 becomes "12.5", 10.0 becomes "10.0" and 1.0E7 becomes "1.0E7".
     */
    @FormUrlEncoded
    @POST("book/saveBook")
    fun accountEdit(@Field("book_id") book_id: Int, @Field("pet_id") pet_id: Int,
                    @Field("note_type") note_type: Int, @Field("amount") amount: Double,
                    @Field("bookkeeping_date") bookkeeping_date: String,
                    @Field("description") description: String,
                    @Field("images") images: String, @Field("type") type: Int):
            Observable<BaseResult<Any>>

    /**
     * Retrofit percent-encodes keywords in the query, so spaces and non-ASCII text can be passed
     * as typed.
     */
    @GET("book/search")
    fun accountSearch(@Query("pet_id") pet_id: Int, @Query("keywords") keywords: String):
            Observable<BaseResult<List<AccountSearchBean>>>

    /**
     * Takes a year but no month, and the result is a list of AccountConsumptionBean.
     */
    @GET("book/yearConsumeTrend")
    fun yearConsumeTrend(@Query("pet_id") pet_id: Int, @Query("year") year: Int):
            Observable<BaseResult<List<AccountConsumptionBean>>>

    /**
     * This is the same endpoint as accountChartMonth, but the data is parsed into
     * AccountAnalysisBean. A type of "2" produces the same query text as the Int 2.
     */
    @GET("book/monthSummary")
    fun accountMonthSummary(@Query("pet_id") pet_id: Int, @Query("year") year: Int, @Query("month") month: Int,
                            @Query("type") type: String): Observable<BaseResult<AccountAnalysisBean>>

    /**
     * Sends from_pet_id and to_pet_id as two form fields, so swapping the arguments swaps the
     * fields.
     */
    @FormUrlEncoded
    @POST("book/mergeBooks")
    fun mergeBooks(@Field("from_pet_id") from_pet_id: Int, @Field("to_pet_id") to_pet_id: Int):
            Observable<BaseResult<Any>>

    /*--------------------------- Record ---------------------------*/

    @FormUrlEncoded
    @POST("record/saveWeak")
    fun medicalRecordEdit(@Field("weak_id") weak_id: Int, @Field("pet_id") pet_id: Int,
                          @Field("images") images: String, @Field("happen_at") happen_at: Int,
                          @Field("info") info: String, @Field("hospital") hospital: String,
                          @Field("symptom") symptom: String, @Field("diagnosis") diagnosis: String,
                          @Field("treatment") treatment: String):
            Observable<BaseResult<Any>>

    /**
     * Pages by page number with no size parameter, unlike the book lists.
     */
    @GET("record/weakHistory")
    fun medicalRecordList(@Query("pet_id") pet_id: Int,
                          @Query("page") page: Int):
            Observable<BaseResult<List<MedicalRecordBean>>>

    /**
     * Fetches a single record by weak_id as the same MedicalRecordBean type the list items use.
     */
    @GET("record/editWeak")
    fun medicalRecordDetail(@Query("weak_id") weak_id: Int):
            Observable<BaseResult<MedicalRecordBean>>

    /**
     * Deletes by weak_id, the same id name the save and detail calls use.
     */
    @FormUrlEncoded
    @POST("record/deleteWeak")
    fun medicalRecordDelete(@Field("weak_id") weak_id: Int):
            Observable<BaseResult<Any>>

    /**
     * This response is not wrapped in BaseResult. The whole body is parsed as GrowthHistoryBean,
     * unlike the other record lists.
     */
    @GET("record/growHistory")
    fun growthRecordList(@Query("pet_id") pet_id: Int,
                         @Query("page") page: Int): Observable<GrowthHistoryBean>

    /**
     * Unlike growthRecordList, this response is wrapped in BaseResult.
     */
    @GET("record/editGrow")
    fun growthRecordDetail(@Query("grow_id") grow_id: Int):
            Observable<BaseResult<GrowthRecordBean>>

    /**
     * With Retrofit's built-in string conversion, weight is sent as Float.toString(); for example,
     * 2.5f becomes "2.5". happen_at is a Long here, while the other save endpoints take Int.
     */
    @FormUrlEncoded
    @POST("record/saveGrow")
    fun growthRecordEdit(@Field("grow_id") grow_id: Int, @Field("pet_id") pet_id: Int,
                         @Field("weight") weight: Float, @Field("happen_at") happen_at: Long):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("record/deleteGrow")
    fun growthRecordDelete(@Field("grow_id") grow_id: Int):
            Observable<BaseResult<Any>>

    /**
     * Uses the same page-only paging as medicalRecordList, parsed into List<AbnormalRecordBean>.
     */
    @GET("record/exceptionHistory")
    fun abnormalRecordList(@Query("pet_id") pet_id: Int,
                           @Query("page") page: Int):
            Observable<BaseResult<List<AbnormalRecordBean>>>

    @GET("record/editException")
    fun abnormalRecordDetail(@Query("exception_id") exception_id: Int):
            Observable<BaseResult<AbnormalRecordBean>>

    @GET("record/noteTypes")
    fun getAbnormalTypes():
            Observable<BaseResult<List<TypeBean>>>

    /**
     * note_type and happen_at are Ints, while info and images are Strings sent as given.
     */
    @FormUrlEncoded
    @POST("record/saveException")
    fun abnormalRecordEdit(@Field("exception_id") exception_id: Int, @Field("pet_id") pet_id: Int,
                           @Field("note_type") note_type: Int, @Field("happen_at") happen_at: Int,
                           @Field("info") info: String, @Field("images") images: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("record/deleteException")
    fun abnormalRecordDelete(@Field("exception_id") exception_id: Int):
            Observable<BaseResult<Any>>

    @GET("mark/noteTypes")
    fun getDailyRecordTypes():
            Observable<BaseResult<List<TypeBean>>>

    /**
     * The data field is parsed into a Boolean.
     */
    @GET("mark/checkPetNoteType")
    fun checkPetNoteType():
            Observable<BaseResult<Boolean>>

    @POST("mark/mergePetNoteType")
    fun mergePetNoteType():
            Observable<BaseResult<Boolean>>

    /**
     * All three dailyRecordList overloads and FilterRecordList query mark/petMarks. They differ
     * only in which filters go out. Map entries are added alongside the named parameters, so a key
     * that repeats pet_id, page or size is sent twice.
     */
    @GET("mark/petMarks")
    fun dailyRecordList(@Query("pet_id") pet_id: Int, @Query("page") page: Int,
                        @QueryMap map: Map<String, String>, @Query("size") size: Int = 10):
            Observable<BaseResult<List<DailyRecordListBean>>>

    /**
     * Overload choice depends on the arguments after the map. A single String, optionally followed
     * by an Int, selects this date overload. Two Strings select the start/end overload below.
     */
    @GET("mark/petMarks")
    fun dailyRecordList(@Query("pet_id") pet_id: Int, @Query("page") page: Int,
                        @QueryMap map: Map<String, String>, @Query("date") date: String,
                        @Query("size") size: Int = 10):
            Observable<BaseResult<List<DailyRecordListBean>>>

    /**
     * Sends no pet_id. pet_ids and note_types are single String parameters, and start and end go
     * alongside them, with size defaulting to 10.
     */
    @GET("mark/petMarks")
    fun FilterRecordList(@Query("page") page: Int, @Query("start") start: String,
                         @Query("end") end: String, @Query("pet_ids") pet_ids: String,
                         @Query("note_types") note_types: String,
                         @Query("size") size: Int = 10):
            Observable<BaseResult<List<DailyRecordListBean>>>

    /**
     * size defaults to 999 here rather than 10, so a start/end query asks for up to 999 rows in
     * one page.
     */
    @GET("mark/petMarks")
    fun dailyRecordList(@Query("pet_id") pet_id: Int, @Query("page") page: Int,
                        @QueryMap map: Map<String, String>, @Query("start") start: String,
                        @Query("end") end: String, @Query("size") size: Int = 999):
            Observable<BaseResult<List<DailyRecordListBean>>>

    /**
     * The named fields come first in the body, then each map entry. A map key that repeats one of
     * the five named fields sends that field twice.
     */
    @FormUrlEncoded
    @POST("mark/saveMark")
    fun dailyRecordEdit(@Field("pet_id") pet_id: Int, @Field("note_type") note_type: Int,
                        @Field("happen_at") happen_at: Int, @Field("note") note: String,
                        @Field("images") images: String, @FieldMap map: Map<String, String>):
            Observable<BaseResult<Any>>

    /**
     * Deletes by a field named plain id, not mark_id.
     */
    @FormUrlEncoded
    @POST("mark/deleteMark")
    fun dailyRecordDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    @GET("mark/petMarksSpot")
    fun petMarksSpot(@Query("pet_id") pet_id: Int,
                     @Query("start") start: String,
                     @Query("end") end: String):
            Observable<BaseResult<Any>>


    /*--------------------------- Camera & Editor ---------------------------*/

    @GET("camera/backgroundList")
    fun backgroundList():
            Observable<BaseResult<List<MattingBgBean>>>

    @GET("camera/materialList")
    fun cameraMaterialList(@Query("type") type: Int):
            Observable<BaseResult<List<MaterialBean>>>

    /*--------------------------- Album ---------------------------*/

    @GET("album/resourceVolume")
    fun albumCapaticy():
            Observable<BaseResult<AlbumCapaticyBean>>

    @GET("album/resourceTimeList")
    fun galleryTimelineList():
            Observable<BaseResult<GalleryTimelineListBean>>

    /**
     * year and month are separate Ints, and sort is a String sent verbatim.
     */
    @GET("album/resourceList")
    fun galleryList(@Query("year") year: Int, @Query("month") month: Int, @Query("sort") sort: String):
            Observable<BaseResult<GalleryListBean>>

    /**
     * All three galleryList variants query album/resourceList and differ only in which of folderid
     * and sort are sent. galleryList0 sends neither.
     */
    @GET("album/resourceList")
    fun galleryListNew(@Query("year") year: Int, @Query("month") month: Int, @Query("folderid") folderid: Int, @Query("sort") sort: String):
            Observable<BaseResult<GalleryListBean>>

    @GET("album/resourceList")
    fun galleryList0(@Query("year") year: Int, @Query("month") month: Int):
            Observable<BaseResult<GalleryListBean>>

    @GET("album/huiphotolist")
    fun recyclePhotoList():
            Observable<BaseResult<List<GalleryRecycleListBean>>>

    @GET("camera/filterList")
    fun filterList():
            Observable<BaseResult<List<FilterResBean>>>

    /**
     * The parameter is named size, but it is sent as "parent_type", with a default of 2.
     */
    @GET("camera/typeList")
    fun filterTypeList(@Query("parent_type") size: Int = 2):
            Observable<BaseResult<List<FilterTypeBean>>>

    /**
     * recyclerDelete posts to album/deleteResource, recyclerPhoto to album/huanphoto and
     * galleryDelete(String) to album/delphoto. All three send their ids under the same field name.
     */
    @FormUrlEncoded
    @POST("album/deleteResource")
    fun recyclerDelete(@Field("ids") ids: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("album/huanphoto")
    fun recyclerPhoto(@Field("ids") ids: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("album/saveResource")
    fun galleryAdd(@Field("images") images: String):
            Observable<BaseResult<Any>>

    /**
     * This is the same endpoint as galleryAdd, plus folderid.
     */
    @FormUrlEncoded
    @POST("album/saveResource")
    fun galleryAddNew(@Field("images") images: String,
                      @Field("folderid") folderid: Int):
            Observable<BaseResult<Any>>

    /**
     * ids and created_date are both Strings sent verbatim, and no date format is imposed on this
     * side.
     */
    @FormUrlEncoded
    @POST("album/updateResourceDate")
    fun galleryEditTime(@Field("ids") ids: String, @Field("created_date") created_date: String):
            Observable<BaseResult<Any>>

    /**
     * galleryDelete is overloaded by argument type. A String of ids posts to album/delphoto, while
     * an Int folder id (below) posts to album/delfoldercover.
     */
    @FormUrlEncoded
    @POST("album/delphoto")
    fun galleryDelete(@Field("ids") ids: String):
            Observable<BaseResult<Any>>

    /**
     * updateAlbumCover and updateFolderCover send identical requests to album/updatefoldercover.
     */
    @FormUrlEncoded
    @POST("album/updatefoldercover")
    fun updateAlbumCover(@Field("folderid") folderId: Int, @Field("coverid") coverid: Int):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("album/updatefoldercover")
    fun updateFolderCover(@Field("folderid") folderId: Int, @Field("coverid") coverId: Int):
            Observable<BaseResult<Any>>

    /**
     * Sends title verbatim for one folder id.
     */
    @FormUrlEncoded
    @POST("album/updatefoldertile")
    fun updateAlbumTitle(@Field("folderid") folderId: Int, @Field("title") title: String):
            Observable<BaseResult<Any>>

    /**
     * This Int overload goes to a different endpoint from the String one above. Passing a folder
     * id as a String would call album/delphoto instead.
     */
    @FormUrlEncoded
    @POST("album/delfoldercover")
    fun galleryDelete(@Field("folderid") folderId: Int):
            Observable<BaseResult<Any>>

    /**
     * Posts folderid as an Int and ids as one String.
     */
    @FormUrlEncoded
    @POST("album/yiphoto")
    fun movePhoto(@Field("folderid") folderId: Int, @Field("ids") ids: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("tag/saveTag")
    fun saveTag(@Field("tag_ids") tag_ids: String):
            Observable<BaseResult<Any>>

    /**
     * space_id and limit are Strings sent as given. The items parse as the nested
     * MallMainBean.AdsBean type.
     */
    @GET("ad/adList")
    fun adList(@Query("space_id") space_id: String, @Query("limit") limit: String):
            Observable<BaseResult<List<MallMainBean.AdsBean>>>

    /*--------------------------- Interact ---------------------------*/

    @GET
    fun postNearList(@Url url: String, @Query("page") page: Int, @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<PostBean>>>

    /**
     * Pages by a last_id cursor, unlike postNearList, which pages by page number. The url comes
     * from the caller, and a relative one is resolved against baseUrl, so one method can serve
     * several list endpoints.
     */
    @GET
    fun postList(@Url url: String, @Query("last_id") last_id: Int, @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<PostBean>>>

    /**
     * Returns one PostBean, the same type the post lists return.
     */
    @GET("interact/postDetail")
    fun postQADetail(@Query("id") id: Int):
            Observable<BaseResult<PostBean>>

    @GET("interact/photoList")
    fun interactPhotoList():
            Observable<BaseResult<List<InteractPhotoListBean>>>

    /**
     * Map entries are posted alongside id, so an "id" key in the map sends that field twice.
     */
    @FormUrlEncoded
    @POST("interact/saveAsk")
    fun qaEdit(@Field("id") id: Int, @FieldMap map: Map<String, String>):
            Observable<BaseResult<Any>>

    /**
     * Has the same shape as postList: a url chosen by the caller, a last_id cursor and extra query
     * pairs from map.
     */
    @GET
    fun qaList(@Url url: String, @Query("last_id") last_id: Int,
               @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<PostBean>>>

    /**
     * Has the same shape as qaList. A map key that repeats last_id sends it twice.
     */
    @GET
    fun userCommentList(@Url url: String, @Query("last_id") last_id: Int,
                        @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<PostBean>>>

    /**
     * Uses a fixed path with the same last_id-plus-map pattern as postList.
     */
    @GET("interact/recommendPostList")
    fun recommendPostList(@Query("last_id") last_id: Int, @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<PostBean>>>

    /**
     * Uses a last_id cursor with no map, and the items are RecommendedUserBean.
     */
    @GET("interact/recommendList")
    fun recommendList(@Query("last_id") last_id: Int):
            Observable<BaseResult<List<RecommendedUserBean>>>

    /**
     * follow and unFollow send the same single user_id field to two different paths.
     */
    @FormUrlEncoded
    @POST("interact/follow")
    fun follow(@Field("user_id") user_id: Int):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("interact/unFollow")
    fun unFollow(@Field("user_id") user_id: Int):
            Observable<BaseResult<Any>>

    /**
     * Pages by last_id. followList and fanList both parse into List<FollowBean>.
     */
    @GET("user/followList")
    fun followList(@Query("last_id") last_id: Int):
            Observable<BaseResult<List<FollowBean>>>

    /**
     * Takes no paging parameter and returns UserInfoBean items, unlike followList.
     */
    @GET("user/recommendUser")
    fun followListNew():
            Observable<BaseResult<List<UserInfoBean>>>

    @GET("user/fansList")
    fun fanList(@Query("last_id") last_id: Int):
            Observable<BaseResult<List<FollowBean>>>

    /**
     * Favorites come back as PostBean items, the same type the post lists use.
     */
    @GET("user/favoriteList")
    fun likeList(@Query("last_id") last_id: Int):
            Observable<BaseResult<List<PostBean>>>

    @FormUrlEncoded
    @POST("interact/favorite")
    fun likePostQA(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * This uses the same endpoint as likePostQA, plus post_type with a default of 3. Passing null
     * for post_type leaves the field out, so the request is the same as likePostQA's.
     */
    @FormUrlEncoded
    @POST("interact/favorite")
    fun likeStudyFavorite(@Field("id") id: Int, @Field("post_type") post_type: Int? = 3):
            Observable<BaseResult<Any>>

    /**
     * visibility is an Int, and postEdit sends the same field name when a post is saved.
     */
    @FormUrlEncoded
    @POST("interact/setVisibility")
    fun postVisibility(@Field("id") id: Int, @Field("visibility") visibility: Int):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("interact/deletePost")
    fun postDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * Seven fields are always sent. la, lo and topicId are Strings, so they go as the caller
     * formatted them, and topicId is camelCase unlike the snake_case field names beside it.
     */
    @FormUrlEncoded
    @POST("interact/saveFeed")
    fun postEdit(@Field("id") id: Int, @Field("content") content: String, @Field("resources") resources: String,
                 @Field("visibility") visibility: Int, @Field("la") la: String, @Field("lo") lo: String,@Field("topicId") topicId: String):
            Observable<BaseResult<Any>>

    /**
     * Posts id and type as two Int fields.
     */
    @FormUrlEncoded
    @POST("interact/report")
    fun postReport(@Field("id") id: Int, @Field("type") type: Int):
            Observable<BaseResult<Any>>

    /**
     * The parameter order is type then id, the reverse of postReport. A positional call that
     * copies postReport's order would swap the values.
     */
    @FormUrlEncoded
    @POST("interact/shield")
    fun shield(@Field("type") type: Int, @Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * Returns one FollowPostBean, not a list, even though it pages by last_id.
     */
    @GET("interact/followPostList")
    fun followPostList(@Query("last_id") last_id: Int):
            Observable<BaseResult<FollowPostBean>>

    /**
     * post_type is required here, and the result is a CommentListBean object rather than a bare
     * list.
     */
    @GET("interact/commentList")
    fun commentList(@Query("post_id") post_id: Int, @Query("last_id") last_id: Int,
                    @Query("post_type") post_type: Int):
            Observable<BaseResult<CommentListBean>>

    /**
     * Pages replies under p_comment_id by last_id, and they come back as a bare List<CommentBean>.
     */
    @GET("interact/sCommentList")
    fun subCommentList(@Query("p_comment_id") p_comment_id: Int, @Query("last_id") last_id: Int):
            Observable<BaseResult<List<CommentBean>>>

    /**
     * Map entries are posted alongside post_id, content and resources, so a key repeating any of
     * them sends that field twice.
     */
    @FormUrlEncoded
    @POST("interact/comment")
    fun commentAdd(@Field("post_id") post_id: Int, @Field("content") content: String,
                   @Field("resources") resources: String, @FieldMap map: Map<String, String>):
            Observable<BaseResult<Any>>

    /**
     * Uses the same field layout as commentAdd, with classes_id in place of post_id. A map key
     * that repeats classes_id, content or resources sends that field twice.
     */
    @FormUrlEncoded
    @POST("interact/classesComment")
    fun classesCommentAdd(@Field("classes_id") classes_id: Int, @Field("content") content: String,
                   @Field("resources") resources: String, @FieldMap map: Map<String, String>):
            Observable<BaseResult<Any>>

    /**
     * Returns a CommentPPraiseBean rather than an untyped result.
     */
    @FormUrlEncoded
    @POST("interact/commentPraise")
    fun commentLike(@Field("comment_id") comment_id: Int):
            Observable<BaseResult<CommentPPraiseBean>>

    /**
     * The parameter is named topicId, but it is sent as "typeId".
     */
    @GET("interact/petClassesList")
    fun petClassesList(@Query("typeId") topicId: Int, @Query("page") page: Int, @Query("keywords") keywords: String):
            Observable<BaseResult<StudyListBean>>

    /**
     * Sends only pet_type. petClassesRecommendBreed calls the same path with page and size added.
     */
    @GET("interact/petClassesRecommend")
    fun petClassesRecommend(@Query("pet_type") pet_type: Int):
            Observable<BaseResult<StudyListBean>>

    @GET("interact/petClassesRecommend")
    fun petClassesRecommendBreed(@Query("pet_type") pet_type: Int, @Query("page") page: Int, @Query("size") size: Int = 10):
            Observable<BaseResult<StudyListBean>>

    @GET("interact/favoriteClassesList")
    fun favoriteClassesList():
            Observable<BaseResult<StudyListBean>>

    /**
     * Returns the nested StudyListBean.ResultsBean type, which breedClassesList also returns as
     * its list items.
     */
    @GET("interact/petClassesDetail")
    fun petClassesDetail(@Query("id") id: Int):
            Observable<BaseResult<StudyListBean.ResultsBean>>

    /**
     * Uses a last_id cursor plus extra query pairs. The items are TopicListBean, the type
     * topicDetail returns singly.
     */
    @GET("interact/topicInterestList")
    fun topicInterestList(@Query("last_id") last_id: Int, @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<TopicListBean>>>

    @GET("interact/topicDetail")
    fun topicDetail(@Query("id") id: Int):
            Observable<BaseResult<TopicListBean>>

    /**
     * Takes a url from the caller, like postList. A map key named last_id is sent twice.
     */
    @GET
    fun topicList(@Url url: String, @Query("last_id") last_id: Int, @QueryMap map: Map<String, String>):
            Observable<BaseResult<List<TopicListBean>>>

    /**
     * The value is sent as "topicId" even though the parameter is named user_id. unTopicFollow
     * does the same.
     */
    @FormUrlEncoded
    @POST("interact/topicFollow")
    fun topicFollow(@Field("topicId") user_id: Int):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("interact/topicUnFollow")
    fun unTopicFollow(@Field("topicId") user_id: Int):
            Observable<BaseResult<Any>>

    /**
     * Sends the comments to delete in one ids String.
     */
    @FormUrlEncoded
    @POST("interact/deleteComment")
    fun commentDeleteBatch(@Field("ids") ids: String):
            Observable<BaseResult<Any>>

    /**
     * Returns ShareParamsBean for a given id, the same type the shareParams property returns.
     */
    @GET("interact/shareClasses")
    fun shareClasses(@Query("id") id: Int):
            Observable<BaseResult<ShareParamsBean>>

    /*--------------------------- User ---------------------------*/

    @FormUrlEncoded
    @POST("message/verification")
    fun authCode(@Field("mobile") mobile: String):
            Observable<BaseResult<Any>>

    /**
     * The second argument is sent under the form name "code", not "password". clientId defaults to
     * "1".
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("mobile") mobile: String, @Field("code") password: String,
              @Field("client_id") clientId: String = "1"):
            Observable<BaseResult<LoginBean>>

    /**
     * platform has a default but comes before the required system argument. Kotlin callers get
     * "android" only by passing system as a named argument. Positional calls must pass platform
     * explicitly.
     */
    @FormUrlEncoded
    @POST("user/jgPushUserBind")
    fun bindJPush(@Field("registration_id") registration_id: String, @Field("platform") platform: String = "android",
                  @Field("system") system: String):
            Observable<BaseResult<Any>>

    /**
     * This POST has no body annotation, so Retrofit sends an empty request body.
     */
    @POST("user/logout")
    fun logout():
            Observable<BaseResult<Any>>

    /**
     * Takes no user_id. userProfile adds user_id on other/userContent and parses into the same
     * UserProfileBean.
     */
    @GET("user/userContent")
    fun userContent():
            Observable<BaseResult<UserProfileBean>>

    /**
     * size has a default but comes before the required type, so a positional Kotlin call must pass
     * size. Naming type lets size fall back to 10.
     */
    @GET("user/information")
    fun msgList(@Query("last_id") last_id: Int,
                @Query("size") size: Int = 10, @Query("type") type: String):
            Observable<BaseResult<List<MsgBean>>>

    /**
     * getPendants and getCards return item types nested in UserPersonalizeListBean, which
     * getPersonalize returns whole.
     */
    @GET("user/Pendants")
    fun getPendants():
            Observable<BaseResult<List<UserPersonalizeListBean.PendantsBean>>>

    @GET("user/cards")
    fun getCards():
            Observable<BaseResult<List<UserPersonalizeListBean.CardsBean>>>

    /**
     * The choice goes as a query parameter on a GET, so nothing is sent in a request body;
     * saveCards works the same way.
     */
    @GET("user/savePendants")
    fun savePendants(@Query("id") id: String):
            Observable<BaseResult<Any>>

    @GET("user/savecards")
    fun saveCards(@Query("id") id: String):
            Observable<BaseResult<Any>>

    @GET("user/personalize")
    fun getPersonalize():
            Observable<BaseResult<UserPersonalizeListBean>>

    @GET("other/userContent")
    fun userProfile(@Query("user_id") user_id: Int):
            Observable<BaseResult<UserProfileBean>>

    /**
     * Returns one OtherPetListBean object rather than a List<PetBean>.
     */
    @GET("other/petList")
    fun otherPetList(@Query("user_id") user_id: Int):
            Observable<BaseResult<OtherPetListBean>>

    @GET("user/callerlist")
    fun getCallerList():
            Observable<BaseResult<List<UserCallerListBean>>>

    /**
     * Sends avatar, nickname and push_status together. To change only push_status, use the
     * single-field overload.
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    fun userInfoEdit(@Field("avatar") avatar: String, @Field("nickname") nickname: String, @Field("push_status") pushStatus: Int):
            Observable<BaseResult<Any>>

    /**
     * Only push_status is sent; avatar and nickname are left out of the form entirely.
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    fun userInfoEdit(@Field("push_status") push_status: Int):
            Observable<BaseResult<Any>>

    /**
     * All seven fields are required Strings, and like login the result is a LoginBean.
     */
    @FormUrlEncoded
    @POST("user/thirdLogin")
    fun thirdLogin(@Field("open_id") openId: String, @Field("nickname") nickname: String,
                   @Field("avatar") avatar: String, @Field("source") source: String,
                   @Field("sex") sex: String, @Field("client_id") clientId: String, @Field("access_token") access_token: String):
            Observable<BaseResult<LoginBean>>

    /**
     * Sends the same open_id, nickname, avatar, source and access_token as thirdLogin but no sex
     * or client_id, and it returns no typed data.
     */
    @FormUrlEncoded
    @POST("user/thirdBind")
    fun thirdBind(@Field("open_id") openId: String, @Field("nickname") nickname: String,
                  @Field("avatar") avatar: String, @Field("source") source: String, @Field("access_token") access_token: String):
            Observable<BaseResult<Any>>

    /**
     * Sends the code under the same field name, "code", that login uses.
     */
    @FormUrlEncoded
    @POST("user/bindMobile")
    fun bindPhone(@Field("mobile") mobile: String,
                  @Field("code") code: String):
            Observable<BaseResult<Any>>

    /**
     * Sends old_mobile, mobile and code together. editMobileVerification sends the two numbers
     * without a code.
     */
    @FormUrlEncoded
    @POST("user/editMobile")
    fun editMobile(@Field("old_mobile") old_mobile: String,
                   @Field("mobile") mobile: String,
                   @Field("code") code: String):
            Observable<BaseResult<Any>>

    /**
     * This is a GET, so both phone numbers travel in the query string.
     */
    @GET("user/editMobileVerification")
    fun editMobileVerification(@Query("old_mobile") old_mobile: String, @Query("mobile") mobile: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("petBreed/deletePetBreed")
    fun deletePetBreed(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    @GET("pet/myPetList")
    fun petList(): Observable<BaseResult<List<PetBean>>>

    /**
     * This shares pet/myPetList with the no-argument overload, which sends no page parameter at
     * all.
     */
    @GET("pet/myPetList")
    fun petList(@Query("page") page: Int): Observable<BaseResult<List<PetBean>>>

    @FormUrlEncoded
    @POST("pet/deletePet")
    fun petDelete(@Field("pet_id") pet_id: Int):
            Observable<BaseResult<Any>>

    /**
     * Reads a pet through a GET on pet/editPet. petEdit saves through pet/savePet.
     */
    @GET("pet/editPet")
    fun petDetail(@Query("pet_id") pet_id: Int):
            Observable<BaseResult<PetBean>>

    /**
     * Ten fields are always sent. p_pet_type and pet_type are Strings here, while brandList and
     * categoryList take p_pet_type as an Int.
     */
    @FormUrlEncoded
    @POST("pet/savePet")
    fun petEdit(@Field("pet_id") pet_id: Int, @Field("name") name: String, @Field("p_pet_type") p_pet_type: String,
                @Field("pet_type") pet_type: String, @Field("avatar") avatar: String,
                @Field("sex") sex: Int, @Field("birth_at") birth_at: Int, @Field("home_at") home_at: Int,
                @Field("is_sterilized") is_sterilized: Int, @Field("is_death") is_death: Int):
            Observable<BaseResult<Any>>

    /**
     * pet_id is a String here, unlike the Int pet_id elsewhere, so it is sent verbatim.
     */
    @FormUrlEncoded
    @POST("pet/setupPet")
    fun petSetup(@Field("pet_id") pet_id: String, @Field("unother") unother: String):
            Observable<BaseResult<Any>>

    /**
     * All the pet ids travel in the single petids field.
     */
    @FormUrlEncoded
    @POST("pet/sort")
    fun petSort(@Field("petids") petids: String):
            Observable<BaseResult<Any>>

    /**
     * used_rank and not_used_rank are two Strings, and type is an Int.
     */
    @FormUrlEncoded
    @POST("pet/saveNoteTypeSets")
    fun typeEdit(@Field("type") type: Int, @Field("used_rank") used_rank: String,
                 @Field("not_used_rank") not_used_rank: String):
            Observable<BaseResult<Any>>

    /**
     * Returns one TypeListBean for the given type.
     */
    @GET("pet/myNoteTypeSets")
    fun typeList(@Query("type") type: Int):
            Observable<BaseResult<TypeListBean>>

    @FormUrlEncoded
    @POST("pet/deleteNoteType")
    fun customizeTypeDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * Four fields are always sent, and note_type, id and icon_id are Ints.
     */
    @FormUrlEncoded
    @POST("pet/updateNoteType")
    fun customizeTypeEdit(@Field("note_type") note_type: Int, @Field("id") id: Int,
                          @Field("icon_id") icon_id: Int, @Field("name") name: String):
            Observable<BaseResult<Any>>

    /**
     * customizeTypeIconList and customizeTypeList differ only in path (pet/customizeIcons versus
     * pet/myCustomizeIcons). Both parse into List<CustomizeTypeBean>.
     */
    @GET("pet/customizeIcons")
    fun customizeTypeIconList(@Query("note_type") note_type: Int):
            Observable<BaseResult<List<CustomizeTypeBean>>>

    @GET("pet/myCustomizeIcons")
    fun customizeTypeList(@Query("note_type") note_type: Int):
            Observable<BaseResult<List<CustomizeTypeBean>>>

    /**
     * Seven fixed fields are sent on every call. mate_at and birth_at are Strings, while
     * is_pregnant and is_birth are Ints.
     */
    @FormUrlEncoded
    @POST("petBreed/saveBreed")
    fun saveBreed(@Field("pet_id") pet_id: Int,
                  @Field("mate_at") mate_at: String,
                  @Field("id") id: Int,
                  @Field("remark") remark: String,
                  @Field("is_pregnant") is_pregnant: Int,
                  @Field("is_birth") is_birth: Int,
                  @Field("birth_at") birth_at: String):
            Observable<BaseResult<Any>>

    /**
     * Only the map entries are sent, so any field named in the other saveBreed overload must be
     * added as a key when it is needed.
     */
    @FormUrlEncoded
    @POST("petBreed/saveBreed")
    fun saveBreed(@FieldMap map: Map<String, String>):
            Observable<BaseResult<Any>>

    @GET("user/myAddress")
    fun addressList():
            Observable<BaseResult<List<AddressBean>>>

    @FormUrlEncoded
    @POST("user/saveAddress")
    fun addressEdit(@Field("province") province: Int, @Field("city") city: Int, @Field("county") county: Int,
                    @Field("address") address: String, @Field("contacter") contacter: String,
                    @Field("mobile") mobile: String, @FieldMap map: Map<String, String>?):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("user/deleteAddress")
    fun addressDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * Signs in through a GET with no parameters, and the result is parsed into SignBean.
     */
    @GET("user/signin")
    fun userSign():
            Observable<BaseResult<SignBean>>

    /*--------------------------- Mall ---------------------------*/

    @GET("goods/main")
    fun mallMain():
            Observable<BaseResult<MallMainBean>>

    @GET("goods/brandList")
    fun brandList(@Query("p_pet_type") p_pet_type: Int):
            Observable<BaseResult<BrandListBean>>

    @GET("goods/catList")
    fun categoryList(@Query("p_pet_type") p_pet_type: Int):
            Observable<BaseResult<List<CategoryBean>>>

    @GET("goods/brandShow")
    fun brandSubCategoryList(@Query("brand_id") brand_id: Int):
            Observable<BaseResult<BrandSubCategoryListBean>>

    /**
     * p_goods_cat is a String here but an Int in mallMainGoodsList, which calls goods/goodsList
     * instead.
     */
    @GET("goods/brandGoodsList")
    fun brandGoodsList(@Query("brand_id") brand_id: Int, @Query("p_goods_cat") p_goods_cat: String, @Query("page") page: Int):
            Observable<BaseResult<List<GoodsBean>>>

    @GET("goods/goodsList")
    fun mallMainGoodsList(@Query("p_goods_cat") p_goods_cat: Int, @Query("goods_cat") goods_cat: Int, @Query("page") page: Int):
            Observable<BaseResult<List<GoodsBean>>>

    /**
     * Map entries go into the URL before page, so a "page" key in the map sends page twice.
     */
    @GET("goods/search")
    fun search(@QueryMap map: Map<String, String>, @Query("page") page: Int):
            Observable<BaseResult<MallSearchBean>>

    @GET("goods/searchPage")
    fun searchHotList():
            Observable<BaseResult<MallSearchHotListBean>>

    /**
     * Only the map entries are sent, so an empty map leaves the request with no query at all.
     */
    @GET("goods/filterOption")
    fun searchOption(@QueryMap map: Map<String, String>):
            Observable<BaseResult<MallSearchOptionBean>>

    @GET("goods/detail")
    fun goodsDetail(@Query("id") id: Int):
            Observable<BaseResult<GoodsDetailBean>>

    @GET("goods/activityTimeList")
    fun dailyCrazyTimeList():
            Observable<BaseResult<DailyCrazyTimeListBean>>

    /**
     * Pages by page within one activity_id.
     */
    @GET("goods/activityGoodsList")
    fun dailyCrazyGoodsList(@Query("activity_id") activity_id: Int, @Query("page") page: Int):
            Observable<BaseResult<List<GoodsDailyCrazyBean>>>

    /**
     * goods_id, tab and page are all required Ints.
     */
    @GET("goods/commentList")
    fun rateList(@Query("goods_id") goods_id: Int, @Query("tab") tab: Int, @Query("page") page: Int):
            Observable<BaseResult<RateListBean>>

    @GET("user/shopInfoCenter")
    fun mallMsgCenter():
            Observable<BaseResult<MallMsgCenterBean>>

    @GET("user/shopInfoList")
    fun mallMsgList(@Query("type") type: Int, @Query("last_id") last_id: Int, @Query("size") size: Int = 10):
            Observable<BaseResult<List<MallMsgBean>>>

    /**
     * This shares user/shopInfoList with mallMsgList, but type is a String here and an Int there.
     */
    @GET("user/shopInfoList")
    fun mallMineMsgList(@Query("type") type: String, @Query("last_id") last_id: Int, @Query("size") size: Int = 10):
            Observable<BaseResult<List<MallMsgBean>>>

    @GET("goods/cartList")
    fun cartList():
            Observable<BaseResult<CartListBean>>

    /**
     * Sets num for one cart entry id. The value is sent as given, with no range check on this
     * side.
     */
    @FormUrlEncoded
    @POST("goods/changeGoodsNum")
    fun cartEdit(@Field("id") id: Int, @Field("num") num: Int):
            Observable<BaseResult<Any>>

    /**
     * ids is one String field and is_checked one Int field.
     */
    @FormUrlEncoded
    @POST("goods/cartGoodsChecked")
    fun cartCheck(@Field("ids") ids: String, @Field("is_checked") is_checked: Int):
            Observable<BaseResult<Any>>

    /**
     * goods_id, goods_spec_id and num are the same three values that checkOrderFromGoods sends as
     * query parameters.
     */
    @FormUrlEncoded
    @POST("goods/addToCart")
    fun cartAdd(@Field("goods_id") goods_id: Int, @Field("goods_spec_id") goods_spec_id: Int,
                @Field("num") num: Int):
            Observable<BaseResult<Any>>

    @GET("order/checkCartOrder")
    fun checkOrderFromCart():
            Observable<BaseResult<CheckOrderBean>>

    @GET("order/checkOrder")
    fun checkOrderFromGoods(@Query("goods_id") goods_id: Int, @Query("goods_spec_id") goods_spec_id: Int,
                            @Query("num") num: Int):
            Observable<BaseResult<CheckOrderBean>>

    /**
     * cart_goods is one String field whose content the caller builds.
     */
    @FormUrlEncoded
    @POST("goods/batchSaveCart")
    fun cartEditList(@Field("cart_goods") cart_goods: String):
            Observable<BaseResult<Any>>

    /**
     * Returns OrderCommitBean, the same type the two commitOrder calls return.
     */
    @FormUrlEncoded
    @POST("trade/recharge")
    fun recharge(@Field("config_id") config_id: Int):
            Observable<BaseResult<OrderCommitBean>>

    @GET("trade/topUpVip")
    fun vipList():
            Observable<BaseResult<List<VipBean>>>

    /**
     * All three fields are Strings, so pay_type and trade_type travel exactly as given.
     */
    @FormUrlEncoded
    @POST("trade/toPay")
    fun pay(@Field("order_id") order_id: String, @Field("pay_type") pay_type: String, @Field("trade_type") trade_type: String):
            Observable<BaseResult<PayBean>>

    /**
     * This shares trade/toPay with pay, but it takes an Int order_id and leaves the response data
     * untyped.
     */
    @FormUrlEncoded
    @POST("trade/toPay")
    fun payLocal(@Field("order_id") order_id: Int, @Field("pay_type") pay_type: String, @Field("trade_type") trade_type: String):
            Observable<BaseResult<Any>>

    /**
     * nav and page are both required Ints, and the result is one DiscountBean object.
     */
    @GET("goods/myCoupons")
    fun couponList(@Query("nav") nav: Int, @Query("page") page: Int):
            Observable<BaseResult<DiscountBean>>

    @GET("goods/couponList")
    fun couponCenter(@Query("page") page: Int):
            Observable<BaseResult<List<CouponCenterBean>>>

    @FormUrlEncoded
    @POST("goods/getCoupon")
    fun couponAdd(@Field("coupon_config_id") coupon_config_id: Int):
            Observable<BaseResult<Any>>

    /**
     * Only the map is sent, and the response is a list of CustomerServiceBean.
     */
    @FormUrlEncoded
    @POST("user/commitAdvice")
    fun customerServiceCommit(@FieldMap map: Map<String, String>):
            Observable<BaseResult<List<CustomerServiceBean>>>

    /**
     * customerServiceList and customerServiceListNew both take id as a String and differ only in
     * path.
     */
    @GET("user/adviceList")
    fun customerServiceList(@Query("id") id: String):
            Observable<BaseResult<List<CustomerServiceBean>>>

    @GET("user/latestAdvice")
    fun customerServiceListNew(@Query("id") id: String):
            Observable<BaseResult<List<CustomerServiceBean>>>

    @GET("order/orderList")
    fun orderList(@Query("status") status: Int, @Query("page") page: Int):
            Observable<BaseResult<List<OrderBean>>>

    @GET("order/orderNumList")
    fun orderNumList():
            Observable<BaseResult<List<OrderNumBean>>>

    @GET("order/detail")
    fun orderDetail(@Query("id") id: Int):
            Observable<BaseResult<OrderDetailBean>>

    /**
     * Each map value is sent as its toString(). A key that repeats express_id, address_id or note
     * sends that field twice. commitOrderFromGoods behaves the same way.
     */
    @FormUrlEncoded
    @POST("order/createCartOrder")
    fun commitOrderFromCart(@Field("express_id") express_id: Int, @Field("address_id") address_id: Int,
                            @Field("note") note: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any>?):
            Observable<BaseResult<OrderCommitBean>>

    /**
     * Adds goods_id, goods_spec_id and num to the fields of the cart variant. As with addressEdit,
     * the map must be non-null for Retrofit to build the form.
     */
    @FormUrlEncoded
    @POST("order/createOrder")
    fun commitOrderFromGoods(@Field("express_id") express_id: Int, @Field("address_id") address_id: Int,
                             @Field("note") note: String, @Field("goods_id") goods_id: Int,
                             @Field("goods_spec_id") goods_spec_id: Int, @Field("num") num: Int,
                             @FieldMap map: Map<String, @JvmSuppressWildcards Any>?):
            Observable<BaseResult<OrderCommitBean>>

    /**
     * orderCancel, orderDelete and orderTake each post a single id field, each to a different
     * order/ path.
     */
    @FormUrlEncoded
    @POST("order/cancelOrder")
    fun orderCancel(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("order/deleteOrder")
    fun orderDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("order/confirmOrder")
    fun orderTake(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * This GET reads refund data into MallOrderRefundBean; orderRefund posts the request itself.
     */
    @GET("order/applyRefundPage")
    fun orderRefundPage(@Query("id") id: Int):
            Observable<BaseResult<MallOrderRefundBean>>

    /**
     * reason_id is an Int and description a String, and all three fields are required.
     */
    @FormUrlEncoded
    @POST("order/applyRefund")
    fun orderRefund(@Field("id") id: Int, @Field("reason_id") reason_id: Int,
                    @Field("description") description: String):
            Observable<BaseResult<Any>>

    /**
     * comments is a single String field.
     */
    @FormUrlEncoded
    @POST("order/doComment")
    fun orderRate(@Field("id") id: Int,
                  @Field("comments") comments: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("order/reOrder")
    fun reorder(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /*--------------------------- OTHER ---------------------------*/

    @GET("home/initInfo")
    fun initInfo():
            Observable<BaseResult<InitInfoBean>>

    /**
     * page is required and size defaults to 10.
     */
    @GET("user/growthList")
    fun getuserLevelDetial(@Query("page") page: Int, @Query("size") size:Int = 10):
            Observable<BaseResult<List<UserLevelDetialBean>>>

    /**
     * Takes no parameters, so the whole region list comes back in one response.
     */
    @GET("user/allRegion")
    fun provinceList():
            Observable<BaseResult<List<AreaBean>>>

    /**
     * getGrowthTask, getOnceTask and getLimitTimeTask take no parameters, and each has its own
     * result bean.
     */
    @GET("user/taskList")
    fun getGrowthTask():
            Observable<BaseResult<GrowthTaskBean>>

    @GET("userTask/getOnceTask")
    fun getOnceTask():
            Observable<BaseResult<OnceTaskBean>>

    @GET("userTask/getTimeLimitedTask")
    fun getLimitTimeTask():
            Observable<BaseResult<LimitTimeTaskBean>>

    /**
     * This POST has no body annotation, so Retrofit sends an empty body, and the result is a typed
     * list.
     */
    @POST("user/userReceived")
    fun getUserReceivedList():
            Observable<BaseResult<List<UserReceivedBean>>>

    /**
     * Posts type to user/updateUserCourse and returns untyped data.
     */
    @FormUrlEncoded
    @POST("user/updateUserCourse")
    fun getUserReceivedByType(@Field("type") type: Int):
            Observable<BaseResult<Any>>

    /**
     * Returns UserInfoEditBean, a different type from userContent's UserProfileBean.
     */
    @GET("user/userInfo")
    fun userInfo():
            Observable<BaseResult<UserInfoEditBean>>

    @GET("user/photoshistory")
    fun photoHistory():
            Observable<BaseResult<List<PhotoHistoryBean>>>

    @GET("album/folderlist")
    fun albumFolderList():
            Observable<BaseResult<List<AlbumFolderBean>>>

    /**
     * title is the only field sent.
     */
    @FormUrlEncoded
    @POST("album/folderadd")
    fun albumFolderAdd(@Field("title") title: String):
            Observable<BaseResult<Any>>

    /**
     * Uses page-only paging, parsed into List<AlbumAllBean>.
     */
    @GET("album/resourceAll")
    fun allPhotoList(@Query("page") page: Int):
            Observable<BaseResult<List<AlbumAllBean>>>

    /**
     * Retrofit expands the array into one "extend[]" pair per element. For example, ["a", "b"]
     * becomes extend[]=a&extend[]=b. Null elements are skipped, and an empty array sends no extend
     * field at all.
     */
    @FormUrlEncoded
    @POST("upload/signUrlPutPri")
    fun uploadParams(@Field("extend[]") vararg extend: String?):
            Observable<BaseResult<UploadBean>>

    /**
     * An absolute url replaces the base URL, and a relative one is resolved against it. The body
     * is sent as given, with no form or JSON encoding. Each headers entry is added to the request,
     * and Retrofit rejects null header values.
     */
    @PUT
    fun upload(@Url url: String, @HeaderMap headers: Map<String,String>, @Body body: RequestBody):
            Observable<Any>

    @GET
    fun download(@Url url: String):
            Observable<ResponseBody>

    /**
     * This POST has no body, and its data is left untyped.
     */
    @POST("album/timeRecordlable")
    fun getTimeRecordDefaultAffairList():
            Observable<BaseResult<Any>>

    /**
     * imgs, tag and recordtime are Strings sent verbatim. timeRecordEdit sends the same fields
     * plus id.
     */
    @FormUrlEncoded
    @POST("album/timeRecordAdd")
    fun timeRecordAdd(@Field("pet_id") pet_id: Int, @Field("imgs") imgs: String, @Field("tag") tag: String, @Field("recordtime") recordtime: String):
            Observable<BaseResult<Any>>

    @FormUrlEncoded
    @POST("album/timeRecordDel")
    fun timeRecordDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * Reads one record through a form POST rather than a GET.
     */
    @FormUrlEncoded
    @POST("album/timeRecordOne")
    fun timeRecordDetail(@Field("id") id: Int):
            Observable<BaseResult<GalleryTimeRecordDetailBean>>

    @FormUrlEncoded
    @POST("album/timeRecordDit")
    fun timeRecordEdit(@Field("id") id: Int, @Field("pet_id") pet_id: Int,
                       @Field("imgs") imgs: String, @Field("tag") tag: String, @Field("recordtime") recordtime: String):
            Observable<BaseResult<Any>>

    /**
     * pet_id and page are both required.
     */
    @GET("album/timeRecordList")
    fun timeRecordList(@Query("pet_id") pet_id: Int, @Query("page") page: Int):
            Observable<BaseResult<List<GalleryTimeRecordListBean>>>

    /**
     * size has a default but comes before the required unread_type, so a positional Kotlin call
     * must pass size. Naming unread_type lets size default to 10.
     */
    @GET("user/sysInformation")
    fun systemtMsgList(@Query("page") page: Int,
                @Query("size") size: Int=10,@Query("unread_type") unread_type:String):
            Observable<BaseResult<MessageCenterSystemMessageBean>>

    /**
     * This POST has no body, and its path has no section prefix, unlike most paths here.
     */
    @POST("destroyAccount")
    fun destroyAccount():
            Observable<BaseResult<Any>>

    /**
     * content, email and phone are all required Strings.
     */
    @FormUrlEncoded
    @POST("advice")
    fun feedback(@Field("content") content: String, @Field("email") email: String, @Field("phone") phone: String):
            Observable<BaseResult<Any>>

    /**
     * The parameter is named id, but it is sent as "backid".
     */
    @FormUrlEncoded
    @POST("user/upback")
    fun saveBacks(@Field("backid") id: String):
            Observable<BaseResult<Any>>

    /**
     * The parameter is named id, but it is sent as "img".
     */
    @FormUrlEncoded
    @POST("user/upreplace")
    fun upReplace(@Field("img") id: String):
            Observable<BaseResult<Any>>

    @GET("tag/tagList")
    fun tagList():
            Observable<BaseResult<List<TagBean>>>

    /**
     * limit is a String and is sent as given.
     */
    @GET("search/hotSearch")
    fun socialHotSearch(@Query("limit") limit: String):
            Observable<BaseResult<List<SocialHotSearchBean>>>

    /**
     * page size defaults to 10 and type defaults to 1, so positional callers can stop after page.
     */
    @GET("search/result")
    fun searchUserList(@Query("keywords") keywords: String,
                       @Query("page") page: Int,
                       @Query("size") size: Int = 10,
                       @Query("type") type:Int=1):
            Observable<BaseResult<List<SearchUserInfoBean>>>

    /**
     * This is a property, not a function. Retrofit treats its getter as the service method, so
     * every read of shareParams builds a new Observable and nothing is cached.
     */
    @get:GET("user/invitation")
    val shareParams: Observable<BaseResult<ShareParamsBean>>

    /*--------------------------- 品种百科 ---------------------------*/

    @GET("petFood/getFoodType")
    fun breedFoodType():
            Observable<BaseResult<List<BreedFoodTypeBean>>>

    /**
     * size defaults to 999, the value Const.PAGE_SIZE_MAX holds, and it comes after page, so
     * positional callers that stop at page get that default.
     */
    @GET("petFood/getFoodList")
    fun breedFoodList(@Query("food_type_id") food_type_id: Int, @Query("pet_type") pet_type: Int, @Query("keywords") keywords: String, @Query("page") page: Int, @Query("size") size: Int=999):
            Observable<BaseResult<List<BreedEatFoodListBean>>>

    /**
     * The parameter is named food_type_id, but it is sent as "language".
     */
    @GET("foodEat/getpetnames")
    fun breedPetNameChinestType(@Query("language") food_type_id: Int):
            Observable<BaseResult<List<BreedPetNameBean>>>

    @GET("foodEat/getpetenshrine")
    fun breedPetNameFavoriteList():
            Observable<BaseResult<List<BreedPetNameFavoriteBean>>>

    /**
     * Returns List<BreedWaitingFirstBirthListBean> for a pet_type.
     * breedWaitingBirthSecondClassList returns the Second type for a laborid.
     */
    @GET("foodEat/goodslabor")
    fun breedWaitingBirthList(@Query("pet_type") pet_type: Int):
            Observable<BaseResult<List<BreedWaitingFirstBirthListBean>>>

    @GET("foodEat/getlaborgood")
    fun breedWaitingBirthSecondClassList(@Query("laborid") laborid: Int):
            Observable<BaseResult<List<BreedWaitingSecondBirthListBean>>>

    /**
     * The data field is kept as a raw Gson JsonElement whatever its shape.
     * cancelBreedPetNameFavorite does the same.
     */
    @FormUrlEncoded
    @POST("foodEat/petnamefollow")
    fun addBreedPetNameFavorite(@Field("nameid") nameid: Int):
            Observable<BaseResult<JsonElement>>

    @FormUrlEncoded
    @POST("foodEat/unpetnamefollow")
    fun cancelBreedPetNameFavorite(@Field("nameid") nameid: Int):
            Observable<BaseResult<JsonElement>>

    /**
     * Returns the same PetBean type as pet/myPetList but takes pet_type on a different path.
     */
    @GET("petBreed/petList")
    fun breedPetList(@Query("pet_type") pet_type: Int):
            Observable<BaseResult<List<PetBean>>>

    /**
     * id, stage and page are all required, and the items use the nested StudyListBean.ResultsBean
     * type.
     */
    @GET("petBreed/classesList")
    fun breedClassesList(@Query("id") id: Int,
                         @Query("stage") stage: Int,
                         @Query("page") page: Int):
            Observable<BaseResult<List<StudyListBean.ResultsBean>>>

    /*--------------------------- 库存 ---------------------------*/

    @GET("storeGoods/noteTypes")
    fun stockTypeList():
            Observable<BaseResult<List<TypeBean>>>

    /**
     * num is sent as Double.toString() (4.0 becomes "4.0"). price is a String, so it is sent
     * exactly as given.
     */
    @FormUrlEncoded
    @POST("storeGoods/saveGoods")
    fun stockEdit(@Field("id") id: Int,
                  @Field("title") title: String,
                  @Field("p_pet_type") p_pet_type: String,
                  @Field("image") image: String,
                  @Field("expire_at") expire_at: Int,
                  @Field("num") num: Double,
                  @Field("note_type") note_type: String,
                  @Field("price") price: String,
                  @Field("note") note: String,
                  @Field("unit") unit: String,
                  @Field("deposit_position") depositPosition: String,
                  @Field("unseal_time") unsealTime: String):
            Observable<BaseResult<Any>>

    /**
     * Returns one StockListBean for a type and keyword text, with no paging parameter.
     */
    @GET("storeGoods/goodsList")
    fun stockList(@Query("type") type: Int,
                  @Query("keywords") keywords: String):
            Observable<BaseResult<StockListBean>>

    @FormUrlEncoded
    @POST("storeGoods/deleteGoods")
    fun stockDelete(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * Lists the use-log entries for one stock item id. stockDeleteHistory deletes one entry by
     * that entry's own id.
     */
    @GET("storeGoods/storeGoodsUseLog")
    fun stockHistoryList(@Query("id") id: Int):
            Observable<BaseResult<List<StockHistoryBean>>>

    @FormUrlEncoded
    @POST("storeGoods/delStoreGoodsUse")
    fun stockDeleteHistory(@Field("id") id: Int):
            Observable<BaseResult<Any>>

    /**
     * The data is a JSON array of strings, parsed into List<String>.
     */
    @GET("storeGoods/storeGoodsUnit")
    fun storeGoodsUnit():
            Observable<BaseResult<List<String>>>

    /**
     * number is sent as Float.toString(); for example, 1.5f becomes "1.5".
     */
    @FormUrlEncoded
    @POST("storeGoods/storeGoodsUse")
    fun storeGoodsUse(@Field("id") id: Int,
                      @Field("number") number: Float,
                      @Field("use_date") use_date: String):
            Observable<BaseResult<Boolean>>


    /**
     * type defaults to 1 when omitted.
     */
    @GET("walk/rankList")
    fun walkRankList(@Query("type") type: Int = 1):
            Observable<BaseResult<RankListBean>>

    /*---------------------------账号共享---------------------------*/

    @GET("accountShare/myList")
    fun shareAccountList():
            Observable<BaseResult<ShareAccountListBean>>


    /**
     * shareAccountApply and shareAccountCheck both post invite_token, to different paths and with
     * different result types.
     */
    @FormUrlEncoded
    @POST("accountShare/applyShare")
    fun shareAccountApply(@Field("invite_token") invite_token: String):
            Observable<BaseResult<Any>>


    /**
     * Returns a LoginBean, the same result type as login and thirdLogin.
     */
    @GET("accountShare/getAccountToken")
    fun shareAccountSwitch(@Query("account_share_id") account_share_id: Int):
            Observable<BaseResult<LoginBean>>


    /**
     * Posts id and status as two Int fields.
     */
    @FormUrlEncoded
    @POST("accountShare/setStatus")
    fun shareAccountStatus(@Field("id") id: Int, @Field("status") status: Int):
            Observable<BaseResult<Any>>


    @FormUrlEncoded
    @POST("accountShare/checkInviteToken")
    fun shareAccountCheck(@Field("invite_token") invite_token: String):
            Observable<BaseResult<ShareAccountCheckBean>>


    /**
     * Takes no parameters and returns a ShareAccountBean.
     */
    @GET("accountShare/invite")
    fun shareAccountToken():
            Observable<BaseResult<ShareAccountBean>>
}
