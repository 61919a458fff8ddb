/*
 * Checks the two process-wide service registries. A factory registered with ServiceManager runs
 * only on the first lookup, and its product comes back on later lookups. An interface nobody
 * registered looks up as null. ServiceHub returns the same instance for a singleton registration.
 */
package com.bytedance.news.common.service.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ss.android.ugc.aweme.framework.services.ServiceHub;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** The two service registries. */
public class ServiceRegistryTest {

    interface Greeter {
        String greet();
    }

    @Test
    public void factoryRunsOnceAndItsServiceIsKept() {
        // Counts factory runs, so the test can prove that the second lookup did not build another
        // Greeter.
        AtomicInteger made = new AtomicInteger();
        ServiceManager.registerFactory(Greeter.class, () -> {
            made.incrementAndGet();
            return () -> "hi";
        });
        Greeter first = ServiceManager.getService(Greeter.class);
        // The second lookup must return the kept object, which is why the counter still reads 1
        // afterwards.
        assertSame(first, ServiceManager.getService(Greeter.class));
        assertEquals(1, made.get());
        assertEquals("hi", first.greet());
    }

    @Test
    public void unknownServiceWithoutProxyIsNull() {
        assertNull(ServiceManager.getService(Runnable.class));
    }

    @Test
    public void hubHandsOutOneInstancePerSingletonRegistration() {
        ServiceHub.getInstance().register(StringBuilder.class, StringBuilder::new);
        assertSame(ServiceHub.getInstance().getService(StringBuilder.class),
                ServiceHub.getInstance().getService(StringBuilder.class));
    }
}
