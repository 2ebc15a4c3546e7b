// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.params;

import android.view.View;

/** Told when a bound compliance view (privacy, permissions, app info) is clicked. */
public interface INativeComplianceListener {
    void onClick(View view);

    void onClose();
}
