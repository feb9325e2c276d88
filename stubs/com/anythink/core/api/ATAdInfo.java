// Stand-in for the TopOn (AnyThink) ad SDK (not served here): facts about one shown ad; never handed out because no ad fills.
package com.anythink.core.api;

public class ATAdInfo {
}
