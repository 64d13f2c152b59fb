// Stand-in for OneWay SDK's mobi.oneway.export.enums.OnewayAdCloseType (how a video ad ended).
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED,
    SKIPPED
}
