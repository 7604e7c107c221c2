// Stand-in for the Facebook SDK 3.x Settings (a sign-in service, not rebuilt here).
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

    private static final Set<LoggingBehavior> sLoggingBehaviors = new HashSet<LoggingBehavior>();

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        sLoggingBehaviors.add(behavior);
    }
}
