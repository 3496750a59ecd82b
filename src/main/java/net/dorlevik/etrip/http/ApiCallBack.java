/*
 * Base for request callbacks: subclasses implement onSuccess and onFail, and the Observer methods
 * pass each emitted item and the terminal error on to them.
 */
package net.dorlevik.etrip.http;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** The response goes to onSuccess; any error (network, HTTP error status) to onFail. */
public abstract class ApiCallBack<T> implements Observer<T> {

    public ApiCallBack(Context context) {
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T response) {
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        // Only the message is passed on, and Throwable.getMessage can be null.
        onFail(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
