package com.zendera.module_base.config;

/**
 * An action sent over the bus (Bus.send) with its payload as text: the BusManager ACTION_* and
 * CODE_VIDEO_* strings name the action; extra carries a reason, a number or a JSON object as a
 * String.
 */
public class BusEvent {

    private final String action;
    private final String extra;

    public BusEvent(String action, String extra) {
        this.action = action;
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }
}
