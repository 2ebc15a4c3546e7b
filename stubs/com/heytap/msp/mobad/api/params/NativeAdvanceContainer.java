// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.widget.FrameLayout;

/** The game's view group that a native ad is bound to: a plain FrameLayout. */
public class NativeAdvanceContainer extends FrameLayout {
    public NativeAdvanceContainer(Context context) {
        super(context);
    }
}
