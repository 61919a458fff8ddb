/*
 * Immutable name/value pair for a header, with value-based equality and a static lookup helper.
 * equals and hashCode both compare name and value case-sensitively and accept null for either, so
 * two headers with null names and equal values are equal. named() is the case-insensitive path for
 * collecting every header of one name from a list.
 */
package com.bytedance.retrofit2.b;

import java.util.ArrayList;
import java.util.List;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Header header = (Header) ZeusTransformUtils.preCheckCast(obj, Header.class, "com.bytedance.minigame.transfer.plugin");
        String thisName = this.name;
        if (thisName != null ? !thisName.equals(header.name) : header.name != null) {
            return false;
        }
        String thisValue = this.value;
        String otherValue = header.value;
        if (thisValue != null) {
            if (thisValue.equals(otherValue)) {
                return true;
            }
        } else if (otherValue == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String thisName = this.name;
        int valueHash = 0;
        // Computes 31 * nameHash + valueHash, counting null as 0, which keeps it consistent with
        // equals; e.g. a header with null name and null value hashes to 0.
        int hashCode = (thisName != null ? thisName.hashCode() : 0) * 31;
        String thisValue = this.value;
        if (thisValue != null) {
            valueHash = thisValue.hashCode();
        }
        return hashCode + valueHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String nameText = this.name;
        // Nulls print as empty text, so a header whose value is null renders as "Name: ".
        if (nameText == null) {
            nameText = "";
        }
        sb.append(nameText);
        sb.append(": ");
        String valueText = this.value;
        if (valueText == null) {
            valueText = "";
        }
        sb.append(valueText);
        return sb.toString();
    }

    /**
     * Every header of that name in the list, compared without case; null when there is none.
     */
    static List<Header> named(List<Header> headers, String name) {
        // Stays null until the first match, so a lookup with no hits allocates nothing and returns
        // null, not an empty list. name must be non-null, since equalsIgnoreCase is called on it.
        List<Header> result = null;
        for (Header header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                if (result == null) {
                    result = new ArrayList<>(2);
                }
                result.add(header);
            }
        }
        return result;
    }
}
