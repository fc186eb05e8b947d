/*
 * Defines something that loads native code, plus a static registry. register adds modules to one
 * shared hash set, and loadAll calls load on each module in set order, logging after each load. A
 * load that throws stops the remaining modules.
 */
package app.nativeloader;

import com.bd.android.shared.AppLog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface NativeModule extends Serializable {
    void load();

    final class ModuleRegistry {
        private static Set<NativeModule> modules = new HashSet<>();

        public static void loadAll() {
            for (NativeModule module : modules) {
                module.load();
                AppLog.v(NativeModule.class.getSimpleName(), "loading " + module.getClass().getCanonicalName());
            }
        }

        public static void register(NativeModule ...m){
            modules.addAll(Arrays.asList(m));
        }
    }
}
