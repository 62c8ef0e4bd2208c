package com.SelteRa.iFishing3;

/**
 * A textured quad on screen: where it is, how it moves and how it is drawn. Particle builds on it.
 */
public class Sprite {
	/**
	 * The fields are public and unchecked, so ranges such as Alpha's hold only as far as callers
	 * keep them.
	 */
	public int Texture;				// This is the texture number
	public float Alpha;				// This ranges from 0.0f - 255.0f
	public float PositionX;			// This is the X position
	public float PositionY;			// This is the Y position
	public float VelocityX;			// This is the X velocity
	public float VelocityY;			// This is the Y velocity
	public float Rotation;			// This is the rotation
	public float Scale;				// This is the scale of the sprite
}
