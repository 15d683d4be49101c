/*
 * Downloads files to local paths with at most one request per url at a time, keeping a url-keyed
 * queue guarded by its own lock. download first checks whether the target file exists and reports
 * success at once if it does. Otherwise it either chains the new callback onto a download already
 * in flight or calls enqueue, which subscribes to getApi().download, writes the bytes and removes
 * the entry. The list form runs the single form per url and aggregates the results, and cancel
 * disposes every pending request and clears the queue.
 */
package module.net

import io.reactivex.disposables.Disposable
import module.base.App
import module.ext.ioScheduler
import module.util.FileUtil

class DownloadManager {

    /**
     * Each download call resets this to false and cancel sets it. Results that arrive while it is
     * true are dropped without any callback.
     */
    private var isCancelled = false
    /**
     * Holds one entry per url in flight. Every read and write of it happens under
     * synchronized(queue).
     */
    private val queue: MutableMap<String, FileInfo> = LinkedHashMap()

    companion object {
        private var instance: DownloadManager? = null
        private val dirPath = FileUtil.wrapSeparator(App.get().filesDir.path)

        @JvmStatic
        @Synchronized
        fun get(): DownloadManager {
            if (null == instance) {
                instance = DownloadManager()
            }
            return instance!!
        }

        fun getDstFilePath(url: String, dstDirPath: String = dirPath): String {
            return FileUtil.wrapSeparator(dstDirPath) + FileUtil.getFilename(url)
        }

        fun getDstZipOfNamePath(url: String, dstDirPath: String = dirPath): String {
            return FileUtil.wrapSeparator(dstDirPath) + FileUtil.getZipFilename(url)
        }
    }

    inner class FileInfo {
        var callback: Callback? = null
        var dstFilePath: String? = null
        var disposable: Disposable? = null
    }

    inner class MultiFileInfo {
        var dstPath: String? = null
        var disposable: Disposable? = null
    }

    /**
     * start is called whenever the file is missing, including when joining a download already in
     * flight. When the file already exists, only succeed is called.
     */
    interface Callback {
        fun start(url: String)
        fun succeed(url: String, path: String)
        fun fail(url: String, msg: String?)
    }

    fun download(url: String,
                 dstFilePath: String = getDstFilePath(url),
                 callback: Callback) {
        synchronized(queue) {
            isCancelled = false
            if (!FileUtil.isFileExists(dstFilePath)) {
                callback.start(url)
                // 已在下载中的追加回调
                if (isDownloading(url)) {
                    val previous = queue[url]?.callback
                    // A second caller for the same url gets a wrapper that calls the earlier
                    // callback first, then the new one. A third caller wraps that wrapper in turn.
                    queue[url]?.callback = if (previous == null) callback else object : Callback {
                        override fun start(url: String) {
                            previous.start(url)
                            callback.start(url)
                        }

                        override fun succeed(url: String, path: String) {
                            previous.succeed(url, path)
                            callback.succeed(url, path)
                        }

                        override fun fail(url: String, msg: String?) {
                            previous.fail(url, msg)
                            callback.fail(url, msg)
                        }
                    }
                    // No new request goes out here. This call's dstFilePath is not used, and
                    // succeed reports the path of the first caller.
                    return
                }
                enqueue(url, dstFilePath, callback)
            } else {
                callback.succeed(url, dstFilePath)
            }
        }
    }

    /**
     * succeedCallback fires only after every url has succeeded. Each failure goes to failCallback,
     * and the batch then never completes. An empty list never completes either. With three urls,
     * progressCallback sees 1, 2 and 3 of 3, and list holds the paths in completion order.
     */
    fun download(urls: List<String>,
                 dstDirPath: String,
                 succeedCallback: (List<String>) -> Unit,
                 failCallback: (String, String?) -> Unit,
                 progressCallback: ((Int, Int, String, String) -> Unit)? = null) {
        isCancelled = false
        FileUtil.createDirsIfNotExists(dstDirPath)
        val size = urls.size
        // succeedCount and list change only inside succeed, which always runs under the queue
        // lock.
        var succeedCount = 0
        val list = mutableListOf<String>()
        for (url in urls) {
            download(
                url,
                getDstFilePath(url, dstDirPath),
                object : Callback {
                    override fun start(url: String) {
                    }

                    override fun succeed(url: String, path: String) {
                        list.add(path)
                        succeedCount++
                        progressCallback?.invoke(succeedCount, size, url, path)
                        if (succeedCount == size) {
                            succeedCallback(list)
                        }
                    }

                    override fun fail(url: String, msg: String?) {
                        failCallback(url, msg)
                    }
                })
        }
    }

    private fun enqueue(url: String,
                        dstFilePath: String,
                        callback: Callback) {
        queue[url] = FileInfo().also { it.callback = callback }
        queue[url]?.dstFilePath = dstFilePath
        // If the entry has already been removed, the ?. chain skips storing the disposable.
        queue[url]?.disposable = getApi().download(url)
            .compose(ioScheduler())
            .subscribe({
                if (isCancelled) {
                    return@subscribe
                }
                synchronized(queue) {
                    queue[url]?.dstFilePath?.let { path ->
                        FileUtil.saveFile2Path(it.bytes(), path)
                        queue[url]?.callback?.succeed(url, path)
                        end(url)
                    }
                }
            }, {
                if (isCancelled) {
                    return@subscribe
                }
                synchronized(queue) {
                    queue[url]?.callback?.fail(url, it.message)
                    end(url)
                }
            })
    }

    /**
     * A callback that has already passed its isCancelled check finds the cleared queue and does
     * nothing. Cancelled downloads get neither succeed nor fail.
     */
    fun cancel() {
        isCancelled = true
        synchronized(queue) {
            for (info in queue.values) {
                if (info.disposable?.isDisposed == false) {
                    info.disposable?.dispose()
                }
            }
            queue.clear()
        }
    }

    private fun isDownloading(url: String): Boolean {
        return queue.containsKey(url)
    }

    private fun end(url: String) {
        synchronized(queue) {
            queue.remove(url)
        }
    }
}
