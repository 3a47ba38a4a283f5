/*
 * Holds one picker entry: a drawable resource id and the title shown beneath it.
 */
package com.zenmevio.empireofbases.camo;

public class CamoRow {

	private int image;
	private String title;
	
	public String getTitle(){
		return title;
	}
	
	public int getImage(){ 
		return image;
	}

	public void setTitle ( String title ){
		this.title=title;
	}
	
	public void setImage( int image ){
		this.image=image;
	}
}
