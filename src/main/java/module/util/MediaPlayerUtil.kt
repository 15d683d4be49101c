/*
 * Wraps one lazily created, shared MediaPlayer that plays either raw audio bytes, written to a
 * temporary file first, or an asset file descriptor with a repeat count. Both play overloads stop
 * and reset the player, set a new source and prepare synchronously. The prepared listener then
 * starts playback and notifies every registered callback. The completion listener counts the
 * repeats down and either restarts or calls stop, which notifies onEnd and deletes the temporary
 * file. Callbacks live in one list shared by all listeners and stay there until removeCallback is
 * called.
 */
package module.util

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * MediaPlayer单例帮助类
 */
class MediaPlayerUtil {
    /**
     * Every hook is an empty open method, so subclasses override only the events they need.
     */
    open class Callback {
        open fun onStart(){}
        open fun onError(){}
        open fun onComplete(){}
        open fun onEnd(){}
    }

    companion object {
        private var instance: MediaPlayerUtil? = null
        /**
         * Created on first call without synchronization, and the same instance is returned
         * afterwards.
         */
        fun get() : MediaPlayerUtil {
            if (instance == null)
                instance = MediaPlayerUtil()
            return instance!!
        }
    }
    //播放器
    internal var player = MediaPlayer()
    //循环播放次数
    private var repeatCount = 1
    //临时文件
    internal var tempFile: File? = null

    private val callbackList = arrayListOf<Callback>()

    init {
        //设置播放器事件监听器
        player.setOnPreparedListener {
            player.start()
            for (callback in callbackList)
                callback.onStart()
        }
        player.setOnCompletionListener {
            // A repeatCount of -1 is never decremented and never reaches 0. For example, with 2
            // the first completion leaves 1 and restarts, and the second reaches 0 and stops.
            // Stopping also fires onEnd from stop before this loop runs.
            if (repeatCount > 0) repeatCount--
            if (repeatCount == 0) stop()
            else player.start()

            for (callback in callbackList) {
                callback.onComplete()
                callback.onEnd()
            }
        }
        player.setOnErrorListener { mp, what, extra ->
            for (callback in callbackList) {
                callback.onError()
                callback.onEnd()
            }
            // Returning false reports the error as unhandled, so MediaPlayer then also invokes the
            // completion listener.
            false
        }
    }

    fun isPlaying() = player.isPlaying
    /**
     * 根据二进制数据播放音频
     */
    fun play(data: ByteArray): Boolean {
        // Byte playback always plays exactly once.
        repeatCount = 1
        try {
            // A null suffix gives the default .tmp extension in the system temp directory.
            tempFile = File.createTempFile(UUIDUtil.getUUID(), null)
            tempFile!!.deleteOnExit()
            val fos = FileOutputStream(tempFile)
            fos.write(data)
            fos.close()

            player.stop()
            player.reset()
            // The player holds its own reference once setDataSource returns, so the stream can be
            // closed right away.
            FileInputStream(tempFile).use { player.setDataSource(it.fd) }
            player.prepare()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 直接播放AssetFileDescriptor文件
     */
    fun play(afd: AssetFileDescriptor, repeatCount: Int = 1): Boolean {
        this.repeatCount = repeatCount
        try {
            //播放器重置
            player.stop()
            player.reset()

            //播放
            player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            // -1 means loop forever through isLooping. In that case the completion countdown does
            // not apply.
            player.isLooping = repeatCount == -1
            player.prepare()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun pause() {
        player.pause()
    }

    fun stop() {
        player.stop()

        for (callback in callbackList)
            callback.onEnd()

        deleteTempFile()
    }

    fun release() {
        player.release()
    }

    /**
     * tempFile is cleared only when the file still existed on disk.
     */
    private fun deleteTempFile () {
        if (tempFile != null && tempFile!!.exists()) {
            tempFile!!.delete()
            tempFile = null
        }
    }

    fun addCallback(callback: Callback) {
        callbackList.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbackList.remove(callback)
    }
}
