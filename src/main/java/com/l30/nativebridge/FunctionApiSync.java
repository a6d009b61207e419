/*
 * Runs the implementation on the calling thread and returns whatever CallbackSync last stored, or
 * null if the implementation never reported.
 */
package com.l30.nativebridge;

import com.l30.api.ErrorCode;

import org.json.JSONObject;

public abstract class FunctionApiSync extends FunctionApi implements IApi {

    @Override
    public String invoke(final ApiManager apiManager, final Event event, final INativeBridge bridge) {
        result = null;
        ICallback callback = new CallbackSync(event, apiManager, bridge, this);
        try {
            invoke(event.getParam(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception becomes a fail result with ErrorCode.UNKNOW and desc "exception", so
            // the caller still gets an answer.
            callback.onFail(ErrorCode.UNKNOW, "exception");
        }

        String temp = result;
        result = null;
        return temp;
    }

    /**
     * The event argument is not used; a later report overwrites an earlier one, so the last report
     * wins.
     */
    void setResult(final Event event, String result) {
        this.result = result;
    }

    /**
     * One slot per sync API instance, so two different sync APIs never share it.
     */
    private String result;

    protected abstract void invoke(final JSONObject params, final ICallback callback);
}
