/*
 * Gson type token for reading a JSON list of LeakRecord objects.
 */
package app.report;

import com.google.gson.reflect.TypeToken;

import account.privacy.LeakRecord;

import java.util.List;

public final class ScanItemListTypeToken extends TypeToken<List<? extends LeakRecord>> {
    ScanItemListTypeToken() {
    }
}
