/*
 * Stands in for the security SDK's registration of its remaining providers with the native
 * bridge; their message ids are hidden in the absent native library: it registers none.
 */
package ms.bd.transfer;

public final class ProviderRegistrar {
    private ProviderRegistrar() {
    }

    public static void registerProviders() {
    }
}
