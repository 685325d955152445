/*
 * Stores one yes/no unlock flag for each number from 6 to 45 in a string-keyed map, and converts
 * the flags to and from JSON. Either constructor fills the map: one takes forty explicit Boolean
 * arguments, and the other reads flat "unlockedN" keys from a JSONObject. generateJSONString and
 * generateJSONObject write the same forty keys back out, nested as the single element of a
 * "dataUnlock" array, and getDataUnlock answers a lookup by number. The JSON constructor expects
 * the flat keys, so generator output must be unwrapped to that array element before it is fed back
 * in.
 */
package com.taldeno.shared;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every key in the map is "unlocked" followed by a decimal number, so getDataUnlock(12) looks up
 * "unlocked12". A number with no entry, or with an entry holding null, counts as locked.
 */
public class DataUnlocked {
	/** An object to represent a users game history (progress) **/
	HashMap<String, Boolean> unlockedHashmap;

	/**
	 * Argument order matters: the first parameter is stored under "unlocked6", and each later one
	 * goes under the next number, up to "unlocked45". Null arguments are accepted and stored as
	 * null; getDataUnlock treats them as locked and the generators write them as the JSON literal
	 * null.
	 */
	public DataUnlocked(
		Boolean unlocked6,
		Boolean unlocked7,
		Boolean unlocked8,
		Boolean unlocked9,
		Boolean unlocked10,
		Boolean unlocked11,
		Boolean unlocked12,
		Boolean unlocked13,
		Boolean unlocked14,
		Boolean unlocked15,
		Boolean unlocked16,
		Boolean unlocked17,
		Boolean unlocked18,
		Boolean unlocked19,
		Boolean unlocked20,
		Boolean unlocked21,
		Boolean unlocked22,
		Boolean unlocked23,
		Boolean unlocked24,
		Boolean unlocked25,
		Boolean unlocked26,
		Boolean unlocked27,
		Boolean unlocked28,
		Boolean unlocked29,
		Boolean unlocked30,
		Boolean unlocked31,
		Boolean unlocked32,
		Boolean unlocked33,
		Boolean unlocked34,
		Boolean unlocked35,
		Boolean unlocked36,
		Boolean unlocked37,
		Boolean unlocked38,
		Boolean unlocked39,
		Boolean unlocked40,
		Boolean unlocked41,
		Boolean unlocked42,
		Boolean unlocked43,
		Boolean unlocked44,
		Boolean unlocked45
	) {
		unlockedHashmap = new HashMap<String, Boolean>();

		// The keys are spelled out one by one and must match the "unlocked" + number form that
		// getDataUnlock and the JSON constructor build at run time. A misspelled key here would
		// leave that number reading as locked.
		unlockedHashmap.put("unlocked6", unlocked6);
		unlockedHashmap.put("unlocked7", unlocked7);
		unlockedHashmap.put("unlocked8", unlocked8);
		unlockedHashmap.put("unlocked9", unlocked9);
		unlockedHashmap.put("unlocked10", unlocked10);
		unlockedHashmap.put("unlocked11", unlocked11);
		unlockedHashmap.put("unlocked12", unlocked12);
		unlockedHashmap.put("unlocked13", unlocked13);
		unlockedHashmap.put("unlocked14", unlocked14);
		unlockedHashmap.put("unlocked15", unlocked15);
		unlockedHashmap.put("unlocked16", unlocked16);
		unlockedHashmap.put("unlocked17", unlocked17);
		unlockedHashmap.put("unlocked18", unlocked18);
		unlockedHashmap.put("unlocked19", unlocked19);
		unlockedHashmap.put("unlocked20", unlocked20);
		unlockedHashmap.put("unlocked21", unlocked21);
		unlockedHashmap.put("unlocked22", unlocked22);
		unlockedHashmap.put("unlocked23", unlocked23);
		unlockedHashmap.put("unlocked24", unlocked24);
		unlockedHashmap.put("unlocked25", unlocked25);
		unlockedHashmap.put("unlocked26", unlocked26);
		unlockedHashmap.put("unlocked27", unlocked27);
		unlockedHashmap.put("unlocked28", unlocked28);
		unlockedHashmap.put("unlocked29", unlocked29);
		unlockedHashmap.put("unlocked30", unlocked30);
		unlockedHashmap.put("unlocked31", unlocked31);
		unlockedHashmap.put("unlocked32", unlocked32);
		unlockedHashmap.put("unlocked33", unlocked33);
		unlockedHashmap.put("unlocked34", unlocked34);
		unlockedHashmap.put("unlocked35", unlocked35);
		unlockedHashmap.put("unlocked36", unlocked36);
		unlockedHashmap.put("unlocked37", unlocked37);
		unlockedHashmap.put("unlocked38", unlocked38);
		unlockedHashmap.put("unlocked39", unlocked39);
		unlockedHashmap.put("unlocked40", unlocked40);
		unlockedHashmap.put("unlocked41", unlocked41);
		unlockedHashmap.put("unlocked42", unlocked42);
		unlockedHashmap.put("unlocked43", unlocked43);
		unlockedHashmap.put("unlocked44", unlocked44);
		unlockedHashmap.put("unlocked45", unlocked45);
	};

