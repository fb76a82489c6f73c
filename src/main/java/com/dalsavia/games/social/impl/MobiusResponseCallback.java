/*
 * Receives a finished MobiusResponse; the async tasks call it in onPostExecute.
 */
package com.dalsavia.games.social.impl;

public interface MobiusResponseCallback {

	void onCompleted(MobiusResponse response);
}
