package com.taldeno.shared.game;

import dev.wearkit.core.rendering.Body;

/**
 * A {@link Body} wrapper.
 */
public interface BodyWrapper {
    /**
     * Returns the wrapped {@link Body}.
     *
     * @return the {@link Body};
     */
    Body getBody();
}
