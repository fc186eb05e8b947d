package app.modules;

import org.jetbrains.annotations.Nullable;

/**
 * Maps a login/account status code to its PartnerError, or null when the code is not one. It is
 * SdkError.Companion.fromCode in the form Kotlin callers reach: for them the nested Companion class
 * hides the Companion field.
 */
public final class ActivationErrorMapper {
    private ActivationErrorMapper() {
    }

    @Nullable
    public static PartnerError fromCode(int code) {
        return SdkError.Companion.fromCode(code);
    }
}
