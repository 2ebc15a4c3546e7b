// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the listeners of an effect program. Called members only.
package com.oplus.tbl.exoplayer2.effect;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.t;

public interface q {
    /** Told by a program about its input. */
    interface b {
        /** The program can take one more input frame. */
        default void a() {
        }

        /** The program is done with this input frame; the sender may reuse it. */
        default void a(t inputFrame) {
        }
    }

    /** Receives a program's output frames, each to be handed back through the program's a(t). */
    interface c {
        void a(t outputFrame, long presentationTimeUs);
    }

    /** Receives a program's errors. */
    interface a_2 {
        void a(at error);
    }
}
