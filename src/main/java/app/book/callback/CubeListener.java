/*
 * Reports a click on a cube item with its list position.
 */
package app.book.callback;

import com.cydetro.bookreader.bean.ZCube;

public interface CubeListener {
    void onCubeClick(ZCube cube, int position);
}
