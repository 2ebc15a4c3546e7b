// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// a GL program with its attributes and uniforms. It draws nothing, so it reads no shader source;
// values are kept by name and handed to GL (GLES20, which does nothing under Robolectric) on bind.
// Called members only.
package com.oplus.tbl.exoplayer2.util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public final class j {
    private final int program;
    private final Map<String, float[]> attributes = new LinkedHashMap<>();
    private final Map<String, Integer> attributeSizes = new LinkedHashMap<>();
    private final Map<String, float[]> uniforms = new LinkedHashMap<>();
    private final Map<String, int[]> samplers = new LinkedHashMap<>();

    public j(Context context, String vertexShaderAsset, String fragmentShaderAsset)
            throws IOException, k.c {
        program = GLES20.glCreateProgram();
        k.a();
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            throw new k.c("program " + vertexShaderAsset + " + " + fragmentShaderAsset
                    + " did not link");
        }
    }

    /** Sets a vertex attribute of size components per vertex. */
    public void a(String name, float[] values, int size) {
        attributes.put(name, values);
        attributeSizes.put(name, size);
    }

    /** Sets a float array (matrix) uniform. */
    public void a(String name, float[] values) {
        uniforms.put(name, values);
    }

    /** Sets a float uniform. */
    public void a(String name, float value) {
        uniforms.put(name, new float[] {value});
    }

    /** Samples texture texId through texture unit unit. */
    public void a(String name, int texId, int unit) {
        samplers.put(name, new int[] {texId, unit});
    }

    /** Makes this the current program. */
    public void a() throws k.c {
        GLES20.glUseProgram(program);
        k.a();
    }

    /** Deletes the program. */
    public void b() throws k.c {
        GLES20.glDeleteProgram(program);
        k.a();
    }

    /** Hands the attributes, uniforms and sampled textures to GL before a draw. */
    public void c() throws k.c {
        for (Map.Entry<String, float[]> e : attributes.entrySet()) {
            int location = GLES20.glGetAttribLocation(program, e.getKey());
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, attributeSizes.get(e.getKey()),
                    GLES20.GL_FLOAT, false, 0, FloatBuffer.wrap(e.getValue()));
        }
        for (Map.Entry<String, float[]> e : uniforms.entrySet()) {
            int location = GLES20.glGetUniformLocation(program, e.getKey());
            float[] v = e.getValue();
            if (v.length == 16) {
                GLES20.glUniformMatrix4fv(location, 1, false, v, 0);
            } else {
                GLES20.glUniform1fv(location, v.length, v, 0);
            }
        }
        for (Map.Entry<String, int[]> e : samplers.entrySet()) {
            int unit = e.getValue()[1];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, e.getValue()[0]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, e.getKey()), unit);
        }
        k.a();
    }
}
