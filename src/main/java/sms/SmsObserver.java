package sms;

/**
 * Receives the SMS messages seen by SmsMonitor.
 */
public interface SmsObserver {
    void onSms(SmsMessage message);
}
