/*
 * Doubles the output rate of a frame stream: each input is copied into a cached texture and
 * output, and from the second input on, a blend of the previous cached frame and the new input is
 * output first at the midpoint timestamp. The input method runs renderSmoothedFrame, then
 * cacheFrame, then renderFrame, so the blend reads the cache before it is overwritten with the
 * current input. Blends come from the nested AlphaScaleOverlay, which draws the previous frame
 * with the default scale and the current one with alpha scale 0.5. Because blends and plain copies
 * come from different processors, returned frames are matched against blendOutput to decide which
 * processor gets them.
 */
package com.oplus.tblplayer.processor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.effect.m;
import com.oplus.tbl.exoplayer2.effect.q;
import com.oplus.tbl.exoplayer2.effect.v;
import com.oplus.tbl.exoplayer2.effect.w;
import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.j;
import com.oplus.tbl.exoplayer2.util.k;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * For every input after the first, outputs a blend of the cached and current frames at the midpoint
 * timestamp, followed by the current frame.
 */
final class FrameBlendProcessor extends m {
   private final AlphaScaleOverlay shaderProcessor;
   private final boolean alphaEnabled;
   private final long frameIntervalUs;
   private long lastRenderTimeUs;
   private long lastTimestampUs;
   private int frameCount;

   @Nullable
   private t cachedFrame;
   /** shaderProcessor's last output frame. It goes back to that pool, not this one. */
   @Nullable
   private t blendOutput;

   public FrameBlendProcessor(
           final Context context,
           final boolean alphaEnabled,
           final float targetFps
   ) throws at {
      super(context, 1, alphaEnabled);
      this.shaderProcessor = new AlphaScaleOverlay(context, alphaEnabled);
      this.alphaEnabled = alphaEnabled;
      // The float division is truncated toward zero: 30 fps gives 33333.33, stored as 33333; a
      // targetFps of 0 gives Infinity, which the cast turns into Long.MAX_VALUE.
      this.frameIntervalUs = (long) (1_000_000f / targetFps);
      // -Long.MAX_VALUE marks "no frame yet"; releaseCache restores these same values.
      this.lastRenderTimeUs = -Long.MAX_VALUE;
      this.lastTimestampUs = -Long.MAX_VALUE;
   }

   @Override
   public void a(final q.b listener) {
      super.a(listener);
      // The overlay gets its own empty listener rather than the caller's, while the observer below
      // is shared with it.
      shaderProcessor.a(new q.b() {
         // 空实现
      });
   }

   @Override
   public void a(final q.c observer) {
      super.a(observer);
      shaderProcessor.a(observer);
   }

   @SuppressLint("LongLogTag")
   @Override
   public void a(
           final s pool,
           final t input,
           final long timestampUs
   ) {
      ++frameCount;

      // On the first input after construction or releaseCache there is no cache, so only the
      // current frame is output.
      if (hasCachedFrame(timestampUs)) {
         // Example: cached at 1_000_000 us and current at 1_033_333 us gives 1_000_000 + 33_333 /
         // 2 = 1_016_666, since the integer division truncates.
         final long blendTimestampUs = lastTimestampUs + (timestampUs - lastTimestampUs) / 2;
         renderSmoothedFrame(pool, input, blendTimestampUs);
      }

      // Must follow the blend, which still needs the old cache as the previous frame; renderFrame
      // then reads the refreshed cache.
      cacheFrame(pool, input, timestampUs);
      renderFrame(pool);
      // Comes after both the blend and the copy, since each reads input.b.
      e().a(input);

      if (a.c() > 0) {
         e().a();
      }
   }

