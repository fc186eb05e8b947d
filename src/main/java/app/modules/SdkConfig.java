package app.modules;

/**
 * Optional settings handed to AccountFacade.start: whether the SDK logs, and the dispatch meta
 * used to register for push after a login.
 */
public interface SdkConfig {
    boolean isLoggingEnabled();

    String getPushDispatchMeta();
}
