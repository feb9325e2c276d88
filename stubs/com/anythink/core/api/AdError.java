// Stand-in for the TopOn (AnyThink) ad SDK (not served here): the error a load reports; ads never fill here.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** The error every load reports: no ad is served. */
    public static AdError noFill() {
        return new AdError("4001", "No fill: no ad network is served here");
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