   @SuppressLint("LongLogTag")
   private void renderFrame(
           final s pool
   ) {
      try {
         final t cached = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
         final ac targetSize = a(cached.e, cached.f);

         a.a(pool, targetSize.a(), targetSize.b());

         final t output = a.d();

         k.a(output.c, output.e, output.f);
         k.n();

         // lastTimestampUs was just set by cacheFrame, so the copy carries the current input's
         // timestamp.
         a(cached.b, lastTimestampUs);

         f().a(output, lastTimestampUs);

         lastRenderTimeUs = lastTimestampUs;
      } catch (final at | k.c e) {
         // Failures are caught and passed to a(e), so the input method itself never throws.
         a(e);
      }
   }

   private boolean hasCachedFrame(final long timestampUs) {
      return cachedFrame != null;
   }

   private void cacheFrame(
           final s pool,
           final t input,
           final long timestampUs
   ) {
      try {
         if (cachedFrame == null) {
            cachedFrame = pool.a(k.a(input.e, input.f, alphaEnabled), input.e, input.f);

         }
         // 获取或重新分配缓存帧
         t cached = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);

         // Dimensions e and f are the values passed as width and height; if either changes, the
         // old texture is released and one of the new size is taken from the pool.
         if (cached.f != input.f || cached.e != input.e) {
            cached.a();
            cached = pool.a(k.a(input.e, input.f, alphaEnabled), input.e, input.f);
         }

         k.a(cached.c, cached.e, cached.f);
         k.n();

         a(input.b, timestampUs);

         // This value is both the start of the next midpoint and the timestamp renderFrame
         // outputs.
         lastTimestampUs = timestampUs;
         cachedFrame = cached;
      } catch (final at | k.c e) {
         a(e);
      }
   }

   @SuppressLint("LongLogTag")
   private void renderSmoothedFrame(
           final s pool,
           final t current,
           final long timestampUs
   ) {
      try {
         final t previous = com.oplus.tbl.exoplayer2.util.a_2.b(cachedFrame);
         final ac targetSize = shaderProcessor.a(previous.e, previous.f);

         shaderProcessor.a.a(pool, targetSize.a(), targetSize.b());

         final t output = shaderProcessor.a.d();

         k.a(output.c, output.e, output.f);
         k.n();

         // The cache still holds the previous input here, so the blend pairs it with the current
         // input.
         shaderProcessor.renderBlend(previous, current, output);
         // Only the latest blend output is remembered; a(t) compares by reference against it.
         blendOutput = output;
         shaderProcessor.f().a(output, timestampUs);
         lastRenderTimeUs = timestampUs;
      } catch (final at | k.c e) {
         // Blend failures are reported through the overlay rather than this processor.
         shaderProcessor.a(e);
      }
   }

   private void releaseCache() {
      try {
         if (cachedFrame != null) {
            cachedFrame.a();
            cachedFrame = null;
         }
      } catch (k.c e) {
         a(e);
      }

      // Resetting the timing together with dropping the cache makes the next input start a fresh
      // pair.
      lastRenderTimeUs = -Long.MAX_VALUE;
      lastTimestampUs = -Long.MAX_VALUE;
      frameCount = 0;
   }

   @Override
   public void a(final t frame) {
      if (frame == blendOutput) {
         shaderProcessor.a(frame);
      } else {
         super.a(frame);
      }
   }

   @Override
   public void a(final Executor executor, final q.a_2 listener) {
      super.a(executor, listener);
      shaderProcessor.a(executor, listener);
   }

   @Override
   public void b() {
      super.b();
      releaseCache();
   }

   @Override
   public void c() {
      super.c();
      // Unlike b(), c() also forwards to the overlay.
      shaderProcessor.c();
      releaseCache();
   }

   @Override
   public void d() throws at {
      super.d();
      shaderProcessor.d();

      try {
         if (cachedFrame != null) {
            cachedFrame.a();
            cachedFrame = null;
         }
      } catch (k.c e) {
         // Here a release failure is rethrown wrapped, unlike releaseCache, which reports it
         // through a(e).
         throw new at(e);
      }
   }

   /**
    * Draws the previous frame with the default settings and the current frame with half alpha on top.
    */
   private static final class AlphaScaleOverlay extends com.oplus.tbl.exoplayer2.effect.a_2 {
      private final Context context;
      private final v transformer;
      private final w defaultScale;
      private final w halfScale;

      private j glProgram;

      public AlphaScaleOverlay(
              final Context context,
              final boolean alphaEnabled
      ) throws at {
         super(alphaEnabled, 1);
         this.context = context;
         this.transformer = new v();
         this.defaultScale = new w.a_2().a();
         // halfScale differs from defaultScale only by a(0.5f); drawLayer passes scale.b to the
         // uAlphaScale uniform.
         this.halfScale = new w.a_2().a(0.5f).a();

         try {
            // 编译用于帧混合的 GLES20 着色器
            this.glProgram = new j(
                    context,
                    "shaders/vertex_shader_transformation_es2.glsl",
                    "shaders/fragment_shader_alpha_scale_es2.glsl"
            );
            glProgram.a("aFramePosition", k.b(), 4);
            glProgram.a("uTexTransformationMatrix", k.c());
         } catch (final IOException | k.c e) {
            throw new at(e);
         }
      }

      @Override
      public void a(final int index, final long presentationTimeUs) throws at {
         // The index-based path always throws; frames are drawn only through renderBlend.
         throw new at(new UnsupportedOperationException());
      }

      @Override
      public ac a(final int inputWidth, final int inputHeight) throws at {
         // Output keeps the input's size, so the blend matches the previous frame's dimensions.
         return new ac(inputWidth, inputHeight);
      }

      /**
       * Frames never enter through this path; the outer processor calls renderBlend directly.
       */
      @Override
      public void a(final s pool, final t input, final long timestampUs) {
         // 帧混合着色器无需预处理
      }

      public void renderBlend(
              final t previous,
              final t current,
              final t output
      ) throws k.c, at {
         k.a(output.c, output.e, output.f);
         transformer.a(new ac(output.e, output.f));
         k.n();

         com.oplus.tbl.exoplayer2.util.a_2.b(glProgram).a();

         // 启用 alpha 混合
         GLES20.glEnable(GLES20.GL_BLEND);
         // Colour becomes src * srcAlpha + dst * (1 - srcAlpha) and alpha src + dst * (1 -
         // srcAlpha); if the current frame's fragment alpha ends up as 0.5 over an opaque previous
         // frame, colour is an even mix and alpha stays 0.5 + 1 * 0.5 = 1.
         GLES20.glBlendFuncSeparate(
                 GLES20.GL_SRC_ALPHA,
                 GLES20.GL_ONE_MINUS_SRC_ALPHA,
                 GLES20.GL_ONE,
                 GLES20.GL_ONE_MINUS_SRC_ALPHA
         );

         k.a();

         // The previous frame is drawn first as the base, and the current frame is layered over
         // it.
         drawLayer(previous, defaultScale);
         drawLayer(current, halfScale);

         // Blending is turned off again so it does not carry over into later GL draws.
         GLES20.glDisable(GLES20.GL_BLEND);
         k.a();
      }

      private void drawLayer(
              final t layer,
              final w scale
      ) throws k.c {
         final j program = com.oplus.tbl.exoplayer2.util.a_2.b(glProgram);

         // 绑定纹理
         program.a("uTexSampler", layer.b, 0);

         // 设置变换
         final float[] transformMatrix = transformer.a(
                 new ac(layer.e, layer.f),
                 scale
         );
         program.a("uTransformationMatrix", transformMatrix);
         program.a("uAlphaScale", scale.b);

         // 绘制
         program.c();
         // Four vertices in a triangle strip cover the quad described by the four-component
         // aFramePosition attribute.
         GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

         k.a();
      }

      @Override
      public void d() throws at {
         super.d();

         try {
            // glProgram is only non-null if the constructor completed, so this guards teardown of
            // a partly built overlay.
            if (glProgram != null) {
               glProgram.b();
            }
         } catch (k.c e) {
            throw new at(e);
         }
      }
   }
}
