/*
 * The single callback through which a verification run finishes with a code and a message.
 */
package com.veldavan.face.verify;

/**
 * Takes the run's result code and message back to the caller and ends the run.
 */
public interface IVerifyResultCallBack {
    void sendResAndExit(String code, String message);
}
