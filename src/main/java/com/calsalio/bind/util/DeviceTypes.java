/*
 * Keeps the set of supported device type ids, seeded with 4, 6 and 8, which callers can extend at
 * runtime. It also checks that a device identifier is 12 or 15 characters long.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class DeviceTypes {
	/**
	 * Static, mutable set shared by all callers; ids added through addTypeId stay for the life of
	 * the process.
	 */
	static Set<Integer> typeIds = new HashSet<>();

	public static final int TYPE_FOUR = 4;
	public static final int TYPE_SIX = 6;
	public static final int TYPE_EIGHT = 8;

	static {
		typeIds.add(TYPE_FOUR);
		typeIds.add(TYPE_SIX);
		typeIds.add(TYPE_EIGHT);
	}

	public static void addTypeId(int typeId) {
		typeIds.add(typeId);
	}

	public static boolean isSupportedType(int typeId) {
		return typeIds.contains(typeId) || typeId == TYPE_SIX || typeId == TYPE_FOUR || typeId == TYPE_EIGHT;
	}

	// 标识长度须为 12 或 15 位
	public static boolean isValidIdentifier(String identifier) {
		// Null or empty input returns false; otherwise only lengths 12 and 15 pass, so a
		// 13-character identifier is rejected.
		return !TextUtils.isEmpty(identifier) && (identifier.length() == 12 || identifier.length() == 15);
	}
}
