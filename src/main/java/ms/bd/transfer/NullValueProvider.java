package ms.bd.transfer;

/**
 * Handler that always returns {@code null}.
 */
public final class NullValueProvider extends TimestampHandler {

    @Override
    public final Object handleTimestamp(final long now) {
        return null;
    }

}
