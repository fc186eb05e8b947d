/*
 * Kotlin function object that maps an app-lock event item to its button text resource id; the
 * share view model uses its single shared instance for LiveData mapping.
 */
package app.deploy;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DeployButtonTextResMapper extends Lambda<Integer> implements Function1<AppLockEvent.Item, Integer> {
    public static final DeployButtonTextResMapper INSTANCE = new DeployButtonTextResMapper();

    @Override
    public final Integer invoke(final AppLockEvent.Item it) {
        return it.getTextRes();
    }

    DeployButtonTextResMapper() {
        super(1);
    }
}
