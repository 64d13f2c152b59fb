package sdk.internal.core.base.report;

/**
 * Outcome of starting the reporter engine: a code and its description.
 */
public enum ReporterResult {
    REPORTER_OK(0, "reporter started"),
    REPORTER_FAILED(1, "reporter failed to start");

    public final int code;
    public final String description;

    ReporterResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ReporterResult{code=" + code + ", description=" + description + "}";
    }
}
