/*
 * Builds GL shader programs from raw text resources and caches each result under its GLPrograms
 * name, so a program is compiled once for as long as the cache lasts. mRestore must run first,
 * because it supplies the Context used to open resources; it also empties the cache without
 * deleting any GL object. On a cache miss, mGetProgram reads both sources with mProcessFile,
 * compiles them with mGetShader, then links them with mCheckProgram, which binds fixed attribute
 * slots before linking. Failures are reported through SupportMain and give 0, which is cached like
 * any other handle.
 */
package com.zenmevio.empireofbases.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GLProgramsMain implements GLProgramLink{
    /**
     * An attribute's position in this array becomes its location: aVertex gets 0 and aTexture gets
     * 1. Reordering the array changes the locations the shaders see.
     */
    private final String[] ATTRIBUTES = new String[] { "aVertex", "aTexture" };

    private Context mContext;
    // caches linked program handles by program name
    private Bundle mBundle = new Bundle();

    public GLProgramsMain() {}

    public void mRestore(Context lContext) {
        mContext = lContext;
        // Old handles are forgotten but not deleted, so the next mGetProgram for each name builds
        // a fresh program.
        mBundle.clear();
    }

    @Override
    public int mGetProgram(GLPrograms lShader) {
        String lVertex, lFragment;
        int lProgram = 0;

        // A cached 0 from a failed build also counts as a hit, so a failed program is not rebuilt
        // until the cache is cleared.
        if(mBundle.containsKey(lShader.name())) {
            lProgram = mBundle.getInt(lShader.name());
        }
        else {
            // All nine constants have a case; a new constant added without a case would cache and
            // return 0.
            switch(lShader) {
                case MAIN:
                    lVertex = mProcessFile(R.raw.gl_main_vertex);
                    lFragment = mProcessFile(R.raw.gl_main_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case BLUR:
                    lVertex = mProcessFile(R.raw.gl_blur_vertex);
                    lFragment = mProcessFile(R.raw.gl_blur_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case BURN:
                    lVertex = mProcessFile(R.raw.gl_burn_vertex);
                    lFragment = mProcessFile(R.raw.gl_burn_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case CALENDAR:
                    lVertex = mProcessFile(R.raw.gl_calendar_vertex);
                    lFragment = mProcessFile(R.raw.gl_calendar_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case DISSOLVE:
                    lVertex = mProcessFile(R.raw.gl_dissolve_vertex);
                    lFragment = mProcessFile(R.raw.gl_dissolve_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case FADE:
                    lVertex = mProcessFile(R.raw.gl_fade_vertex);
                    lFragment = mProcessFile(R.raw.gl_fade_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case SCALE:
                    lVertex = mProcessFile(R.raw.gl_scale_vertex);
                    lFragment = mProcessFile(R.raw.gl_scale_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case SELECTED:
                    lVertex = mProcessFile(R.raw.gl_selected_vertex);
                    lFragment = mProcessFile(R.raw.gl_selected_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
                case TIME:
                    lVertex = mProcessFile(R.raw.gl_time_vertex);
                    lFragment = mProcessFile(R.raw.gl_time_fragment);
                    lProgram = mProcessProgram(lVertex, lFragment);
                    break;
            }

            mBundle.putInt(lShader.name(), lProgram);
        }

        return lProgram;
    }

    /**
     * Deletes only programs that are in the cache, and removes each key, so calling it twice does
     * no harm.
     */
    public void mDeleteAllPrograms() {
        for(GLPrograms lProgram : GLPrograms.values())  {
            if(mBundle.containsKey(lProgram.name())) {
                int lHandle = mBundle.getInt(lProgram.name());
                GLES20.glDeleteProgram(lHandle);
                mBundle.remove(lProgram.name());
            }
        }
    }

    @Override
    public void mDeleteProgram(GLPrograms lProgram) {
        if(mBundle.containsKey(lProgram.name())) {
            int lHandle = mBundle.getInt(lProgram.name());
            GLES20.glDeleteProgram(lHandle);
            mBundle.remove(lProgram.name());
        }
    }

    /**
     * Returns the resource text with '\n' after every line, the last included. An empty resource
     * gives "" and a read error gives null. mContext must already be set, and bytes are decoded
     * with the platform default charset.
     */
    public String mProcessFile(int resourceId) {
        InputStream lInputStream = mContext.getResources().openRawResource(resourceId);
        InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream);
        BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);

        String lLine;
        StringBuilder lBody = new StringBuilder();

        try {
            while ((lLine = lBufferedReader.readLine()) != null) {
                lBody.append(lLine);
                lBody.append('\n');
            }
        }
        catch (IOException e) {
            return null;
        }
        finally {
            // Closing the reader also closes the raw resource stream under it.
            try {
                lBufferedReader.close();
            }
            catch (IOException e) {
                // The body is already read or failed, so a failed close changes nothing.
            }
        }

        return lBody.toString();
    }

    /**
     * Does not stop when a shader handle is 0; mCheckProgram still runs and still deletes both
     * shader handles.
     */
    public int mProcessProgram(String lV, String lF) {
        int lVShader = mGetShader(GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER), lV);
        int lFShader = mGetShader(GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER), lF);
        int lProgram = mCheckProgram(GLES20.glCreateProgram(), lVShader, lFShader, ATTRIBUTES);
        return lProgram;
    }

    /**
     * Returns the compiled shader or 0; a handle that fails to compile is deleted first. lSource
     * holds the source text, which ends up in the error report.
     */
    public static int mGetShader(int lShader, String lSource) {
        // glCreateShader returns 0 when it cannot create a shader; compilation is then skipped and
        // the code goes straight to the error report.
        if(0 != lShader) {
            GLES20.glShaderSource(lShader, lSource);
            GLES20.glCompileShader(lShader);

            final int[] lShaderCompiled = new int[1];
            GLES20.glGetShaderiv(lShader, GLES20.GL_COMPILE_STATUS, lShaderCompiled, 0);

            if(lShaderCompiled[0] == 0) {
                GLES20.glDeleteShader(lShader);
                lShader = 0;
            }
        }

        if(lShader == 0) {
            SupportMain.mTrackError("GLProgramsMain", "GetShader", "Shader Failed To Compile: " + lSource);
        }

        return lShader;
    }

    /**
     * Attaches both shaders, binds the attributes, links, and returns the program handle, or 0 if
     * creation or linking fails.
     */
    public int mCheckProgram(int lProgram, int lVShader, int lFShader, String[] lAttributes) {
        if(0 != lProgram) {
            GLES20.glAttachShader(lProgram, lVShader);
            GLES20.glAttachShader(lProgram, lFShader);

            if (lAttributes != null) {
                for (int i = 0, size = lAttributes.length; i < size; i++) {
                    // Locations bound here take effect only because glLinkProgram runs afterwards;
                    // binding after the link would not move them.
                    GLES20.glBindAttribLocation(lProgram, i, lAttributes[i]);
                }
            }

            GLES20.glLinkProgram(lProgram);

            final int[] lProgramLinked = new int[1];
            GLES20.glGetProgramiv(lProgram, GLES20.GL_LINK_STATUS, lProgramLinked, 0);

            if(lProgramLinked[0] == 0) {
                GLES20.glDeleteProgram(lProgram);
                lProgram = 0;
            }
        }

        if(lProgram == 0) {
            SupportMain.mTrackError("GLProgramsMain", "CheckProgram", "Program Failed To Compile ");
        }

        // GL keeps shaders that are attached to a program until that program is deleted, so
        // deleting them here is safe after the link. It happens on success and on failure, and GL
        // ignores a delete of 0.
        GLES20.glDeleteShader(lVShader);
        GLES20.glDeleteShader(lFShader);
        return lProgram;
    }
}
