/*
 * Stand-in for the face SDK's callback of the init call: the protocol, its extra parameters and
 * the wish config, or an error.
 */
package baseverify;

public interface InitResultCallback {
    void onSuccess(String protocol, String extParams, String wishConfig);

    void onError(String code, String msg);

    void onServerError(String code, String msg);
}
