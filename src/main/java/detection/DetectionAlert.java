package detection;

/**
 * A behavioural detection raised for an installed app: the detection code (0 when nothing was
 * detected), the package, and the detection type.
 */
public class DetectionAlert {
    private final int code;
    private final String packageName;
    private final int type;

    public DetectionAlert(int code, String packageName, int type) {
        this.code = code;
        this.packageName = packageName;
        this.type = type;
    }

    public final int getCode() {
        return code;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "DetectionAlert(code=" + code + ", packageName=" + packageName + ", type=" + type + ")";
    }
}
