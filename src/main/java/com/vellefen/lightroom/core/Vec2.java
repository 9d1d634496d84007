package com.vellefen.lightroom.core;

/**
 * A 2D vector in texture coordinates, as the shaders' vec2 uniforms take it.
 */
public class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
