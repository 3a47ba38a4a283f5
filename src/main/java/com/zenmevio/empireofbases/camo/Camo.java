/*
 * Lists the nine camouflage choices in grid order and turns a grid position into one of them.
 * CamoDialog passes the clicked position here before turning the result into a texture.
 */
package com.zenmevio.empireofbases.camo;

public enum Camo {

	BROWN,
	RED,
	ORANGE,
	SILVER,
	GOLD,
	PURPLE,
	BLUE,
	GREEN,
	PINK,
	;
	
	private static final int BROWN_CAMO=0;
	private static final int RED_CAMO=1;
	private static final int ORANGE_CAMO=2;
	private static final int SILVER_CAMO=3;
	private static final int GOLD_CAMO=4;
	private static final int PURPLE_CAMO=5;
	private static final int BLUE_CAMO=6;
	private static final int GREEN_CAMO=7;
	private static final int PINK_CAMO=8;
	
	/**
	 * Positions 0 to 8 map to the constants in declaration order, so 4 gives GOLD. Any other
	 * value, such as -1 or 9, falls back to GREEN.
	 */
	public static Camo mPositionToCamo(int position ){
		Camo camo=null;
		switch ( position ){
			case BROWN_CAMO:
				camo=Camo.BROWN;
				break;
			case RED_CAMO:
				camo=Camo.RED;
				break;
			case ORANGE_CAMO:
				camo=Camo.ORANGE;
				break;
			case SILVER_CAMO:
				camo=Camo.SILVER;
				break;
			case GOLD_CAMO:
				camo=Camo.GOLD;
				break;
			case PURPLE_CAMO:
				camo=Camo.PURPLE;
				break;
			case BLUE_CAMO:
				camo=Camo.BLUE;
				break;
			case GREEN_CAMO:
				camo=Camo.GREEN;
				break;
			case PINK_CAMO:
				camo=Camo.PINK;
				break;
			default:
				camo=Camo.GREEN;
				break;	
		}
		
		return camo;
	}
}
