// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// its GL helpers, over GLES20 (which does nothing under Robolectric). Called members only.
package com.oplus.tbl.exoplayer2.util;

import android.opengl.GLES20;

public final class k {
    /** A GL call failed. */
    public static final class c extends Exception {
        public c(String message) {
            super(message);
        }
    }

    private k() {
    }

    /** Throws when GL reports an error. */
    public static void a() throws c {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new c("GL error 0x" + Integer.toHexString(error));
        }
    }

    /** Makes framebuffer fboId the draw target, with a viewport of the given size. */
    public static void a(int fboId, int width, int height) throws c {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        a();
        GLES20.glViewport(0, 0, width, height);
        a();
    }

    /** Clears the draw target. */
    public static void n() throws c {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        a();
    }

    /** Creates an empty texture of the given size, with an alpha channel when alpha is true. */
    public static int a(int width, int height, boolean alpha) throws c {
        if (width < 1 || height < 1) {
            throw new c("bad texture size " + width + "x" + height);
        }
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        a();
        int format = alpha ? GLES20.GL_RGBA : GLES20.GL_RGB;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                GLES20.GL_UNSIGNED_BYTE, null);
        a();
        return tex[0];
    }

    /** The four corners of the whole frame as a triangle strip, 4 components each. */
    public static float[] b() {
        return new float[] {-1, -1, 0, 1, 1, -1, 0, 1, -1, 1, 0, 1, 1, 1, 0, 1};
    }

    /** A 4x4 identity matrix. */
    public static float[] c() {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }
}
