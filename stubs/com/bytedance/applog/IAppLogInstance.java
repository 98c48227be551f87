// Stand-in for ByteDance's AppLog SDK instance type, which no registry here serves. A real app
// gets the real SDK. It is what AppLog.getInstance() gives and BDConvert takes.
package com.bytedance.applog;

public interface IAppLogInstance {
}
