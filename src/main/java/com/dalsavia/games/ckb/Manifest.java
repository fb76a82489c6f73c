/*
 * Defines the C2D_MESSAGE permission string as a constant in a nested permission class.
 */
package com.dalsavia.games.ckb;

/**
 * Permissions required for GCM.
 * 
 */
public final class Manifest {
        public static final class permission {
                public static final String C2D_MESSAGE = "com.dalsavia.games.ckb.permission.C2D_MESSAGE";
        }
}
