// Stand-in for ByteDance's AppLog SDK report address, which no registry here serves. A real app
// gets the real SDK.
package com.bytedance.applog;

import java.util.Arrays;

public class UriConfig {
    private final String domain;
    private final String[] extraUrls;

    private UriConfig(String domain, String[] extraUrls) {
        this.domain = domain;
        this.extraUrls = extraUrls;
    }

    public static UriConfig createByDomain(String domain, String[] extraUrls) {
        return new UriConfig(domain, extraUrls);
    }

    @Override
    public String toString() {
        return "UriConfig(" + domain + ", " + Arrays.toString(extraUrls) + ")";
    }
}
