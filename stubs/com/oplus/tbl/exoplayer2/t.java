// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// a texture with the framebuffer that draws into it. Called members only.
package com.oplus.tbl.exoplayer2;

import android.opengl.GLES20;

import com.oplus.tbl.exoplayer2.util.k;

public class t {
    /** The texture name. */
    public final int b;
    /** The framebuffer name. */
    public final int c;
    /** The width in pixels. */
    public final int e;
    /** The height in pixels. */
    public final int f;

    public t(int texId, int fboId, int width, int height) {
        b = texId;
        c = fboId;
        e = width;
        f = height;
    }

    /** Deletes the texture and its framebuffer. */
    public void a() throws k.c {
        GLES20.glDeleteTextures(1, new int[] {b}, 0);
        GLES20.glDeleteFramebuffers(1, new int[] {c}, 0);
        k.a();
    }
}
