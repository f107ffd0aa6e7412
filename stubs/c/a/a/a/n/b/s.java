package c.a.a.a.n.b;

/**
 * Stand-in for Fabric's device identifier holder, reduced to the kinds of identifier.
 */
public final class s {
    public enum a_2 {
        ANDROID_ID,
        ADVERTISING_ID,
        INSTALLATION_ID
    }
}
