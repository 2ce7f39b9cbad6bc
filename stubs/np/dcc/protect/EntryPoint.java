package np.dcc.protect;

/**
 * Stand-in for the native code protector's loader, which would load the native bodies of a class's
 * methods; the app's methods are all in Java, so it loads nothing.
 */
public class EntryPoint {
    public static void stub(int classIndex) {
    }
}
