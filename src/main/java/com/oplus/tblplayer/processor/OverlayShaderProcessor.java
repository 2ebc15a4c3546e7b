/*
 * Draws two frames into one output in a single pass using GLES blending: the first layer is drawn,
 * then the second is blended over it through its own alpha scale. The constructor builds the
 * shader program from two asset files and turns any failure into at. a(FramePair, t) is the only
 * path that draws; the single-texture entry throws, and d() releases the program after the
 * superclass. The transformer, the two scale settings and the program are reused by every call.
 */
package com.oplus.tblplayer.processor;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.effect.v;
import com.oplus.tbl.exoplayer2.effect.w;
import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.j;
import com.oplus.tbl.exoplayer2.util.k;

import java.io.IOException;

/**
 * Blends a frame pair into one output: the first frame with the default settings, the second at
 * half alpha on top. Frames reach it only as pairs, through {@link #a(FramePair, t)}.
 */
final class OverlayShaderProcessor extends com.oplus.tbl.exoplayer2.effect.a_2 {
    /**
     * Shared by both layers of every pair. The output size is handed to it at the start of each
     * draw, before either layer's matrix is asked for.
     */
    private final v transformer;
    private final w defaultScale;
    /**
     * Used for the second layer only. Its b value goes to the shader's uAlphaScale uniform.
     */
    private final w halfScale;
    /** The time one blend stands for; handed to the shader with each pair. */
    private final float transitionDurationMs;

    private j glProgram;

    OverlayShaderProcessor(
            @NonNull final Context context,
            final boolean alphaEnabled,
            @FloatRange(from = 0.0) final float transitionDurationMs
    ) throws at {
        super(alphaEnabled, 1);
        this.transformer = new v();
        this.defaultScale = new w.a_2().a();
        this.halfScale = new w.a_2().a(0.5f).a();
        this.transitionDurationMs = transitionDurationMs;

        // Either failure, an unreadable shader file (IOException) or k.c, becomes at, the only
        // checked type the constructor declares.
        try {
            glProgram = new j(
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
        // A single texture is not a pair. This class draws only through a(FramePair, t).
        throw new at(new UnsupportedOperationException());
    }

    @Override
    public ac a(final int inputWidth, final int inputHeight) throws at {
        // The output keeps the input's width and height unchanged.
        return new ac(inputWidth, inputHeight);
    }

    /**
     * Left empty on purpose: frames reach this class as pairs, never through this entry point.
     */
    @Override
    public void a(final s pool, final t input, final long timestampUs) {
    }

    /**
     * Draws the pair into output: first underneath, second over it at half alpha.
     */
    public void a(@NonNull final FramePair pair, @NonNull final t output) throws k.c {
        k.a(output.c, output.e, output.f);
        // The output is given to the transformer first, so both layers' matrices in drawLayer are
        // worked out against the same target.
        transformer.a(new ac(output.e, output.f));
        k.n();

        final j program = com.oplus.tbl.exoplayer2.util.a_2.b(glProgram);
        program.a();
        // Set once per pair: both layers are drawn with this program, so the value holds for both
        // draws.
        program.a("uTransitionDurationMs", transitionDurationMs);

        // Blending is on only between this call and the one below. GL state belongs to the
        // context, so leaving it on would blend whatever is drawn next in that context. Colour is
        // src·a + dst·(1 − a) and alpha is src + dst·(1 − a). For example, a pixel with alpha 0.5
        // over an opaque first layer gives colour 0.5·second + 0.5·first and alpha 0.5 + 1·0.5 =
        // 1.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(
                GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE,
                GLES20.GL_ONE_MINUS_SRC_ALPHA
        );
        k.a();

        // Order matters: the first layer must be drawn before the blend puts the second over it.
        // Swapping these calls reverses which frame shows through.
        drawLayer(program, pair.first.frame, defaultScale);
        drawLayer(program, pair.second.frame, halfScale);

        GLES20.glDisable(GLES20.GL_BLEND);
        k.a();
    }

    /**
     * Sampler, matrix and alpha scale are overwritten on each call, so every layer sets all three
     * before its draw. The matrix comes from the layer's own e and f together with the given
     * scale.
     */
    private void drawLayer(final j program, final t layer, final w scale) throws k.c {
        program.a("uTexSampler", layer.b, 0);
        program.a("uTransformationMatrix", transformer.a(new ac(layer.e, layer.f), scale));
        program.a("uAlphaScale", scale.b);
        program.c();
        // Four vertices in a strip make two triangles, which form one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        k.a();
    }

    @Override
    public void d() throws at {
        // The superclass is released first. A k.c from the program's release is wrapped as at, as
        // in the constructor.
        super.d();
        try {
            if (glProgram != null) {
                glProgram.b();
            }
        } catch (k.c e) {
            throw new at(e);
        }
    }
}
