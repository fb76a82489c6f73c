/*
 * A value holder for one stats record: the constructor takes twelve strings in field order, and
 * each getter returns its field unchanged. Nothing here changes a field after construction.
 */
package com.dalsavia.games.social.store;

/**
 * One stats record, classified from domain down to form. date is text such as
 * "2014-05-01 10:20:30" or "2014-05-01".
 */
public class StatsObject {

	/**
	 * No field is checked or parsed; date keeps whatever text the caller gave, and any field may
	 * be null.
	 */
	private String domain, kingdom, phylum, classification, order, family, tribe, genus, species, variety, form, date;

	/**
	 * Arguments are positional and all Strings, so swapping two levels still compiles; keep the
	 * order domain to form, then date.
	 */
	public StatsObject(String domain, String kingdom, String phylum, String classification, String order, String family, String tribe,
			String genus, String species, String variety, String form, String date) {
		this.domain = domain;
		this.kingdom = kingdom;
		this.phylum = phylum;
		this.classification = classification;
		this.order = order;
		this.family = family;
		this.tribe = tribe;
		this.genus = genus;
		this.species = species;
		this.variety = variety;
		this.form = form;
		this.date = date;
	}

	public String getDomain() {
		return domain;
	}

	public String getKingdom() {
		return kingdom;
	}

	public String getPhylum() {
		return phylum;
	}

	public String getClassification() {
		return classification;
	}

	public String getOrder() {
		return order;
	}

	public String getFamily() {
		return family;
	}

	public String getTribe() {
		return tribe;
	}

	public String getGenus() {
		return genus;
	}

	public String getSpecies() {
		return species;
	}

	public String getVariety() {
		return variety;
	}

	public String getForm() {
		return form;
	}

	public String getDate() {
		return date;
	}
}
