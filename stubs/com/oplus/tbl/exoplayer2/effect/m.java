// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the frame-copy program, which draws each input unchanged. Called members only.
package com.oplus.tbl.exoplayer2.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.j;
import com.oplus.tbl.exoplayer2.util.k;

import java.io.IOException;

public class m extends a_2 {
    private final j program;

    public m(Context context, int capacity, boolean alphaEnabled) throws at {
        super(alphaEnabled, capacity);
        try {
            program = new j(context, "shaders/vertex_shader_transformation_es2.glsl",
                    "shaders/fragment_shader_copy_es2.glsl");
            program.a("aFramePosition", k.b(), 4);
            program.a("uTransformationMatrix", k.c());
            program.a("uTexTransformationMatrix", k.c());
        } catch (IOException | k.c e) {
            throw new at(e);
        }
    }

    @Override
    public ac a(int inputWidth, int inputHeight) {
        return new ac(inputWidth, inputHeight);
    }

    @Override
    public void a(int inputTexId, long presentationTimeUs) throws at {
        try {
            program.a();
            program.a("uTexSampler", inputTexId, 0);
            program.c();
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            k.a();
        } catch (k.c e) {
            throw new at(e);
        }
    }

    @Override
    public void d() throws at {
        super.d();
        try {
            program.b();
        } catch (k.c e) {
            throw new at(e);
        }
    }
}
