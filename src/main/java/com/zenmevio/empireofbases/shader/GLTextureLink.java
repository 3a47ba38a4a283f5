/*
 * Declares lookups keyed by GLTextures: the texture array for a group, the current, before, after
 * and camo groups, deletion, and a page toast.
 */
package com.zenmevio.empireofbases.shader;

public interface GLTextureLink
{
	public int[] mGetTextures( GLTextures vTextures );
	
	public GLTextures mGetCurrent();

	public GLTextures mGetBefore();

	public GLTextures mGetAfter();

	public GLTextures mGetCamo();
	
	public void mDeleteTextures( GLTextures vTextures );
	
	public void mPageToast( GLTextures vTextures );
}
