// Stands in for the app's backend: one staff member's performance figures and targets over a date range.
package com.quadero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The figures of a staff member's bill lines in a range. A bill counts for a staff member through
 * the lines he or she served; money received (cash, POS) goes to each line by its share of the bill.
 * Bill types: 1 消费, 2 开卡, 3 充值, 4 购买疗程, 5 退卡. Keys are the app's indicator names:
 * labour (实销: lines of consume bills), cash (cash and POS received on all bills), courseTotal,
 * customerCount (consume bills), the two per-customer averages, transactCardRate (cards opened
 * against walk-in visits plus cards opened), rechargeCardRate (members who recharged among the
 * members served), singlePointRate (visits paid on the spot, nothing deducted from a card or
 * course), hotDyeRate / itemRate (visits with a perm-or-dye / a big item), and the counts and
 * amounts the ranking offers.
 */
class Perf {

	/** Amount targets, spread over the days of their month; the rate targets are averaged over the days. */
	static final String[] AMOUNT_AIMS = {"labourAim", "cashAim", "courseAmountAim", "productAmountAim", "customerCountAim",
			"newCustomerCountAim", "transactCardCountAim", "rechargeCardCountAim", "singlePointCountAim", "hotDyeCountAim",
			"basicItemPerfAim", "bigItemPerfAim"};
	static final String[] RATE_AIMS = {"transactCardrateAim", "rechargeCardrateAim", "singlePointRateAim", "hotDyeRateAim"};

	private final Map<String, Double> v = new HashMap<>();

	/** The figure of that key, 0 when there is none. */
	double get(String key) {
		return v.getOrDefault(key, 0.0);
	}

	private void add(String key, double x) {
		v.merge(key, x, Double::sum);
	}

	/** The staff member's figures in the range. */
	static Perf of(Shop shop, String staffId, Calc.Range range) {
		Perf p = new Perf();
		Set<String> members = new HashSet<>(), rechargers = new HashSet<>();
		double consumeCash = 0, walkIns = 0;
		for (JsonElement e : shop.list("bills")) {
			JsonObject b = e.getAsJsonObject(), pay = b.getAsJsonObject("pay");
			if (!range.has(b.get("billDate").getAsString())) {
				continue;
			}
			double amount = 0;
			boolean mine = false, big = false, hotDye = false;
			for (JsonElement le : b.getAsJsonArray("lines")) {
				JsonObject l = le.getAsJsonObject();
				if (!l.get("staffId").getAsString().equals(staffId)) {
					continue;
				}
				double a = Calc.num(l, "amount");
				amount += a;
				mine = true;
				JsonObject item = shop.find("items", "itemId", l.get("itemId").getAsString());
				if (b.get("billType").getAsInt() == 1 && item != null) {
					if (item.get("kind").getAsString().equals("product")) {
						p.add("takeoutProduct", a);
					} else {
						p.add(item.get("big").getAsBoolean() ? "bigItemPerf" : "basicItemPerf", a);
						big |= item.get("big").getAsBoolean();
						hotDye |= item.get("hotDye").getAsBoolean();
					}
				}
			}
			if (!mine) {
				continue;
			}
			double cash = (Calc.num(pay, "cash") + Calc.num(pay, "bank")) * Calc.div(amount, Calc.num(b, "totalAmount"));
			p.add("cash", cash);
			String memberId = b.get("memberId").getAsString();
			switch (b.get("billType").getAsInt()) {
				case 1:
					consumeCash += cash;
					p.add("labour", amount);
					p.add("customerCount", 1);
					if (memberId.equals("0")) {
						walkIns++;
					} else {
						members.add(memberId);
					}
					if (isNew(shop, memberId, range)) {
						p.add("newCustomerCount", 1);
					}
					if ("女".equals(b.get("sex").getAsString())) {
						p.add("femaleCustomerCount", 1);
						p.add("femaleCustomerPerf", amount);
					}
					if (Calc.num(pay, "cardAmount") + Calc.num(pay, "giveAmount") + Calc.num(pay, "courseAmount") == 0) {
						p.add("singlePointCount", 1);
					}
					p.add("hotDyeCount", hotDye ? 1 : 0);
					p.add("bigItemCount", big ? 1 : 0);
					break;
				case 2:
					p.add("transactCardCount", 1);
					p.add("transactCardPerf", amount);
					break;
				case 3:
					p.add("rechargeCount", 1);
					p.add("rechargeCardPerf", amount);
					rechargers.add(memberId);
					break;
				case 4:
					p.add("courseTotal", amount);
					break;
				default:
					break;
			}
		}
		double customers = p.get("customerCount");
		p.v.put("labourCustomerAverage", Calc.div(p.get("labour"), customers));
		p.v.put("cashCustomerAverage", Calc.div(consumeCash, customers));
		p.v.put("transactCardRate", Calc.pct(p.get("transactCardCount"), walkIns + p.get("transactCardCount")));
		members.addAll(rechargers);
		p.v.put("rechargeCardRate", Calc.pct(rechargers.size(), members.size()));
		p.v.put("singlePointRate", Calc.pct(p.get("singlePointCount"), customers));
		p.v.put("hotDyeRate", Calc.pct(p.get("hotDyeCount"), customers));
		p.v.put("itemRate", Calc.pct(p.get("bigItemCount"), customers));
		return p;
	}

	/** A walk-in, or a member who joined in the range, is a new customer. */
	static boolean isNew(Shop shop, String memberId, Calc.Range range) {
		JsonObject m = shop.find("members", "memberId", memberId);
		return m == null || range.has(m.get("joinDate").getAsString());
	}

	/** The staff member's target record of a month ("yyyy-MM"), or null. */
	static JsonObject aim(Shop shop, String staffId, String month) {
		for (JsonElement e : shop.list("aims")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("staffId").getAsString().equals(staffId) && a.get("month").getAsString().equals(month)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The targets for the range: each amount target spread evenly over its month's days and summed
	 * over the range's days, each rate target averaged over the days that have one, and the per-customer
	 * targets derived from them. Empty when no day of the range has a target.
	 */
	static Map<String, Double> aims(Shop shop, String staffId, Calc.Range range) {
		Map<String, Double> sums = new HashMap<>();
		int days = 0;
		for (LocalDate d = range.from; !d.isAfter(range.to); d = d.plusDays(1)) {
			JsonObject a = aim(shop, staffId, YearMonth.from(d).toString());
			if (a == null) {
				continue;
			}
			days++;
			for (String k : AMOUNT_AIMS) {
				sums.merge(k, Calc.num(a, k) / d.lengthOfMonth(), Double::sum);
			}
			for (String k : RATE_AIMS) {
				sums.merge(k, Calc.num(a, k), Double::sum);
			}
		}
		if (days > 0) {
			for (String k : RATE_AIMS) {
				sums.put(k, sums.get(k) / days);
			}
			sums.put("labourPerCustomerAim", Calc.div(sums.get("labourAim"), sums.get("customerCountAim")));
			sums.put("cashPerCustomerAim", Calc.div(sums.get("cashAim"), sums.get("customerCountAim")));
		}
		return sums;
	}
}
