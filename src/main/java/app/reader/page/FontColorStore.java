/*
 * Returns the font color saved for a style under "FONTCOLOR" plus its index; 0 means none is
 * stored.
 */
package app.reader.page;

import app.pref.PrefManager;

public class FontColorStore {

    public static int getFontColor(int styleIndex){
        return PrefManager.getInstance().getInt("FONTCOLOR" + styleIndex, 0);
    }

}
