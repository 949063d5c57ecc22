// Stand-in for the MVVMHabit framework's RxUtils (not served by any registry): the RxJava 2
// transformers that the app composes into its requests.
package me.goldze.mvvmhabit.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxUtils {
    private RxUtils() {
    }

    /** Work on the io scheduler, results on Android's main thread. */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Hands every error on to the subscriber's onError as it came. */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return upstream -> upstream.onErrorResumeNext((Throwable t) -> Observable.error(t));
    }
}
