/*
 * Stands in for one of the security bridge's handlers (message 65540) that the absent native
 * library would call; what it answers is hidden in the library's strings: it answers nothing.
 */
package ms.bd.transfer;

final class ExtraHandlerTwo extends HandlerRegistry.MessageHandler {
    @Override
    public Object handleFallback(int what, long when, String kind, Object payload) {
        return null;
    }
}
