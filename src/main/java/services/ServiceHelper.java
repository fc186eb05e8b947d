package services;

import android.content.Context;

/**
 * Starts the services an auxiliary process needs.
 */
public interface ServiceHelper {

    void start(Context context);
}
