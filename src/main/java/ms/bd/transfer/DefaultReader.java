/*
 * Final subclass adding no members; all behavior is inherited from AppEventHandler.
 */
package ms.bd.transfer;

public final class DefaultReader extends AppEventHandler {
}
