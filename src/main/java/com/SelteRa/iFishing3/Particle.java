/*
 * Sprite with gravity and a lifetime: Update moves it and fades it out, and Draw renders its
 * texture at its position and rotation with the current alpha.
 */
package com.SelteRa.iFishing3;

import javax.microedition.khronos.opengles.GL10;

//==============================================================================
// Particle Sprite Class
//==============================================================================
public class Particle extends Sprite
{
	public float	GravityX;
	public float	GravityY;
	public float	Life;

	void Update(float ticks)
	{
		VelocityY = VelocityY + (GravityY * ticks);
		PositionX = PositionX + (VelocityX * ticks);
		PositionY = PositionY + (VelocityY * ticks);
		
		Alpha = Alpha - (100 * ticks);
		
		// Alpha falls by 100 per tick unit, so starting from 255 it reaches zero after 2.55 units;
		// Life is then set to 0 as well.
		if ( Alpha < 0 )
		{
			Alpha = 0.0f;
			Life = 0.0f;
		}
	}
	
    public void Draw()
    {
    	MyRenderer.Mygl.glMatrixMode(GL10.GL_MODELVIEW);
    	MyRenderer.Mygl.glPushMatrix();

    	MyRenderer.Mygl.glTranslatef(this.PositionX, this.PositionY, 0);

    	MyRenderer.Mygl.glRotatef(this.Rotation, 0, 0, 1);

    	MyRenderer._textures[this.Texture].drawAtPointColor(0, 0, 255, 255, 255, (int)Alpha, Scale);

    	MyRenderer.Mygl.glPopMatrix();
    }
}
