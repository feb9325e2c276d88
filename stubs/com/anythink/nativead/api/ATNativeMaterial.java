// Stand-in for the TopOn (AnyThink) ad SDK (not served here): the material (texts and pictures) of a native ad (never handed out: no ad fills).
package com.anythink.nativead.api;

import java.util.List;

public interface ATNativeMaterial {
    String getTitle();

    String getMainImageUrl();

    List<String> getImageUrlList();
}
