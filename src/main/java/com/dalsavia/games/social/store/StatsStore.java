/*
 * Records stats entries in the STATS table: set accepts only a StatsObject and checks for space,
 * add writes its twelve fields to a JSON object with Jackson, and getStatKey builds the row key
 * from domain, phylum, date and a random number. Entries are written unencrypted unless set is
 * given true.
 */
package com.dalsavia.games.social.store;

import android.content.Context;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.util.ducktype.DuckTypeConvertor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class StatsStore extends BaseStore {

	private final static String KEY_PREFIX = "S_";

	public StatsStore(Context ctx)
			throws IncompleteConfigException {
		super(ctx,KEY_PREFIX);
	}

	/**
	 * The clazz argument is stored under the JSON name classification; a serialization failure is
	 * printed and rethrown as StorageException carrying its message.
	 */
	private boolean add(String domain, String kingdom, String phylum,
			String clazz, String order, String family, String tribe,
			String genus, String species, String variety, String form,
			String date, boolean is_encrypted) throws StorageException {

		ObjectMapper objectMapper = new ObjectMapper();

		HashMap<String,String> mapObject = new HashMap<String, String>();

		mapObject.put("domain", domain);
		mapObject.put("kingdom", kingdom);
		mapObject.put("phylum", phylum);
		mapObject.put("classification", clazz);
		mapObject.put("order", order);
		mapObject.put("family", family);
		mapObject.put("tribe", tribe);
		mapObject.put("genus", genus);
		mapObject.put("species", species);
		mapObject.put("variety", variety);
		mapObject.put("form", form);
		mapObject.put("date", date);

		String statsJson = null;

		try {
			statsJson = objectMapper.writeValueAsString(mapObject);
		} catch (Exception e) {

			e.printStackTrace();
			throw new StorageException(e.getMessage());
		}

		String key = getStatKey(domain, phylum, date);

		return getDBController().insert(key, statsJson,DataTable.STATS,is_encrypted);
	}

	/**
	 * The date string is converted by DuckTypeConvertor and cast to Date; if that gives null, the
	 * key is null and no error is raised. With domain game, phylum score, a date of 1000 ms and
	 * random 42, the key is game|score|1000|42, and the random part makes keys for stats with the
	 * same domain, phylum and time unlikely to collide. It throws only when both domain and phylum
	 * are empty, so a null domain alone appears in the key as the text null.
	 */
	private String getStatKey(String domain, String phylum, String date) throws StorageException {

		java.util.Random randomGenerator = new Random();
		String key = null;

		java.util.Date d = (java.util.Date) DuckTypeConvertor.valueOf(date);
		if (d != null) {
			Timestamp dateTS = new Timestamp(d.getTime());

			if(StringUtils.isEmpty(phylum) && StringUtils.isEmpty(domain)) {
				throw new StorageException("Key not valid");
			}

			key = domain + "|" + phylum + "|" + dateTS.getTime() + "|" + randomGenerator.nextInt();
		}
		return key;
	}

	/**
	 * Anything but a StatsObject throws StorageException; with no space StorageSpaceException is
	 * thrown, otherwise the result of add is returned.
	 */
	@Override
	public boolean set(Object object, boolean isEncrypted) throws StorageException,
	StorageSpaceException {
		if(!(object instanceof StatsObject)){
			throw new StorageException("Illegal StatsObject.");
		}

		StatsObject statsObject = (StatsObject) object;

		if(getDBController().isSpaceAvailable()) {

			String domain = statsObject.getDomain();
			String kingdom = statsObject.getKingdom();
			String phylum = statsObject.getPhylum();
			String classification = statsObject.getClassification();
			String order = statsObject.getOrder();
			String family = statsObject.getFamily();
			String tribe = statsObject.getTribe();
			String genus = statsObject.getGenus();
			String species = statsObject.getSpecies();
			String variety = statsObject.getVariety();
			String form = statsObject.getForm();
			String date = statsObject.getDate();

			if (add(domain, kingdom, phylum, classification, order, family, tribe,
					genus, species, variety, form, date,isEncrypted)) {
				return true;
			}
		} else {
			throw new StorageSpaceException("Space Not Available");
		}

		return false;
	}

	/**
	 * Defaults to unencrypted storage.
	 */
	@Override
	public boolean set(Object object) throws StorageException,
	StorageSpaceException {
		return set(object,false);
	}

}
