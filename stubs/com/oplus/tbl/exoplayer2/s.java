// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the GL objects provider, which gives a texture a framebuffer. Called members only.
package com.oplus.tbl.exoplayer2;

import android.opengl.GLES20;

import com.oplus.tbl.exoplayer2.util.k;

public class s {
    /** Creates a framebuffer that draws into texture texId of the given size. */
    public t a(int texId, int width, int height) throws k.c {
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        k.a();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new k.c("framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
        k.a();
        return new t(texId, fbo[0], width, height);
    }
}
