/*
 * Holds one subscription record as twenty immutable fields that Gson can read from or write to
 * JSON, under keys equal to the field names. The constructor sets every field, and ten getters
 * expose a subset of them. equals, hashCode and toString each cover all twenty fields in the
 * declared order. Two instances holding the same data therefore compare equal and hash alike,
 * whichever code built them.
 */
package app.account;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Declared final, so the instanceof check in equals accepts only this exact class and no subclass
 * can make equality one-sided.
 */
public final class SubscriptionInfo {
    /**
     * Each SerializedName key repeats its field name, so renaming a Java field keeps the JSON key,
     * while editing the key changes the wire format.
     */
    @SerializedName(value = "serviceId")
    private final String serviceId;

    @SerializedName(value = "bundleId")
    private final String bundleId;

    @SerializedName(value = "appId")
    private final String appId;

    @SerializedName(value = "bundleName")
    private final String bundleName;

    @SerializedName(value = "type")
    private final String type;

    @SerializedName(value = "planName")
    private final String planName;

    @SerializedName(value = "lifecycle")
    private final String lifecycle;

    @SerializedName(value = "commercialId")
    private final String commercialId;

    /**
     * Primitive counters cannot be null, so equals compares them with != and hashCode adds them
     * unchanged.
     */
    @SerializedName(value = "activeSlots")
    private final int activeSlots;

    @SerializedName(value = "totalSlots")
    private final int totalSlots;

    @SerializedName(value = "countable")
    private final int countable;

    @SerializedName(value = "totalDevices")
    private final int totalDevices;

    @SerializedName(value = "daysLeft")
    private final int daysLeft;

    @SerializedName(value = "daysTotal")
    private final int daysTotal;

    /**
     * expiryDate is an object and may be null, while endDate and lastUpdate are primitive longs,
     * and equals and hashCode treat each kind accordingly.
     */
    @SerializedName(value = "expiryDate")
    private final Date expiryDate;

    @SerializedName(value = "endDate")
    private final long endDate;

    @SerializedName(value = "lastUpdate")
    private final long lastUpdate;

    @SerializedName(value = "appParams")
    private final AppParams appParams;

    @SerializedName(value = "metadata")
    private final Metadata metadata;

    /**
     * The list is stored as given, so a caller that keeps it and later changes it also changes
     * this object's equality and hash.
     */
    @SerializedName(value = "features")
    private final List<String> features;

    /**
     * Assigns each argument to its field with no checks or copies. Null is accepted for every
     * reference field and is handled as a value by equals, hashCode and toString.
     */
    public SubscriptionInfo(
            String serviceId,
            String bundleId,
            String appId,
            String bundleName,
            String type,
            String planName,
            String lifecycle,
            String commercialId,
            int activeSlots,
            int totalSlots,
            int countable,
            int totalDevices,
            int daysLeft,
            int daysTotal,
            Date expiryDate,
            long endDate,
            long lastUpdate,
            AppParams appParams,
            Metadata metadata,
            List<String> features) {
        this.serviceId = serviceId;
        this.bundleId = bundleId;
        this.appId = appId;
        this.bundleName = bundleName;
        this.type = type;
        this.planName = planName;
        this.lifecycle = lifecycle;
        this.commercialId = commercialId;
        this.activeSlots = activeSlots;
        this.totalSlots = totalSlots;
        this.countable = countable;
        this.totalDevices = totalDevices;
        this.daysLeft = daysLeft;
        this.daysTotal = daysTotal;
        this.expiryDate = expiryDate;
        this.endDate = endDate;
        this.lastUpdate = lastUpdate;
        this.appParams = appParams;
        this.metadata = metadata;
        this.features = features;
    }

    public final AppParams getAppParams() {
        return this.appParams;
    }

    public final String getBundleId() {
        return this.bundleId;
    }

    public final String getBundleName() {
        return this.bundleName;
    }

    public final String getCommercialId() {
        return this.commercialId;
    }

    public final int getDaysLeft() {
        return this.daysLeft;
    }

