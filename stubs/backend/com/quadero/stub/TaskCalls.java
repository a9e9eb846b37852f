// Stands in for the app's backend: the reminder screen's calls (to-shop reminders, item types, birthday reminders).
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** My to-shop reminders: filtered, handled, moved; the item types; my members' birthday reminders. */
class TaskCalls {

	private final StandInServer server;

	TaskCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/storeRemind/searchStoreRemindForStaff", this::reminds);
		server.route("/mobile/storeRemind/dealStoreRemind", this::deal);
		server.route("/mobile/storeRemind/updateStoreRemind", this::move);
		server.route("/mobile/member/staff/v1/getMemberBirthdayRemind", this::birthdays);
		server.route("/mobile/member/staff/v1/handleMemberBirthdayRemind", this::dealBirthday);
	}

	/**
	 * cas:8088 searchStoreRemindForStaff (staffId, isDeal ""|0|1, itemTypeId, searchType, dayCount,
	 * page, rows): my reminders by next date. searchType 1: due in the dayCount days from today on;
	 * 2: made (from the bill) today (dayCount 1), yesterday (-1) or the day before (-2); 3: due in
	 * the -dayCount days before today and the member not back since the bill. Without searchType
	 * (the older list), dayCount counts as searchType 1.
	 */
	private JsonElement reminds(Request r) {
		LocalDate t = LocalDate.now();
		int days = Calc.intParam(r, "dayCount", 0);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : server.shop().list("storeReminds")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject item = server.shop().find("items", "itemId", m.get("itemId").getAsString());
			JsonObject bill = server.shop().find("bills", "billId", m.get("billId").getAsString());
			LocalDate next = Calc.day(m.get("nextTimeDate").getAsString()), made = Calc.day(bill.get("billDate").getAsString());
			boolean in;
			switch (r.get("searchType").isEmpty() && days > 0 ? "1" : r.get("searchType")) {
				case "1":
					in = !next.isBefore(t) && next.isBefore(t.plusDays(days));
					break;
				case "2":
					in = made.equals(t.plusDays(days > 0 ? 0 : days));
					break;
				case "3":
					in = !next.isBefore(t.plusDays(days)) && next.isBefore(t) && !cameBack(m.get("memberId").getAsString(), bill);
					break;
				default:
					in = true;
			}
			if (in && m.get("staffId").getAsString().equals(r.get("staffId"))
					&& (r.get("isDeal").isEmpty() || m.get("isDeal").getAsString().equals(r.get("isDeal")))
					&& (r.get("itemTypeId").isEmpty() || item.get("itemTypeId").getAsString().equals(r.get("itemTypeId")))) {
				found.add(m);
			}
		}
		found.sort(Comparator.comparing((JsonObject m) -> m.get("nextTimeDate").getAsString()).thenComparing(m -> m.get("remindId").getAsInt()));
		JsonArray reminds = new JsonArray();
		for (JsonElement e : Calc.page(found, r, 15)) {
			reminds.add(row(e.getAsJsonObject()));
		}
		JsonObject o = StandInServer.state(true);
		o.add("reminds", reminds);
		return o;
	}

	/** A reminder as the list shows it: the member, the bill line it was made from and the next date. */
	private JsonObject row(JsonObject m) {
		JsonObject member = server.shop().find("members", "memberId", m.get("memberId").getAsString());
		JsonObject bill = server.shop().find("bills", "billId", m.get("billId").getAsString());
		JsonObject item = server.shop().find("items", "itemId", m.get("itemId").getAsString());
		double amount = 0;
		for (JsonElement l : bill.getAsJsonArray("lines")) {
			if (l.getAsJsonObject().get("detailId").equals(m.get("detailId"))) {
				amount = Calc.num(l.getAsJsonObject(), "amount");
			}
		}
		JsonObject o = new JsonObject();
		o.add("remindId", m.get("remindId"));
		o.add("name", member.get("memberName"));
		o.addProperty("consumeDate", Calc.millis(bill.get("billDate").getAsString()));
		o.addProperty("nextTimeDate", Calc.millis(m.get("nextTimeDate").getAsString()));
		o.add("itemName", item.get("itemName"));
		o.add("mobile", member.get("mobile"));
		o.add("consumeAmount", Calc.number(amount));
		o.add("helpCode", member.get("helpCode"));
		o.add("memberId", m.get("memberId"));
		o.add("billId", m.get("billId"));
		o.add("isAllow", member.get("isAllow"));
		o.add("isDeal", m.get("isDeal"));
		return o;
	}

	/** Whether the member has a consume bill after the given one. */
	private boolean cameBack(String memberId, JsonObject after) {
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("billType").getAsInt() == 1 && b.get("memberId").getAsString().equals(memberId)
					&& b.get("billDate").getAsString().compareTo(after.get("billDate").getAsString()) > 0) {
				return true;
			}
		}
		return false;
	}

	/** My reminder of that remindId, or null. */
	private JsonObject mine(Request r) {
		JsonObject m = server.shop().find("storeReminds", "remindId", r.get("remindId"));
		return m != null && m.get("staffId").getAsString().equals(r.get("staffId")) ? m : null;
	}

	/** cas:8088 dealStoreRemind (staffId, remindId): marks my reminder handled. */
	private JsonElement deal(Request r) {
		JsonObject m = mine(r);
		if (m == null) {
			return StandInServer.fail("提醒不存在");
		}
		m.addProperty("isDeal", 1);
		return StandInServer.state(true);
	}

	/** saas /mobile/storeRemind/updateStoreRemind (staffId, remindId, remindDate yyyy-MM-dd): moves my reminder's next date. */
	private JsonElement move(Request r) {
		JsonObject m = mine(r);
		if (m == null) {
			return StandInServer.fail("提醒不存在");
		}
		try {
			m.addProperty("nextTimeDate", LocalDate.parse(r.get("remindDate")).toString());
		} catch (DateTimeParseException e) {
			return StandInServer.fail("日期格式错误");
		}
		return StandInServer.state(true);
	}

	/**
	 * cas:8088 getMemberBirthdayRemind (staffId, birthdayStartDate, birthdayEndDate, page, rows):
	 * my open birthday reminders whose member's birthday (month and day) falls in the range, by that day.
	 */
	private JsonElement birthdays(Request r) {
		LocalDate from = Calc.day(r.get("birthdayStartDate")), to = Calc.day(r.get("birthdayEndDate"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : server.shop().list("birthdayReminds")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject member = server.shop().find("members", "memberId", b.get("memberId").getAsString());
			String md = member.get("birthday").getAsString().substring(5);
			if (b.get("staffId").getAsString().equals(r.get("staffId")) && b.get("isDeal").getAsInt() == 0
					&& (from == null || md.compareTo(from.toString().substring(5)) >= 0)
					&& (to == null || md.compareTo(to.toString().substring(5)) <= 0)) {
				found.add(member);
			}
		}
		found.sort(Comparator.comparing(m -> m.get("birthday").getAsString().substring(5)));
		JsonArray data = new JsonArray();
		for (JsonElement e : Calc.page(found, r, 20)) {
			JsonObject m = e.getAsJsonObject(), card = m.getAsJsonArray("cards").get(0).getAsJsonObject(), o = new JsonObject();
			JsonObject level = server.shop().find("cardLevels", "cardLevelId", card.get("cardLevelId").getAsString());
			o.add("memberPortrait", m.get("portrait"));
			o.add("memberName", m.get("memberName"));
			o.add("cardCode", card.get("cardCode"));
			o.add("cardLevelName", level.get("cardLevelName"));
			String last = lastConsume(m.get("memberId").getAsString());
			if (last != null) {
				o.addProperty("lastConsumeDate", Calc.millis(last));
			}
			o.addProperty("birthday", Calc.millis(m.get("birthday").getAsString()));
			o.add("phoneNumber", m.get("mobile"));
			o.add("memberId", m.get("memberId"));
			data.add(o);
		}
		JsonObject o = StandInServer.state(true);
		o.add("data", data);
		return o;
	}

	/** The member's last consume bill date, or null. */
	private String lastConsume(String memberId) {
		String last = null;
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject b = e.getAsJsonObject();
			String d = b.get("billDate").getAsString();
			if (b.get("billType").getAsInt() == 1 && b.get("memberId").getAsString().equals(memberId) && (last == null || d.compareTo(last) > 0)) {
				last = d;
			}
		}
		return last;
	}

	/** cas:8088 handleMemberBirthdayRemind (staffId, memberId): marks my birthday reminder of that member handled. */
	private JsonElement dealBirthday(Request r) {
		for (JsonElement e : server.shop().list("birthdayReminds")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("memberId").getAsString().equals(r.get("memberId")) && b.get("staffId").getAsString().equals(r.get("staffId"))) {
				b.addProperty("isDeal", 1);
				return StandInServer.state(true);
			}
		}
		return StandInServer.fail("提醒不存在");
	}
}
