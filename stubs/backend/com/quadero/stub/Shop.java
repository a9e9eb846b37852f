// Stands in for the app's backend: the shop's data, loaded from stubs/backend/shop.json at each start.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data of one shop as a mutable Gson tree: the top-level lists (staff, members, bills, ...)
 * hold one object per record, with ids as numbers, dates as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm"
 * and months as "yyyy-MM". The file's dates are written as of its "asOf" day; loading moves them
 * by the days from then to today (months by the months), so today, this week and this month
 * always have data.
 */
public class Shop {

	/** The whole tree; shop.json describes its keys. */
	public final JsonObject root;
	/** The picture addresses the file names (every http address in it), all served as {@link #picture}. */
	final Set<String> pictures = new HashSet<>();
	/** The one plain picture kept with the file (picture.png beside it). */
	final byte[] picture;

	private Shop(JsonObject root, byte[] picture) {
		this.root = root;
		this.picture = picture;
	}

	/** Reads the file named by -Dstandin.data, by default stubs/backend/shop.json under the working directory. */
	static Shop load() throws IOException {
		Path file = Paths.get(System.getProperty("standin.data", "stubs/backend/shop.json"));
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		LocalDate asOf = LocalDate.parse(root.get("asOf").getAsString()), today = LocalDate.now();
		shift(root, ChronoUnit.DAYS.between(asOf, today), ChronoUnit.MONTHS.between(YearMonth.from(asOf), YearMonth.from(today)));
		Shop shop = new Shop(root, Files.readAllBytes(file.resolveSibling("picture.png")));
		for (Matcher m = Pattern.compile("\"(http://[^\"]+)\"").matcher(text); m.find(); ) {
			shop.pictures.add(m.group(1));
		}
		return shop;
	}

	private static JsonElement shift(JsonElement e, long days, long months) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : new ArrayList<>(o.keySet())) {
				o.add(k, shift(o.get(k), days, months));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, shift(a.get(i), days, months));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (s.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?")) {
				return new JsonPrimitive(LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10));
			}
			if (s.matches("\\d{4}-\\d{2}")) {
				return new JsonPrimitive(YearMonth.parse(s).plusMonths(months).toString());
			}
		}
		return e;
	}

	/** The top-level list of that name. */
	public JsonArray list(String name) {
		return root.getAsJsonArray(name);
	}

	/** The shop's own record (tenantId, orgId, names, version). */
	public JsonObject shop() {
		return root.getAsJsonObject("shop");
	}

	/** The first record of the list whose key has that value (compared as text), or null. */
	public JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
