/*
 * Stand-in for the face SDK's callback of one verification-server call.
 */
package facadeverify;

public interface FacadeVerifyCallback {
    void onError(int code, String msg, Object extObj, String ext);

    void onSuccess(int code, String msg, Object extObj, String ext);
}
