// Stands in for the app's backend: the schedule's calls (a day's slots, one booking, the bookable items, members,
// saving, editing and putting off a booking) and the staff member's messages.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A day's schedule is the staff member's working hours that weekday ("schedule" of the staff record)
 * cut into {@link #SLOT} minute free slots around the bookings of that day; a dropped booking (state 3)
 * frees its time. Slot and booking times are epoch milliseconds.
 */
class AppointCalls {

	/** Minutes of a free slot. */
	private static final int SLOT = 30;

	private final StandInServer server;

	AppointCalls(StandInServer server) {
		this.server = server;
		server.route("/bespeak/getBespeakToAPP", this::day);
		server.route("/bespeak/getSingleBespeakToAPP", this::single);
		server.route("/bespeak/getItemToAPP", this::items);
		server.route("/bespeak/saveBespeakToAPP", this::save);
		server.route("/bespeak/updateBespeakToAPP", this::update);
		server.route("/bespeak/bespeakDelayedToApp", this::delayed);
		server.route("/bespeak/bespeakUpdate", this::reschedule);
		server.route("/mobile/message/getMessageAppWithPage", this::messages);
	}

	/** cas:8088 bespeak/getBespeakToAPP (staffId, secondBespeakDate): {state, data:{bespeakBeginTimePartResBean:[slot]}}, by time. */
	private JsonElement day(Request r) {
		LocalDate date = Calc.day(r.get("secondBespeakDate"));
		JsonObject staff = server.shop().find("staff", "staffId", r.get("staffId"));
		if (date == null || staff == null) {
			return StandInServer.fail("参数错误");
		}
		List<JsonObject> booked = new ArrayList<>();
		for (JsonObject b : bookings(r.get("staffId"), null)) {
			if (Calc.day(b.get("startTime").getAsString()).equals(date)) {
				booked.add(b);
			}
		}
		booked.sort(Comparator.comparing(b -> b.get("startTime").getAsString()));
		LocalDateTime t = null, close = null;
		for (JsonElement e : staff.getAsJsonArray("schedule")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("day").getAsInt() == date.getDayOfWeek().getValue()) {
				t = date.atTime(LocalTime.parse(s.get("begin").getAsString()));
				close = date.atTime(LocalTime.parse(s.get("end").getAsString()));
			}
		}
		JsonArray slots = new JsonArray();
		for (JsonObject b : booked) {
			LocalDateTime start = time(b, "startTime"), end = time(b, "endTime");
			for (; t != null && t.isBefore(start); t = t.plusMinutes(SLOT)) {
				slots.add(free(t, t.plusMinutes(SLOT).isAfter(start) ? start : t.plusMinutes(SLOT)));
			}
			slots.add(appoint(b));
			t = t == null || t.isAfter(end) ? t : end;
		}
		for (; t != null && t.isBefore(close); t = t.plusMinutes(SLOT)) {
			slots.add(free(t, t.plusMinutes(SLOT).isAfter(close) ? close : t.plusMinutes(SLOT)));
		}
		JsonObject data = new JsonObject(), o = StandInServer.state(true);
		data.add("bespeakBeginTimePartResBean", slots);
		o.add("data", data);
		return o;
	}

	/** cas:8088 bespeak/getSingleBespeakToAPP (bespeakId): {state, data:slot}. */
	private JsonElement single(Request r) {
		JsonObject b = server.shop().find("bookings", "bespeakId", r.get("bespeakId"));
		if (b == null) {
			return StandInServer.fail("预约不存在");
		}
		JsonObject o = StandInServer.state(true);
		o.add("data", appoint(b));
		return o;
	}

	/**
	 * cas:8088 bespeak/getItemToAPP (userId): the service items of the staff member's business type
	 * (all of them for a staff member without one), by item type:
	 * {state, data:{itemTypeResBeans:[{itemTypeName, itemsDetailsList:[item]}]}}.
	 */
	private JsonElement items(Request r) {
		JsonObject staff = server.shop().find("staff", "userId", r.get("userId"));
		if (staff == null) {
			return StandInServer.fail("员工不存在");
		}
		String business = staff.get("businessType").getAsString();
		JsonArray types = new JsonArray();
		for (JsonElement e : server.shop().list("itemTypes")) {
			JsonObject type = e.getAsJsonObject();
			if (!business.isEmpty() && !type.get("businessType").getAsString().equals(business)) {
				continue;
			}
			JsonArray details = new JsonArray();
			for (JsonElement i : server.shop().list("items")) {
				JsonObject item = i.getAsJsonObject();
				if (item.get("itemTypeId").equals(type.get("itemTypeId")) && item.get("kind").getAsString().equals("service")) {
					details.add(item(item));
				}
			}
			if (!details.isEmpty()) {
				JsonObject o = new JsonObject();
				o.add("itemTypeName", type.get("typeName"));
				o.add("itemsDetailsList", details);
				types.add(o);
			}
		}
		JsonObject data = new JsonObject(), o = StandInServer.state(true);
		data.add("itemTypeResBeans", types);
		o.add("data", data);
		return o;
	}

	/**
	 * saas bespeak/saveBespeakToAPP (staffId, isMember "0" member | "1" walk-in, memberId, callmethod,
	 * customerName, cardAccountId, bespeakState, secondBespeakStartTime, secondBespeakEndTime
	 * "yyyy-MM-dd HH:mm", itemIds "id,id", remark, source): books the time if it is free; {state, msg}.
	 */
	private JsonElement save(Request r) {
		String clash = clash(r, "");
		if (clash != null) {
			return StandInServer.fail(clash);
		}
		int id = 0;
		for (JsonElement e : server.shop().list("bookings")) {
			id = Math.max(id, e.getAsJsonObject().get("bespeakId").getAsInt());
		}
		JsonObject b = new JsonObject();
		b.addProperty("bespeakId", id + 1);
		b.addProperty("bespeakType", 1);
		b.addProperty("bespeakState", Calc.intParam(r, "bespeakState", 1));
		b.addProperty("staffId", Integer.parseInt(r.get("staffId")));
		b.addProperty("source", r.get("source"));
		b.addProperty("createTime", LocalDateTime.now().format(OrderCalls.TEXT));
		if (!r.get("cardAccountId").isEmpty()) {
			b.addProperty("cardAccountId", Integer.parseInt(r.get("cardAccountId")));
		}
		b.add("itemIds", new JsonArray());
		fill(b, r);
		server.shop().list("bookings").add(b);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "预约成功");
		return o;
	}

	/**
	 * saas bespeak/updateBespeakToAPP (bespeakId and the fields of saveBespeakToAPP): changes the
	 * booking; one still to accept (4) is accepted (1) with it. {state, msg}.
	 */
	private JsonElement update(Request r) {
		JsonObject b = server.shop().find("bookings", "bespeakId", r.get("bespeakId"));
		if (b == null) {
			return StandInServer.fail("预约不存在");
		}
		String clash = clash(r, r.get("bespeakId"));
		if (clash != null) {
			return StandInServer.fail(clash);
		}
		fill(b, r);
		if (b.get("bespeakState").getAsInt() == 4) {
			b.addProperty("bespeakState", 1);
		}
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "修改成功");
		return o;
	}

	/**
	 * saas bespeak/bespeakDelayedToApp (staffId, bespeakId): the booking's time put off by {@link #SLOT}
	 * minutes, or on to the end of the staff member's bookings in the way; keeps its length. Changes
	 * nothing: {state, startTime, endTime} in epoch milliseconds.
	 */
	private JsonElement delayed(Request r) {
		JsonObject b = server.shop().find("bookings", "bespeakId", r.get("bespeakId"));
		if (b == null) {
			return StandInServer.fail("预约不存在");
		}
		long minutes = Duration.between(time(b, "startTime"), time(b, "endTime")).toMinutes();
		LocalDateTime start = time(b, "startTime").plusMinutes(SLOT);
		List<JsonObject> others = bookings(r.get("staffId"), r.get("bespeakId"));
		others.sort(Comparator.comparing(o -> o.get("startTime").getAsString()));
		for (JsonObject o : others) {
			if (start.isBefore(time(o, "endTime")) && time(o, "startTime").isBefore(start.plusMinutes(minutes))) {
				start = time(o, "endTime");
			}
		}
		JsonObject o = StandInServer.state(true);
		o.addProperty("startTime", Calc.millis(start.format(OrderCalls.TEXT)));
		o.addProperty("endTime", Calc.millis(start.plusMinutes(minutes).format(OrderCalls.TEXT)));
		return o;
	}

	/** saas bespeak/bespeakUpdate (staffId, bespeakId, startTime, endTime "yyyy-MM-dd HH:mm"): moves the booking there if free; {state, msg}. */
	private JsonElement reschedule(Request r) {
		JsonObject b = server.shop().find("bookings", "bespeakId", r.get("bespeakId"));
		if (b == null) {
			return StandInServer.fail("预约不存在");
		}
		String clash = clash(r.get("staffId"), r.get("startTime"), r.get("endTime"), r.get("bespeakId"));
		if (clash != null) {
			return StandInServer.fail(clash);
		}
		b.addProperty("startTime", r.get("startTime"));
		b.addProperty("endTime", r.get("endTime"));
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "推迟成功");
		return o;
	}

	/**
	 * cas:8088 mobile/message/getMessageAppWithPage (GET staffId, page, rows): the staff member's
	 * messages, newest first: {state, data:[{messageContentApp, serviceId, messageType, isDeal, createDate}]}.
	 * A message of a booking (serviceId) names the booking's customer and start as they stand now.
	 */
	private JsonElement messages(Request r) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : server.shop().list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("staffId").getAsString().equals(r.get("staffId"))) {
				JsonObject o = m.deepCopy();
				o.addProperty("createDate", Calc.millis(m.get("createDate").getAsString()));
				JsonObject b = server.shop().find("bookings", "bespeakId", m.get("serviceId").getAsString());
				if (b != null) {
					o.addProperty("messageContentApp", b.get("customerName").getAsString() + String.format(m.get("messageType").getAsInt() == 2
							? " 取消了 %s 的预约" : " 预约了 %s 的服务", b.get("startTime").getAsString().substring(5)));
				}
				mine.add(o);
			}
		}
		mine.sort(Comparator.comparing((JsonObject m) -> m.get("createDate").getAsLong())
				.thenComparing(m -> m.get("messageId").getAsInt()).reversed());
		JsonObject o = StandInServer.state(true);
		o.add("data", Calc.page(mine, r, 15));
		return o;
	}

	/** The staff member's bookings that hold their time (all but dropped ones), but the one of that id. */
	private List<JsonObject> bookings(String staffId, String but) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : server.shop().list("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("staffId").getAsString().equals(staffId) && b.get("bespeakState").getAsInt() != 3
					&& !b.get("bespeakId").getAsString().equals(but)) {
				list.add(b);
			}
		}
		return list;
	}

	/** Why the time asked for cannot be booked, or null when it can. */
	private String clash(Request r, String but) {
		return clash(r.get("staffId"), r.get("secondBespeakStartTime"), r.get("secondBespeakEndTime"), but);
	}

	/** Why the staff member cannot be booked from to ("yyyy-MM-dd HH:mm"), but for the booking of that id, or null. */
	private String clash(String staffId, String from, String to, String but) {
		LocalDateTime start = LocalDateTime.parse(from, OrderCalls.TEXT);
		LocalDateTime end = LocalDateTime.parse(to, OrderCalls.TEXT);
		if (!end.isAfter(start)) {
			return "结束时间须晚于开始时间";
		}
		for (JsonObject b : bookings(staffId, but)) {
			if (start.isBefore(time(b, "endTime")) && time(b, "startTime").isBefore(end)) {
				return "该时间段已有预约：" + b.get("customerName").getAsString() + " " + OrderCalls.timeText(b);
			}
		}
		return null;
	}

	/** Sets a booking's customer, time, items and remark from a save or an edit; items are kept when none are sent. */
	private void fill(JsonObject b, Request r) {
		boolean member = r.get("isMember").equals("0");
		JsonObject m = member ? server.shop().find("members", "memberId", r.get("memberId")) : null;
		b.addProperty("memberId", m != null ? m.get("memberId").getAsInt() : 0);
		b.addProperty("customerName", r.get("customerName"));
		b.addProperty("callMethod", r.get("callmethod"));
		b.addProperty("sex", m != null ? m.get("sex").getAsString() : "");
		b.addProperty("startTime", r.get("secondBespeakStartTime"));
		b.addProperty("endTime", r.get("secondBespeakEndTime"));
		b.addProperty("remark", r.get("remark"));
		if (!r.get("itemIds").isEmpty()) {
			JsonArray ids = new JsonArray();
			for (String id : r.get("itemIds").split(",")) {
				ids.add(Integer.parseInt(id.trim()));
			}
			b.add("itemIds", ids);
		}
		b.addProperty("totalFee", Calc.sum(new ArrayList<>(OrderCalls.items(server.shop(), b)), i -> Calc.num(i, "price")));
	}

	/** A booking as a schedule slot (Appoint). */
	private JsonObject appoint(JsonObject b) {
		JsonObject o = new JsonObject();
		o.addProperty("bespeakId", b.get("bespeakId").getAsString());
		o.addProperty("bespeakStartTime", Calc.millis(b.get("startTime").getAsString()));
		o.addProperty("bespeakEndTime", Calc.millis(b.get("endTime").getAsString()));
		o.addProperty("bespeakTime", Calc.millis(b.get("startTime").getAsString()));
		o.add("coustomName", b.get("customerName"));
		o.add("customerName", b.get("customerName"));
		o.addProperty("itemName", OrderCalls.itemText(server.shop(), b));
		o.add("remark", b.get("remark"));
		boolean member = b.get("memberId").getAsInt() != 0;
		o.addProperty("memberId", member ? b.get("memberId").getAsString() : "");
		o.addProperty("isMember", member ? "0" : "1");
		o.add("callMethod", b.get("callMethod"));
		o.addProperty("bespeakState", b.get("bespeakState").getAsString());
		JsonArray items = new JsonArray();
		for (JsonObject item : OrderCalls.items(server.shop(), b)) {
			items.add(item(item));
		}
		o.add("itemResBeans", items);
		return o;
	}

	/** A free slot: no booking id, only its times. */
	private static JsonObject free(LocalDateTime from, LocalDateTime to) {
		JsonObject o = new JsonObject();
		o.addProperty("bespeakId", "");
		o.addProperty("bespeakStartTime", Calc.millis(from.format(OrderCalls.TEXT)));
		o.addProperty("bespeakEndTime", Calc.millis(to.format(OrderCalls.TEXT)));
		o.addProperty("bespeakState", "");
		return o;
	}

	/** An item as the app's ItemsDetail {itemId, itemName, serviceTime, standardPrice}. */
	private static JsonObject item(JsonObject item) {
		JsonObject o = new JsonObject();
		o.add("itemId", item.get("itemId"));
		o.add("itemName", item.get("itemName"));
		o.add("serviceTime", item.get("serviceTime"));
		o.add("standardPrice", item.get("price"));
		return o;
	}

	private static LocalDateTime time(JsonObject b, String key) {
		return LocalDateTime.parse(b.get(key).getAsString(), OrderCalls.TEXT);
	}
}
