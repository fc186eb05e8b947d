package app.lock.engine.api;

/** Told the package that came to the foreground. */
public interface ForegroundPackageListener {
    void onForegroundPackageChanged2(String packageName);
}
