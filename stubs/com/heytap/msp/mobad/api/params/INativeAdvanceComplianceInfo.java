// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.params;

/** The advertised app's details that must be shown with a native ad. */
public interface INativeAdvanceComplianceInfo {
    String getAppName();

    String getDeveloperName();

    String getAppVersion();
}
