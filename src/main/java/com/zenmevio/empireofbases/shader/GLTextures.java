/*
 * Names every texture group the renderer can request and converts between those names and the
 * Ribbon, Rank and Camo enums. Ribbon and rank groups come in numbered variants. The to-ribbon and
 * to-rank lookups fold all variants of a family into one value, and the reverse lookups return the
 * _1 variant, so a round trip turns PERSONAL_3 into PERSONAL_1. Because the forward lookups fall
 * back to a default outside their families, mRibbonTest and mRankTest tell a caller whether a
 * result is real.
 */
package com.zenmevio.empireofbases.shader;

import com.zenmevio.empireofbases.camo.Camo;
import com.zenmevio.empireofbases.ranks.Rank;
import com.zenmevio.empireofbases.ribbons.Ribbon;

public enum GLTextures 
{
	SPLASH, HOME, TRANSPARENT,
	DEPLOY_MAIN, DEPLOY_SILVER, DEPLOY_GOLD,
	PERSONAL_1, PERSONAL_2, PERSONAL_3, PERSONAL_4,
	UNIT_1, UNIT_2,
	SERVICE_1, SERVICE_2,
	CAMPAIGN_1, CAMPAIGN_2,
	MARKSMAN_1, MARKSMAN_2,
	TRAINING_1, TRAINING_2, TRAINING_3, TRAINING_4,
	AIRFORCE_1, AIRFORCE_2, AIRFORCE_3,
	ARMY_1, ARMY_2, ARMY_3, ARMY_4,
	MARINES_1, MARINES_2, MARINES_3,
	NAVY_1, NAVY_2, NAVY_3, NAVY_4,
	COASTGUARD_1, COASTGUARD_2, COASTGUARD_3, COASTGUARD_4,
	CAMO_GREEN, CAMO_BROWN, CAMO_RED, CAMO_ORANGE,
	CAMO_SILVER, CAMO_GOLD, CAMO_PURPLE,
	CAMO_BLUE, CAMO_PINK;


