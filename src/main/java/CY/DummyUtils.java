/*
 * Stub that reports no support and whose initialization does nothing.
 */
package CY;

public class DummyUtils {
    static public boolean isSupported(){
        return false;
    }

    public static void init() {
    }
}
