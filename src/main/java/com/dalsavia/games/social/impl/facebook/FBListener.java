package com.dalsavia.games.social.impl.facebook;

/**
 * Listener a game may hand to FacebookV2 (setFBListener). It declares no events of its own.
 */
public interface FBListener {
}
