package ext.digest.api.core.base.impl.util.hash;

/** Stand-in for the ad SDK's hash helper (not served here): it hashes nothing. */
public class HashHelper {
    public static String hash(String text) {
        return text;
    }
}
