/*
 * Implements StringProvider by resolving Android string resources through the Context given at
 * construction. Positional arguments go through Context.getString, while a named wildcard goes
 * through Phrase.
 */
package app.promo;

import android.content.Context;

import cards.StringProvider;
import com.squareup.phrase.Phrase;
import util.ActivityLauncher;

public class ContextStringProvider implements StringProvider {

    private Context context;
    public ContextStringProvider(Context context){
        this.context = ActivityLauncher.requireNonNull(context, "Context object can't be null!!!");
    }

    @Override
    public String formatString(final int stringId,final String value) {
        return context.getString(stringId,value);
    }

    @Override
    public String getString(int stringId) {
        return context.getString(stringId);
    }

    /**
     * Replaces the named wildcard through Phrase. The other methods use positional
     * format arguments.
     */
    @Override
    public String getFormattedString(int stringId, String wildcard, String value) {
        return Phrase.from(context,stringId)
                .put(wildcard, value)
                .format()
                .toString();
    }

    @Override
    public String getFormattedInt(int stringId, int value) {
        // The int is boxed and passed as a positional format argument, so the resource text should
        // carry an integer placeholder such as %d.
        return context.getString(stringId, value);
    }
}
