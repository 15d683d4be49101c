/*
 * Rx mapping step that returns the data of a successful BaseResult and otherwise throws
 * ServerException with the result's code and message.
 */
package module.net.exception;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import module.base.App;
import module.bean.BaseResult;

public  class HandleFuc<T> implements Function<BaseResult<T>, T> {

    @Override
    public T apply(BaseResult<T> tBaseResult) {
        if (!tBaseResult.isOk()) {
            int code = tBaseResult.getCode();
            String errorMsg = !TextUtils.isEmpty(tBaseResult.getMessage()) ? tBaseResult.getMessage() : "";
            // Code 100007 also calls logout on App before the error is thrown.
            if (code == 100007) {
                App.get().logout();
            }
            throw new ExceptionHandle.ServerException(code, errorMsg);
        }
        // RxJava 2 map rejects null results, so a missing payload becomes a bare Object cast to T.
        if (tBaseResult.getData() == null) {
            return (T) new Object();
        }
        return tBaseResult.getData();
    }
}
