/*
 * Reports the current loader target as a fixed string, so every caller gets "fabric".
 */
package architectury_inject_summoners_common_320c2caeffaf4d1ba6e4709cce1362e7_6c7a90ba01825c006c6d2c27f4233e259225327f4106aaad07aaf59c64dd3125summoners12111common101devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        // This build's only loader is Fabric.
        return "fabric";
    }
}
