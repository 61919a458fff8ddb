/*
 * Checks that CashierPreloader warms up both counter services in order, integrated first and then
 * front. It also checks that a failure in the first does not stop the second or reach the caller.
 * The services are registered with the shared CJPayServiceManager instance before preLoad runs.
 */
package com.android.ttcjpaysdk.cashdesk;

import static org.junit.Assert.assertEquals;

import com.android.ttcjpaysdk.base.service2.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service2.ICJPayFrontCounterService;
import com.android.ttcjpaysdk.base.service2.ICJPayIntegratedCounterService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CashierPreloaderTest {

    @Test
    public void bothCountersWarmUpEvenWhenTheFirstFails() {
        List<String> warmed = new ArrayList<>();
        // This preLoad records its call and then throws, to show the failure is contained.
        CJPayServiceManager.getInstance().registerIService(ICJPayIntegratedCounterService.class, new ICJPayIntegratedCounterService() {
            @Override
            public void preLoad() {
                warmed.add("integrated");
                throw new IllegalStateException("not ready");
            }

            @Override
            public com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean getProcessInfo() {
                return null;
            }
        });
        // The front counter service needs only preLoad, so a lambda is enough.
        CJPayServiceManager.getInstance().registerIService(ICJPayFrontCounterService.class, () -> warmed.add("front"));

        CashierPreloader.getInstance().preLoad();

        // Both entries, in this order: the exception from the integrated counter neither stopped
        // the front one nor escaped preLoad.
        assertEquals(List.of("integrated", "front"), warmed);
    }
}
