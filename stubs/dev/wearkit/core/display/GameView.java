// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dev.wearkit.core.engine.AbstractGame;
import dev.wearkit.core.engine.World;
import dev.wearkit.core.rendering.BodyCamera;
import dev.wearkit.core.rendering.Ornament;
import dev.wearkit.core.rendering.shape.Figure;
import dev.wearkit.core.rendering.shape.Text;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.Circle;
import org.dyn4j.geometry.Polygon;
import org.dyn4j.geometry.Transform;
import org.dyn4j.geometry.Vector2;

/**
 * The view a game is played in: gives the game a world of its size and runs init() once it has
 * one, passes it touch and generic motion events, and plainly draws the world layer by layer
 * through the camera, then the viewport's ornaments around the screen centre.
 */
public class GameView extends View {
    private final Paint defaultPaint = new Paint();
    private AbstractGame game;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rotary events go to the focused view.
        setFocusableInTouchMode(true);
    }

    public void setGame(AbstractGame game) {
        this.game = game;
    }

    public AbstractGame getGame() {
        return game;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (game != null && game.getWorld() == null && w > 0 && h > 0) {
            game.setWorld(new World(new Vector2(w, h)));
            game.init();
            requestFocus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return game != null && game.onMotionEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return game != null && game.onMotionEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        World world = game == null ? null : game.getWorld();
        if (world == null) {
            return;
        }
        canvas.save();
        BodyCamera camera = world.getViewport().getCamera();
        if (camera != null) {
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            camera.applyTo(canvas);
        }
        SortedSet<Integer> layers = new TreeSet<>(world.getLayers().keySet());
        layers.addAll(world.getDecoration().keySet());
        for (int layer : layers) {
            List<Body> bodies = world.getLayers().get(layer);
            if (bodies != null) {
                for (Body body : bodies) {
                    drawBody(canvas, body);
                }
            }
            List<Ornament> ornaments = world.getDecoration().get(layer);
            if (ornaments != null) {
                for (Ornament ornament : ornaments) {
                    drawOrnament(canvas, ornament);
                }
            }
        }
        canvas.restore();

        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        for (Ornament ornament : world.getViewport().getOrnaments()) {
            drawOrnament(canvas, ornament);
        }
        canvas.restore();
    }

    private void drawBody(Canvas canvas, Body body) {
        canvas.save();
        transform(canvas, body.getTransform());
        if (body instanceof dev.wearkit.core.rendering.Body && ((dev.wearkit.core.rendering.Body) body).getImage() != null) {
            dev.wearkit.core.rendering.Body imaged = (dev.wearkit.core.rendering.Body) body;
            drawImage(canvas, imaged.getImage(), imaged.getImageScale(), null);
        } else {
            for (BodyFixture fixture : body.getFixtures()) {
                drawShape(canvas, fixture.getShape(), defaultPaint);
            }
        }
        canvas.restore();
    }

    private void drawOrnament(Canvas canvas, Ornament ornament) {
        canvas.save();
        transform(canvas, ornament.getTransform());
        canvas.scale((float) ornament.getScale(), (float) ornament.getScale());
        Paint paint = ornament.getPaint() != null ? ornament.getPaint() : defaultPaint;
        if (ornament.getImage() != null) {
            drawImage(canvas, ornament.getImage(), 1, paint);
        } else {
            for (Figure figure : ornament.getFixtures()) {
                drawShape(canvas, figure, paint);
            }
        }
        canvas.restore();
    }

    private static void transform(Canvas canvas, Transform transform) {
        canvas.translate((float) transform.getTranslationX(), (float) transform.getTranslationY());
        canvas.rotate((float) Math.toDegrees(transform.getRotationAngle()));
    }

    /**
     * Draws the image unrotated, centred on the origin.
     */
    private static void drawImage(Canvas canvas, Bitmap image, double scale, Paint paint) {
        float w = (float) (image.getWidth() * scale / 2);
        float h = (float) (image.getHeight() * scale / 2);
        canvas.drawBitmap(image, null, new RectF(-w, -h, w, h), paint);
    }

    private static void drawShape(Canvas canvas, Object shape, Paint paint) {
        if (shape instanceof Text) {
            canvas.drawText(((Text) shape).getText(), 0, 0, paint);
        } else if (shape instanceof Circle) {
            Circle circle = (Circle) shape;
            canvas.drawCircle((float) circle.getCenter().x, (float) circle.getCenter().y, (float) circle.getRadius(), paint);
        } else if (shape instanceof Polygon) {
            Path path = new Path();
            for (Vector2 vertex : ((Polygon) shape).getVertices()) {
                if (path.isEmpty()) {
                    path.moveTo((float) vertex.x, (float) vertex.y);
                } else {
                    path.lineTo((float) vertex.x, (float) vertex.y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
