/*
 * Maps Unity item ids to operator pay codes and back through one shared table, whose column index
 * is the simType.
 */
package com.xyykp.pay;

/**
 * The pay code of each Unity item for each operator: simType 1 China Mobile (billing index),
 * 2 Unicom (pay code), 3 Telecom (toolsAlias). "" means the item has no code there.
 */
public class PayCode {
	private final static String[][] codes = {
		// Unity id		移动		联通				电信
		{ "coin_small",	"001",	"140901000001",	"TOOL1" },
		{ "coin_big",	"002",	"140901000002",	"TOOL2" },
		{ "unlock_all",	"003",	"140901000003",	"TOOL3" },
		{ "revive",		"004",	"140901000004",	"" },
	};

	// "" when the item is unknown or has no code for this operator
	public static String UnityId2PayCode(String unityId, int simType) {
		for (String[] item : codes) {
			if (item[0].equals(unityId)) {
				// simType must be 1 to 3: 0 would return the id itself, and 4 or more throws
				// ArrayIndexOutOfBoundsException.
				return item[simType];
			}
		}
		return "";
	}

	// The Unity item that has this code for this operator, "" if none
	public static String PayCode2ItemType(String payCode, int simType) {
		for (String[] item : codes) {
			// The empty check keeps an empty payCode from matching an item with no code, such as
			// revive for simType 3.
			if (!item[simType].isEmpty() && item[simType].equals(payCode)) {
				return item[0];
			}
		}
		return "";
	}
}
