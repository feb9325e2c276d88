/*
 * Callbacks for one interstitial load: loaded, failed to load, and closed.
 */
package com.talrator.common.ad.myinterface;

public interface IntersititialAdListener {
    void adLoaded();

    void adLoadFail();

    void adClose();
}
