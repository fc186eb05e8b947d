package app.modules;

import org.jetbrains.annotations.Nullable;

/**
 * Maps a subscription status code to its PartnerError, or null when the code is not one.
 */
public final class PartnerErrorMapper {
    public static final PartnerErrorMapper INSTANCE = new PartnerErrorMapper();

    private PartnerErrorMapper() {
    }

    @Nullable
    public final PartnerError fromCode(int code) {
        return SdkError.Companion.fromCode(code);
    }
}
