/*
 * Subclasses supply onNext and onError; the default onSubscribe drops the Disposable, so keeping
 * it requires an override.
 */
package app.rx.subscriber;

import androidx.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * onSubscribe 与 onComplete 为空实现的观察者基类
 */
public abstract class ChapterObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onComplete() {
    }

}
