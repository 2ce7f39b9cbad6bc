package app.network.gson;

import com.google.gson.Gson;

/**
 * The one Gson that builds request bodies.
 */
public class GsonHolder {
    private static final GsonHolder instance = new GsonHolder();
    /**
     * A built Gson is thread-safe, so this one instance can serve all callers.
     */
    public final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return instance;
    }
}
