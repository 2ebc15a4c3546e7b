package com.oplus.tblplayer.processor;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.effect.m;
import com.oplus.tbl.exoplayer2.effect.q;
import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.k;

import java.util.concurrent.Executor;

/**
 * Blends adjacent frame pairs using a blending shader effect. This processor calculates an interpolated frame at the
 * midpoint of the cached and current frame, achieving the desired frame rate increase.
 */
public class BlendingFrameProcessor extends m {
    /**
     * The shader blending processor for generating interpolated frames.
     */
    private final OverlayShaderProcessor shaderDelegate;
    /**
     * The flag indicating whether alpha channel is enabled.
     */
    private final boolean alphaEnabled;
    /**
     * The interval duration in microseconds at the target frame rate.
     */
    private final long frameIntervalUs;
    /**
     * The timestamp of the last rendered frame in microseconds.
     */
    private long lastRenderTimeUs;
    /**
     * The timestamp of the last cached frame in microseconds.
     */
    private long lastTimestampUs;
    /**
     * The number of input frames processed.
     */
    private int frameCount;

    @Nullable
    private t cachedFrame;
    /**
     * The delegate's last output frame. It goes back to the delegate's pool, not this one.
     */
    @Nullable
    private t delegateOutput;

    /**
     * Constructs a BlendingFrameProcessor.
     *
     * @param context the context for resource access.
     * @param alphaEnabled whether to include alpha channel.
     * @param targetRenderFps the target output frame rate in frames per second.
     */
    public BlendingFrameProcessor(
            @NonNull final Context context,
            final boolean alphaEnabled,
            @FloatRange(from = 0.0) final float transitionDurationMs,
            final float targetRenderFps
    ) throws at {
        super(context, 1, alphaEnabled);
        // transitionDurationMs is only forwarded to the delegate. This class does not read it.
        shaderDelegate = new OverlayShaderProcessor(context, alphaEnabled, transitionDurationMs);
        this.alphaEnabled = alphaEnabled;
        // For example, 30 fps gives 33_333 µs. 0 gives Infinity, which the cast turns into
        // Long.MAX_VALUE.
        frameIntervalUs = (long) (1_000_000f / targetRenderFps);
        lastRenderTimeUs = -Long.MAX_VALUE;
        lastTimestampUs = -Long.MAX_VALUE;
    }

    @Override
    public void a(@NonNull final q.b listener) {
        super.a(listener);
        // Only the listener passed here is registered. The delegate gets an empty q.b instance.
        shaderDelegate.a(new q.b() {
            // 空实现
        });
    }

