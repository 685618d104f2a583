package com.rennolix.jbf;

/**
 * An image a menu needs, asked for by its owner.
 */
public final class ResourceRequest {
    private final String path;

    public ResourceRequest(Object owner, String path) {
        // GameApp.register treats an empty path as no image.
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
