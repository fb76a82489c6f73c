/*
 * Sends one stats record of twelve named string fields as a JSON POST to /stats/add and returns
 * the backend's "result" field in a StoreResultModel. setBasePath must be called first, or invoke
 * throws "No base path set".
 */
package com.dalsavia.games.client;

import com.dalsavia.games.client.model.StoreResultModel;
import com.wordnik.swagger.ApiException;

/**
 * Client of the backend's stats log (/stats).
 */
public class StatsApi {

	private String basePath = null;

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public StoreResultModel add(String domain, String kingdom, String phylum, String classification, String order, String family, String tribe,
			String genus, String species, String variety, String form, String date) throws ApiException {
		StoreResultModel result = new StoreResultModel();
		// Fields passed as null are left out of the body by pairs; the result stays null when the
		// reply has no "result".
		result.setResult(ApiInvoker.invoke(basePath, "/stats/add",
				ApiInvoker.pairs("domain", domain, "kingdom", kingdom, "phylum", phylum, "classification", classification, "order", order, "family", family,
						"tribe", tribe, "genus", genus, "species", species, "variety", variety, "form", form, "date", date)).optString("result", null));
		return result;
	}
}
