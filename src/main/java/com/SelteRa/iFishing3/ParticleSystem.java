/*
 * Owns a list of particles and updates and draws them each frame. Removals are queued in a second
 * list and applied after the update loop, so the list is never changed while it is being walked by
 * index.
 */
package com.SelteRa.iFishing3;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem
{
	ArrayList<Particle> ParticleList;
	ArrayList<Particle> ParticlesToRemove;
	
	public ParticleSystem()
	{
		ParticleList = new ArrayList<Particle>(); 
		ParticlesToRemove = new ArrayList<Particle>(); 
	}
	
	public void AddItem(Particle obj)
	{
		ParticleList.add(obj);
	}
	
	public void DeleteItem(Particle obj)
	{
		ParticlesToRemove.add(obj);

	}
	
	public int GetNumParticles()
	{
		return ParticleList.size();
	}
	
	public Particle CreateParticle(int texnum, int px, int py, int vx, int vy)
	{
		Particle p = new Particle();
		
		ParticleList.add(p);
		
		p.PositionX = px;
		p.PositionY = py;
		p.VelocityX = vx;
		p.VelocityY = vy;
		p.Texture = texnum;
		p.Alpha = 255.0f;
		// The particle is already in the list, so also passing it to AddItem would update and draw
		// it twice.
		p.Life = 100.0f; 
		
		return p;
	}
	
	public void Draw()
	{
    	MyRenderer.Mygl.glEnable(GL10.GL_BLEND);
    	
    	// additive blending for particles
    	MyRenderer.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		for (int i=0;i<ParticleList.size();i++)
		{
			Particle p = ParticleList.get(i);
    		
    		p.Draw();
		}
		
    	// Restores standard alpha blending for whatever is drawn next.
    	MyRenderer.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	}
	
	public void Update(float updateTime)
	{
		for (int i=0;i<ParticleList.size();i++)
		{
			Particle p = ParticleList.get(i);
			p.Update(updateTime);
			// Life falls here by the elapsed time and is also zeroed inside Particle.Update once
			// alpha runs out; a particle is queued for removal only when Life drops below zero.
			p.Life -= updateTime;
			if (p.Life < 0)
			{
	    		DeleteItem(p);
			}
		}
		
		for (int i=0;i<ParticlesToRemove.size();i++)
		{
			Particle p = ParticlesToRemove.get(i);
			int id = ParticleList.indexOf(p);
			if ( id != -1 )
			{
				ParticleList.remove(id);
			}
		}
		ParticlesToRemove.clear();
	}
	
	public void RemoveAllParticles()
	{
		for (int i=0;i<ParticleList.size();i++)
		{
			Particle p = ParticleList.get(i);
    		DeleteItem(p);
		}
		
		// Update applies the queued removals; before that, it moves each particle one more step,
		// which has no visible effect because all of them are then removed.
		Update(1.0f);
	}
}
