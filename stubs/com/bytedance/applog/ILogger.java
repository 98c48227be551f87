// Stand-in for ByteDance's AppLog SDK logger interface, which no registry here serves. A real app
// gets the real SDK.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
