// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the overlay matrix: it places a layer of one size on a background of another.
// Called members only.
package com.oplus.tbl.exoplayer2.effect;

import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.k;

public final class v {
    private ac background;

    /** Sets the size of the frame drawn onto. */
    public void a(ac backgroundSize) {
        background = backgroundSize;
    }

    /**
     * The matrix that scales a layer of the given size to its share of the background. The
     * settings' alpha goes to the shader, not into the matrix; this stand-in has no other setting.
     */
    public float[] a(ac layerSize, w settings) {
        ac bg = com.oplus.tbl.exoplayer2.util.a_2.b(background);
        float[] matrix = k.c();
        matrix[0] = (float) layerSize.a() / bg.a();
        matrix[5] = (float) layerSize.b() / bg.b();
        return matrix;
    }
}
