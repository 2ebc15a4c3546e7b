// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the settings of an overlay layer, and their builder. Called members only.
package com.oplus.tbl.exoplayer2.effect;

public final class w {
    /** The alpha the layer is drawn with, 1 by default. */
    public final float b;

    private w(float alpha) {
        b = alpha;
    }

    public static final class a_2 {
        private float alpha = 1f;

        public a_2 a(float alphaScale) {
            alpha = alphaScale;
            return this;
        }

        public w a() {
            return new w(alpha);
        }
    }
}
