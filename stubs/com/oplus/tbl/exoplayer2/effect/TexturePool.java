// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the output textures of one effect program (its field a; the callers never name its type).
// Called members only, plus what the base program a_2 needs.
package com.oplus.tbl.exoplayer2.effect;

import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.k;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class TexturePool {
    private final boolean alpha;
    private final int capacity;
    private final ArrayDeque<t> free = new ArrayDeque<>();
    private final List<t> inUse = new ArrayList<>();
    private boolean configured;
    private int width;
    private int height;

    TexturePool(boolean alpha, int capacity) {
        this.alpha = alpha;
        this.capacity = capacity;
    }

    /** Makes sure the pool holds capacity textures of the given size, replacing any of another size. */
    public void a(s provider, int w, int h) throws k.c {
        if (configured && w == width && h == height) {
            return;
        }
        b();
        for (int i = 0; i < capacity; i++) {
            free.add(provider.a(k.a(w, h, alpha), w, h));
        }
        width = w;
        height = h;
        configured = true;
    }

    /** The number of textures free to draw into (all of them before the pool is configured). */
    public int c() {
        return configured ? free.size() : capacity;
    }

    /** Takes a free texture to draw into. */
    public t d() {
        if (free.isEmpty()) {
            throw new IllegalStateException("no free texture");
        }
        t frame = free.remove();
        inUse.add(frame);
        return frame;
    }

    /** Frees a texture this pool handed out; one it did not hand out is refused. */
    void a(t frame) {
        if (!inUse.remove(frame)) {
            throw new IllegalStateException("texture not in use");
        }
        free.add(frame);
    }

    /** Frees every texture in use. */
    void a() {
        free.addAll(inUse);
        inUse.clear();
    }

    /** Deletes every texture. */
    void b() throws k.c {
        List<t> all = new ArrayList<>(free);
        all.addAll(inUse);
        free.clear();
        inUse.clear();
        configured = false;
        for (t frame : all) {
            frame.a();
        }
    }
}
