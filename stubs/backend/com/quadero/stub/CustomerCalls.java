// Stands in for the app's backend: the customer screens' calls (my members, overview, loss bands, search, details, edits, photos, requirements, card accounts).
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * A staff member's members are those whose staffId is his or hers. A member's visits are the
 * consume bills (type 1) in his or her name; the figures the list sorts and filters on come from
 * them: frequency (the number of visits), consumeTotal (their sum), averagePerf (sum / visits) and
 * lastCome (the last visit's day); the card balance is the balance and gift balance of the cards
 * not refunded.
 */
class CustomerCalls {

	/**
	 * Days without a visit after which a member is lost (as on the home page); visits within ACTIVE_DAYS make one active;
	 * a card refunded within REFUND_DAYS puts its member in the refund band (45内退款).
	 */
	private static final int LOST_DAYS = 45, ACTIVE_DAYS = 30, REFUND_DAYS = 45;
	/** The loss bands of the overview, in the order the screen shows them. */
	private static final String[] BANDS = {"countRefund", "count4590", "count90180", "count180", "countNever"};

	private final StandInServer server;

	CustomerCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/member/staff/v1/getMyMemberAccounts", this::myMembers);
		server.route("/mobile/common/getCardLevels", this::cardLevels);
		server.route("/mobile/common/getItemTypes", this::itemTypes);
		server.route("/mobile/member/staff/v1/getMemberManageOverview", this::overview);
		server.route("/mobile/member/staff/v1/getActiveAccounts", this::activeAccounts);
		server.route("/mobile/member/staff/v1/getMemberLossAnalysisDetail", this::lossDetail);
		server.route("/mobile/member/staff/v1/getMembersAccountInfo", this::search);
		server.route("/mobile/member/boss/v1/getMemberInfo", this::memberInfo);
		server.route("/mobile/member/updateMember", this::updateMember);
		server.route("/mobile/member/uploadMemberPortrait", this::uploadPortrait);
		server.route("/mobile/member/uploadMemberHairStyle", this::uploadHairStyle);
		server.route("/mobile/common/getAppBusinessTypeList", this::businessTypes);
		server.route("/mobile/member/web/addDemands", this::addDemand);
		server.route("/mobile/member/queryMember", this::queryMember);
		server.route("/mobile/member/getItemType", this::itemTypes);
		server.route("/mobile/member/queryMemberInfo", this::queryMemberInfo);
		server.route("saas.salonapp.example", "/mobile/member/updateMember", this::updateVip);
		server.route("/mobile/member/boss/v1/getCardAccountRechargeDetail", r -> account(r, "recharge"));
		server.route("/mobile/member/boss/v1/getCardAccountDebtDetail", r -> account(r, "debt"));
		server.route("/mobile/member/boss/v1/getCardAccountScoreDetail", r -> account(r, "score"));
		server.route("/mobile/member/boss/v1/getCardAccountConsumeHistory", r -> data(Calc.page(consumed(r.get("cardAccountId")), r, 15)));
	}

	/** A member's visits and what they add up to. */
	private static class Visits {
		int count;
		double total;
		String last = "", lastItems = "";
		/** The day of the last 退卡 bill (a card refunded), or "". */
		String lastRefund = "";
		/** The last visit's day per item type id. */
		final Map<String, String> lastByType = new HashMap<>();

		double average() {
			return Calc.div(total, count);
		}
	}

	private Visits visits(JsonObject m) {
		Visits v = new Visits();
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			if (!b.get("memberId").getAsString().equals(m.get("memberId").getAsString())) {
				continue;
			}
			String day = b.get("billDate").getAsString().substring(0, 10);
			if (b.get("billType").getAsInt() == 5 && day.compareTo(v.lastRefund) > 0) {
				v.lastRefund = day;
			}
			if (b.get("billType").getAsInt() != 1) {
				continue;
			}
			v.count++;
			v.total += Calc.num(b, "totalAmount");
			List<String> names = new ArrayList<>();
			for (JsonElement le : b.getAsJsonArray("lines")) {
				JsonObject l = le.getAsJsonObject(), item = server.shop().find("items", "itemId", l.get("itemId").getAsString());
				names.add(l.get("itemName").getAsString());
				if (item != null) {
					v.lastByType.merge(item.get("itemTypeId").getAsString(), day, (a, c) -> a.compareTo(c) >= 0 ? a : c);
				}
			}
			if (day.compareTo(v.last) >= 0) {
				v.last = day;
				v.lastItems = String.join("、", names);
			}
		}
		return v;
	}

	/** The balance and gift balance of the member's cards that are not refunded. */
	private static double balance(JsonObject m) {
		double s = 0;
		for (JsonElement c : m.getAsJsonArray("cards")) {
			JsonObject card = c.getAsJsonObject();
			s += card.get("state").getAsString().equals("refunded") ? 0 : Calc.num(card, "balance") + Calc.num(card, "giveBalance");
		}
		return s;
	}

	private JsonObject firstCard(JsonObject m) {
		JsonArray cards = m.getAsJsonArray("cards");
		return cards.size() == 0 ? new JsonObject() : cards.get(0).getAsJsonObject();
	}

	private String levelName(JsonObject card) {
		JsonObject level = card.has("cardLevelId") ? server.shop().find("cardLevels", "cardLevelId", card.get("cardLevelId").getAsString()) : null;
		return level == null ? "" : level.get("cardLevelName").getAsString();
	}

	/** A member as the lists show one (Customers). */
	private JsonObject row(JsonObject m, Visits v) {
		JsonObject card = firstCard(m), o = new JsonObject();
		o.add("memberId", m.get("memberId"));
		o.add("memberName", m.get("memberName"));
		o.add("memberPortrait", m.get("portrait"));
		o.add("sex", m.get("sex"));
		o.addProperty("cardLevelName", levelName(card));
		o.addProperty("dynamicName", v.lastItems);
		o.addProperty("leftTotalAmount", Math.round(balance(m)));
		o.addProperty("lastConsumeDate", v.last);
		o.addProperty("cardAccountId", card.has("cardAccountId") ? card.get("cardAccountId").getAsString() : "");
		o.addProperty("cardCode", card.has("cardCode") ? card.get("cardCode").getAsString() : "");
		o.add("mobile", m.get("mobile"));
		return o;
	}

	private List<JsonObject> mine(Request r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : server.shop().list("members")) {
			if (e.getAsJsonObject().get("staffId").getAsString().equals(r.get("staffId"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject data(JsonArray rows) {
		JsonObject o = StandInServer.state(true);
		o.add("data", rows);
		return o;
	}

	/**
	 * cas:8088 getMyMemberAccounts (staffId, page, rows, sort_field lastCome|frequency|averagePerf|consumeTotal,
	 * order ASC|DESC, conditionType ...): my members filtered by the one condition sent, sorted and paged.
	 * conditionType 1: a card of level cardLevelId; 2, 3, 4: the ABC class preferredType (A, B, C; empty
	 * for all) by card balance, average and consume total; 5: the ranges sent (each bound optional) on
	 * card balance (low/highCashAmount), average (low/highAveragePerf), consume total
	 * (low/highAddConsumeAmount) and visits (low/highFrequency), and the card level when one is sent;
	 * 6: members who had an item of type itemTypeId, whose last such visit (any visit without a
	 * type) is at least toStoreDays days ago.
	 */
	private JsonElement myMembers(Request r) {
		List<JsonObject> members = mine(r);
		Map<JsonObject, Visits> visits = new HashMap<>();
		for (JsonObject m : members) {
			visits.put(m, visits(m));
		}
		ToDoubleFunction<JsonObject> balance = CustomerCalls::balance, average = m -> visits.get(m).average(),
				total = m -> visits.get(m).total, frequency = m -> visits.get(m).count;
		List<JsonObject> kept = new ArrayList<>();
		String type = r.get("preferredType");
		for (JsonObject m : members) {
			boolean keep;
			switch (r.get("conditionType")) {
				case "1":
					keep = hasLevel(m, r.get("cardLevelId"));
					break;
				case "2":
					keep = type.isEmpty() || type.equals(abc(members, balance).get(m));
					break;
				case "3":
					keep = type.isEmpty() || type.equals(abc(members, average).get(m));
					break;
				case "4":
					keep = type.isEmpty() || type.equals(abc(members, total).get(m));
					break;
				case "5":
					keep = within(r, "CashAmount", balance.applyAsDouble(m)) && within(r, "AveragePerf", average.applyAsDouble(m))
							&& within(r, "AddConsumeAmount", total.applyAsDouble(m)) && within(r, "Frequency", frequency.applyAsDouble(m))
							&& (r.get("cardLevelId").isEmpty() || hasLevel(m, r.get("cardLevelId")));
					break;
				case "6":
					String itemType = r.get("itemTypeId"), last = itemType.isEmpty() ? visits.get(m).last : visits.get(m).lastByType.get(itemType);
					keep = last != null && !last.isEmpty()
							&& ChronoUnit.DAYS.between(LocalDate.parse(last), LocalDate.now()) >= Calc.intParam(r, "toStoreDays", 0);
					break;
				default:
					keep = true;
			}
			if (keep) {
				kept.add(m);
			}
		}
		Comparator<JsonObject> order;
		switch (r.get("sort_field")) {
			case "frequency":
				order = Comparator.comparingDouble(frequency);
				break;
			case "averagePerf":
				order = Comparator.comparingDouble(average);
				break;
			case "consumeTotal":
				order = Comparator.comparingDouble(total);
				break;
			default:
				order = Comparator.comparing(m -> visits.get(m).last);
		}
		order = order.thenComparing(m -> m.get("memberId").getAsInt());
		kept.sort(r.get("order").equals("DESC") ? order.reversed() : order);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : kept) {
			rows.add(row(m, visits.get(m)));
		}
		return data(Calc.page(rows, r, 15));
	}

	private static boolean hasLevel(JsonObject m, String cardLevelId) {
		for (JsonElement c : m.getAsJsonArray("cards")) {
			if (c.getAsJsonObject().get("cardLevelId").getAsString().equals(cardLevelId)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the value lies within the low{name}..high{name} bounds the request sends (either may be absent). */
	private static boolean within(Request r, String name, double value) {
		String low = r.get("low" + name), high = r.get("high" + name);
		return (low.isEmpty() || value >= Double.parseDouble(low)) && (high.isEmpty() || value <= Double.parseDouble(high));
	}

	/**
	 * ABC classes of the members by a figure: taken from the highest down, a member is A while
	 * those before it make less than 70% of the sum, B while they make less than 90%, else C.
	 */
	private static Map<JsonObject, String> abc(List<JsonObject> members, ToDoubleFunction<JsonObject> figure) {
		List<JsonObject> sorted = new ArrayList<>(members);
		sorted.sort(Comparator.comparingDouble(figure).reversed());
		double sum = 0, before = 0;
		for (JsonObject m : sorted) {
			sum += figure.applyAsDouble(m);
		}
		Map<JsonObject, String> classes = new HashMap<>();
		for (JsonObject m : sorted) {
			double share = Calc.pct(before, sum);
			classes.put(m, share < 70 ? "A" : share < 90 ? "B" : "C");
			before += figure.applyAsDouble(m);
		}
		return classes;
	}

	/** cas:8088 getCardLevels: the shop's card levels, a bare array [{cardLevelId, cardLevelName}]. */
	private JsonElement cardLevels(Request r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : server.shop().list("cardLevels")) {
			JsonObject l = e.getAsJsonObject(), o = new JsonObject();
			o.add("cardLevelId", l.get("cardLevelId"));
			o.add("cardLevelName", l.get("cardLevelName"));
			a.add(o);
		}
		return a;
	}

	/** cas:8088 getItemTypes (isStaff): the shop's item types, a bare array [{itemTypeId, typeName}]. */
	private JsonElement itemTypes(Request r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : server.shop().list("itemTypes")) {
			JsonObject t = e.getAsJsonObject(), o = new JsonObject();
			o.add("itemTypeId", t.get("itemTypeId"));
			o.add("typeName", t.get("typeName"));
			a.add(o);
		}
		return a;
	}

	/**
	 * The loss band of a member, or null when not lost: countRefund (a card refunded, by a 退卡 bill, in
	 * the last {@link #REFUND_DAYS} days), countNever (no visit, joined {@link #LOST_DAYS} days ago or more),
	 * else by the days since the last visit: count4590 (45 to 89), count90180 (90 to 179), count180 (180 and more).
	 */
	private static String band(JsonObject m, Visits v) {
		LocalDate t = LocalDate.now();
		if (!v.lastRefund.isEmpty() && ChronoUnit.DAYS.between(LocalDate.parse(v.lastRefund), t) < REFUND_DAYS) {
			return "countRefund";
		}
		if (v.last.isEmpty()) {
			return ChronoUnit.DAYS.between(Calc.day(m.get("joinDate").getAsString()), t) >= LOST_DAYS ? "countNever" : null;
		}
		long days = ChronoUnit.DAYS.between(LocalDate.parse(v.last), t);
		return days >= 180 ? "count180" : days >= 90 ? "count90180" : days >= LOST_DAYS ? "count4590" : null;
	}

	/** {activeAccountCount, totalAccountCount, pactiveAccountCount} of my members with a visit in the last days days (today included). */
	private void active(JsonObject o, List<JsonObject> members, int days) {
		int active = 0;
		for (JsonObject m : members) {
			String last = visits(m).last;
			active += !last.isEmpty() && ChronoUnit.DAYS.between(LocalDate.parse(last), LocalDate.now()) < days ? 1 : 0;
		}
		o.addProperty("activeAccountCount", active);
		o.addProperty("totalAccountCount", members.size());
		o.add("pactiveAccountCount", Calc.number(Calc.pct(active, members.size())));
	}

	/**
	 * cas:8088 getMemberManageOverview (staffId ...): my members per loss band with their share of
	 * all my members (p-prefixed; none for refunds), the satisfaction of all my comments (2 good, 1 middling, 0 bad),
	 * and my members active in the last {@link #ACTIVE_DAYS} days.
	 */
	private JsonElement overview(Request r) {
		List<JsonObject> members = mine(r);
		Map<String, Integer> counts = new HashMap<>();
		for (JsonObject m : members) {
			String band = band(m, visits(m));
			if (band != null) {
				counts.merge(band, 1, Integer::sum);
			}
		}
		JsonObject loss = new JsonObject();
		for (String b : BANDS) {
			loss.addProperty(b, counts.getOrDefault(b, 0));
			if (!b.equals("countRefund")) {
				loss.add("p" + b, Calc.number(Calc.pct(counts.getOrDefault(b, 0), members.size())));
			}
		}
		int[] levels = new int[3];
		for (JsonElement e : server.shop().list("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("staffId").getAsString().equals(r.get("staffId"))) {
				levels[c.get("commonentLevel").getAsInt()]++;
			}
		}
		JsonObject satisfaction = new JsonObject(), accounts = new JsonObject(), o = StandInServer.state(true);
		satisfaction.addProperty("goodCount", levels[2]);
		satisfaction.addProperty("middelCount", levels[1]);
		satisfaction.addProperty("badCount", levels[0]);
		satisfaction.addProperty("totalCount", levels[0] + levels[1] + levels[2]);
		active(accounts, members, ACTIVE_DAYS);
		o.add("lossAnalysis", loss);
		o.add("satisfaction", satisfaction);
		o.add("accountCount", accounts);
		return o;
	}

	/** cas:8088 getActiveAccounts (staffId, activeDays): my members active in the last activeDays days. */
	private JsonElement activeAccounts(Request r) {
		int days = Calc.intParam(r, "activeDays", -1);
		if (days < 0) {
			return StandInServer.fail("天数有误");
		}
		JsonObject o = StandInServer.state(true);
		active(o, mine(r), days);
		return o;
	}

	/** cas:8088 getMemberLossAnalysisDetail (staffId, lossAnalysisVariable, page, rows): my members of the band, longest gone first, paged. */
	private JsonElement lossDetail(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : mine(r)) {
			Visits v = visits(m);
			if (r.get("lossAnalysisVariable").equals(band(m, v))) {
				rows.add(row(m, v));
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> o.get("lastConsumeDate").getAsString()).thenComparing(o -> o.get("memberId").getAsInt()));
		return data(Calc.page(rows, r, 15));
	}

	/**
	 * cas:8088 getMembersAccountInfo (searchMembersVariable, page, rows): the shop's members whose
	 * name, mobile, help code or a card number contains the word (all when it is empty), by memberId, paged.
	 */
	private JsonElement search(Request r) {
		String word = r.get("searchMembersVariable").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : server.shop().list("members")) {
			if (has(e.getAsJsonObject(), word)) {
				rows.add(row(e.getAsJsonObject(), visits(e.getAsJsonObject())));
			}
		}
		return data(Calc.page(rows, r, 15));
	}

	/** Whether the member's name, mobile, help code or a card number contains the (lower-case) word. */
	private static boolean has(JsonObject m, String word) {
		StringBuilder text = new StringBuilder();
		for (String k : new String[] {"memberName", "mobile", "helpCode"}) {
			text.append(m.get(k).getAsString()).append('\n');
		}
		for (JsonElement c : m.getAsJsonArray("cards")) {
			text.append(c.getAsJsonObject().get("cardCode").getAsString()).append('\n');
		}
		return text.toString().toLowerCase(Locale.ROOT).contains(word);
	}

	private JsonObject member(Request r) {
		return server.shop().find("members", "memberId", r.get("memberId"));
	}

	/**
	 * cas:8088 getMemberInfo (memberId): the profile (memberInfo; cardCode of the first card), every
	 * card of the member (cardLevelList) and the hairstyle photos (historyStyle).
	 */
	private JsonElement memberInfo(Request r) {
		JsonObject m = member(r);
		if (m == null) {
			return StandInServer.fail("会员不存在");
		}
		JsonObject info = new JsonObject(), o = StandInServer.state(true);
		info.add("memberName", m.get("memberName"));
		info.add("birthDay", m.get("birthday"));
		info.addProperty("cardCode", firstCard(m).has("cardCode") ? firstCard(m).get("cardCode").getAsString() : "");
		info.add("sex", m.get("sex"));
		info.add("phoneNumber", m.get("mobile"));
		info.add("memberPortrait", m.get("portrait"));
		info.add("isAllow", m.get("isAllow"));
		JsonArray cards = new JsonArray(), photos = new JsonArray();
		for (JsonElement e : m.getAsJsonArray("cards")) {
			JsonObject c = new JsonObject();
			c.add("cardAccountId", e.getAsJsonObject().get("cardAccountId"));
			c.addProperty("cardLevelName", levelName(e.getAsJsonObject()));
			cards.add(c);
		}
		for (JsonElement e : m.getAsJsonArray("hairStyles")) {
			JsonObject p = new JsonObject();
			p.add("photo", e.getAsJsonObject().get("photo"));
			p.add("description", e.getAsJsonObject().get("description"));
			photos.add(p);
		}
		o.add("memberInfo", info);
		o.add("cardLevelList", cards);
		o.add("historyStyle", photos);
		return o;
	}

	/** A parameter the app URL-encodes before sending (so it arrives encoded once more). */
	private static String encoded(Request r, String name) {
		return URLDecoder.decode(r.get(name), StandardCharsets.UTF_8);
	}

	/**
	 * cas:8088 updateMember (memberId, memberName, sex as URL-encoded 男|女, birthday yyyy-MM-dd,
	 * mobile): saves the member's profile; the name may not be empty.
	 */
	private JsonElement updateMember(Request r) {
		JsonObject m = member(r);
		if (m == null) {
			return StandInServer.fail("会员不存在");
		}
		if (r.get("memberName").trim().isEmpty()) {
			return StandInServer.fail("姓名不能为空");
		}
		m.addProperty("memberName", r.get("memberName").trim());
		m.addProperty("sex", encoded(r, "sex"));
		m.addProperty("birthday", r.get("birthday"));
		m.addProperty("mobile", r.get("mobile"));
		return StandInServer.state(true);
	}

	/** Keeps an uploaded file under a new address of the upload folder and returns the address. */
	private String store(String folder, Request.Upload file) {
		String url = "http://saas.salonapp.example/upload/" + folder + "/" + (9000 + server.pictures.size() + 1) + ".jpg";
		server.pictures.put(url, file.data);
		return url;
	}

	/** cas:8088 uploadMemberPortrait (memberId, image): stores the picture as the member's portrait. */
	private JsonElement uploadPortrait(Request r) {
		JsonObject m = member(r);
		Request.Upload image = r.files.get("image");
		if (m == null || image == null || image.data.length == 0) {
			return StandInServer.fail(m == null ? "会员不存在" : "图片不能为空");
		}
		m.addProperty("portrait", store("member", image));
		return StandInServer.state(true);
	}

	/**
	 * saas/mobile/member/uploadMemberHairStyle (multipart: memberId, description URL-encoded, image):
	 * stores the photo and adds it, with its description and today's date, to the member's hairstyles.
	 */
	private JsonElement uploadHairStyle(Request r) {
		JsonObject m = member(r);
		Request.Upload image = r.files.get("image");
		if (m == null) {
			return StandInServer.fail("会员不存在");
		}
		if (image == null || image.data.length == 0) {
			return StandInServer.fail("图片不能为空");
		}
		JsonObject style = new JsonObject();
		style.addProperty("photo", store("style", image));
		style.addProperty("description", encoded(r, "description"));
		style.addProperty("date", LocalDate.now().toString());
		m.getAsJsonArray("hairStyles").add(style);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "上传成功");
		return o;
	}

	/** cas:8088 getAppBusinessTypeList: the shop's business types {state, data:[{value, name}]}. */
	private JsonElement businessTypes(Request r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : server.shop().list("businessTypes")) {
			a.add(e.getAsJsonObject().deepCopy());
		}
		return data(a);
	}

	/**
	 * saas/mobile/member/web/addDemands (memberId, content, businessType, date yyyy-MM-dd or empty):
	 * adds the requirement to the member's demands; it needs its text and one of the shop's business types.
	 */
	private JsonElement addDemand(Request r) {
		JsonObject m = member(r);
		if (m == null) {
			return StandInServer.fail("会员不存在");
		}
		if (r.get("content").trim().isEmpty() || server.shop().find("businessTypes", "value", r.get("businessType")) == null) {
			return StandInServer.fail("需求内容和业务类型不能为空");
		}
		JsonObject demand = new JsonObject();
		demand.addProperty("content", r.get("content").trim());
		demand.addProperty("businessType", Integer.parseInt(r.get("businessType")));
		demand.addProperty("date", r.get("date"));
		if (!m.has("demands")) {
			m.add("demands", new JsonArray());
		}
		m.getAsJsonArray("demands").add(demand);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "保存成功");
		return o;
	}

	/**
	 * cas:8088 queryMember (GET; staffId, page, rows, cardCode URL-encoded, queryType): my members,
	 * by memberId, paged, whose name, mobile, help code or card number contains cardCode, and by
	 * queryType: 1, who came on or after beginDate (for an item of itemTypeId when one is sent);
	 * 2, whose last visit lies within beginDate..endDate (either may be absent); 3, whose birthday
	 * (MMdd) lies within birthBegin..birthEnd. A row as the lists show one, with telephone,
	 * birthdayType (m gregorian, s lunar; m unless saved) and birthday (ms).
	 */
	private JsonElement queryMember(Request r) {
		String word = encoded(r, "cardCode").trim().toLowerCase(Locale.ROOT);
		LocalDate from = Calc.day(r.get("beginDate")), to = Calc.day(r.get("endDate"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : mine(r)) {
			Visits v = visits(m);
			String last = r.get("itemTypeId").isEmpty() ? v.last : v.lastByType.getOrDefault(r.get("itemTypeId"), "");
			String birthday = m.get("birthday").getAsString().replaceAll("^\\d{4}-(\\d{2})-(\\d{2})$", "$1$2");
			boolean keep;
			switch (r.get("queryType")) {
				case "1":
					keep = !last.isEmpty() && (from == null || !Calc.day(last).isBefore(from));
					break;
				case "2":
					keep = !v.last.isEmpty() && (from == null || !Calc.day(v.last).isBefore(from)) && (to == null || !Calc.day(v.last).isAfter(to));
					break;
				case "3":
					keep = birthday.compareTo(r.get("birthBegin")) >= 0 && birthday.compareTo(r.get("birthEnd")) <= 0;
					break;
				default:
					keep = true;
			}
			if (keep && has(m, word)) {
				JsonObject o = row(m, v);
				o.addProperty("telephone", m.has("telephone") ? m.get("telephone").getAsString() : "");
				o.addProperty("birthdayType", m.has("birthdayType") ? m.get("birthdayType").getAsString() : "m");
				o.addProperty("birthday", Calc.millis(m.get("birthday").getAsString()));
				rows.add(o);
			}
		}
		JsonObject o = StandInServer.state(true);
		o.add("memberList", Calc.page(rows, r, 10));
		return o;
	}

	/**
	 * saas/mobile/member/updateMember (memberId, memberName, sex URL-encoded, birthday, mobile,
	 * telephone, birthdayType m|s): saves the profile as the cas:8088 call does, and the telephone
	 * and the birthday's calendar.
	 */
	private JsonElement updateVip(Request r) {
		JsonObject o = updateMember(r).getAsJsonObject();
		if (o.get("state").getAsBoolean()) {
			member(r).addProperty("telephone", r.get("telephone"));
			member(r).addProperty("birthdayType", r.get("birthdayType"));
		}
		return o;
	}

	/** The bills on the card, oldest first. */
	private List<JsonObject> cardBills(String cardAccountId) {
		List<JsonObject> bills = new ArrayList<>();
		for (JsonElement e : server.shop().list("bills")) {
			JsonElement card = e.getAsJsonObject().get("cardAccountId");
			if (card != null && card.getAsString().equals(cardAccountId)) {
				bills.add(e.getAsJsonObject());
			}
		}
		bills.sort(Comparator.comparing((JsonObject b) -> b.get("billDate").getAsString()).thenComparing(b -> b.get("billId").getAsInt()));
		return bills;
	}

	/**
	 * What was consumed on the card, newest first: a row per line of its consume (1) and course
	 * purchase (4) bills {itemOrProductName, amount, billDate ms}, with the course's times left
	 * after the bill (leftTimes) on the bills of a course.
	 */
	private List<JsonObject> consumed(String cardAccountId) {
		Map<String, JsonObject> courses = new HashMap<>();
		for (JsonElement m : server.shop().list("members")) {
			for (JsonElement c : m.getAsJsonObject().getAsJsonArray("courses")) {
				courses.put(c.getAsJsonObject().get("accountCourseId").getAsString(), c.getAsJsonObject());
			}
		}
		Map<String, Integer> used = new HashMap<>();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : cardBills(cardAccountId)) {
			int type = b.get("billType").getAsInt();
			JsonObject course = b.has("accountCourseId") ? courses.get(b.get("accountCourseId").getAsString()) : null;
			if (course != null && type == 1) {
				used.merge(b.get("accountCourseId").getAsString(), 1, Integer::sum);
			}
			for (JsonElement e : type == 1 || type == 4 ? b.getAsJsonArray("lines") : new JsonArray()) {
				JsonObject l = e.getAsJsonObject(), o = new JsonObject();
				o.add("itemOrProductName", l.get("itemName"));
				o.add("amount", Calc.number(Calc.num(l, "amount")));
				o.addProperty("billDate", Calc.millis(b.get("billDate").getAsString()));
				if (course != null) {
					o.addProperty("leftTimes", course.get("totalTimes").getAsInt() - used.getOrDefault(b.get("accountCourseId").getAsString(), 0));
				}
				rows.add(0, o);
			}
		}
		return rows;
	}

	/**
	 * cas:8088 queryMemberInfo (GET; cardAccountId, page, rows): what the card was topped up with
	 * in all (open-card and recharge bills, rechargeAmount), a page of what was consumed on it
	 * (consumeHistory) and the courses held on it with their times left (accountCourses).
	 */
	private JsonElement queryMemberInfo(Request r) {
		String card = r.get("cardAccountId");
		double recharged = 0;
		for (JsonObject b : cardBills(card)) {
			int type = b.get("billType").getAsInt();
			recharged += type == 2 || type == 3 ? Calc.num(b, "totalAmount") : 0;
		}
		JsonArray courses = new JsonArray();
		for (JsonElement m : server.shop().list("members")) {
			for (JsonElement e : m.getAsJsonObject().getAsJsonArray("courses")) {
				JsonObject c = e.getAsJsonObject(), o = new JsonObject();
				if (c.get("cardAccountId").getAsString().equals(card)) {
					o.add("itemOrProductName", c.get("courseName"));
					o.add("leftTimes", c.get("leftTimes"));
					courses.add(o);
				}
			}
		}
		JsonObject o = StandInServer.state(true);
		o.add("rechargeAmount", Calc.number(recharged));
		o.add("consumeHistory", Calc.page(consumed(card), r, 10));
		o.add("accountCourses", courses);
		return o;
	}

	/**
	 * cas:8088 getCardAccountRechargeDetail / DebtDetail / ScoreDetail (memberId, cardAccountId,
	 * page, rows): the card's account movements, newest first, paged, each {billDate, billType
	 * (its name), the change and the account after it}. recharge: the bills that changed the
	 * balance (leftTotalAmount after the bill; rechargeAmount, the change); debt: the bills with
	 * an amount owed (pay.debtAmount; debtAmount, leftDebtAmount); score: the consume bills, a
	 * point for each whole 10 of the money spent so far (score, leftScore), as the card's score
	 * stands.
	 */
	private JsonElement account(Request r, String kind) {
		JsonObject m = member(r);
		boolean mine = false;
		for (JsonElement c : m == null ? new JsonArray() : m.getAsJsonArray("cards")) {
			mine |= c.getAsJsonObject().get("cardAccountId").getAsString().equals(r.get("cardAccountId"));
		}
		if (!mine) {
			return StandInServer.fail("会员卡不存在");
		}
		List<JsonObject> rows = new ArrayList<>();
		double left = 0, spent = 0;
		for (JsonObject b : cardBills(r.get("cardAccountId"))) {
			double before = left;
			if (kind.equals("recharge")) {
				left = Calc.num(b, "leftTotalAmount");
			} else if (kind.equals("debt")) {
				left += Calc.num(b.getAsJsonObject("pay"), "debtAmount");
			} else if (b.get("billType").getAsInt() == 1) {
				spent += Calc.num(b, "totalAmount");
				left = Math.floor(spent / 10);
			} else {
				continue;
			}
			if (left != before || kind.equals("score")) {
				String[] keys = kind.equals("recharge") ? new String[] {"rechargeAmount", "leftTotalAmount"}
						: kind.equals("debt") ? new String[] {"debtAmount", "leftDebtAmount"} : new String[] {"score", "leftScore"};
				JsonObject o = new JsonObject();
				o.add("billDate", b.get("billDate"));
				o.add("billType", b.get("billTypeName"));
				o.add(keys[0], Calc.number(left - before));
				o.add(keys[1], Calc.number(left));
				rows.add(0, o);
			}
		}
		return data(Calc.page(rows, r, 15));
	}
}
