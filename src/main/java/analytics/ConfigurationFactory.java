package analytics;

import android.content.Context;

import pn.Function1;

import qn.DefaultConstructorMarker;
import qn.FunctionReferenceImpl;
import qn.Intrinsics;

/**
 * Function object that builds Configuration2 from a Context through the marker constructor,
 * passing a null marker.
 */
final class ConfigurationFactory extends FunctionReferenceImpl implements Function1<Context, Configuration2> {
    public static final analytics.ConfigurationFactory INSTANCE = new analytics.ConfigurationFactory();

    @Override
    public final Configuration2 invoke(Context context) {
        Intrinsics.f(context, "p0");
        return new Configuration2(context, (DefaultConstructorMarker) null);
    }

    ConfigurationFactory() {
        // Describes itself as a reference to the one-argument Context constructor of
        // Configuration2.
        super(1, Configuration2.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
}
