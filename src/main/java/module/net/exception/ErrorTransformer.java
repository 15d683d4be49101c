/*
 * Unwraps BaseResult responses in an Rx chain: HandleFuc maps each result to its data or throws
 * ServerException, and HttpResponseFunc then turns any upstream or mapping error into a
 * ResponseThrowable.
 */
package module.net.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import module.bean.BaseResult;

/**
 * 网络请求数据处理 -->去掉外壳
 */
public class ErrorTransformer<T> implements ObservableTransformer<BaseResult<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<BaseResult<T>> httpResultObservable) {
        return httpResultObservable.map(new HandleFuc<T>())
                //onErrorResumeNext(判断错误种类，假如是服务器发生的错误，我们就走服务器异常处理函数)
                .onErrorResumeNext(new HttpResponseFunc<T>());
    }
}
