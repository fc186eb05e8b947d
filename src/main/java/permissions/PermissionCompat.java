package permissions;

/** Runtime permission results. */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    /** Receives the result of a runtime permission request. */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
