// Stand-in for the Facebook SDK 3.x LoggingBehavior (a sign-in service, not rebuilt here).
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
