/*
 * Pairs an integer event code with a purchase response string. Both are set only by the
 * constructor and read through getters.
 */
package app.model;

public class PurchaseEvent {
    private int event;
    private String responsePurchase;

    public PurchaseEvent(int event, String responsePurchase) {
        this.event = event;
        this.responsePurchase = responsePurchase;
    }

    public String getPurchaseResponse() {
        return this.responsePurchase;
    }

    public int getEvent() {
        return this.event;
    }
}
