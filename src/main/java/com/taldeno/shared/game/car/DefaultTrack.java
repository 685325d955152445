package com.taldeno.shared.game.car;

import com.taldeno.shared.game.track.Finish;
import com.taldeno.shared.game.track.Track;

import dev.wearkit.core.engine.World;
import dev.wearkit.core.rendering.Body;

import org.dyn4j.geometry.Vector2;

/**
 * Default {@link Track} implementation.
 */
public class DefaultTrack implements Track {
    /**
     * Null until setWorld is called. RaceCar.driveThrough adds skid marks through getWorld(), so
     * it must be set before driving.
     */
    private World world;

    private final Body body;
    private final String name;
    private final Vector2 size;
    private final double scale;
    private final Finish finish;
    /**
     * Must be a string Color.parseColor accepts, such as "#RRGGBB". Otherwise drawing skid marks
     * throws IllegalArgumentException.
     */
    private final String driftColor;

    /**
     * Constructor.
     *
     * @param body        the track {@link Body}
     * @param name        the track name
     * @param size        the track image's size
     * @param scale       the track scale
     * @param finish      the {@link Finish}
     * @param driftColor  the color of the drift marks
     */
    public DefaultTrack(
        final Body body,
        final String name,
        final Vector2 size,
        final double scale,
        final Finish finish,
        final String driftColor) {
        // The references are kept as given. getSize returns this same Vector2, so changes made to
        // it by callers show here.
        this.body     = body;
        this.name     = name;
        this.size     = size;
        this.scale    = scale;
        this.finish   = finish;
        this.driftColor = driftColor;
    }

    /** {@inheritDoc} */
    @Override
    public World getWorld() {
        return this.world;
    }

    /** {@inheritDoc} */
    @Override
    public void setWorld(final World world) {
        this.world = world;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    @Override
    public Vector2 getSize() {
        return this.size;
    }

    /** {@inheritDoc} */
    @Override
    public double getScale() {
        return this.scale;
    }

    /** {@inheritDoc} */
    @Override
    public Finish getFinish() {
        return this.finish;
    }

    /** {@inheritDoc} */
    @Override
    public String getDriftColor() {
        return driftColor;
    }

    /** {@inheritDoc} */
    @Override
    public Body getBody() {
        return this.body;
    }
}