    /**
     * Strings, the Date, AppParams, Metadata and the feature list go through Intrinsics.areEqual,
     * which treats two nulls as equal and otherwise calls equals; numbers use direct comparison.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof is false for null, so a null argument returns false here.
        if (! (other instanceof SubscriptionInfo)) return false;
        SubscriptionInfo info = (SubscriptionInfo)other;
        if (! Intrinsics.areEqual(this.serviceId, info.serviceId)) return false;
        if (! Intrinsics.areEqual(this.bundleId, info.bundleId)) return false;
        if (! Intrinsics.areEqual(this.appId, info.appId)) return false;
        if (! Intrinsics.areEqual(this.bundleName, info.bundleName)) return false;
        if (! Intrinsics.areEqual(this.type, info.type)) return false;
        if (! Intrinsics.areEqual(this.planName, info.planName)) return false;
        if (! Intrinsics.areEqual(this.lifecycle, info.lifecycle)) return false;
        if (! Intrinsics.areEqual(this.commercialId, info.commercialId)) return false;
        if (this.activeSlots != info.activeSlots) return false;
        if (this.totalSlots != info.totalSlots) return false;
        if (this.countable != info.countable) return false;
        if (this.totalDevices != info.totalDevices) return false;
        if (this.daysLeft != info.daysLeft) return false;
        if (this.daysTotal != info.daysTotal) return false;
        if (! Intrinsics.areEqual(this.expiryDate, info.expiryDate)) return false;
        // Any difference in endDate or lastUpdate, however small, makes the two objects unequal.
        if (this.endDate != info.endDate) return false;
        if (this.lastUpdate != info.lastUpdate) return false;
        if (! Intrinsics.areEqual(this.appParams, info.appParams)) return false;
        if (! Intrinsics.areEqual(this.metadata, info.metadata)) return false;
        // List equality compares elements in order, so the same features listed in another order
        // make the objects unequal.
        return Intrinsics.areEqual(this.features, info.features);
    }

    public final long getEndDate() {
        return this.endDate;
    }

    public final String getLifecycle() {
        return this.lifecycle;
    }

    public final Metadata getMetadata() {
        return this.metadata;
    }

    /**
     * Folds all twenty fields with the multiply-by-31 scheme, in the same order and over the same
     * fields as equals. A null reference adds 0, so with every field null or zero the result is 0.
     */
    @Override
    public int hashCode() {
        int result = this.serviceId != null ? this.serviceId.hashCode() : 0;
        result = result * 31 + (this.bundleId != null ? this.bundleId.hashCode() : 0);
        result = result * 31 + (this.appId != null ? this.appId.hashCode() : 0);
        result = result * 31 + (this.bundleName != null ? this.bundleName.hashCode() : 0);
        result = result * 31 + (this.type != null ? this.type.hashCode() : 0);
        result = result * 31 + (this.planName != null ? this.planName.hashCode() : 0);
        result = result * 31 + (this.lifecycle != null ? this.lifecycle.hashCode() : 0);
        result = result * 31 + (this.commercialId != null ? this.commercialId.hashCode() : 0);
        // Ints are added unchanged: with result 0 and activeSlots 3, this step gives 0*31+3 = 3.
        // Overflow simply wraps, which a hash tolerates.
        result = result * 31 + this.activeSlots;
        result = result * 31 + this.totalSlots;
        result = result * 31 + this.countable;
        result = result * 31 + this.totalDevices;
        result = result * 31 + this.daysLeft;
        result = result * 31 + this.daysTotal;
        result = result * 31 + (this.expiryDate != null ? this.expiryDate.hashCode() : 0);
        // Long.hashCode XORs the upper and lower 32 bits, so a value below 2^32, such as 1000,
        // contributes 1000.
        result = result * 31 + Long.hashCode(this.endDate);
        result = result * 31 + Long.hashCode(this.lastUpdate);
        result = result * 31 + (this.appParams != null ? this.appParams.hashCode() : 0);
        result = result * 31 + (this.metadata != null ? this.metadata.hashCode() : 0);
        result = result * 31 + (this.features != null ? this.features.hashCode() : 0);
        return result;
    }

    public final String getPlanName() {
        return this.planName;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Lists every field in declaration order for debugging. Nulls print as the text null, and the
     * Date uses its own toString.
     */
    @Override
    public String toString() {
        return "SubscriptionInfo(serviceId="
                + this.serviceId
                + ", bundleId="
                + this.bundleId
                + ", appId="
                + this.appId
                + ", bundleName="
                + this.bundleName
                + ", type="
                + this.type
                + ", planName="
                + this.planName
                + ", lifecycle="
                + this.lifecycle
                + ", commercialId="
                + this.commercialId
                + ", activeSlots="
                + this.activeSlots
                + ", totalSlots="
                + this.totalSlots
                + ", countable="
                + this.countable
                + ", totalDevices="
                + this.totalDevices
                + ", daysLeft="
                + this.daysLeft
                + ", daysTotal="
                + this.daysTotal
                + ", expiryDate="
                + this.expiryDate
                + ", endDate="
                + this.endDate
                + ", lastUpdate="
                + this.lastUpdate
                + ", appParams="
                + this.appParams
                + ", metadata="
                + this.metadata
                + ", features="
                + this.features
                + ")";
    }
}
