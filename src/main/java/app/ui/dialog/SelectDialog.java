/*
 * Bottom-sheet choice between two options, with a title and a close button. setSelection
 * highlights one option. setCallback makes each option call its callback method and then close.
 * Both return the dialog for chaining.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mtzxs.ydcjdbdnsl.R;

public class SelectDialog extends BaseDialog {
    public TextView titleText;
    public TextView oneButton;
    public TextView twoButton;

    public SelectDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select;
    }

    @Override
    public void initViews(View view) {
        titleText = view.findViewById(R.id.tvTitle);
        oneButton = view.findViewById(R.id.tvOne);
        twoButton = view.findViewById(R.id.tvTwo);
        // Close only dismisses and calls neither callback method.
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }

    /**
     * true selects the first option and false the second; the other is always deselected, so
     * exactly one shows as selected.
     */
    public SelectDialog setSelection(boolean select) {
        oneButton.setSelected(select);
        twoButton.setSelected(!select);
        return this;
    }

    public interface SelectCallback {
        void onSecondOption();
        void onFirstOption();
    }

    /**
     * The callback must be non-null, because each tap calls it before dismissing.
     */
    public SelectDialog setCallback(SelectCallback callback) {
        oneButton.setOnClickListener(v->{
            callback.onFirstOption();
            dismiss();
        });
        twoButton.setOnClickListener(v -> {
            callback.onSecondOption();
            dismiss();
        });
        return this;
    }
}
