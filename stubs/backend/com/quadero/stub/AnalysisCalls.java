// Stands in for the app's backend: the indicator screens' structure and trend charts, and the project figures.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The ten *PerfActivity screens' structure and trend fragments, and ProjectManageActivity. */
class AnalysisCalls {

	/** The Perf figure each trend chart draws. */
	private static final Map<String, String> TREND = Map.of("realSale", "labour", "cash", "cash", "customerNum", "customerCount",
			"course", "courseTotal", "realSalePrice", "labourCustomerAverage", "cashPrice", "cashCustomerAverage",
			"buyCard", "transactCardRate", "rechargeCard", "rechargeCardRate", "singleDeduct", "singlePointRate", "hotDyeRate", "hotDyeRate");

	private final StandInServer server;

	AnalysisCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/analysis/performance/staff", this::structure);
		server.route("/mobile/analysis/performance/trend/staff", this::trend);
		server.route("/mobile/analysis/performance/itemManage/boss", this::projects);
	}

	/** One group of a breakdown: its money and its bills. */
	private static class Group {
		double money, quantity;
		final Set<String> bills = new HashSet<>();
	}

	/** The bill types a performanceType draws on: 1 消费, 2 开卡, 3 充值, 4 购买疗程; cash takes them all. */
	private static boolean counts(String performanceType, int billType) {
		switch (performanceType) {
			case "cash":
				return true;
			case "course":
				return billType == 4;
			case "buyCard":
				return billType == 2;
			case "rechargeCard":
				return billType == 3;
			default:
				return billType == 1;
		}
	}

	/**
	 * Label of a bill line in a breakdown: itemProduct (项目/产品), manWoman, newOld, itemType (or
	 * courseType), business, courseConcrete/average (the course), card money or quantity (the card
	 * level), and for cash (no queryContent) the kind of sale: 办卡 (refunds too), 续卡, 疗程, 项目, 产品.
	 */
	private String label(String query, JsonObject b, JsonObject l, Calc.Range range) {
		JsonObject item = server.shop().find("items", "itemId", l.get("itemId").getAsString());
		JsonObject type = item == null ? null : server.shop().find("itemTypes", "itemTypeId", item.get("itemTypeId").getAsString());
		switch (query) {
			case "itemProduct":
				return item != null && item.get("kind").getAsString().equals("product") ? "产品" : "项目";
			case "manWoman":
				return b.get("sex").getAsString() + "客";
			case "newOld":
				return Perf.isNew(server.shop(), b.get("memberId").getAsString(), range) ? "新客" : "老客";
			case "itemType":
			case "courseType":
				return type == null ? l.get("itemName").getAsString() : type.get("typeName").getAsString();
			case "business":
				JsonObject business = type == null ? null : server.shop().find("businessTypes", "value", type.get("businessType").getAsString());
				return business == null ? "产品" : business.get("name").getAsString();
			case "courseConcrete":
			case "average":
				return l.get("itemName").getAsString();
			case "money":
			case "quantity":
				JsonObject m = server.shop().find("members", "memberId", b.get("memberId").getAsString());
				if (m != null) {
					for (JsonElement c : m.getAsJsonArray("cards")) {
						if (c.getAsJsonObject().get("cardAccountId").equals(b.get("cardAccountId"))) {
							JsonObject level = server.shop().find("cardLevels", "cardLevelId", c.getAsJsonObject().get("cardLevelId").getAsString());
							return level.get("cardLevelName").getAsString();
						}
					}
				}
				return "其他卡";
			default:
				int billType = b.get("billType").getAsInt();
				return billType == 2 || billType == 5 ? "办卡" : billType == 3 ? "续卡" : billType == 4 ? "疗程"
						: item != null && item.get("kind").getAsString().equals("product") ? "产品" : "项目";
		}
	}

	/**
	 * GET cas:8088 /mobile/analysis/performance/staff (staffId, performanceType, beginDate, endDate,
	 * queryContent): my lines in the range grouped by queryContent, largest first, each with its
	 * money (cash received for cash), bills, share and money per bill. Counted types (customerNum,
	 * item, quantity) are measured by bills, the others by money. Beyond five groups "other" sums
	 * the rest; "sum" is the total.
	 */
	private JsonElement structure(Request r) {
		String type = r.get("performanceType"), query = r.get("queryContent");
		boolean byBills = type.equals("customerNum") || type.equals("item") || query.equals("quantity");
		Calc.Range range = Calc.range(r);
		Map<String, Group> groups = new LinkedHashMap<>();
		if (type.equals("cash") && query.isEmpty()) {
			// The cash pie has a slice for each kind of sale, so each kind is answered, empty or not.
			for (String kind : new String[] {"办卡", "续卡", "疗程", "项目", "产品"}) {
				groups.put(kind, new Group());
			}
		}
		Group sum = new Group();
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject(), pay = b.getAsJsonObject("pay");
			if (!counts(type, b.get("billType").getAsInt()) || !range.has(b.get("billDate").getAsString())) {
				continue;
			}
			for (JsonElement le : b.getAsJsonArray("lines")) {
				JsonObject l = le.getAsJsonObject();
				if (!l.get("staffId").getAsString().equals(r.get("staffId"))) {
					continue;
				}
				double amount = Calc.num(l, "amount");
				if (type.equals("cash")) {
					amount = (Calc.num(pay, "cash") + Calc.num(pay, "bank")) * Calc.div(amount, Calc.num(b, "totalAmount"));
				}
				Group g = groups.computeIfAbsent(label(query, b, l, range), k -> new Group());
				g.money += amount;
				g.bills.add(b.get("billId").getAsString());
				sum.money += amount;
				sum.bills.add(b.get("billId").getAsString());
			}
		}
		List<Map.Entry<String, Group>> list = new ArrayList<>(groups.entrySet());
		list.sort((a, b) -> Double.compare(measure(b.getValue(), byBills), measure(a.getValue(), byBills)));
		double total = 0;
		for (Map.Entry<String, Group> g : list) {
			total += measure(g.getValue(), byBills);
		}
		JsonArray result = new JsonArray();
		Group other = new Group();
		for (int i = 0; i < list.size(); i++) {
			Group g = list.get(i).getValue();
			result.add(row(list.get(i).getKey(), g, g.bills.size(), Calc.pct(measure(g, byBills), total)));
			if (i >= 5) {
				other.money += g.money;
				other.quantity += g.bills.size();
			}
		}
		JsonObject o = StandInServer.state(true);
		o.add("resultList", result);
		if (list.size() > 5) {
			o.add("other", row("其他", other, other.quantity, Calc.pct(byBills ? other.quantity : other.money, total)));
		}
		o.add("sum", row("合计", sum, sum.bills.size(), 100));
		return o;
	}

	private static double measure(Group g, boolean byBills) {
		return byBills ? g.bills.size() : g.money;
	}

	/** {billType (the label), billNum, percent, money (whole), average (money per bill)}. */
	private static JsonObject row(String label, Group g, double bills, double percent) {
		JsonObject o = new JsonObject();
		o.addProperty("billType", label);
		o.add("billNum", Calc.number(bills));
		o.add("percent", Calc.number(percent));
		o.add("money", Calc.number(Math.round(g.money)));
		o.add("average", Calc.number(Calc.div(g.money, bills)));
		return o;
	}

	/**
	 * GET cas:8088 /mobile/analysis/performance/trend/staff (staffId, performanceType, queryType): the
	 * indicator over the last seven days (1), weeks (2) or months (3), oldest first, this one last.
	 */
	private JsonElement trend(Request r) {
		String key = TREND.get(r.get("performanceType"));
		if (key == null) {
			return StandInServer.fail("未知的业绩类型");
		}
		LocalDate t = LocalDate.now(), monday = t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		JsonArray list = new JsonArray();
		for (int i = 6; i >= 0; i--) {
			Calc.Range range;
			String name;
			switch (r.get("queryType")) {
				case "2":
					range = new Calc.Range(monday.minusWeeks(i), monday.minusWeeks(i).plusDays(6));
					name = range.from.toString().substring(5) + "周";
					break;
				case "3":
					YearMonth m = YearMonth.from(t).minusMonths(i);
					range = new Calc.Range(m.atDay(1), m.atEndOfMonth());
					name = m.toString();
					break;
				default:
					range = new Calc.Range(t.minusDays(i), t.minusDays(i));
					name = range.from.toString().substring(5);
					break;
			}
			JsonObject o = new JsonObject();
			double v = Perf.of(server.shop(), r.get("staffId"), range).get(key);
			o.add("money", Calc.number(v));
			o.addProperty("itemName", name);
			o.add("itemValue", Calc.number(v));
			list.add(o);
		}
		JsonObject o = StandInServer.state(true);
		o.add("resultList", list);
		return o;
	}

	/**
	 * POST cas:8088 itemManage/boss (staffId, performanceType item|course, perf_span now|mom|yoy,
	 * queryContent perf|quantity|customerCount|itemRate|averagePerf, range): my items sold (or courses
	 * sold) by item type in the range, largest first: amount, quantity, bills, share of my bills that
	 * had the type, or amount per bill; then a 合计 row for all types (the app's pie leaves it out).
	 * percent is each row's share of the types' sum (now), or its growth on the period before (mom)
	 * or a year before (yoy), "" where that period had none.
	 */
	private JsonElement projects(Request r) {
		Calc.Range range = Calc.range(r);
		String span = r.get("perf_span"), query = r.get("queryContent");
		Map<String, Double> now = projectValues(r, range);
		Map<String, Double> before = span.equals("mom") ? projectValues(r, range.previous())
				: span.equals("yoy") ? projectValues(r, range.lastYear()) : null;
		double sum = 0;
		for (Map.Entry<String, Double> e : now.entrySet()) {
			sum += e.getKey().isEmpty() ? 0 : e.getValue();
		}
		List<Map.Entry<String, Double>> list = new ArrayList<>(now.entrySet());
		list.sort((a, b) -> a.getKey().isEmpty() ? 1 : b.getKey().isEmpty() ? -1 : Double.compare(b.getValue(), a.getValue()));
		JsonArray result = new JsonArray();
		for (Map.Entry<String, Double> e : list) {
			JsonObject o = new JsonObject(), type = server.shop().find("itemTypes", "itemTypeId", e.getKey());
			o.add("typeName", type == null ? new JsonPrimitive("合计") : type.get("typeName"));
			o.add("typeId", type == null ? new JsonPrimitive("") : type.get("itemTypeId"));
			o.add("actualValue", Calc.number(e.getValue()));
			Double base = before == null ? null : before.get(e.getKey());
			o.add("percent", before == null ? Calc.number(e.getKey().isEmpty() ? 100 : Calc.pct(e.getValue(), sum))
					: base == null || base == 0 ? new JsonPrimitive("") : Calc.number(Calc.pct(e.getValue() - base, base)));
			result.add(o);
		}
		JsonObject o = StandInServer.state(true);
		o.add("resultList", result);
		return o;
	}

	/** The queryContent figure of each item type of my lines in the range, and under "" that of all of them; empty when none. */
	private Map<String, Double> projectValues(Request r, Calc.Range range) {
		int billType = r.get("performanceType").equals("course") ? 4 : 1;
		Map<String, Group> groups = new LinkedHashMap<>();
		Group all = new Group();
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("billType").getAsInt() != billType || !range.has(b.get("billDate").getAsString())) {
				continue;
			}
			for (JsonElement le : b.getAsJsonArray("lines")) {
				JsonObject l = le.getAsJsonObject(), item = server.shop().find("items", "itemId", l.get("itemId").getAsString());
				if (!l.get("staffId").getAsString().equals(r.get("staffId")) || item == null) {
					continue;
				}
				for (Group g : new Group[] {groups.computeIfAbsent(item.get("itemTypeId").getAsString(), k -> new Group()), all}) {
					g.money += Calc.num(l, "amount");
					g.quantity += Calc.num(l, "quantity");
					g.bills.add(b.get("billId").getAsString());
				}
			}
		}
		Map<String, Double> values = new LinkedHashMap<>();
		if (!groups.isEmpty()) {
			groups.put("", all);
		}
		String query = r.get("queryContent");
		for (Map.Entry<String, Group> e : groups.entrySet()) {
			Group g = e.getValue();
			values.put(e.getKey(), query.equals("quantity") ? g.quantity : query.equals("customerCount") ? g.bills.size()
					: query.equals("itemRate") ? Calc.pct(g.bills.size(), all.bills.size())
					: query.equals("averagePerf") ? Calc.div(g.money, g.bills.size()) : g.money);
		}
		return values;
	}
}
