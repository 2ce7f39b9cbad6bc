/*
 * Base for the app's dialogs. The constructor inflates the subclass's layout, lets it bind views,
 * sets it as content and then styles the window. By default the window is a full-width bottom
 * sheet with a slide animation, and subclasses override setupWindow to change or skip this.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mtzxs.ydcjdbdnsl.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // getLayoutId and initViews run inside this constructor, before the subclass's field
        // initializers and constructor body. They must not depend on subclass fields.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews(view);
        setContentView(view);
        setupWindow();
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager wm = window.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            window.setBackgroundDrawableResource(R.drawable.dialog);
            // Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height make the dialog a
            // full-width sheet as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layout = window.getAttributes();
            layout.width = WindowManager.LayoutParams.MATCH_PARENT;
            layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layout);
            applyWindowAnimation(window);
        }
    }

    /**
     * Sets the slide style on the window's attributes object in place. Subclasses that override
     * setupWindow call this themselves.
     */
    public void applyWindowAnimation(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.SlideAnimation;
    }
}
