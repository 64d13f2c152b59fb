// Stand-in for OneWay SDK's mobi.oneway.export.enums.OnewaySdkError.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    /** No ad to show for the placement (no fill). */
    NO_FILL,
    SHOW_ERROR
}
