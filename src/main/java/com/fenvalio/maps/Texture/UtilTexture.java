package com.fenvalio.maps.Texture;

/**
 * Base of the GL textures: each releases what it holds in the engine.
 */
public abstract class UtilTexture {
    /**
     * The base holds nothing itself; each subclass frees its own engine objects here.
     */
    public abstract void Release();
}
