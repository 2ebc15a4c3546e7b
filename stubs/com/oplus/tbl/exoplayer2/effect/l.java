// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the frame-cache effect, which builds a frame-copy program holding capacity frames.
// Called members only.
package com.oplus.tbl.exoplayer2.effect;

import android.content.Context;

import com.oplus.tbl.exoplayer2.at;

public final class l {
    private final int capacity;

    public l(int capacity) {
        this.capacity = capacity;
    }

    public a_2 a(Context context, boolean alphaEnabled) throws at {
        return new m(context, capacity, alphaEnabled);
    }
}
