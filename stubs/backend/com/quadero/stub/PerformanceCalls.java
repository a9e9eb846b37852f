// Stands in for the app's backend: my performance (indicators, comparisons, composition, running account), the ranking and the monthly targets.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * PerformanceActivity's calls, RankingNewActivity's ranking and SchedulingActivity's targets; the
 * figures and ranking of PerFragment, Per1Fragment and ResultsActivity.
 */
class PerformanceCalls {

	/** The indicators PerformanceActivity lists (itemRate is required but not shown). */
	private static final String[] INDICATORS = {"labour", "cash", "courseTotal", "customerCount", "labourCustomerAverage",
			"cashCustomerAverage", "transactCardRate", "rechargeCardRate", "singlePointRate", "itemRate", "hotDyeRate"};
	/** The targets PerformanceActivity reads beside them. */
	private static final String[] INDICATOR_AIMS = {"labourAim", "cashAim", "courseAmountAim", "customerCountAim",
			"labourPerCustomerAim", "cashPerCustomerAim", "transactCardrateAim", "rechargeCardrateAim", "singlePointRateAim", "hotDyeRateAim"};
	/** SchedulingActivity's target keys, in its order. */
	private static final String[] AIM_KEYS = {"labourAim", "cashAim", "courseAmountAim", "productAmountAim", "customerCountAim",
			"newCustomerCountAim", "transactCardCountAim", "rechargeCardCountAim", "singlePointCountAim", "hotDyeCountAim",
			"basicItemPerfAim", "transactCardrateAim", "rechargeCardrateAim", "singlePointRateAim", "hotDyeRateAim", "bigItemPerfAim"};
	/** Each ranking field with its target ("" for none). */
	private static final String[][] RANK_FIELDS = {{"labour", "labourAim"}, {"cash", "cashAim"},
			{"labourCustomerAverage", "labourPerCustomerAim"}, {"cashCustomerAverage", "cashPerCustomerAim"},
			{"courseTotal", "courseAmountAim"}, {"customerCount", "customerCountAim"}, {"transactCardRate", "transactCardrateAim"},
			{"rechargeCardRate", "rechargeCardrateAim"}, {"singlePointRate", "singlePointRateAim"}, {"hotDyeRate", "hotDyeRateAim"},
			{"takeoutProduct", "productAmountAim"}, {"singlePointCount", "singlePointCountAim"},
			{"newCustomerCount", "newCustomerCountAim"}, {"femaleCustomerCount", ""}, {"femaleCustomerPerf", ""},
			{"transactCardCount", "transactCardCountAim"}, {"rechargeCount", "rechargeCardCountAim"}, {"transactCardPerf", ""},
			{"rechargeCardPerf", ""}, {"basicItemPerf", "basicItemPerfAim"}, {"bigItemPerf", "bigItemPerfAim"}, {"itemRate", ""}};

	private final StandInServer server;

	PerformanceCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/data/staff/v1/getStaffNowPerfAndAim", this::nowPerfAndAim);
		server.route("/mobile/data/staff/v1/getStaffMomOrYoyPerf", this::momOrYoy);
		server.route("/mobile/data/staff/v1/getStaffPerfComposition", this::composition);
		server.route("/mobile/data/staff/v1/getStaffWaterBill", this::waterBill);
		server.route("/mobile/data/staff/v1/getStaffWaterBillSettlementWay", this::settlement);
		server.route("/mobile/data/staff/v1/getStaffPerfRankByStaffId", this::rank);
		server.route("/mobile/setting/getStaffAim", this::getAim);
		server.route("/mobile/setting/saveSingleStaffAim", this::saveAim);
		server.route("/mobile/data/getMobileStaffPerfByStaffId", this::staffPerf);
		server.route("/mobile/data/getMobileStaffPerfRankingByStaffId", this::staffRanking);
	}

	private static JsonObject data(JsonElement data) {
		JsonObject o = StandInServer.state(true);
		o.add("data", data);
		return o;
	}

	private JsonObject indicators(String staffId, Calc.Range range) {
		Perf p = Perf.of(server.shop(), staffId, range);
		JsonObject d = new JsonObject();
		for (String k : INDICATORS) {
			d.add(k, Calc.number(p.get(k)));
		}
		return d;
	}

	/** cas:8088 getStaffNowPerfAndAim (staffId, app_dateRange | startDate+endDate): the indicators and the targets for the range. */
	private JsonElement nowPerfAndAim(Request r) {
		Calc.Range range = Calc.range(r);
		JsonObject d = indicators(r.get("staffId"), range);
		Map<String, Double> aims = Perf.aims(server.shop(), r.get("staffId"), range);
		for (String k : INDICATOR_AIMS) {
			if (aims.containsKey(k)) {
				d.add(k, Calc.number(aims.get(k)));
			}
		}
		return data(d);
	}

	/** cas:8088 getStaffMomOrYoyPerf (as above + perf_type mom|yoy): the indicators of the period before, or of a year before. */
	private JsonElement momOrYoy(Request r) {
		Calc.Range range = Calc.range(r);
		return data(indicators(r.get("staffId"), r.get("perf_type").equals("yoy") ? range.lastYear() : range.previous()));
	}

	/**
	 * cas:8088 getStaffPerfComposition (staffId, range): how my lines were paid, by kind: cards opened
	 * and recharges (card money and bonus), courses sold, services ("operate") and products (cash and
	 * POS, card, bonus, coupon, waived, partner, and for services course deductions), and the
	 * commission on each kind at the shop's commissionRates. Payments go to lines by their share of the bill.
	 */
	private JsonElement composition(Request r) {
		String[] keys = {"transactCardCashAmount", "transactCardGiveAmount", "transactCardCommission", "rechargeCashAmount",
				"rechargeGiveAmount", "rechargeCommission", "courseCash", "courseCashAmount", "courseGiveAmount", "courseCouponAmount",
				"courseCancelbill", "coursePartnerAmount", "courseCommission", "operateCash", "operateCashAmount", "operateGiveAmount",
				"operateCouponAmount", "operateCancelbill", "operatePartnerAmount", "operateCourseAmount", "operateCommission",
				"productCash", "productCashAmount", "productGiveAmount", "productCouponAmount", "productCancelbill",
				"productPartnerAmount", "productCommission"};
		JsonObject rates = server.shop().root.getAsJsonObject("commissionRates"), d = new JsonObject();
		double[] v = new double[keys.length];
		Calc.Range range = Calc.range(r);
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject(), pay = b.getAsJsonObject("pay");
			int type = b.get("billType").getAsInt();
			if (!range.has(b.get("billDate").getAsString())) {
				continue;
			}
			for (JsonElement le : b.getAsJsonArray("lines")) {
				JsonObject l = le.getAsJsonObject();
				if (!l.get("staffId").getAsString().equals(r.get("staffId"))) {
					continue;
				}
				double amount = Calc.num(l, "amount"), share = Calc.div(amount, Calc.num(b, "totalAmount"));
				JsonObject item = server.shop().find("items", "itemId", l.get("itemId").getAsString());
				String kind = type == 2 ? "transactCard" : type == 3 ? "recharge" : type == 4 ? "course"
						: type == 1 && item != null ? (item.get("kind").getAsString().equals("product") ? "product" : "operate") : null;
				if (kind == null) {
					continue;
				}
				add(keys, v, kind + "Commission", amount * Calc.num(rates, kind));
				if (type == 2 || type == 3) {
					add(keys, v, kind + "CashAmount", amount);
					add(keys, v, kind + "GiveAmount", Calc.num(b, "giveAmount") * share);
					continue;
				}
				add(keys, v, kind + "Cash", (Calc.num(pay, "cash") + Calc.num(pay, "bank")) * share);
				add(keys, v, kind + "CashAmount", Calc.num(pay, "cardAmount") * share);
				add(keys, v, kind + "GiveAmount", Calc.num(pay, "giveAmount") * share);
				add(keys, v, kind + "CouponAmount", Calc.num(pay, "couponAmount") * share);
				add(keys, v, kind + "Cancelbill", Calc.num(b, "cancelBill") * share);
				add(keys, v, kind + "PartnerAmount", Calc.num(pay, "partnerAmount") * share);
				add(keys, v, kind + "CourseAmount", Calc.num(pay, "courseAmount") * share);
			}
		}
		for (int i = 0; i < keys.length; i++) {
			d.add(keys[i], Calc.number(v[i]));
		}
		return data(d);
	}

	/** Adds x to the value of that key, when it is one of the keys. */
	private static void add(String[] keys, double[] v, String key, double x) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key)) {
				v[i] += x;
			}
		}
	}

	/** cas:8088 getStaffWaterBill (staffId, range, page, rows): my bill lines in the range, newest first, paged, under "rows". */
	private JsonElement waterBill(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		Calc.Range range = Calc.range(r);
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			if (!range.has(b.get("billDate").getAsString())) {
				continue;
			}
			JsonObject m = server.shop().find("members", "memberId", b.get("memberId").getAsString());
			for (JsonElement le : b.getAsJsonArray("lines")) {
				JsonObject l = le.getAsJsonObject();
				if (!l.get("staffId").getAsString().equals(r.get("staffId"))) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("billDate", Calc.millis(b.get("billDate").getAsString()));
				for (String k : new String[] {"billCode", "billType", "billTypeName", "customerName", "billId"}) {
					row.add(k, b.get(k));
				}
				row.addProperty("memberName", m == null ? "" : m.get("memberName").getAsString());
				row.add("amount", Calc.number(Calc.num(l, "amount")));
				row.add("billContent", l.get("itemName"));
				row.addProperty("cardLevelName", cardLevelName(m, b.get("cardAccountId").getAsString()));
				row.add("detailId", l.get("detailId"));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> o.get("billDate").getAsLong()).thenComparing(o -> o.get("detailId").getAsLong()).reversed());
		JsonObject o = StandInServer.state(true);
		o.add("rows", Calc.page(rows, r, 20));
		return o;
	}

	/** The level name of the member's card of that account, "" for none. */
	private String cardLevelName(JsonObject member, String cardAccountId) {
		if (member != null) {
			for (JsonElement c : member.getAsJsonArray("cards")) {
				if (c.getAsJsonObject().get("cardAccountId").getAsString().equals(cardAccountId)) {
					JsonObject level = server.shop().find("cardLevels", "cardLevelId", c.getAsJsonObject().get("cardLevelId").getAsString());
					return level == null ? "" : level.get("cardLevelName").getAsString();
				}
			}
		}
		return "";
	}

	/**
	 * cas:8088 getStaffWaterBillSettlementWay (billId, detailId?, billType): how the line (or without
	 * detailId the whole bill) was paid, its share of each payment of the bill; only the ways used.
	 */
	private JsonElement settlement(Request r) {
		JsonObject b = server.shop().find("bills", "billId", r.get("billId"));
		if (b == null) {
			return StandInServer.fail("单据不存在");
		}
		double share = 1;
		for (JsonElement le : b.getAsJsonArray("lines")) {
			if (le.getAsJsonObject().get("detailId").getAsString().equals(r.get("detailId"))) {
				share = Calc.div(Calc.num(le.getAsJsonObject(), "amount"), Calc.num(b, "totalAmount"));
			}
		}
		JsonObject pay = b.getAsJsonObject("pay"), d = new JsonObject();
		String[][] ways = {{"cash", "cash"}, {"bank", "bank"}, {"partnerAmount", "partnerAmount"}, {"cashAmount", "cardAmount"},
				{"giveAmount", "giveAmount"}, {"couponAmount", "couponAmount"}, {"courseAmount", "courseAmount"}};
		for (String[] w : ways) {
			if (Calc.num(pay, w[1]) != 0) {
				d.add(w[0], Calc.number(Calc.num(pay, w[1]) * share));
			}
		}
		if (Calc.num(b, "cancelBill") != 0) {
			d.add("cancelBill", Calc.number(Calc.num(b, "cancelBill") * share));
		}
		return data(d);
	}

	/**
	 * cas:8088 getStaffPerfRankByStaffId (rank_field, rank_type actual|completion|mom|yoy, range, orgType,
	 * start, end, flag, staffId): the service staff of my shop (app_branch) or company ranked by the
	 * field's value, its target completion, or its growth on the period before / a year before. The
	 * rows are the ranks start..end, or on a first load (flag true) the three around mine;
	 * position.start is the rank of the first row ("null" when there is none).
	 */
	private JsonElement rank(Request r) {
		JsonObject me = server.shop().find("staff", "staffId", r.get("staffId"));
		if (me == null) {
			return StandInServer.fail("员工不存在");
		}
		List<JsonObject> rows = ranking(r, me, r.get("rank_field"), r.get("rank_type"));
		return rows == null ? StandInServer.fail("未知的排行指标") : window(r, rows, r.get("flag").equals("true"));
	}

	/**
	 * The service staff of my shop (orgType app_branch) or company ranked by the field's value
	 * (type actual), its target completion, or its growth on the period before / a year before, in
	 * the request's range; null for a field without a ranking.
	 */
	private List<JsonObject> ranking(Request r, JsonObject me, String field, String type) {
		String aimKey = null;
		for (String[] f : RANK_FIELDS) {
			aimKey = f[0].equals(field) ? f[1] : aimKey;
		}
		if (aimKey == null) {
			return null;
		}
		Calc.Range range = Calc.range(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : server.shop().list("staff")) {
			JsonObject s = e.getAsJsonObject();
			String scope = r.get("orgType").equals("app_branch") ? "orgId" : "tenantId", id = s.get("staffId").getAsString();
			int staffType = s.get("staffType").getAsInt();
			if (staffType < 1 || staffType > 3 || !s.get(scope).getAsString().equals(me.get(scope).getAsString())) {
				continue;
			}
			double actual = Perf.of(server.shop(), id, range).get(field);
			double prev = Perf.of(server.shop(), id, range.previous()).get(field), lastYear = Perf.of(server.shop(), id, range.lastYear()).get(field);
			double aim = aimKey.isEmpty() ? 0 : Perf.aims(server.shop(), id, range).getOrDefault(aimKey, 0.0);
			JsonObject row = new JsonObject();
			row.add("staffId", s.get("staffId"));
			row.add("name", s.get("realName"));
			row.add("orgName", server.shop().shop().get("orgName"));
			row.add("headUrl", s.get("image"));
			row.add("staffPortrait", s.get("image"));
			row.add("actualValue", Calc.number(actual));
			row.add("completionRate", aim == 0 ? null : Calc.number(Calc.pct(actual, aim)));
			row.add("momValue", prev == 0 ? null : Calc.number(Calc.pct(actual - prev, prev)));
			row.add("yoyValue", lastYear == 0 ? null : Calc.number(Calc.pct(actual - lastYear, lastYear)));
			String measure = type.equals("completion") ? "completionRate" : type.equals("mom") ? "momValue" : type.equals("yoy") ? "yoyValue" : "actualValue";
			row.add("performance", row.get(measure));
			rows.add(row);
		}
		// Highest first; a member without a target or base for the measure comes last.
		rows.sort(Comparator.comparing((JsonObject o) -> o.get("performance").isJsonNull() ? Double.NEGATIVE_INFINITY : o.get("performance").getAsDouble())
				.reversed().thenComparing(o -> o.get("staffId").getAsLong()));
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.get(i);
			row.addProperty("rank_num", i + 1);
			row.addProperty("setId", String.valueOf(i + 1));
			for (String k : new String[] {"completionRate", "momValue", "yoyValue", "performance"}) {
				if (row.get(k) == null || row.get(k).isJsonNull()) {
					row.addProperty(k, "");
				}
			}
		}
		return rows;
	}

	/**
	 * The ranks start..end of the rows, or the three around mine; position gives the ranks of
	 * the first and last row shown ("null" when there is none, as the app reads it) and mine.
	 */
	private static JsonObject window(Request r, List<JsonObject> rows, boolean aroundMine) {
		int mine = 0;
		for (int i = 0; i < rows.size(); i++) {
			mine = rows.get(i).get("staffId").getAsString().equals(r.get("staffId")) ? i + 1 : mine;
		}
		int start = Calc.intParam(r, "start", 1), end = Calc.intParam(r, "end", start + 14);
		if (aroundMine) {
			start = Math.max(1, Math.min(mine, rows.size() - 1) - 1);
			end = start + 2;
		}
		start = Math.max(1, start);
		end = Math.min(end, rows.size());
		JsonObject o = data(new JsonArray()), position = new JsonObject();
		for (int i = start; i <= end; i++) {
			o.getAsJsonArray("data").add(rows.get(i - 1));
		}
		position.add("start", start <= end ? new JsonPrimitive(start) : new JsonPrimitive("null"));
		position.add("end", start <= end ? new JsonPrimitive(end) : new JsonPrimitive("null"));
		position.add("self_rank", mine > 0 ? new JsonPrimitive(mine) : new JsonPrimitive("null"));
		o.add("position", position);
		return o;
	}

	/**
	 * cas:8088 getMobileStaffPerfByStaffId (staffId, startDate+endDate | time_range): my figures
	 * of the range at the top level of the answer.
	 */
	private JsonElement staffPerf(Request r) {
		Perf p = Perf.of(server.shop(), r.get("staffId"), Calc.range(r));
		JsonObject o = StandInServer.state(true);
		for (String k : new String[] {"labour", "cash", "takeoutProduct", "customerCount", "singlePointCount", "newCustomerCount",
				"femaleCustomerCount", "femaleCustomerPerf", "transactCardCount", "transactCardPerf", "transactCardRate"}) {
			o.add(k, Calc.number(p.get(k)));
		}
		return o;
	}

	/**
	 * cas:8088 getMobileStaffPerfRankingByStaffId (sortType: the field, orgType, range, start, end,
	 * flag, self_rank, staffId): the ranking by the field's value; the ranks start..end, or on a
	 * first load (flag true) or for my place (self_rank sent) the three around mine.
	 */
	private JsonElement staffRanking(Request r) {
		JsonObject me = server.shop().find("staff", "staffId", r.get("staffId"));
		if (me == null) {
			return StandInServer.fail("员工不存在");
		}
		List<JsonObject> rows = ranking(r, me, r.get("sortType"), "actual");
		return rows == null ? StandInServer.fail("未知的排行指标") : window(r, rows, r.get("flag").equals("true") || !r.get("self_rank").isEmpty());
	}

	/**
	 * cas:8088 getStaffAim (staffId, staffAimDate yyyy-MM): the month's targets ("" each when none is
	 * set), hasHotDyeRate from the staff record, and isLeaf (editable) for this and later months.
	 */
	private JsonElement getAim(Request r) {
		JsonObject staff = server.shop().find("staff", "staffId", r.get("staffId"));
		if (staff == null) {
			return StandInServer.fail("员工不存在");
		}
		JsonObject aim = Perf.aim(server.shop(), r.get("staffId"), r.get("staffAimDate")), d = new JsonObject();
		for (String k : AIM_KEYS) {
			if (aim == null) {
				d.addProperty(k, "");
			} else {
				d.add(k, aim.get(k));
			}
		}
		d.add("staffAimId", aim == null ? new JsonPrimitive("") : aim.get("staffAimId"));
		JsonObject o = data(d);
		o.add("hasHotDyeRate", staff.get("displayHotDyeRate"));
		o.addProperty("isLeaf", !YearMonth.parse(r.get("staffAimDate")).isBefore(YearMonth.now()));
		return o;
	}

	/**
	 * cas:8088 saveSingleStaffAim (staffId, staffAimDate, staffAimId, the target keys): sets the sent
	 * targets of the staff member's month, making the month's record when there is none yet. Past
	 * months cannot be changed.
	 */
	private JsonElement saveAim(Request r) {
		String staffId = r.get("staffId"), month = r.get("staffAimDate");
		if (server.shop().find("staff", "staffId", staffId) == null) {
			return StandInServer.fail("员工不存在");
		}
		if (YearMonth.parse(month).isBefore(YearMonth.now())) {
			return StandInServer.fail("历史月份的目标不能修改");
		}
		JsonObject aim = Perf.aim(server.shop(), staffId, month);
		if (aim == null) {
			long id = 0;
			for (JsonElement e : server.shop().list("aims")) {
				id = Math.max(id, e.getAsJsonObject().get("staffAimId").getAsLong());
			}
			aim = new JsonObject();
			aim.addProperty("staffAimId", id + 1);
			aim.addProperty("staffId", Long.parseLong(staffId));
			aim.addProperty("month", month);
			for (String k : AIM_KEYS) {
				aim.addProperty(k, 0);
			}
			server.shop().list("aims").add(aim);
		}
		for (String k : AIM_KEYS) {
			if (!r.get(k).trim().isEmpty()) {
				aim.add(k, Calc.number(Double.parseDouble(r.get(k).trim())));
			}
		}
		return StandInServer.state(true);
	}
}
