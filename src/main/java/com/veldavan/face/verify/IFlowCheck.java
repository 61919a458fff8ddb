/*
 * Lets a chained verification run report its current step and hand control to the next one,
 * passing on the previous step's result.
 */
package com.veldavan.face.verify;

import android.content.Context;

import java.util.Map;

/**
 * Moves a chained run on to its next step.
 */
public interface IFlowCheck {
    String getCurrentFlow();

    boolean gotoNextFlow(Context context, String callBackUrl, String protocolResult, Map<String, Object> extraParams);
}
