// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the exception an effect reports when processing a frame fails. Called members only.
package com.oplus.tbl.exoplayer2;

public final class at extends Exception {
    public at(Throwable cause) {
        super(cause);
    }
}
