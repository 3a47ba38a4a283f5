package com.zenmevio.empireofbases;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * The permission string must match the package name for push messages to be delivered.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenmevio.empireofbases.permission.C2D_MESSAGE";
    }
}
