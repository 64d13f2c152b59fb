package com.dranero.sspsdk.bean;

/**
 * Once-per-load guards for callbacks that networks may fire twice. Reset by initFlag() on each load.
 */
public class CallbackControlVo {

    private boolean closeCall = false;

    public void initFlag() {
        closeCall = false;
    }

    public boolean isCloseCall() {
        return closeCall;
    }

    public void setCloseCall(boolean closeCall) {
        this.closeCall = closeCall;
    }
}
