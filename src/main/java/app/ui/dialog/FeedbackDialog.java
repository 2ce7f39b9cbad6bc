/*
 * Shows a feedback form made of a list of feedback types, a text box and cancel and confirm
 * buttons. The adapter gets this dialog as its FeedbackTypeListener, and setSelectedFeedback
 * records the chosen type as text in selectedType. Confirm checks that a type and some text are
 * present, fills the shared FeedbackPost, and sends it through BookApiBuilder. The request runs on
 * the io scheduler and its results arrive on the main thread. The public feedbacks, feedbackData
 * and adapter fields are also written by FeedbackSubscriber.
 */
package app.ui.dialog;

import app.utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.FeedbackTypeListener;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.FeedbackDialogAdapter;
import com.cydetro.bookreader.bean.Feedback;
import com.cydetro.bookreader.bean.FeedbackList;
import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.FeedbackPostResult;

import app.network.BookApiBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog extends BaseDialog implements FeedbackTypeListener {

	public List<Feedback> feedbacks;
	public FeedbackList feedbackData;
	public FeedbackDialogAdapter adapter;
	public RecyclerView feedbackList;
	public TextView cancelButton;
	public TextView confirmButton;
	public EditText contentInput;
	public FeedbackPostResult postResult;
	public Activity activity;
	/**
	 * A single FeedbackPost is reused for every confirm tap, and its type and content are
	 * overwritten each time.
	 */
	public final FeedbackPost post = new FeedbackPost();
	/**
	 * "-1" means no type has been chosen yet, and confirm refuses to send while it holds.
	 */
	public String selectedType = "-1";

	public FeedbackDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_feedback;
	}

	@Override
	public void initViews(View view) {
		cancelButton = view.findViewById(R.id.tvCancel);
		confirmButton = view.findViewById(R.id.tvConform);
		feedbackList = view.findViewById(R.id.recyclerFeedback);
		contentInput = view.findViewById(R.id.edittextFeedback);
		adapter = new FeedbackDialogAdapter(this);
		feedbackList.setLayoutManager(new LinearLayoutManager(getContext()));
		feedbackList.setAdapter(adapter);
		cancelButton.setOnClickListener(v -> {
			dismiss();
		});
		confirmButton.setOnClickListener(v -> {
			// The type is copied when the button is tapped, so a later pick only affects the next
			// post. For example, picking a Feedback with id 3 makes this "3", which passes the
			// check below.
			post.type = selectedType;
			if ("-1".equals(post.type)) {
				AppUtils.showToast(getContext().getString(R.string.feedback_checkfirst));
				return;
			}
			String content = contentInput.getText().toString();
			// isEmpty only tests for zero length, so text made only of spaces passes and is sent.
			if (TextUtils.isEmpty(content)) {
				AppUtils.showToast(getContext().getString(R.string.feedback_keyfirst));
				return;
			}
			post.content = (content);
			// The request runs off the main thread, and the observer runs on the main thread so it
			// can update views.
			new BookApiBuilder().postFeedback(post).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new FeedbackObserver(this));
		});
		// Five default Feedback objects give the adapter rows to show before any list is loaded.
		feedbacks = new ArrayList<Feedback>();
		feedbacks.add(new Feedback());
		feedbacks.add(new Feedback());
		feedbacks.add(new Feedback());
		feedbacks.add(new Feedback());
		feedbacks.add(new Feedback());
		adapter.setFeedbacks(feedbacks);

	}

	/**
	 * Stores the id as text; for example, id 2 becomes "2". An id of -1 would look the same as no
	 * selection to the confirm check.
	 */
	public void setSelectedFeedback(Feedback feedback) {
		selectedType = String.valueOf(feedback.id);
	}
}
