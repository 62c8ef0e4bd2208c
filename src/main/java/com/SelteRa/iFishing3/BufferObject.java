package com.SelteRa.iFishing3;

/**
 * A GL buffer object that a texture may draw from. Texture2D keeps the field; nothing fills it.
 */
public class BufferObject {
}
