// Stand-in for the TopOn (AnyThink) ad SDK (not served here): facts about one shown ad; never handed out because no ad fills.
package com.anythink.core.api;

public class ATAdInfo {
    private final String topOnPlacementId;
    private final int networkFirmId;
    private final String adsourceId;
    private final double ecpm;
    private final String currency;
    private final String showId;

    public ATAdInfo(String topOnPlacementId, int networkFirmId, String adsourceId, double ecpm, String currency, String showId) {
        this.topOnPlacementId = topOnPlacementId;
        this.networkFirmId = networkFirmId;
        this.adsourceId = adsourceId;
        this.ecpm = ecpm;
        this.currency = currency;
        this.showId = showId;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    /** Revenue of this one show: eCPM / 1000. */
    public Double getPublisherRevenue() {
        return ecpm / 1000;
    }

    public String getCurrency() {
        return currency;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + topOnPlacementId + ", firm=" + networkFirmId + ", adsource=" + adsourceId
                + ", ecpm=" + ecpm + " " + currency + ", showId=" + showId + "}";
    }
}
