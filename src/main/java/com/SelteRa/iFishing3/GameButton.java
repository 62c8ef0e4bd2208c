package com.SelteRa.iFishing3;

/**
 * Holds the on-screen position, the normal texture and the highlight texture, along with the
 * button's id and visibility.
 */
public class GameButton {
	/*
	 * This class is used to display a Game button
	 * 
	 */
	public int PositionX;
	public int PositionY;
	public int Texture;
	public int TextureHi;
	public int ButtonNumber; 
	public float Scale;
	public boolean Visible; 
}
