package com.SelteRa.iFishing3;

/**
 * Each field is a per-species tuning value for size, weight and fighting strength.
 */
public class FishInfo {
	/*
	 * This class contains all the various factors that let each
	 * type of fish behave differently from one another.
	 * 
	 */
	float MinLength;
	float MaxLength;
	float MinWeight;
	float MaxWeight;
	float JumpHeight;
	float MaxEnergy;
	float MaxRunStrength;
	float ScaleFactor;
	float MaxRuns;	
}
