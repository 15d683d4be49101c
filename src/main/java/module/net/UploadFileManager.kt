/*
 * Uploads local files to pre-signed URLs and hands the caller a list in which each local path is
 * replaced by the URL it was uploaded to. Each call filters the input paths, sends their file
 * extensions to uploadParams, and receives a bean whose sign_url entries line up by index with the
 * paths queued for upload. The parallel mode starts every upload at once and counts completions.
 * The sequential mode chains each upload off the previous success and reports progress.
 * uploadSucceed and uploadFail each run one callback and then null both, so a call reports at most
 * one outcome.
 */
package module.net

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import java.io.File
import module.bean.UploadBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import okhttp3.MediaType
import okhttp3.RequestBody

class UploadFileManager {

    companion object {
        /**
         * Created on the first get() call, so every caller shares the single set of lists, cache
         * and callbacks below, and a new call replaces the previous call's callbacks.
         */
        private var instance: UploadFileManager? = null
        fun get(): UploadFileManager {
            if (instance == null) instance = UploadFileManager()
            return instance!!
        }
    }

    /**
     * Maps a local path to the signed URL it was uploaded to; uploadSucceed reads it to swap each
     * local path for its URL.
     */
    private val caches = mutableMapOf<String, String>()

    /**
     * Paths that actually need uploading, in input order; index i pairs with bean.sign_url[i].
     */
    private val uploadList = arrayListOf<String>()

    /**
     * The caller's full list in its original order, kept so the result has the same length and
     * order.
     */
    private val srcList = arrayListOf<String>()

    private var succeedCallback: ((results: MutableList<String>) -> Unit)? = null

    private var failCallback: (() -> Unit)? = null

    private var progressCallback: ((current: Int, total: Int) -> Unit)? = null


