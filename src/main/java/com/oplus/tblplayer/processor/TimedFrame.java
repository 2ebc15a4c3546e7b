/*
 * Pairs a frame with the timestamp it goes with; a FramePair holds two of these.
 */
package com.oplus.tblplayer.processor;

import androidx.annotation.NonNull;

import com.oplus.tbl.exoplayer2.t;

/**
 * A frame with the timestamp it is drawn for.
 */
final class TimedFrame {
    @NonNull
    final t frame;
    final long timestampUs;

    TimedFrame(@NonNull final t frame, final long timestampUs) {
        this.frame = frame;
        this.timestampUs = timestampUs;
    }
}
