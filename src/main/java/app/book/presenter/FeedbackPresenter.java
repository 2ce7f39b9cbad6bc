/*
 * Sends a feedback post and fetches the user's feedback list, each through its own network request
 * observed on the main thread. Each request keeps its latest response in a public field. Its
 * onComplete shows that response, and its onError picks the matching error call on FeedbackView.
 * The two requests share no state beyond the bound view.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import app.network.BookApi;
import app.network.BookApiBuilder;

import com.cydetro.bookreader.bean.FeedbackList;
import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.FeedbackPostResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import presenter.ViewPresenter;
import view.FeedbackPresenterBase;
import view.FeedbackView;

public class FeedbackPresenter extends ViewPresenter<FeedbackView> implements FeedbackPresenterBase {

    public FeedbackList feedbackList;
    public FeedbackPostResult postResult;

    public void postFeedback(FeedbackPost feedbackPost){

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .postFeedbackRefer(feedbackPost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FeedbackPostResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(FeedbackPostResult feedbackPostResult) {
                        // Stored only; the view hears of it in onComplete, and if no value arrived
                        // nothing is shown.
                        postResult = feedbackPostResult;
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Every failure gives the same showPostError, with nothing from the
                        // Throwable passed on.
                        if (view!=null){
                            view.showPostError();
                        }

                    }

                    @Override
                    public void onComplete() {

                        if (postResult!=null&&view!=null){
                            view.showPostResult(postResult);
                        }
                    }
                });

    }

    public void loadFeedbackList(){

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getMyFeedbackList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FeedbackList>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(FeedbackList given) {
                        // The field outlives the call, so a later load that fails can still show
                        // this list.
                        feedbackList = given;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If an earlier loadFeedbackList filled feedbackList, a failed reload
                        // shows that older list instead of showListError.
                        if (feedbackList!=null&&view!=null){
                            view.showFeedbackList(feedbackList);
                        }else if (view!=null){
                            view.showListError();
                        }

                    }

                    @Override
                    public void onComplete() {

                        // view is checked because it is set by attachView and can still be null
                        // when the response arrives.
                        if (feedbackList!=null&&view!=null){
                            view.showFeedbackList(feedbackList);
                        }
                    }
                });

    }
    @Override
    public void onDestroy() {

    }
}
