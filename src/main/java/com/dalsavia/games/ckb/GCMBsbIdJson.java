/*
 * Plain data holder whose single public field is a list of strings.
 */
package com.dalsavia.games.ckb;

import java.util.List;

public class GCMBsbIdJson {
	

	public List<String> bsbids;

}
