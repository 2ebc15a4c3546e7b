package com.oplus.tblplayer.processor;

import android.content.Context;

import androidx.annotation.Nullable;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.effect.l;
import com.oplus.tbl.exoplayer2.effect.m;
import com.oplus.tbl.exoplayer2.effect.q;
import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.k;

import java.util.concurrent.Executor;

/**
 * Processor that caches the previous frame. For each new input it renders the cached frame through a
 * delegate shader program at the midpoint timestamp between the previous and current frames, then
 * outputs the current frame.
 */
final class SingleShaderProcessor extends m {
    /** The delegate shader program that renders the cached frame at the midpoint timestamp. */
    private final m delegate;
    /** Whether alpha blending is enabled for this processor. */
    private final boolean alphaEnabled;
    /** The frame interval in microseconds based on target FPS. */
    private final long frameIntervalUs;
    /** The last presentation time in microseconds that was rendered. */
    private long lastRenderTimeUs;
    /** The last timestamp in microseconds received from input. */
    private long lastTimestampUs;
    /** The total number of frames processed. */
    private int frameCount;

    /** The cached frame from the previous input. */
    @Nullable
    private t cachedFrame;
    /** The delegate's last output frame. It goes back to the delegate's pool, not this one. */
    @Nullable
    private t delegateOutput;

    /**
     * Creates a new SingleShaderProcessor instance.
     *
     * @param context Android context for OpenGL operations and asset loading.
     * @param alphaEnabled Whether to enable alpha blending in rendering operations.
     * @param targetFps The target frames per second for output video.
     * @throws at If the delegate shader program cannot be created.
     */
    public SingleShaderProcessor(
            final Context context,
            final boolean alphaEnabled,
            final float targetFps
    ) throws at {
        super(context, 1, alphaEnabled);
        // The cast throws ClassCastException during construction if the built program is not an m.
        this.delegate = (m) new l(1).a(context, alphaEnabled);
        this.alphaEnabled = alphaEnabled;
        // For example, 30 fps gives 33_333 µs. 0 gives Infinity, which the cast turns into
        // Long.MAX_VALUE.
        this.frameIntervalUs = (long) (1_000_000f / targetFps);
        this.lastRenderTimeUs = -Long.MAX_VALUE;
        this.lastTimestampUs = -Long.MAX_VALUE;
    }

    @Override
    public void a(q.b listener) {
        super.a(listener);
        // Only the listener passed here is registered. The delegate gets an empty q.b instance.
        delegate.a(new q.b() {
            // Empty
        });
    }

    @Override
    public void a(q.c observer) {
        super.a(observer);
        // Observers and executor listeners are passed to both processors.
        delegate.a(observer);
    }

    @Override
    public void a(s pool, t input, long timestampUs) {
        frameCount++;

        // If a previous frame is cached, render it through the delegate at the midpoint timestamp
        if (hasCachedFrame(timestampUs)) {
            // Base plus half the gap avoids overflowing on a large sum. Cached 0 and current
            // 33_333 give 16_666.
            final long blendTimestampUs = lastTimestampUs + (timestampUs - lastTimestampUs) / 2;
            // Only the cached input reaches the delegate, so the midpoint frame shows the previous
            // content. This must run before cacheFrame overwrites that content.
            renderDelegated(pool, blendTimestampUs);
        }

        // Cache the current input for the next step
        cacheFrame(pool, input, timestampUs);

        // Render the cached frame, which now holds the current input
        renderFrame(pool);

        // Release the current input frame so the upstream can use it
        e().a(input);

        // Notify the upstream when the texture pool has capacity
        if (a.c() > 0) {
            e().a();
        }
    }

