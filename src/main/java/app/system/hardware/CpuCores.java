package app.system.hardware;

/**
 * Reports how many processors the Java runtime says are available.
 */
final class CpuCores {
    static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
