/*
 * Lazily creates one shared DbInitializer; its init takes a context and an event store but has an
 * empty body, so calling it changes nothing.
 */
package app.mivinor;

import com.lantavia.lambada.shared.context.AppContext;

import stats.foreground.EventStore;

class DbInitializer {
  private static DbInitializer instance;

  static synchronized DbInitializer getInstance() {
    if (instance == null) {
      instance = new DbInitializer();
    }
    return instance;
  }

  private DbInitializer() {
  }

  public void init(AppContext context, EventStore eventStore) {
  }
}
