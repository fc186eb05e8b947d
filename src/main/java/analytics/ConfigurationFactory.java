/*
 * A one-argument function that builds a Configuration2 from a Context. Its single INSTANCE is
 * given to the SingletonHolder behind Configuration2.Companion.
 */
package analytics;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

final class ConfigurationFactory extends Lambda<Configuration2> implements Function1<Context, Configuration2> {
    public static final analytics.ConfigurationFactory INSTANCE = new analytics.ConfigurationFactory();

    @Override
    public final Configuration2 invoke(Context context) {
        Intrinsics.checkNotNullParameter(context, "p0");
        // The null marker selects the public constructor, which delegates to the private one.
        return new Configuration2(context, (DefaultConstructorMarker) null);
    }

    ConfigurationFactory() {
        // Declares the lambda's arity as one argument.
        super(1);
    }
}
