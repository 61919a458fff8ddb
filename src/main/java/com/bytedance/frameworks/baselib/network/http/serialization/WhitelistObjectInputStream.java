/*
 * Deserializes Java objects while refusing any class whose name is not on an allow list. The
 * constructors fill the set of allowed names from a collection, from Class objects or from
 * strings. resolveClass then checks each class descriptor against that set before letting
 * ObjectInputStream load the class.
 */
package com.bytedance.frameworks.baselib.network.http.serialization;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class WhitelistObjectInputStream extends ObjectInputStream {
    private final Set<String> allowedClassNames = new HashSet<>();

    public WhitelistObjectInputStream(InputStream inputStream,
                                      Collection<String> allowedNames) throws IOException {
        // The super constructor reads the stream header before the set is filled; resolveClass
        // only runs from later read calls, by which time the set is complete.
        super(inputStream);
        // A null result after wrapping leaves the set empty, so every named class is then
        // rejected.
        Collection<String> wrapperNames = (Collection<String>) ZeusTransformUtils.wrapperContextForParams(allowedNames, Collection.class, "com.bytedance.minigame.transfer.plugin");
        if (wrapperNames != null) {
            allowedClassNames.addAll(wrapperNames);
        }
    }

    public WhitelistObjectInputStream(InputStream inputStream,
                                      Class<?>... allowedClasses) throws IOException {
        super(inputStream);
        if (allowedClasses != null) {
            for (Class<?> clazz : allowedClasses) {
                // Class.getName gives the binary name, the same form desc.getName carries, e.g.
                // Outer$Inner for a nested class.
                allowedClassNames.add(clazz.getName());
            }
        }
    }

    public WhitelistObjectInputStream(InputStream inputStream,
                                      String... allowedClassNames) throws IOException {
        super(inputStream);
        if (allowedClassNames != null) {
            this.allowedClassNames.addAll(Arrays.asList(allowedClassNames));
        }
    }

    @Override
    public Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
        // A descriptor with no name skips the check and goes straight to the default lookup.
        if (desc == null || desc.getName() == null) {
            return super.resolveClass(desc);
        }
        String name = desc.getName();
        // The match is exact and case-sensitive; e.g. allowing java.util.ArrayList does not allow
        // its element classes, and arrays need their own entry such as [Ljava.lang.String;.
        if (allowedClassNames.contains(name)) {
            return super.resolveClass(desc);
        }

        // classes outside the whitelist are not resolved
        throw new InvalidClassException(name, "class is not in the whitelist");
    }
}
