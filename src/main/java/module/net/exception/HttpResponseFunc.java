/*
 * Error handler for onErrorResumeNext that replaces any failure with an Observable emitting only
 * the ResponseThrowable built by ExceptionHandle, so subscribers receive that type in onError.
 */
package module.net.exception;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {

    //告诉订阅者发生了错误。当发生错误之后，订阅者便不会、也不应该再收到来自Observable对象发送过来的任何消息了。
    // onError和onComplete只有一个会：被执行，也仅被执行一次。
    //其实类似于程序异常后的处理函数
    @Override
    public Observable<T> apply(Throwable t) throws Exception {
        //这里只是把异常抛给订阅者，订阅者可以看到的异常
        return Observable.error(ExceptionHandle.handleException(t));
    }
}
