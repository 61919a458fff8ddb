package com.bytedance.sdk.bridge.privilege;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store-based check, used when domain rules are off or empty, when the subject is not a string, or
 * when a bridge lacks a name or access.
 */
public abstract class PrivilegeStore<T, B> {
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    protected Map<T, B> store = new ConcurrentHashMap<>();

    /**
     * whether the subject is allowed to call bridge
     * @param subject bridge invoke source
     * @return whether the subject is allowed to call bridge
     */
    public abstract boolean isAllowed(T subject);

    /**
     * whether the subject is allowed to call this bridge
     * use this if subject does not meet requirements of
     * @see PrivilegeStore#isAllowed(Object subject)
     * @param subject bridge invoke source
     * @param bridgeMethod the name of bridge method
     * @return whether the subject is allowed to call this bridge
     */
    public abstract boolean isProtectedAllowed(T subject, String bridgeMethod);

    /**
     * clear the store
     */
    public abstract void clearAll();
}
