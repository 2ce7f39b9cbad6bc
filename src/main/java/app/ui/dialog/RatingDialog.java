/*
 * Rating prompt with a custom star bar, fixed at 280 dp wide on a transparent background. It skips
 * the base bottom-sheet setup and is not closed by an outside tap. showRatingResult marks that a
 * score was picked and sets the hint text. onRateClick then records in preferences that the prompt
 * was answered. It sends a top score to onGoodRating and any lower one to onFeedbackRequested.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.pref.PrefManager;
import app.utils.AppUtils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.RatingBar;

public class RatingDialog extends BaseDialog {
    public boolean rated;
    public ImageView closeButton;
    public TextView percentText;
    public ImageView userGuideImage;
    public RatingBar ratingBar;

    public RatingDialog(Context context) {
        super(context, R.style.Dialog);
        // Runs after BaseDialog's constructor, whose setupWindow call hit the empty override, so
        // this is the only window styling.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setLayout(AppUtils.dpToPxInt(280), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    // region Layout initialization
    @Override
    public int getLayoutId() {
        return R.layout.dialog_ratingus;
    }

    @Override
    public void initViews(View view) {
        userGuideImage = view.findViewById(R.id.userguide);
        closeButton = view.findViewById(R.id.ratingClose);
        percentText = view.findViewById(R.id.ratingPercent);
        ratingBar = view.findViewById(R.id.ratingBar);
        setCanceledOnTouchOutside(false);
    }
    //endregion

    //region Event handling mechanisms
    public void onCloseClick(View view) {
        // closed without a score, the prompt is not shown again either
        PrefManager.getInstance().editor.putBoolean("RATINGBEFORE", true).commit();
        dismiss();
    }

    public void onRateClick(RatingCallback callback,View view) {
        // A tap before any score shows a toast and leaves the dialog open.
        if (!rated) {
            AppUtils.showToastRes(R.string.now_you_rate);
            return;
        }

        PrefManager instance = PrefManager.getInstance();
        instance.editor.putBoolean("RATINGBEFORE",true);
        instance.editor.commit();
        // the bar scores out of 10, two points a star: here the star's index, 0 to 4
        float score = ratingBar.getScore() / 2 - 1;
        // A bar score of 10 gives 10 / 2 - 1 = 4.0, takes this branch and logs star "5.0". A score
        // of 6 gives 2.0, takes the feedback branch and logs "3.0".
        if (score == 4.0f) {
            AppUtils.logEventWithParams("tp_hp_star_click", "can", "good",
                    "star", String.valueOf(score + 1));
            callback.onGoodRating();
        } else {
            AppUtils.logEventWithParams("tp_hp_star_click", "can", "feedback",
                    "star", String.valueOf(score+1));
            callback.onFeedbackRequested();
        }
        dismiss();
    }
    //endregion
    public void showRatingResult(int star) {
        // Nothing here resets rated, so after the first score it stays true for this dialog.
        rated = true;
        percentText.setVisibility(View.VISIBLE);
        userGuideImage.setVisibility(View.GONE);
        // 4 gives the rate-now hint, the same value as the top-score branch in onRateClick; any
        // other star gives the feedback hint.
        if (star == 4) percentText.setText(R.string.ratingusnow);
        else percentText.setText(R.string.feedbackrating);
    }
    @Override
    public void setupWindow() {
    }

    /**
     * Exactly one of these runs per accepted rate tap, before the dialog closes.
     */
    public interface RatingCallback {
        void onGoodRating();
        void onFeedbackRequested();
    }
}