	/**
	 * Expects the flat form, such as {"unlocked6":true,"unlocked7":false,...}, not the
	 * {"dataUnlock":[...]} wrapper the generators produce. Given the wrapper, every getBoolean
	 * call fails, each failure is printed, and every number ends up locked.
	 */
	public DataUnlocked(JSONObject json_data) {
		unlockedHashmap = new HashMap<String, Boolean>();

		// A missing or non-boolean key is skipped, and the error is only printed. That entry
		// stays absent, which reads as locked; the keys after it are still read.
		for (int ii = 6; ii <= Constants.NUM_CARS; ii++) {
			try {
				// The loop's upper bound is Constants.NUM_CARS rather than a fixed 45, so the keys
				// read can differ from the forty keys the generators write. Numbers above 45 would
				// be stored but never serialized, and numbers up to 45 that lie past the bound
				// would be written as null.
				unlockedHashmap.put(
					"unlocked" + ii,
					json_data.getBoolean("unlocked" + ii)
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the same text as generateJSONString and then parses it. String.valueOf turns a
	 * missing or null entry into "null", which is a valid JSON literal. For example, a map holding
	 * only unlocked6=true gives {"dataUnlock":[{"unlocked6":true,"unlocked7":null,...}]}. Reading
	 * that element back yields unlocked6 as true, and every other number stays absent because
	 * getBoolean rejects null.
	 */
	public JSONObject generateJSONObject() {
		// Stays null if parsing throws, and that null is what the caller receives, so callers must
		// check for it rather than expect an exception.
		JSONObject json_data = null;
		// The concatenation fixes the key order in the text, and only the last key has no trailing
		// comma. Adding a key therefore means moving that comma as well.
		String json_string =
		"{\"dataUnlock\":[{" +
		"\"unlocked6\":" + String.valueOf(unlockedHashmap.get("unlocked6")) + "," +
		"\"unlocked7\":" + String.valueOf(unlockedHashmap.get("unlocked7")) + "," +
		"\"unlocked8\":" + String.valueOf(unlockedHashmap.get("unlocked8")) + "," +
		"\"unlocked9\":" + String.valueOf(unlockedHashmap.get("unlocked9")) + "," +
		"\"unlocked10\":" + String.valueOf(unlockedHashmap.get("unlocked10")) + "," +
		"\"unlocked11\":" + String.valueOf(unlockedHashmap.get("unlocked11")) + "," +
		"\"unlocked12\":" + String.valueOf(unlockedHashmap.get("unlocked12")) + "," +
		"\"unlocked13\":" + String.valueOf(unlockedHashmap.get("unlocked13")) + "," +
		"\"unlocked14\":" + String.valueOf(unlockedHashmap.get("unlocked14")) + "," +
		"\"unlocked15\":" + String.valueOf(unlockedHashmap.get("unlocked15")) + "," +
		"\"unlocked16\":" + String.valueOf(unlockedHashmap.get("unlocked16")) + "," +
		"\"unlocked17\":" + String.valueOf(unlockedHashmap.get("unlocked17")) + "," +
		"\"unlocked18\":" + String.valueOf(unlockedHashmap.get("unlocked18")) + "," +
		"\"unlocked19\":" + String.valueOf(unlockedHashmap.get("unlocked19")) + "," +
		"\"unlocked20\":" + String.valueOf(unlockedHashmap.get("unlocked20")) + "," +
		"\"unlocked21\":" + String.valueOf(unlockedHashmap.get("unlocked21")) + "," +
		"\"unlocked22\":" + String.valueOf(unlockedHashmap.get("unlocked22")) + "," +
		"\"unlocked23\":" + String.valueOf(unlockedHashmap.get("unlocked23")) + "," +
		"\"unlocked24\":" + String.valueOf(unlockedHashmap.get("unlocked24")) + "," +
		"\"unlocked25\":" + String.valueOf(unlockedHashmap.get("unlocked25")) + "," +
		"\"unlocked26\":" + String.valueOf(unlockedHashmap.get("unlocked26")) + "," +
		"\"unlocked27\":" + String.valueOf(unlockedHashmap.get("unlocked27")) + "," +
		"\"unlocked28\":" + String.valueOf(unlockedHashmap.get("unlocked28")) + "," +
		"\"unlocked29\":" + String.valueOf(unlockedHashmap.get("unlocked29")) + "," +
		"\"unlocked30\":" + String.valueOf(unlockedHashmap.get("unlocked30")) + "," +
		"\"unlocked31\":" + String.valueOf(unlockedHashmap.get("unlocked31")) + "," +
		"\"unlocked32\":" + String.valueOf(unlockedHashmap.get("unlocked32")) + "," +
		"\"unlocked33\":" + String.valueOf(unlockedHashmap.get("unlocked33")) + "," +
		"\"unlocked34\":" + String.valueOf(unlockedHashmap.get("unlocked34")) + "," +
		"\"unlocked35\":" + String.valueOf(unlockedHashmap.get("unlocked35")) + "," +
		"\"unlocked36\":" + String.valueOf(unlockedHashmap.get("unlocked36")) + "," +
		"\"unlocked37\":" + String.valueOf(unlockedHashmap.get("unlocked37")) + "," +
		"\"unlocked38\":" + String.valueOf(unlockedHashmap.get("unlocked38")) + "," +
		"\"unlocked39\":" + String.valueOf(unlockedHashmap.get("unlocked39")) + "," +
		"\"unlocked40\":" + String.valueOf(unlockedHashmap.get("unlocked40")) + "," +
		"\"unlocked41\":" + String.valueOf(unlockedHashmap.get("unlocked41")) + "," +
		"\"unlocked42\":" + String.valueOf(unlockedHashmap.get("unlocked42")) + "," +
		"\"unlocked43\":" + String.valueOf(unlockedHashmap.get("unlocked43")) + "," +
		"\"unlocked44\":" + String.valueOf(unlockedHashmap.get("unlocked44")) + "," +
		"\"unlocked45\":" + String.valueOf(unlockedHashmap.get("unlocked45")) +
		"}]}";

		try {
			json_data = new JSONObject(json_string);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json_data;
	}

	/**
	 * Returns the text without parsing it, so unlike generateJSONObject it has no failure path and
	 * its result is never null.
	 */
	public String generateJSONString() {
		// This key list must stay identical to the one in generateJSONObject; a change made to one
		// and not the other makes the string and object outputs disagree.
		String json_string =
		"{\"dataUnlock\":[{" +
		"\"unlocked6\":" + String.valueOf(unlockedHashmap.get("unlocked6")) + "," +
		"\"unlocked7\":" + String.valueOf(unlockedHashmap.get("unlocked7")) + "," +
		"\"unlocked8\":" + String.valueOf(unlockedHashmap.get("unlocked8")) + "," +
		"\"unlocked9\":" + String.valueOf(unlockedHashmap.get("unlocked9")) + "," +
		"\"unlocked10\":" + String.valueOf(unlockedHashmap.get("unlocked10")) + "," +
		"\"unlocked11\":" + String.valueOf(unlockedHashmap.get("unlocked11")) + "," +
		"\"unlocked12\":" + String.valueOf(unlockedHashmap.get("unlocked12")) + "," +
		"\"unlocked13\":" + String.valueOf(unlockedHashmap.get("unlocked13")) + "," +
		"\"unlocked14\":" + String.valueOf(unlockedHashmap.get("unlocked14")) + "," +
		"\"unlocked15\":" + String.valueOf(unlockedHashmap.get("unlocked15")) + "," +
		"\"unlocked16\":" + String.valueOf(unlockedHashmap.get("unlocked16")) + "," +
		"\"unlocked17\":" + String.valueOf(unlockedHashmap.get("unlocked17")) + "," +
		"\"unlocked18\":" + String.valueOf(unlockedHashmap.get("unlocked18")) + "," +
		"\"unlocked19\":" + String.valueOf(unlockedHashmap.get("unlocked19")) + "," +
		"\"unlocked20\":" + String.valueOf(unlockedHashmap.get("unlocked20")) + "," +
		"\"unlocked21\":" + String.valueOf(unlockedHashmap.get("unlocked21")) + "," +
		"\"unlocked22\":" + String.valueOf(unlockedHashmap.get("unlocked22")) + "," +
		"\"unlocked23\":" + String.valueOf(unlockedHashmap.get("unlocked23")) + "," +
		"\"unlocked24\":" + String.valueOf(unlockedHashmap.get("unlocked24")) + "," +
		"\"unlocked25\":" + String.valueOf(unlockedHashmap.get("unlocked25")) + "," +
		"\"unlocked26\":" + String.valueOf(unlockedHashmap.get("unlocked26")) + "," +
		"\"unlocked27\":" + String.valueOf(unlockedHashmap.get("unlocked27")) + "," +
		"\"unlocked28\":" + String.valueOf(unlockedHashmap.get("unlocked28")) + "," +
		"\"unlocked29\":" + String.valueOf(unlockedHashmap.get("unlocked29")) + "," +
		"\"unlocked30\":" + String.valueOf(unlockedHashmap.get("unlocked30")) + "," +
		"\"unlocked31\":" + String.valueOf(unlockedHashmap.get("unlocked31")) + "," +
		"\"unlocked32\":" + String.valueOf(unlockedHashmap.get("unlocked32")) + "," +
		"\"unlocked33\":" + String.valueOf(unlockedHashmap.get("unlocked33")) + "," +
		"\"unlocked34\":" + String.valueOf(unlockedHashmap.get("unlocked34")) + "," +
		"\"unlocked35\":" + String.valueOf(unlockedHashmap.get("unlocked35")) + "," +
		"\"unlocked36\":" + String.valueOf(unlockedHashmap.get("unlocked36")) + "," +
		"\"unlocked37\":" + String.valueOf(unlockedHashmap.get("unlocked37")) + "," +
		"\"unlocked38\":" + String.valueOf(unlockedHashmap.get("unlocked38")) + "," +
		"\"unlocked39\":" + String.valueOf(unlockedHashmap.get("unlocked39")) + "," +
		"\"unlocked40\":" + String.valueOf(unlockedHashmap.get("unlocked40")) + "," +
		"\"unlocked41\":" + String.valueOf(unlockedHashmap.get("unlocked41")) + "," +
		"\"unlocked42\":" + String.valueOf(unlockedHashmap.get("unlocked42")) + "," +
		"\"unlocked43\":" + String.valueOf(unlockedHashmap.get("unlocked43")) + "," +
		"\"unlocked44\":" + String.valueOf(unlockedHashmap.get("unlocked44")) + "," +
		"\"unlocked45\":" + String.valueOf(unlockedHashmap.get("unlocked45")) +
		"}]}";

		return json_string;
	}

	/**
	 * Returns true only when the stored value equals Boolean.TRUE. Boolean.TRUE.equals(null) is
	 * false, so a number never stored (such as 5 or 46) and a stored null both give false. Any int
	 * is accepted; a negative number simply looks up an absent key such as "unlocked-1".
	 */
	public boolean getDataUnlock(int car) {
		try {
			return Boolean.TRUE.equals(unlockedHashmap.get("unlocked" + car));
		} catch (Exception e) {
			// Turns any runtime exception raised during the lookup into "locked" instead of
			// letting it reach the caller.
			return false;
		}
	}
}
