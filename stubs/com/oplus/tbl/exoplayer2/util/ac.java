// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// a frame size. Called members only.
package com.oplus.tbl.exoplayer2.util;

public final class ac {
    private final int width;
    private final int height;

    public ac(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }
}
