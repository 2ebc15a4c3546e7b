// Stand-in for the GL effect classes of OPPO's video player (a renderer that can't be had here):
// the base effect program. It takes input frames, draws each into a texture of its pool and hands
// that on to its output listener. Called members only.
package com.oplus.tbl.exoplayer2.effect;

import com.oplus.tbl.exoplayer2.at;
import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.ac;
import com.oplus.tbl.exoplayer2.util.k;

import java.util.concurrent.Executor;

public abstract class a_2 {
    /** The textures this program draws its output into. */
    public final TexturePool a;

    private q.b inputListener = new q.b() {
    };
    private q.c outputListener = (frame, presentationTimeUs) -> {
    };
    private q.a_2 errorListener = error -> {
    };
    private Executor errorExecutor = Runnable::run;

    public a_2(boolean alphaEnabled, int capacity) {
        a = new TexturePool(alphaEnabled, capacity);
    }

    /** The output size for an input of the given size. */
    public abstract ac a(int inputWidth, int inputHeight) throws at;

    /** Draws input texture inputTexId into the current draw target. */
    public abstract void a(int inputTexId, long presentationTimeUs) throws at;

    public void a(q.b listener) {
        inputListener = listener;
        for (int i = 0; i < a.c(); i++) {
            listener.a();
        }
    }

    public void a(q.c listener) {
        outputListener = listener;
    }

    public void a(Executor executor, q.a_2 listener) {
        errorExecutor = executor;
        errorListener = listener;
    }

    /** Draws one input frame into an output texture, hands the input back and the output on. */
    public void a(s provider, t input, long presentationTimeUs) {
        try {
            ac size = a(input.e, input.f);
            a.a(provider, size.a(), size.b());
            t output = a.d();
            k.a(output.c, output.e, output.f);
            k.n();
            a(input.b, presentationTimeUs);
            inputListener.a(input);
            outputListener.a(output, presentationTimeUs);
        } catch (at | k.c e) {
            a(e);
        }
    }

    /** Takes back an output frame that the receiver is done with. */
    public void a(t outputFrame) {
        a.a(outputFrame);
        inputListener.a();
    }

    /** Reports an error to the error listener, on its executor. */
    public void a(Exception e) {
        at error = e instanceof at ? (at) e : new at(e);
        errorExecutor.execute(() -> errorListener.a(error));
    }

    /** The end of the current input stream: this program holds no frame back, so nothing is left. */
    public void b() {
    }

    /** Flush: every output texture is free again. */
    public void c() {
        a.a();
        for (int i = 0; i < a.c(); i++) {
            inputListener.a();
        }
    }

    /** Release: deletes the output textures. */
    public void d() throws at {
        try {
            a.b();
        } catch (k.c e) {
            throw new at(e);
        }
    }

    public q.b e() {
        return inputListener;
    }

    public q.c f() {
        return outputListener;
    }
}
