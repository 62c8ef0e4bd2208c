package com.SelteRa.iFishing3;

/**
 * Holds the player's persistent progress and equipment. The menus read and write it through
 * Run.MyShip.
 */
public class Craft {
	/*
	 * This class contains all the data about your craft.
	 * 
	 */
	int CurrentLake;
	int Cash;
	int CurrentLure;
	int CurrentSeason;
	int CurrentTournament;
	int TournamentInProgress;
	/**
	 * Indexed by lure position in the lure menu. A value above 0 lets that lure be selected.
	 */
	int [] LuresPurchased = new int [256];			// how many times you have bought a given Lure 
	int [] RodPurchased = new int[32];				// 0 means the rod is not available at all
	int [] LinesPurchased = new int[32];			// 0 means the line is not available at all
	int CurrentLine;
	int CurrentRod;	
	float [] RecordFish = new float[5];	
	Common.FishType LiveWellFishType;
	float Stat_TimeLeft;
	float TotalWeight;
	
	Craft () 
	{

	}
}