    /**
     * Renders the cached frame directly to the output without modification.
     *
     * @param pool The texture pool for obtaining working textures.
     */
    private void renderFrame(final s pool) {
        try {
            final t frame = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
            final ac size = a(frame.e, frame.f);

            a.a(pool, size.a(), size.b());

            final t result = a.d();

            k.a(result.c, result.e, result.f);
            k.n();

            a(frame.b, lastTimestampUs);

            f().a(result, lastTimestampUs);

            lastRenderTimeUs = lastTimestampUs;
        } catch (final at | k.c e) {
            a(e);
        }
    }

    /**
     * Renders the cached frame using the delegated shader processor.
     *
     * @param pool The texture pool for obtaining working textures.
     * @param timestampUs The presentation timestamp for the rendered frame.
     */
    private void renderDelegated(final s pool, final long timestampUs) {
        try {
            final t frame = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
            final ac size = delegate.a(frame.e, frame.f);

            delegate.a.a(pool, size.a(), size.b());

            final t result = delegate.a.d();

            k.a(result.c, result.e, result.f);
            k.n();

            // Submitted with the midpoint timestamp, not with the cached frame's own
            // lastTimestampUs.
            delegate.a(frame.b, timestampUs);
            delegateOutput = result;
            delegate.f().a(result, timestampUs);

            lastRenderTimeUs = timestampUs;
        } catch (final at | k.c e) {
            // Errors on this path are reported through the delegate.
            delegate.a(e);
        }
    }

    /**
     * Checks if a cached frame is available.
     *
     * @param timestampUs The timestamp of the current frame.
     * @return true if a cached frame exists.
     */
    private boolean hasCachedFrame(final long timestampUs) {
        return cachedFrame != null;
    }

    /**
     * Copies the input frame into the cached texture, reallocating it when the size changes.
     *
     * @param pool The texture pool for allocating and managing textures.
     * @param input The input frame to cache.
     * @param timestampUs The presentation timestamp of the cached frame.
     */
    private void cacheFrame(final s pool, final t input, final long timestampUs) {
        try {
            if (cachedFrame == null) {
                cachedFrame = pool.a(k.a(input.e, input.f, alphaEnabled), input.e, input.f);
            }
            t frame = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
            // A change in either dimension releases the old cache texture and allocates one that
            // matches the input.
            if (frame.f != input.f || frame.e != input.e) {
                frame.a();
                frame = pool.a(k.a(input.e, input.f, alphaEnabled), input.e, input.f);
            }

            k.a(frame.c, frame.e, frame.f);
            k.n();

            a(input.b, timestampUs);

            // These fields are updated only after the copy. renderFrame then emits the cache at
            // this input's timestamp.
            lastTimestampUs = timestampUs;
            cachedFrame = frame;
        } catch (final at | k.c e) {
            a(e);
        }
    }

    /**
     * Releases the cached frame resource and resets all timing state.
     */
    private void releaseCache() {
        try {
            if (cachedFrame != null) {
                cachedFrame.a();
                cachedFrame = null;
            }
        } catch (k.c e) {
            a(e);
        }

        lastRenderTimeUs = -Long.MAX_VALUE;
        lastTimestampUs = -Long.MAX_VALUE;
        // cachedFrame is now null, so the next input goes straight to the copy and emits only
        // itself.
        frameCount = 0;
    }

    @Override
    public void a(t frame) {
        if (frame == delegateOutput) {
            delegate.a(frame);
        } else {
            super.a(frame);
        }
    }

    @Override
    public void a(Executor executor, q.a_2 listener) {
        super.a(executor, listener);
        delegate.a(executor, listener);
    }

    @Override
    public void b() {
        super.b();
        releaseCache();
    }

    @Override
    public void c() {
        super.c();
        delegate.c();
        releaseCache();
    }

    @Override
    public void d() throws at {
        super.d();
        delegate.d();

        // Unlike releaseCache, a failure here is rethrown as at, and the timing fields are not
        // reset.
        try {
            if (cachedFrame != null) {
                cachedFrame.a();
                cachedFrame = null;
            }
        } catch (k.c e) {
            throw new at(e);
        }
    }
}