	/**
	 * Any group outside the six ribbon families, such as SPLASH or NAVY_2, falls to the default
	 * and returns PERSONAL just as PERSONAL_1 does; a null argument throws NullPointerException at
	 * the switch.
	 */
	public static Ribbon mTextureToRibbon( GLTextures vTexture )
	{
		Ribbon vRibbon;
		
		switch( vTexture )
		{
		case PERSONAL_1:
		case PERSONAL_2:
		case PERSONAL_3:
		case PERSONAL_4:
			vRibbon = Ribbon.PERSONAL;
			break;
		case CAMPAIGN_1:
		case CAMPAIGN_2:
			vRibbon = Ribbon.CAMPAIGN;
			break;
		case UNIT_1:
		case UNIT_2:
			vRibbon = Ribbon.UNIT;
			break;
		case TRAINING_1:
		case TRAINING_2:
		case TRAINING_3:
		case TRAINING_4:
			vRibbon = Ribbon.TRAINING;
			break;
		case MARKSMAN_1:
		case MARKSMAN_2:
			vRibbon = Ribbon.MARKSMANSHIP;
			break;
		case SERVICE_1:
		case SERVICE_2:
			vRibbon = Ribbon.SERVICE;
			break;
		default:
			vRibbon = Ribbon.PERSONAL;
			break;
		}
		return vRibbon;
	}
	
	
	/**
	 * Returns the first variant of each family; any Ribbon constant not listed here also yields
	 * PERSONAL_1.
	 */
	public static GLTextures mRibbonToTexture( Ribbon vRibbon )
	{
		GLTextures vTexture;
		
		switch( vRibbon )
		{
		case PERSONAL:
			vTexture = PERSONAL_1;
			break;
		case CAMPAIGN:
			vTexture = CAMPAIGN_1;
			break;
		case TRAINING:
			vTexture = TRAINING_1;
			break;
		case SERVICE:
			vTexture = SERVICE_1;
			break;
		case MARKSMANSHIP:
			vTexture = MARKSMAN_1;
			break;
		case UNIT:
			vTexture = UNIT_1;
			break;
		default:
			vTexture = PERSONAL_1;
			break;
		}
		return vTexture;
	}
	
	
	/**
	 * True for exactly the sixteen groups that mTextureToRibbon maps by name, which tells a real
	 * PERSONAL result apart from the fallback.
	 */
	public static boolean mRibbonTest( GLTextures vTexture )
	{
		boolean vTest;
		
		switch( vTexture )
		{
		case PERSONAL_1:
		case PERSONAL_2:
		case PERSONAL_3:
		case PERSONAL_4:
		case CAMPAIGN_1:
		case CAMPAIGN_2:
		case UNIT_1:
		case UNIT_2:
		case TRAINING_1:
		case TRAINING_2:
		case TRAINING_3:
		case TRAINING_4:
		case MARKSMAN_1:
		case MARKSMAN_2:
		case SERVICE_1:
		case SERVICE_2:
			vTest = true;
			break;
		default:
			vTest = false;
			break;
		}
		return vTest;
	}
	

	
	
	
	/**
	 * Groups outside the five rank families default to AIRFORCE, the same as AIRFORCE_1.
	 */
	public static Rank mTextureToRank( GLTextures vTexture )
	{
		Rank vRank;
		
		switch( vTexture )
		{
		case AIRFORCE_1:
		case AIRFORCE_2:
		case AIRFORCE_3:
			vRank = Rank.AIRFORCE;
			break;
		case ARMY_1:
		case ARMY_2:
		case ARMY_3:
		case ARMY_4:
			vRank = Rank.ARMY;
			break;
		case MARINES_1:
		case MARINES_2:
		case MARINES_3:
			vRank = Rank.MARINES;
			break;
		case NAVY_1:
		case NAVY_2:
		case NAVY_3:
		case NAVY_4:
			vRank = Rank.NAVY;
			break;
		case COASTGUARD_1:
		case COASTGUARD_2:
		case COASTGUARD_3:
		case COASTGUARD_4:
			vRank = Rank.COASTGUARD;
			break;
		default:
			vRank = Rank.AIRFORCE;
			break;
		}
		return vRank;
	}
	
	
	/**
	 * True for the eighteen rank groups (3 + 4 + 3 + 4 + 4), the same set mTextureToRank maps by
	 * name.
	 */
	public static boolean mRankTest( GLTextures vTexture )
	{
		boolean vTest;
		
		switch( vTexture )
		{
		case AIRFORCE_1:
		case AIRFORCE_2:
		case AIRFORCE_3:
		case ARMY_1:
		case ARMY_2:
		case ARMY_3:
		case ARMY_4:
		case MARINES_1:
		case MARINES_2:
		case MARINES_3:
		case NAVY_1:
		case NAVY_2:
		case NAVY_3:
		case NAVY_4:
		case COASTGUARD_1:
		case COASTGUARD_2:
		case COASTGUARD_3:
		case COASTGUARD_4:
			vTest = true;
			break;
		default:
			vTest = false;
			break;
		}
		return vTest;
	}
	 
	
	/**
	 * Returns the _1 variant of each family; unlisted Rank values fall back to AIRFORCE_1.
	 */
	public static GLTextures mRankToTexture( Rank vRank )
	{
		GLTextures vTexture;
		
		switch( vRank )
		{
		case AIRFORCE:
			vTexture = AIRFORCE_1;
			break;
		case COASTGUARD:
			vTexture = COASTGUARD_1;
			break;
		case ARMY:
			vTexture = ARMY_1;
			break;
		case NAVY:
			vTexture = NAVY_1;
			break;
		case MARINES:
			vTexture = MARINES_1;
			break;
		default:
			vTexture = AIRFORCE_1;
			break;
		}
		return vTexture;
	}
	
	
	/**
	 * Each of the nine listed Camo values maps to its CAMO_ group; anything else yields
	 * CAMO_GREEN.
	 */
	public static GLTextures mCamoToTexture( Camo vCamo )
	{
		GLTextures vTextures;
		switch( vCamo )
		{
		case BROWN:
			vTextures = CAMO_BROWN;
			break;
		case RED:
			vTextures = CAMO_RED;
			break;
		case ORANGE:
			vTextures = CAMO_ORANGE;
			break;
		case SILVER:
			vTextures = CAMO_SILVER;
			break;
		case GOLD:
			vTextures = CAMO_GOLD;
			break;
		case PURPLE:
			vTextures = CAMO_PURPLE;
			break;
		case BLUE:
			vTextures = CAMO_BLUE;
			break;
		case GREEN:
			vTextures = CAMO_GREEN;
			break;
		case PINK:
			vTextures = CAMO_PINK;
			break;
		default:
			vTextures = CAMO_GREEN;
			break;
		}
		return vTextures;
	}
}
