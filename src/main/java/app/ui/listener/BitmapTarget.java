/*
 * A Glide CustomTarget for one banner image. When the image is ready, it casts the resource to a
 * Bitmap and passes it, together with the banner and its list position, to
 * MainChildFragment.applyPaletteTo.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydetro.bookreader.bean.Banner;
import com.cydetro.bookreader.ui.fragment.MainChildFragment;

public class BitmapTarget extends CustomTarget {

	public final Banner banner;
	public final int position;
	public final MainChildFragment fragment;

	public BitmapTarget(MainChildFragment mainChildFragment, Banner banner, int position) {
		fragment = mainChildFragment;
		this.banner = banner;
		this.position = position;
	}

	@Override
	public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
		// The cast assumes that the Glide request was made to load a Bitmap.
		Bitmap bitmap = (Bitmap) o;
		MainChildFragment.applyPaletteTo(fragment, bitmap, banner, position);
	}

	/**
	 * The target keeps no reference to the bitmap, so there is nothing to release when the load is
	 * cleared.
	 */
	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {

	}
}
