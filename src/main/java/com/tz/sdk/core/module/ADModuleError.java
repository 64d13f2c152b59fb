/*
 * Lists module init results, each with a code and a message. name() stores which module the result
 * is about and returns the same constant. getMessage() appends that name after a colon.
 */
package com.tz.sdk.core.module;

/**
 * Result of an IADModule's init. name(String) records the module the result is about.
 */
public enum ADModuleError {
    MODULE_OK(0, "module ready"),
    MODULE_NOT_FOUND(20, "no ad module found"),
    MODULE_INIT_FAILED(21, "ad module init failed");

    private final int code;
    private final String message;
    private volatile String module;

    ADModuleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ADModuleError name(String module) {
        this.module = module;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // For example, MODULE_NOT_FOUND named "CoralModule" gives "no ad module found:
        // CoralModule".
        return module == null ? message : message + ": " + module;
    }

    @Override
    public String toString() {
        return "ADModuleError{code=" + code + ", message='" + getMessage() + "'}";
    }
}
