// Stand-in: the JobIntentService variant the anti-theft SDK builds on (not served by a registry).
// It is androidx's JobIntentService whose work queue tolerates the SecurityException that some
// devices throw when a work item is taken after its job was stopped.
package androidx.core.app;

public abstract class CrashFreeJobIntentService extends JobIntentService {
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
