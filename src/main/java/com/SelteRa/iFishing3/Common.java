/*
 * Shared constants for the game: three integer status codes and enums whose ordinals act as
 * numeric indices, as the menu fragments show by passing Sounds.kSound_Menu.ordinal() to
 * Run.SoundEngine.playSound. Each of FishType, Sounds and Textures ends with a kNum entry whose
 * ordinal equals the count of real entries before it. Inserting, removing or reordering constants
 * therefore shifts every later index and changes those counts.
 */
package com.SelteRa.iFishing3;

public class Common {
////////////////////////////////////////////////////////////
// Common
////////////////////////////////////////////////////////////

public static final Integer SUCCESS = 1;
public static final Integer FAILURE = -1;
public static final Integer NOTFOUND = 0;

/**
 * Twelve species, so kNumFish has ordinal 12. The per-species blocks in Sounds and Textures list
 * the same species in this same order.
 */
public enum FishType
{
	kFish_BlackCrappie	,
	kFish_Bluegill		,
	kFish_Perch			,
	kFish_LargemouthBass,
	kFish_Muskellunge	,
	kFish_Pike			,
	kFish_SmallmouthBass,
	kFish_Walleye		,
	kFish_Carp			,
	kFish_Catfish		,
	kFish_Rockbass		,
	kFish_Sheephead		,
	kNumFish
};

public enum FishState {
	kFishState_Nibbling,
	kFishState_TiredOut,
	kFishState_FightingLeft,
	kFishState_FightingRight,
	kFishState_FightingAway,
	kFishState_Diving,
	kFishState_Jumping,
	kFishState_Confused
};

/**
 * Order matters here: each constant's ordinal is the number handed to playSound. For example,
 * kSound_Menu is first and so plays as sound 0, and kNumSounds sits last so its ordinal is the
 * total number of sounds.
 */
public static enum Sounds { 
	
	kSound_Menu			,   
	kSound_Motor		,
	kSound_BoatHit		,
	kSound_LureSplash1	,
	kSound_FishJump1	,
	kSound_FishJump2	,
	kSound_FishJump3	,
	kSound_FishJump4	,
	kSound_FishJump5	,
	kSound_Reeling		,
	kSound_FishFinder	,
	kSound_ReleaseFish	,
	kSound_Click		,
	kSound_CloseSpool	,
	kSound_Drag			,	
	kSound_Practice		,
	kSound_Career		,
	kSound_Help			,
	kSound_Options		,
	kSound_Records		,
	kSound_Leaderboards	,
	kSound_GotOne		,
	kSound_TheresAFish	,
	kSound_GotAway1		,
	kSound_GotAway2		,
	kSound_GotAway3		,
	kSound_BrokeLine	,
	kSound_BrokeLine2	,
	kSound_NeedToSet	,
	kSound_SetTheHook	,
	kSound_GreatFish1	,
	kSound_GreatFish2	,
	kSound_ItsHuge1		,
	kSound_ItsHuge2		,
	kSound_ItsHuge3		,
	kSound_LetItGo1		,
	kSound_LetItGo2		,
	kSound_LetItGo3		,
	kSound_NiceButNot	,
	kSound_NiceFish		,
	kSound_TimesUp		,
	kSound_Cast			,	
	kSound_LiveWell		,	
	kSound_SpinnerRattle,	
	kSound_LureRattle	,
	kSound_Buy			,
	/**
	 * Species sounds follow FishType order, from BlackCrappie through Sheephead.
	 */
	kSound_BlackCrappie		,
	kSound_Bluegill			,
	kSound_Perch			,
	kSound_LargemouthBass	,
	kSound_Muskellunge		,
	kSound_Pike				,
	kSound_SmallmouthBass	,
	kSound_Walleye			,
	kSound_Carp				,
	kSound_Catfish			,
	kSound_Rockbass			,
	kSound_Sheephead		,
	kSound_FishCam			,
	kNumSounds
};

public static enum States {
	
	kState_Menus			,
	kState_SplashMenu		,
	kState_Fishing			,
	kState_DownloadData		,
	kState_SocialMenu			
};

public static enum Textures {
	
	kTexture_Title		,	// logo
	kFont_Regular		,	// font
	/**
	 * Thirty-six lure textures, matching the thirty-six lure images listed in InGameLuresMenu in
	 * the same numbering.
	 */
	kTexture_Lure1		,
	kTexture_Lure2		,
	kTexture_Lure3		,
	kTexture_Lure4		,
	kTexture_Lure5		,
	kTexture_Lure6		,
	kTexture_Lure7		,
	kTexture_Lure8		,
	kTexture_Lure9		,
	kTexture_Lure10		,
	kTexture_Lure11		,
	kTexture_Lure12		,
	kTexture_Lure13		,	
	kTexture_Lure14		,
	kTexture_Lure15		,
	kTexture_Lure16		,
	kTexture_Lure17		,
	kTexture_Lure18		,
	kTexture_Lure19		,
	kTexture_Lure20		,
	kTexture_Lure21		,
	kTexture_Lure22		,
	kTexture_Lure23		,
	kTexture_Lure24		,
	kTexture_Lure25		,	
	kTexture_Lure26		,
	kTexture_Lure27		,
	kTexture_Lure28		,
	kTexture_Lure29		,
	kTexture_Lure30		,
	kTexture_Lure31		,
	kTexture_Lure32		,
	kTexture_Lure33		,
	kTexture_Lure34		,
	kTexture_Lure35		,
	kTexture_Lure36		,
	kTexture_LineOut	,
	kTexture_TotalWeight,	
	kTexture_Luck		,
	kTexture_TensionBar	,	
	kTexture_TensionMeter,	
	kTexture_LineTension,
	kTexture_Ranking	,			
	kTexture_Strike,
	kTexture_FishOn,		
	
	/**
	 * Fish textures also follow FishType order.
	 */
	kTexture_Fish_BlackCrappie,
	kTexture_Fish_Bluegill,
	kTexture_Fish_Perch,
	kTexture_Fish_LargemouthBass,
	kTexture_Fish_Muskellunge,
	kTexture_Fish_Pike,
	kTexture_Fish_SmallmouthBass,
	kTexture_Fish_Walleye,
	kTexture_Fish_Carp,
	kTexture_Fish_Catfish,
	kTexture_Fish_Rockbass,
	kTexture_Fish_Sheephead,
	
	kTexture_Splash		,	// splash screen
	kTexture_LineDepth	,
	kTexture_TimeBack	,
	kTexture_Weeds		,

	/**
	 * Ten rod colors, black through cyan, in the same order as the rod images in InGameRodsMenu.
	 */
	kTexture_RodBlack	,	// Rod colors
	kTexture_RodBlue	,
	kTexture_RodGreen	,
	kTexture_RodYellow	,
	kTexture_RodPurple	,
	kTexture_RodRed		,
	kTexture_RodBrown	,
	kTexture_RodOrange	,
	kTexture_RodPink	,
	kTexture_RodCyan	,	

	/**
	 * Last entry; its ordinal gives the number of textures declared above.
	 */
	kNumTextures
};

}
