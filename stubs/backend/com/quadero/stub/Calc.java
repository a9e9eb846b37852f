// Stands in for the app's backend: small helpers the calls share (date ranges, dates, paging, sums, numbers).
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.function.ToDoubleFunction;

/** Static helpers; dates are the shop's "yyyy-MM-dd[ HH:mm]" texts, weeks run Monday to Sunday. */
final class Calc {

	private Calc() {
	}

	/** Days from..to, both included. */
	static final class Range {
		final LocalDate from, to;

		Range(LocalDate from, LocalDate to) {
			this.from = from;
			this.to = to;
		}

		/** Whether the date (or date and time) text falls in the range. */
		boolean has(String date) {
			LocalDate d = day(date);
			return d != null && !d.isBefore(from) && !d.isAfter(to);
		}

		long days() {
			return ChronoUnit.DAYS.between(from, to) + 1;
		}

		/** The period before: the months before when the range is whole months, else as many days before. */
		Range previous() {
			if (from.getDayOfMonth() == 1 && to.equals(to.with(TemporalAdjusters.lastDayOfMonth()))) {
				long months = ChronoUnit.MONTHS.between(from, to.plusDays(1));
				return new Range(from.minusMonths(months), from.minusDays(1));
			}
			return new Range(from.minusDays(days()), from.minusDays(1));
		}

		/** The same days a year earlier. */
		Range lastYear() {
			return new Range(from.minusYears(1), to.minusYears(1));
		}
	}

	/** A preset period (date_tod, date_yes, date_thisW, date_lastW, date_thisM, date_lastM, date_thisY, date_lastY) as of today, or null. */
	static Range preset(String name) {
		LocalDate t = LocalDate.now(), monday = t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		switch (name) {
			case "date_tod":
				return new Range(t, t);
			case "date_yes":
				return new Range(t.minusDays(1), t.minusDays(1));
			case "date_thisW":
				return new Range(monday, monday.plusDays(6));
			case "date_lastW":
				return new Range(monday.minusWeeks(1), monday.minusDays(1));
			case "date_thisM":
				return new Range(t.withDayOfMonth(1), t.with(TemporalAdjusters.lastDayOfMonth()));
			case "date_lastM":
				return new Range(t.minusMonths(1).withDayOfMonth(1), t.withDayOfMonth(1).minusDays(1));
			case "date_thisY":
				return new Range(t.withDayOfYear(1), t.with(TemporalAdjusters.lastDayOfYear()));
			case "date_lastY":
				return new Range(t.minusYears(1).withDayOfYear(1), t.withDayOfYear(1).minusDays(1));
			default:
				return null;
		}
	}

	/**
	 * The range a request asks for: the preset app_dateRange, else startDate/endDate, else
	 * beginDate/endDate, else the preset time_range, else this month. A missing end is the start day.
	 */
	static Range range(Request r) {
		Range p = preset(r.get("app_dateRange"));
		if (p != null) {
			return p;
		}
		String from = !r.get("startDate").isEmpty() ? r.get("startDate") : r.get("beginDate");
		if (!from.isEmpty()) {
			LocalDate f = day(from), e = day(r.get("endDate"));
			return new Range(f, e != null ? e : f);
		}
		p = preset(r.get("time_range"));
		return p != null ? p : preset("date_thisM");
	}

	/** The day of a "yyyy-MM-dd[ HH:mm]" text, or null. */
	static LocalDate day(String date) {
		return date == null || date.length() < 10 ? null : LocalDate.parse(date.substring(0, 10));
	}

	/** Epoch milliseconds of a "yyyy-MM-dd[ HH:mm]" text, in the server's zone. */
	static long millis(String date) {
		LocalDateTime t = date.length() > 10 ? LocalDateTime.parse(date.replace(' ', 'T')) : day(date).atStartOfDay();
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** An int parameter, or the default when absent or not a number. */
	static int intParam(Request r, String name, int dflt) {
		try {
			return Integer.parseInt(r.get(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Page (1-based) of rows, as the request's page and rows ask (defaults 1 and the given rows). */
	static JsonArray page(List<? extends JsonElement> list, Request r, int rows) {
		int size = Math.max(1, intParam(r, "rows", rows)), from = (Math.max(1, intParam(r, "page", 1)) - 1) * size;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			a.add(list.get(i));
		}
		return a;
	}

	/** Sum of f over the objects of a list. */
	static double sum(Iterable<JsonElement> list, ToDoubleFunction<JsonObject> f) {
		double s = 0;
		for (JsonElement e : list) {
			s += f.applyAsDouble(e.getAsJsonObject());
		}
		return s;
	}

	/** A number field of an object, 0 when absent, null or empty text. */
	static double num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
	}

	/** part / whole × 100, 0 when whole is 0. */
	static double pct(double part, double whole) {
		return whole == 0 ? 0 : part * 100 / whole;
	}

	/** part / whole, 0 when whole is 0. */
	static double div(double part, double whole) {
		return whole == 0 ? 0 : part / whole;
	}

	/** The value rounded to 2 decimals as a JSON number; a whole number has no decimals. */
	static JsonPrimitive number(double v) {
		BigDecimal d = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return new JsonPrimitive(d.scale() <= 0 ? (Number) d.longValue() : d);
	}
}
