// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// its assertions. Called members only.
package com.oplus.tbl.exoplayer2.util;

public final class a_2 {
    private a_2() {
    }

    /** Returns the value, or throws NullPointerException when it is null. */
    public static <T> T b(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
