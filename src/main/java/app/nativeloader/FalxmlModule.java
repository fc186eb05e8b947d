/*
 * Loads the falxml native library when load is called.
 */
package app.nativeloader;

public class FalxmlModule implements NativeModule{
    @Override
    public void load() {
        System.loadLibrary("falxml");
    }
}
