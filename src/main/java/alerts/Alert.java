package alerts;

import app.events.LambadaEvent;

/**
 * A cloud verdict on an app that the user must hear about: the verdict code, the app's package
 * and the code of the event type the app was scanned for.
 */
public class Alert extends LambadaEvent {

    public Alert(int code, String packageName, int type) {
        super(code, packageName, type);
    }
}
