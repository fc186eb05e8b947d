package sms;

import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import app.util.MinHash;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.sms.logic.SmsHelper;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.zip.CRC32;

import org.json.JSONArray;

/**
 * One SMS and the features reported about it. The body itself is never handed out: only its
 * length, word count, URLs and minhash signature. The carrier is the one of the SIM the message
 * went through (or the default SIM when the slot is unknown).
 *
 * type: 1 received, other values sent (the SMS provider's message types); source: where the
 * message was read from (1 = the SMS provider).
 */
public class SmsMessage {
    private final String number;
    private final String body;
    private final int type;
    private final int source;
    private final String carrierName;
    private final String carrierId;
    private String packageName;

    public SmsMessage(AppContext context, String number, String body, String date, int type, int source, int simSlot) {
        this.number = number;
        this.body = body;
        this.type = type;
        this.source = source;

        String name = null;
        String id = null;
        try {
            SubscriptionInfo info = null;
            if (simSlot >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
                if (sm != null) {
                    info = sm.getActiveSubscriptionInfoForSimSlotIndex(simSlot);
                }
            }
            if (info != null) {
                name = info.getCarrierName() != null ? info.getCarrierName().toString() : null;
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? String.valueOf(info.getCarrierId()) : null;
            } else {
                TelephonyManager tm = context.getSystemService(TelephonyManager.class);
                if (tm != null) {
                    name = tm.getSimOperatorName();
                    id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? String.valueOf(tm.getSimCarrierId()) : null;
                }
            }
        } catch (SecurityException e) {
            // without the phone state permission the carrier stays unknown
        }
        this.carrierName = name;
        this.carrierId = id;
    }

    /** Sets the package of the app that wrote the message, when known. */
    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    /** @return the URLs found in the body, in order */
    public JSONArray getUrls() {
        JSONArray urls = new JSONArray();
        if (body != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(body);
            while (matcher.find()) {
                urls.put(matcher.group());
            }
        }
        return urls;
    }

    public int getBodyLength() {
        return body != null ? body.length() : 0;
    }

    public int getBodyWordCount() {
        if (body == null || body.trim().isEmpty()) {
            return 0;
        }
        return body.trim().split("\\s+").length;
    }

    private int[] signature() {
        return body != null ? MinHash.signature(body) : new int[0];
    }

    public JSONArray getBodyMinHash() {
        JSONArray array = new JSONArray();
        for (int value : signature()) {
            array.put(value);
        }
        return array;
    }

    /** @return the CRC32 of the minhash signature (its values as big-endian ints) */
    public long getBodyMinHashCrc() {
        int[] signature = signature();
        ByteBuffer buffer = ByteBuffer.allocate(signature.length * 4);
        for (int value : signature) {
            buffer.putInt(value);
        }
        CRC32 crc = new CRC32();
        crc.update(buffer.array());
        return crc.getValue();
    }

    public int getAddressLength() {
        return number != null ? number.length() : 0;
    }

    public boolean addressHasAlpha() {
        return SmsHelper.containsLetters(number);
    }

    public String getAddressCountryCode() {
        return number != null ? SmsHelper.extractCountryCode(number) : null;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getPackageName() {
        return packageName;
    }
}
