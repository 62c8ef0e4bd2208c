package com.SelteRa.iFishing3;

public class GLFont {
	public int ItemType;
	public int Texture;				// This is the texture number
	public float Alpha;				// This ranges from 0.0f - 1.0f
	public float PositionX;			// This is the X position
	public float PositionY;			// This is the Y position
	public float VelocityX;			// This is the X velocity
	public float VelocityY;			// This is the Y velocity
	public float Rotation;			// This is the rotation
	public float SpinSpeed;			// How fast to rotate this
	public float Scale;				// This is the scale of the character
	
	
	/**
	 * Draws through the shared texture table, so Texture must be a valid index into
	 * MyRenderer._textures.
	 */
	void DrawCharacter( int x, int y, int c, float Scale  )
	{
		MyRenderer._textures[Texture].drawCharacter(x, y, c, Scale);
	}
	void DrawString( int x, int y, String s, float Scale, float SpaceX )
	{
		int i;
		char tmp;
		
		// x is an int, so each advance of SpaceX * Scale is truncated. With SpaceX 10 and Scale
		// 0.55 the step is 5, not 5.5.
		for( i = 0; i < s.length(); ++i )
		{
			tmp = s.charAt(i);
			DrawCharacter( x, y, tmp, Scale );
			x += SpaceX * Scale;
		}
	}
}
