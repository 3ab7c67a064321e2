// Stand-in for the com.xiaomi.mipush.sdk push client (not served): the logger the app hands to b_2.a(...).
package com.xiaomi.mipush.sdk;

public interface LoggerInterface {
    void log(String content);
}
