package com.lantavia.security;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, with the host settings a device has and Robolectric leaves off: the manifest's
 * content providers are installed before Application.onCreate (Firebase, WorkManager and the other
 * libraries start themselves from their providers), and each test's application gets its own
 * local broadcast manager, as each process has (the library keeps it in a static field). A
 * device's process also has a default handler for uncaught exceptions; Crashlytics hands each
 * crash on to it, and ends the JVM with System.exit(1) when there is none. Here the handler prints
 * the crash as the JVM does, so a background thread that outlives its test's clean-up cannot end
 * the test JVM without a word. A device also has a primary shared storage, which
 * Environment.isExternalStorageManager() reads (Robolectric has none unless one is added).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        java.lang.reflect.Field broadcasts = sandbox.bootstrappedClass(
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class).getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            error.printStackTrace();
        });
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(org.robolectric.shadows.ShadowEnvironment.class).getMethod("addExternalDir", String.class).invoke(null, "emulated");
    }
}