    /**
     * 并行上传模式
     * @param pathList MutableList<String>  要上传的图片路径集合
     * @param succeedCallback Function1<MutableList<String>, Unit>  上传成功回调
     * @param failCallback Function0<Unit>  上传失败回调
     */
    fun upload(
        pathList: MutableList<String>,
        succeedCallback: (results: MutableList<String>) -> Unit,
        failCallback: () -> Unit
    ) {
        // Empties caches before filtering, so each call starts with no remembered uploads.
        clear()
        // Bumping the generation makes completions still pending from an earlier parallel call
        // return early at the check inside uploadImage.
        uploadGeneration++
        this.succeedCallback = succeedCallback
        this.failCallback = failCallback
        srcList.clear()
        srcList.addAll(pathList)
        uploadList.clear()
        uploadCount = 0
        // Empty strings and entries starting with "http" pass through unchanged, cached paths are
        // skipped, and only the rest are queued.
        srcList.forEach {
            if (TextUtils.isEmpty(it)) {
            } else if (it.startsWith("http")) {
            } else if (caches.containsKey(it)) {
            } else {
                uploadList.add(it)
            }
        }
        // With nothing to upload, success is reported at once using the untouched entries.
        if (uploadList.isEmpty()) {
            uploadSucceed()
        } else {
            // The extension is the text after the last dot, e.g. "/a/b.png" gives "png"; with no
            // dot, lastIndexOf returns -1 and the whole path is sent.
            val types = Array(uploadList.size) { i ->
                try {
                    uploadList.get(i).substring(uploadList.get(i).lastIndexOf(".") + 1)
                } catch (e: Exception) {
                    "jpg"
                }
            }
            // One extension per queued file is sent, in queue order, so the returned signs can be
            // matched by index.
            getApi().uploadParams(*types)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ bean ->
                    uploadImage(bean)
                }, { throwable ->
                    uploadFail()
                    throwable.printStackTrace()
                    throwable.message?.let {
                        myToast(it)
                    }
                })

        }
    }


    private var uploadCount = 0

    private var uploadGeneration = 0

    /**
     * 并行上传所有待上传图片
     * @param bean UploadBean
     */
    private fun uploadImage(bean: UploadBean) {
        // Captured before any request starts, so each completion can tell whether a newer call has
        // begun since.
        val generation = uploadGeneration
        for (index in 0 until uploadList.size) {
            val sign = bean.sign_url[index]
            val tmpUrl = sign.url
            val localfile = uploadList.get(index)
            val mediaType = MediaType.parse("multipart/form-data")
            val requestBodyImg = RequestBody.create(mediaType, File(localfile))

            val headMap = mutableMapOf<String, String>()
            // The headers go through a JSON round trip so every value can be read back as a string
            // for the request's header map.
            val headBean = JSONObject.parseObject(JSONObject.toJSONString(sign.headers))
            headBean.keys.forEach { xit ->
                headMap.put(xit, headBean.getString(xit))
            }
            getApi(true).upload(tmpUrl, headMap, requestBodyImg)
                .compose(ioScheduler())
                .subscribe({ o ->
                    synchronized(caches) {
                        if (generation != uploadGeneration) return@synchronized
                        uploadCount++
                        caches.put(localfile, tmpUrl)
                        // For example, with three queued files, only the third completion triggers
                        // success.
                        if (uploadCount == uploadList.size) {
                            uploadSucceed()
                        }
                    }
                }, { throwable ->
                    uploadFail()
                    throwable.printStackTrace()
                    throwable.message?.let {
                        myToast(it)
                    }
                })
        }
    }


    /**
     * 串行上传模式
     * @param pathList MutableList<String>
     * @param succeedCallback Function1<MutableList<String>, Unit>
     * @param failCallback Function0<Unit>
     * @param progressCallback Function2<Int, Int, Unit>? 参数1：当前已上传份数，参数2：总份数
     */
    fun uploadSequential(
        pathList: MutableList<String>,
        succeedCallback: (results: MutableList<String>) -> Unit,
        failCallback: () -> Unit,
        progressCallback: ((current: Int, total: Int) -> Unit)? = null
    ) {
        clear()
        this.succeedCallback = succeedCallback
        this.failCallback = failCallback
        this.progressCallback = progressCallback
        srcList.clear()
        srcList.addAll(pathList)
        uploadList.clear()
        uploadCount = 0
        srcList.forEach {
            if (TextUtils.isEmpty(it)) {
            } else if (it.startsWith("http")) {
            } else if (caches.containsKey(it)) {
            } else {
                uploadList.add(it)
            }
        }
        if (uploadList.isEmpty()) {
            uploadSucceed()
        } else {
            val types = Array(uploadList.size) { i ->
                try {
                    uploadList.get(i).substring(uploadList.get(i).lastIndexOf(".") + 1)
                } catch (e: Exception) {
                    "jpg"
                }
            }
            getApi().uploadParams(*types)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ bean ->
                    uploadImageSequential(bean, 0)
                }, { throwable ->
                    uploadFail()
                    throwable.printStackTrace()
                    throwable.message?.let {
                        myToast(it)
                    }
                })
        }
    }

    /**
     * 串行上传单张图片
     * @param bean UploadBean
     * @param index Int 当前数组下标
     */
    private fun uploadImageSequential(bean: UploadBean, index: Int) {
        // The index walks 0 through uploadList.size - 1, one request at a time.
        val sign = bean.sign_url[index]
        val tmpUrl = sign.url
        val localfile = uploadList.get(index)
        val mediaType = MediaType.parse("multipart/form-data")
        val requestBodyImg = RequestBody.create(mediaType, File(localfile))

        val headMap = mutableMapOf<String, String>()
        val headBean = JSONObject.parseObject(JSONObject.toJSONString(sign.headers))
        headBean.keys.forEach { xit ->
            headMap.put(xit, headBean.getString(xit))
        }

        getApi(true).upload(tmpUrl, headMap, requestBodyImg)
            .compose(ioScheduler())
            .subscribe({ o ->
                uploadCount++
                progressCallback?.invoke(uploadCount, uploadList.size)
                caches.put(localfile, tmpUrl)
                if (uploadCount == uploadList.size) {
                    uploadSucceed()
                } else {
                    // The next file starts only after this one succeeds, so a failure ends the
                    // chain.
                    uploadImageSequential(bean, index + 1)
                }

            }, { throwable ->
                uploadFail()
                throwable.printStackTrace()
                throwable.message?.let {
                    myToast(it)
                }
            })
    }


    private fun uploadSucceed() {
        // Builds the result in srcList order. For example, ["", "/p.jpg"] becomes ["", url of
        // /p.jpg]. Every other path must already be in caches for the !! lookup to succeed.
        succeedCallback?.invoke(arrayListOf<String>().apply {
            srcList.forEach { t ->
                when {
                    TextUtils.isEmpty(t) -> add(t)
                    t.startsWith("http") -> add(t)
                    else -> add(caches.get(t)!!)
                }
            }
        })
        // Nulling both callbacks stops a later failure from also reporting for the same call.
        succeedCallback = null
        failCallback = null
    }


    private fun uploadFail() {
        failCallback?.invoke()
        failCallback = null
        succeedCallback = null
    }


    /**
     * Drops every remembered upload, so the next call uploads every local path again.
     */
    fun clear() {
        caches.clear()
    }
}
