/*
 * Sends each of the three HTTP request messages to its own abstract method, chosen by id, and
 * unpacks the payload array by position.
 */
package ms.bd.transfer;

/**
 * The native library's HTTP requests (196609 POST with a body, 196610 GET, 196611 GET into a
 * file): the url comes as the kind, the other arguments as an array. Each answers
 * {status code, body}.
 */
public abstract class PayloadHandler extends HandlerRegistry.MessageHandler {
    public abstract Object[] transformPayload(String url, byte[] body, String headerName, String headerValue);

    public abstract Object[] buildPayload(String url, String headerName, String headerValue);

    public abstract Object[] parsePayload(String url, String responsePath, String headerName);

    @Override
    public Object handleFallback(int what, long when, String url, Object payload) {
        // payload must be an Object[] of the expected shape; any other type, or too few entries,
        // throws ClassCastException or ArrayIndexOutOfBoundsException.
        Object[] args = (Object[]) payload;
        if (what == 196609) {
            return transformPayload(url, (byte[]) args[0], (String) args[1], (String) args[2]);
        }
        if (what == 196610) {
            return buildPayload(url, (String) args[0], (String) args[1]);
        }
        // Any id other than the first two falls through to this call, so an unexpected id is
        // handled as a GET into a file.
        return parsePayload(url, (String) args[0], (String) args[1]);
    }
}
