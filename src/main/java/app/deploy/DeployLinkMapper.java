/*
 * Kotlin function object that maps an app-lock event item to its link string; the share view model
 * uses its single instance through LiveData mapping.
 */
package app.deploy;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DeployLinkMapper extends Lambda<String> implements Function1<AppLockEvent.Item, String> {
    public static final DeployLinkMapper INSTANCE = new DeployLinkMapper();

    @Override
    public final String invoke(final AppLockEvent.Item it) {
        return it.getLink();
    }

    DeployLinkMapper() {
        super(1);
    }
}