    @Override
    public void a(@NonNull final q.c observer) {
        super.a(observer);
        // Observers and executor listeners are passed to both processors.
        shaderDelegate.a(observer);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void a(
            @NonNull final s pool,
            @NonNull final t input,
            final long timestampUs
    ) {
        ++frameCount;

        // 如果有缓存的前一帧，生成中点的插值帧
        if (hasCachedFrame(timestampUs)) {
            // Base plus half the gap avoids overflowing on the sum of two large timestamps. Cached
            // 0 and current 33_333 give 16_666, because the division truncates.
            final long interpolatedTimestampUs = lastTimestampUs + (timestampUs - lastTimestampUs) / 2;
            // This must run before cacheFrame, while cachedFrame still holds the previous input.
            // The interpolated frame is emitted ahead of the current one, so output timestamps
            // rise.
            renderSmoothedFrame(pool, input, interpolatedTimestampUs);
        }

        // 缓存当前输入帧供下一次迭代使用
        cacheFrame(pool, input, timestampUs);

        // 输出缓存帧
        renderFrame(pool);

        // 释放输入帧
        e().a(input);

        // 通知可能在等待输入纹理的上游处理器
        if (a.c() > 0) {
            e().a();
        }
    }

    /**
     * Renders the currently cached frame to the output.
     */
    @SuppressLint("LongLogTag")
    private void renderFrame(final s pool) {
        try {
            final t frameToRender = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
            final ac targetSize = a(frameToRender.e, frameToRender.f);

            a.a(pool, targetSize.a(), targetSize.b());

            final t outputFrame = a.d();

            k.a(outputFrame.c, outputFrame.e, outputFrame.f);
            k.n();

            a(frameToRender.b, lastTimestampUs);

            f().a(outputFrame, lastTimestampUs);

            lastRenderTimeUs = lastTimestampUs;
        } catch (final at | k.c e) {
            a(e);
        }
    }

    /**
     * Checks if a frame is currently cached.
     *
     * @param timestampUs the timestamp of the current incoming frame.
     * @return {@code true} if a frame is cached, {@code false} otherwise.
     */
    private boolean hasCachedFrame(final long timestampUs) {
        return cachedFrame != null;
    }

    /**
     * Caches the input frame for use in interpolation with the next frame.
     *
     * @param pool the texture pool for frame allocation.
     * @param input the input frame to cache.
     * @param timestampUs the timestamp of the input frame.
     */
    @SuppressLint("LongLogTag")
    private void cacheFrame(
            @NonNull final s pool,
            @NonNull final t input,
            final long timestampUs
    ) {
        try {
            if (cachedFrame == null) {
                cachedFrame = pool.a(k.a(input.e, input.f, alphaEnabled), input.e, input.f);
            }
            t cached = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
            // A change in either dimension releases the old cache texture and allocates one that
            // matches the input.
            if (cached.f != input.f || cached.e != input.e) {
                cached.a();
                cached = pool.a(k.a(input.e, input.f, alphaEnabled), input.e, input.f);
            }

            k.a(cached.c, cached.e, cached.f);
            k.n();

            a(input.b, timestampUs);

            // These fields are updated only after the copy. renderFrame then emits the cache at
            // this input's timestamp.
            lastTimestampUs = timestampUs;
            cachedFrame = cached;
        } catch (final at | k.c e) {
            a(e);
        }
    }

    /**
     * Renders an interpolated frame by blending two input frames.
     *
     * @param pool the texture pool for frame allocation.
     * @param currentFrame the current incoming frame.
     * @param interpolatedTimestampUs the timestamp for the interpolated frame.
     */
    @SuppressLint("LongLogTag")
    private void renderSmoothedFrame(
            @NonNull final s pool,
            @NonNull final t currentFrame,
            final long interpolatedTimestampUs
    ) {
        try {
            final t previousFrame = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
            final ac targetSize = shaderDelegate.a(previousFrame.e, previousFrame.f);

            // The output frame comes from the delegate's own frames and is sized from the previous
            // frame.
            shaderDelegate.a.a(pool, targetSize.a(), targetSize.b());

            final t outputFrame = shaderDelegate.a.d();

            // Both halves carry the interpolated timestamp, not the timestamps of their own
            // frames.
            final TimedFrame first = new TimedFrame(previousFrame, interpolatedTimestampUs);
            final TimedFrame second = new TimedFrame(currentFrame, interpolatedTimestampUs);
            final FramePair framePair = new FramePair(first, second);

            shaderDelegate.a(framePair, outputFrame);
            delegateOutput = outputFrame;
            shaderDelegate.f().a(outputFrame, interpolatedTimestampUs);

            lastRenderTimeUs = interpolatedTimestampUs;
        } catch (final at | k.c e) {
            // Errors on the interpolation path are reported through the delegate.
            shaderDelegate.a(e);
        }
    }

    /**
     * Releases the cached frame and resets state.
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
        // cachedFrame is now null, so the next input emits only itself.
        frameCount = 0;
    }

    @Override
    public void a(@NonNull final t frame) {
        if (frame == delegateOutput) {
            shaderDelegate.a(frame);
        } else {
            super.a(frame);
        }
    }

    @Override
    public void a(@NonNull final Executor executor, @NonNull final q.a_2 listener) {
        super.a(executor, listener);
        shaderDelegate.a(executor, listener);
    }

    @Override
    public void b() {
        super.b();
        releaseCache();
    }

    @Override
    public void c() {
        super.c();
        shaderDelegate.c();
        releaseCache();
    }

    @Override
    public void d() throws at {
        super.d();
        shaderDelegate.d();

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
