/*
 * Gson type token for reading a JSON list of BreachAccount objects.
 */
package app.report;

import com.google.gson.reflect.TypeToken;

import app.breach.BreachAccount;

import java.util.List;

public final class AccountListTypeToken extends TypeToken<List<? extends BreachAccount>> {
    AccountListTypeToken() {
    }
}
