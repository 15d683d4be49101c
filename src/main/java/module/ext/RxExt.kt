/*
 * Supplies Rx transformers that run upstream work on the io or computation scheduler and deliver
 * results on the Android main thread. One more transformer ties a loading dialog to a stream, from
 * subscription until the stream ends or is disposed.
 */
package module.ext

import android.content.Context
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Rx工具类
 */

// ======================================  Rx线程切换  ======================================

/**
 * io线程
 */
fun <T> ioScheduler() = ObservableTransformer<T, T> { upstream ->
    upstream.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .unsubscribeOn(Schedulers.io())
}
/**
 * 计算线程
 */
fun <T> computation() = ObservableTransformer<T, T> { upstream ->
    upstream.subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .unsubscribeOn(Schedulers.io())
}
/**
 * The Single counterpart of ioScheduler, without the unsubscribeOn step.
 */
fun <T> ioSingle() = SingleTransformer<T, T> { upstream ->
    upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
fun <T> computationSingle() = SingleTransformer<T, T> { upstream ->
    upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
}

@JvmOverloads
fun <T> rxDialog(context: Context, loadingText: String? = null, isShow: Boolean? = true): ObservableTransformer<T, T> {
    return ObservableTransformer { upstream ->
        val dialog = loadingDialog(context, loadingText)
        upstream.doOnSubscribe {
            // The check isShow != false treats null as true, so only an explicit false skips
            // show().
            if (isShow != false) dialog.show()
        }.doOnTerminate {
            // doOnTerminate covers both completion and error, and doOnDispose covers cancellation,
            // so the dialog is dismissed whichever way the stream stops.
            dialog.dismiss()
        }.doOnDispose {
            dialog.dismiss()
        }
    }
}

/**
 * The JvmName is needed because this extension compiles to the same static signature as the
 * rxDialog(Context, String) overload that JvmOverloads generates.
 */
@JvmName("rxDialogOf")
fun <T> Context.rxDialog(loadingText: String? = null): ObservableTransformer<T, T> = rxDialog(this, loadingText)
