/*
 * Static helpers for standard collections: an emptiness check, copying a set into an array,
 * removing elements that match a test, and joining elements into one string. Each incoming
 * collection or matcher first goes through ZeusTransformUtils.wrapperContextForParams, and only
 * the returned reference is used after that. No state is kept between calls.
 */
package com.bytedance.framwork.core.sdklib.util;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
    public static boolean isListEmpty(List<?> list) {
        List<?> list2 = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.bytedance.minigame.transfer.plugin");
        // A null list counts as empty, so callers need no separate null check.
        return list2 == null || list2.size() == 0;
    }

    public static String[] toStringArray(Set<String> set) {
        Set<String> set2 = (Set) ZeusTransformUtils.wrapperContextForParams(set, Set.class, "com.bytedance.minigame.transfer.plugin");
        // The array is exactly the set's size, so the loop fills every slot in the set's own
        // iteration order.
        String[] arr = new String[set2.size()];
        int i = 0;
        for (Object next : set2) {
            int i2 = i + 1;
            arr[i] = (String) ZeusTransformUtils.preCheckCast(next, String.class, "com.bytedance.minigame.transfer.plugin");
            i = i2;
        }
        return arr;
    }

    public static <L, O> boolean removeMatching(Collection<L> collection, O value, Matcher2<? super L, O> matcher) {
        Collection<L> collection2 = (Collection) ZeusTransformUtils.wrapperContextForParams(collection, Collection.class, "com.bytedance.minigame.transfer.plugin");
        Matcher2<? super L, O> matcher2 = (Matcher2) ZeusTransformUtils.wrapperContextForParams(matcher, Matcher2.class, "com.bytedance.minigame.transfer.plugin");
        boolean modified = false;
        // Removal goes through the iterator, which keeps the traversal valid while elements are
        // dropped. Every match is removed, not just the first, and the result is true if at least
        // one was removed.
        Iterator<L> iter = collection2.iterator();
        while (iter.hasNext()) {
            if (matcher2.equals(iter.next(), value)) {
                iter.remove();
                modified = true;
            }
        }
        return modified;
    }


    public static String join(Collection collection, String separator) {
        String text = null;
        Collection<?> collection2 = (Collection) ZeusTransformUtils.wrapperContextForParams(collection, Collection.class, "com.bytedance.minigame.transfer.plugin");
        // A null collection gives null, while an empty one gives "".
        if (collection2 != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Object next : collection2) {
                // The separator goes before every element except the first, so ["a", null, 3] with
                // "," gives "a,null,3", and null elements appear as the text "null".
                if (first) {
                    first = false;
                } else {
                    sb.append(separator);
                }
                sb.append(String.valueOf(next));
            }
            text = sb.toString();
        }
        return text;
    }

    public interface Matcher2<A, B> {
        /**
         * This is a two-argument test of a collection element against the search value, not
         * Object.equals, and the element is passed first.
         */
        boolean equals(A a, B b);
    }

}
