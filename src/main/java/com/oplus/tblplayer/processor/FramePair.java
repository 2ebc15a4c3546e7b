/*
 * Holds the two timed frames one blend draws: the first as the lower layer, the second blended
 * over it.
 */
package com.oplus.tblplayer.processor;

import androidx.annotation.NonNull;

/**
 * Two frames to blend: first is drawn underneath, second over it.
 */
final class FramePair {
    @NonNull
    final TimedFrame first;
    @NonNull
    final TimedFrame second;

    FramePair(@NonNull final TimedFrame first, @NonNull final TimedFrame second) {
        this.first = first;
        this.second = second;
    }
}
