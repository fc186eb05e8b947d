/*
 * Declares a key-value preference store: loadFrom2 selects the backing file, then the typed get,
 * put, contains, getAll2 and clear calls act on it.
 */
package app.ui2;

import java.util.Map;

public interface Prefs extends Cloneable {

    boolean getBoolean2(String key, boolean defaultValue);

    void loadFrom2(String fileName);

    Map<String, ?> getAll2();

    String getString2(String key, String defaultValue);

    void clear();

    boolean contains2(String key);

    void putBoolean2(String key, boolean value);

    void putInt2(String key, int value);

    void putString2(String key, String value);

    int getInt2(String key, int defaultValue);

    Prefs copy();

}
