/*
 * Gson-mapped holder of a url, a validity value and an optional expiry date. equals and hashCode
 * compare all three fields by value, and only the expiry date can be changed after parsing.
 */
package zenvoto.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ZenvotoData {

    @SerializedName("url")
    private String     url;
    @SerializedName("validity")
    private long     validity;
    @SerializedName("expiryDate")
    private Long expiryDate;

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getUrl() {
        return url;
    }

    public long getValidity() {
        return validity;
    }
    @Override
    public String toString() {
        return "ZenvotoData(" +
               "url="+url+
               ", validity="+validity+
               ", expiryDate="+expiryDate +
               ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ZenvotoData)) {
            return false;
        }

        final ZenvotoData other = (ZenvotoData)o;

        // Intrinsics.areEqual counts two nulls as equal, and one null against a value as unequal.
        if (!Intrinsics.areEqual(url, other.url)) {
            return false;
        }

        if (validity != other.validity) {
            return false;
        }

        if (!Intrinsics.areEqual(expiryDate, other.expiryDate)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0, and each step multiplies by 31. Equal objects therefore get equal
        // hashes, because both methods use the same three fields.
        int result = url == null ? 0 : url.hashCode();
        result = 31 * result + Long.hashCode(validity);
        result = 31 * result + (expiryDate == null ? 0 : expiryDate.hashCode());
        return result;
    }
}
