// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The game loop on the main looper: fps frames per second of the looper's clock, each one running
 * a frame of the view's game (a world step of 1/fps s) and redrawing the view, until the activity
 * finishes.
 */
public class GameRenderer implements Runnable {
    private final GameView view;
    private final Activity activity;
    private final int fps;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long start;
    private long frames = 0;

    public GameRenderer(GameView view, Activity activity, int fps) {
        this.view = view;
        this.activity = activity;
        this.fps = fps;
    }

    public void start() {
        start = SystemClock.uptimeMillis();
        schedule();
    }

    private void schedule() {
        frames++;
        handler.postAtTime(this, start + frames * 1000 / fps);
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            view.getGame().finish();
            return;
        }
        view.getGame().frame(1.0 / fps);
        view.invalidate();
        schedule();
    }
}
