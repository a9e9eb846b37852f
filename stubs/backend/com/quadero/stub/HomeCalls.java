// Stands in for the app's backend: the home dashboard's calls (targets, comments, members, cycle service).
package com.quadero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;

/** Target completion per period, this month's comment counts, my members, and my to-shop reminders. */
class HomeCalls {

	/** Days without a visit after which a member counts as lost. */
	private static final int LOST_DAYS = 45;

	private final StandInServer server;

	HomeCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/data/staff/v1/getStaffAppHomePageData", this::homePage);
		server.route("/mobile/data/staff/v1/getStaffAppCommentAnalysis", this::comments);
		server.route("/mobile/data/staff/v1/getStaffAppMemberAnalysis", this::members);
		server.route("/mobile/storeRemind/getHomeStoreRemind", this::reminds);
	}

	/**
	 * cas:8088 getStaffAppHomePageData (staffId ...): cash and labour completion and shortfall for
	 * yesterday, last week, this week so far and this month so far (last month on the 1st), customer
	 * count and item completion for the month, and in msg the month's missing targets.
	 */
	private JsonElement homePage(Request r) {
		String staffId = r.get("staffId");
		JsonObject staff = server.shop().find("staff", "staffId", staffId);
		if (staff == null) {
			return StandInServer.fail("员工不存在");
		}
		LocalDate t = LocalDate.now();
		boolean lastMonth = t.getDayOfMonth() == 1;
		Calc.Range month = lastMonth ? Calc.preset("date_lastM") : new Calc.Range(t.withDayOfMonth(1), t);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", missingAims(staffId, YearMonth.from(t).toString()));
		o.addProperty("thisOrLastMonthTitle", lastMonth ? "lastMonth" : "thisMonth");
		o.add("yesterday", period(staffId, Calc.preset("date_yes")));
		o.add("lastWeek", period(staffId, Calc.preset("date_lastW")));
		o.add("thisWeek", period(staffId, new Calc.Range(t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), t)));
		o.add("thisOrLastMonth", period(staffId, month));
		Perf p = Perf.of(server.shop(), staffId, month);
		Map<String, Double> aims = Perf.aims(server.shop(), staffId, month);
		completion(o, "customerCount", p.get("customerCount"), aims.getOrDefault("customerCountAim", 0.0));
		// Perm-and-dye stylists are measured on perm and dye visits, the others on big items.
		boolean hotDye = staff.get("displayHotDyeRate").getAsBoolean();
		o.addProperty("itemTitle", hotDye ? "烫染" : "大项目");
		completion(o, "itemValue", p.get(hotDye ? "hotDyeCount" : "bigItemPerf"), aims.getOrDefault(hotDye ? "hotDyeCountAim" : "bigItemPerfAim", 0.0));
		return o;
	}

	/** {cashCompletionRate, labourCompletionRate, cashBalance, labourBalance} of one period. */
	private JsonObject period(String staffId, Calc.Range range) {
		Perf p = Perf.of(server.shop(), staffId, range);
		Map<String, Double> aims = Perf.aims(server.shop(), staffId, range);
		JsonObject o = new JsonObject();
		completion(o, "cash", p.get("cash"), aims.getOrDefault("cashAim", 0.0));
		completion(o, "labour", p.get("labour"), aims.getOrDefault("labourAim", 0.0));
		return o;
	}

	/** Adds {name}CompletionRate (whole percent, 0 without a target) and {name}Balance (what is still short of it). */
	private static void completion(JsonObject o, String name, double actual, double aim) {
		o.addProperty(name + "CompletionRate", Math.round(Calc.pct(actual, aim)));
		o.addProperty(name + "Balance", Math.round(Math.max(0, aim - actual)));
	}

	/** "；"-separated notes on the month's targets that are not set, or "" when they all are. */
	private String missingAims(String staffId, String month) {
		JsonObject aim = Perf.aim(server.shop(), staffId, month);
		if (aim == null) {
			return "本月业绩目标尚未设定；请点击设置填写本月目标";
		}
		StringBuilder msg = new StringBuilder();
		String[][] keys = {{"labourAim", "实销"}, {"cashAim", "现金"}, {"customerCountAim", "客数"}};
		for (String[] k : keys) {
			if (Calc.num(aim, k[0]) == 0) {
				msg.append(msg.length() > 0 ? "；" : "").append("本月").append(k[1]).append("目标尚未设定");
			}
		}
		return msg.toString();
	}

	/** cas:8088 getStaffAppCommentAnalysis (staffId ...): my comments of this month by level (2 good, 1 middling, 0 bad). */
	private JsonElement comments(Request r) {
		int[] counts = new int[3];
		Calc.Range month = Calc.preset("date_thisM");
		for (JsonElement e : server.shop().list("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("staffId").getAsString().equals(r.get("staffId")) && month.has(c.get("operateDate").getAsString())) {
				counts[c.get("commonentLevel").getAsInt()]++;
			}
		}
		JsonObject satisfaction = new JsonObject(), o = StandInServer.state(true);
		satisfaction.addProperty("goodCount", counts[2]);
		satisfaction.addProperty("middelCount", counts[1]);
		satisfaction.addProperty("badCount", counts[0]);
		o.add("satisfaction", satisfaction);
		return o;
	}

	/**
	 * cas:8088 getStaffAppMemberAnalysis (staffId ...): my members, those who joined this month, and
	 * the lost ones (card refunded, or no visit for {@link #LOST_DAYS} days since the last visit or joining).
	 */
	private JsonElement members(Request r) {
		int total = 0, added = 0, lost = 0;
		LocalDate t = LocalDate.now();
		Calc.Range month = Calc.preset("date_thisM");
		for (JsonElement e : server.shop().list("members")) {
			JsonObject m = e.getAsJsonObject();
			if (!m.get("staffId").getAsString().equals(r.get("staffId"))) {
				continue;
			}
			total++;
			added += month.has(m.get("joinDate").getAsString()) ? 1 : 0;
			boolean refunded = false;
			for (JsonElement c : m.getAsJsonArray("cards")) {
				refunded |= c.getAsJsonObject().get("state").getAsString().equals("refunded");
			}
			String last = lastVisit(m.get("memberId").getAsString(), m.get("joinDate").getAsString());
			lost += refunded || ChronoUnit.DAYS.between(Calc.day(last), t) >= LOST_DAYS ? 1 : 0;
		}
		JsonObject o = StandInServer.state(true);
		o.addProperty("addAccountCount", added);
		o.addProperty("lossAccountCount", lost);
		o.addProperty("totalAccountCount", total);
		return o;
	}

	/** The member's last consume bill date, or the given date when none is later. */
	private String lastVisit(String memberId, String since) {
		String last = since;
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			String d = b.get("billDate").getAsString();
			if (b.get("billType").getAsInt() == 1 && b.get("memberId").getAsString().equals(memberId) && d.compareTo(last) > 0) {
				last = d;
			}
		}
		return last;
	}

	/**
	 * cas:8088 getHomeStoreRemind (staffId ...), over my to-shop reminders (a reminder is answered by
	 * a consume bill of its member after the bill it was made from): three = due in the next three
	 * days and not yet answered; threeNumber = those open at the start of yesterday, due by three days
	 * after it, that were answered yesterday, and threeRate their share; sevenRate = the share of
	 * those due in the last seven days that have been answered.
	 */
	private JsonElement reminds(Request r) {
		LocalDate t = LocalDate.now(), y = t.minusDays(1);
		int three = 0, dueYesterday = 0, cameYesterday = 0, dueWeek = 0, cameWeek = 0;
		for (JsonElement e : server.shop().list("storeReminds")) {
			JsonObject m = e.getAsJsonObject();
			if (!m.get("staffId").getAsString().equals(r.get("staffId"))) {
				continue;
			}
			LocalDate next = Calc.day(m.get("nextTimeDate").getAsString());
			JsonObject source = server.shop().find("bills", "billId", m.get("billId").getAsString());
			String memberId = m.get("memberId").getAsString(), after = source == null ? "" : source.get("billDate").getAsString();
			String visit = lastVisit(memberId, after);
			LocalDate came = visit.equals(after) ? null : Calc.day(visit);
			LocalDate first = came == null ? null : Calc.day(firstVisit(memberId, after));
			if (came == null && !next.isBefore(t) && next.isBefore(t.plusDays(3))) {
				three++;
			}
			if ((first == null || !first.isBefore(y)) && !next.isAfter(y.plusDays(3))) {
				dueYesterday++;
				cameYesterday += y.equals(first) ? 1 : 0;
			}
			if (!next.isBefore(t.minusDays(7)) && next.isBefore(t)) {
				dueWeek++;
				cameWeek += came != null ? 1 : 0;
			}
		}
		JsonObject o = StandInServer.state(true);
		o.add("sevenRate", Calc.number(Calc.pct(cameWeek, dueWeek)));
		o.addProperty("three", three);
		o.addProperty("threeNumber", cameYesterday);
		o.add("threeRate", Calc.number(Calc.pct(cameYesterday, dueYesterday)));
		return o;
	}

	/** The member's first consume bill date after the given date, or "" when there is none. */
	private String firstVisit(String memberId, String after) {
		String first = "";
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			String d = b.get("billDate").getAsString();
			if (b.get("billType").getAsInt() == 1 && b.get("memberId").getAsString().equals(memberId) && d.compareTo(after) > 0
					&& (first.isEmpty() || d.compareTo(first) < 0)) {
				first = d;
			}
		}
		return first;
	}
}
