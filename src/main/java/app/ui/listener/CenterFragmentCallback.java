/*
 * Wraps a CenterFragment as a RestoreDialog.RestoreCallback and keeps only the fragment reference.
 */
package app.ui.listener;

import app.ui.dialog.RestoreDialog;

import com.cydetro.bookreader.ui.fragment.CenterFragment;

public class CenterFragmentCallback implements RestoreDialog.RestoreCallback {

    public final CenterFragment fragment;

    public CenterFragmentCallback(final CenterFragment fragment) {
        this.fragment = fragment;
    }
}
