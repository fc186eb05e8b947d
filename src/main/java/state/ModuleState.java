package state;

/**
 * Enabled state of one module as kept by SmartCacheManager until the module's SDK listens.
 * isChanging marks that an enabled state was set and still has to be delivered to the module.
 */
public final class ModuleState {
    private boolean isEnabled;
    private boolean isChanging;

    public ModuleState(boolean isEnabled, boolean isChanging) {
        this.isEnabled = isEnabled;
        this.isChanging = isChanging;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public final boolean isChanging() {
        return this.isChanging;
    }

    public final void setChanging(boolean changing) {
        this.isChanging = changing;
    }
}
