// Stands in for the app's backend: the booking orders' calls (my orders, one order, accept, start, finish, drop).
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A booking ("bookings" in the data) moves through bespeakState 4 待确认 → 1 待服务 → 2 服务中 → 5 已完成;
 * 3 is dropped (弃接), 6 waits for payment. Type 1 is booked in the shop or the app, type 2 online with an order.
 * The older signed order calls (app.shop order/findPendingOrder, order/confirm; api.salonapp order/get,
 * order/start, order/finish) move the staff member's online orders the same way, by orderId.
 */
class OrderCalls {

	/** The states an order still waits on the staff member in. */
	private static final List<Integer> OPEN = List.of(4, 1, 2);
	static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM月dd日 HH:mm");
	/** The signed calls' serveState of an open order by its bespeakState: 1 未接单, 2 待服务, 3 服务中. */
	private static final Map<Integer, Integer> SERVE = Map.of(4, 1, 1, 2, 2, 3);

	private final StandInServer server;

	OrderCalls(StandInServer server) {
		this.server = server;
		server.route("/bespeak/list", this::list);
		server.route("/bespeak/get", this::get);
		server.route("/bespeak/confirm", r -> move(r, 4, 1, "接单成功"));
		server.route("/bespeak/start", r -> move(r, 1, 2, "已开始服务"));
		server.route("/bespeak/finish", r -> move(r, 2, 5, "服务已完成"));
		server.route("/bespeak/bespeakSignInToApp", this::drop);
		server.route("app.shop.example", "/order/findPendingOrder", WorksCalls.signed(server, this::pending));
		server.route("app.shop.example", "/order/confirm", WorksCalls.signed(server, (r, staff) -> move(open(r, staff), r, 4, 1, "接单成功")));
		server.route("api.salonapp.example", "/order/get", WorksCalls.signed(server, this::order));
		server.route("api.salonapp.example", "/order/start", WorksCalls.signed(server, (r, staff) -> move(open(r, staff), r, 1, 2, "已开始服务")));
		server.route("api.salonapp.example", "/order/finish", WorksCalls.signed(server, (r, staff) -> move(open(r, staff), r, 2, 5, "服务已完成")));
	}

	/**
	 * cas:8088 bespeak/list (staffId, page, rows): the staff member's orders to accept, serve or
	 * finish, earliest first, as the page {page, length, total, list} in content.
	 */
	private JsonElement list(Request r) {
		List<JsonObject> open = new ArrayList<>();
		for (JsonElement e : server.shop().list("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("staffId").getAsString().equals(r.get("staffId")) && OPEN.contains(b.get("bespeakState").getAsInt())) {
				open.add(b);
			}
		}
		open.sort(Comparator.comparing(b -> b.get("startTime").getAsString()));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : open) {
			JsonObject o = new JsonObject();
			o.addProperty("bespeakId", b.get("bespeakId").getAsString());
			o.add("bespeakType", b.get("bespeakType"));
			o.add("serveState", b.get("bespeakState"));
			o.addProperty("userImage", image(b));
			o.add("bookingName", b.get("customerName"));
			o.addProperty("itemText", itemText(server.shop(), b));
			o.addProperty("bookingTime", Calc.millis(b.get("startTime").getAsString()));
			o.addProperty("bookingTimeText", timeText(b));
			o.add("remarks", b.get("remark"));
			o.add("totalFee", b.get("totalFee"));
			o.add("memberId", b.get("memberId"));
			rows.add(o);
		}
		int rowsAsked = Math.max(1, Calc.intParam(r, "rows", 15));
		JsonObject page = new JsonObject();
		page.addProperty("page", Math.max(1, Calc.intParam(r, "page", 1)));
		page.addProperty("length", rowsAsked);
		page.addProperty("total", rows.size());
		page.add("list", Calc.page(rows, r, rowsAsked));
		return StandInServer.ret(0, "", page);
	}

	/**
	 * cas:8088 bespeak/get (bespeakId): {isAllow (the customer may be called), bespeakType, content}
	 * where content holds the fields of both detail screens (Orders for type 1, FindPendingOrder for type 2).
	 */
	private JsonElement get(Request r) {
		JsonObject b = server.shop().find("bookings", "bespeakId", r.get("bespeakId"));
		if (b == null) {
			return StandInServer.ret(1, "预约不存在", null);
		}
		JsonObject member = server.shop().find("members", "memberId", b.get("memberId").getAsString());
		JsonObject c = new JsonObject();
		c.addProperty("bespeakId", b.get("bespeakId").getAsString());
		c.add("bespeakType", b.get("bespeakType"));
		c.add("bespeakState", b.get("bespeakState"));
		c.addProperty("bespeakStartTime", Calc.millis(b.get("startTime").getAsString()));
		c.addProperty("bespeakEndTime", Calc.millis(b.get("endTime").getAsString()));
		c.addProperty("bespeakBeginEnd", timeText(b));
		c.addProperty("bookingTimeText", timeText(b));
		c.addProperty("itemText", itemText(server.shop(), b));
		c.addProperty("itemIds", ids(b));
		c.add("itemsTotalPrice", b.get("totalFee"));
		c.add("remark", b.get("remark"));
		c.add("remarks", b.get("remark"));
		c.add("customerName", b.get("customerName"));
		c.add("userName", b.get("customerName"));
		c.add("callMethod", b.get("callMethod"));
		c.add("bookingPhone", b.get("callMethod"));
		c.addProperty("sex", b.get("sex").getAsString().equals("女") ? "1" : "2");
		c.addProperty("storeName", server.shop().shop().get("orgName").getAsString());
		c.addProperty("userImage", image(b));
		c.addProperty("personalProtrait", image(b));
		c.addProperty("orderId", b.has("orderId") ? b.get("orderId").getAsLong() : 0);
		c.addProperty("actualTotalFee", b.has("actualTotalFee") ? b.get("actualTotalFee").getAsDouble() : Calc.num(b, "totalFee"));
		c.addProperty("payType", b.has("payType") && b.get("payType").getAsString().equals("微信支付") ? 1 : 2);
		c.add("recentConsume", recentConsume(b.get("memberId").getAsString()));
		c.add("worksImages", worksImages(b));
		JsonObject o = StandInServer.ret(0, "", c);
		o.addProperty("isAllow", member == null || member.get("isAllow").getAsBoolean());
		o.add("bespeakType", b.get("bespeakType"));
		return o;
	}

	/**
	 * saas bespeak/confirm | start | finish (bespeakId, optional bespeakStartTime and bespeakEndTime
	 * "yyyy-MM-dd HH:mm"): moves a booking in state from to state to, at the times sent if any.
	 * Answers {ret, msg}, ret 0 when done.
	 */
	private JsonElement move(Request r, int from, int to, String done) {
		return move(server.shop().find("bookings", "bespeakId", r.get("bespeakId")), r, from, to, done);
	}

	/** Moves the booking b (null: none) from state from to state to, as {@link #move(Request, int, int, String)}. */
	private JsonElement move(JsonObject b, Request r, int from, int to, String done) {
		if (b == null) {
			return StandInServer.ret(1, "预约不存在", null);
		}
		if (b.get("bespeakState").getAsInt() != from) {
			return StandInServer.ret(1, "该预约状态已变更，请刷新", null);
		}
		String start = r.get("bespeakStartTime"), end = r.get("bespeakEndTime");
		if (!start.isEmpty() && !end.isEmpty()) {
			if (!LocalDateTime.parse(end, TEXT).isAfter(LocalDateTime.parse(start, TEXT))) {
				return StandInServer.ret(1, "结束时间须晚于开始时间", null);
			}
			b.addProperty("startTime", start);
			b.addProperty("endTime", end);
		}
		b.addProperty("bespeakState", to);
		return StandInServer.ret(0, done, null);
	}

	/** saas bespeak/bespeakSignInToApp (bespeakId, bespeakState 3 drop | 2 signed in): sets the state of a booking still to accept or to serve; {state, msg}. */
	private JsonElement drop(Request r) {
		JsonObject b = server.shop().find("bookings", "bespeakId", r.get("bespeakId"));
		if (b == null || !List.of(4, 1).contains(b.get("bespeakState").getAsInt())) {
			return StandInServer.fail("该预约不能弃接");
		}
		b.addProperty("bespeakState", Calc.intParam(r, "bespeakState", 3));
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "已弃接");
		return o;
	}

	/** The staff member's online orders still to accept, serve or finish, earliest first. */
	private List<JsonObject> openOrders(JsonObject staff) {
		List<JsonObject> open = new ArrayList<>();
		for (JsonElement e : server.shop().list("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("staffId").equals(staff.get("staffId")) && b.has("orderId") && OPEN.contains(b.get("bespeakState").getAsInt())) {
				open.add(b);
			}
		}
		open.sort(Comparator.comparing(b -> b.get("startTime").getAsString()));
		return open;
	}

	/** The staff member's open order of the request's orderId, or null. */
	private JsonObject open(Request r, JsonObject staff) {
		for (JsonObject b : openOrders(staff)) {
			if (b.get("orderId").getAsString().equals(r.get("orderId"))) {
				return b;
			}
		}
		return null;
	}

	/** An open order as the signed calls' FindPendingOrder: with its serveState, the customer's recent consumption and the works for its items. */
	private JsonObject pendingOrder(JsonObject b) {
		JsonObject o = OrderHistoryCalls.findPendingOrder(server.shop(), b);
		o.addProperty("serveState", SERVE.get(b.get("bespeakState").getAsInt()));
		o.add("recentConsume", recentConsume(b.get("memberId").getAsString()));
		o.add("worksImages", worksImages(b));
		return o;
	}

	/** GET app.shop order/findPendingOrder (page, length): a page of the staff member's open orders. */
	private JsonElement pending(Request r, JsonObject staff) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : openOrders(staff)) {
			rows.add(pendingOrder(b));
		}
		return StandInServer.ret(0, "", WorksCalls.pageBean(rows, r));
	}

	/** GET api.salonapp order/get (orderId): one of the staff member's open orders. */
	private JsonElement order(Request r, JsonObject staff) {
		JsonObject b = open(r, staff);
		return b == null ? StandInServer.ret(1, "订单不存在", null) : StandInServer.ret(0, "", pendingOrder(b));
	}

	/** The member's three latest consume bills {bookingTime, bookingDateText, itemText, storeName}, latest first. */
	private JsonArray recentConsume(String memberId) {
		List<JsonObject> bills = new ArrayList<>();
		for (JsonElement e : server.shop().list("bills")) {
			JsonObject bill = e.getAsJsonObject();
			if (!memberId.equals("0") && bill.get("memberId").getAsString().equals(memberId) && bill.get("billType").getAsInt() == 1) {
				bills.add(bill);
			}
		}
		bills.sort(Comparator.comparing((JsonObject bill) -> bill.get("billDate").getAsString()).reversed());
		JsonArray a = new JsonArray();
		for (JsonObject bill : bills.subList(0, Math.min(3, bills.size()))) {
			List<String> names = new ArrayList<>();
			for (JsonElement l : bill.getAsJsonArray("lines")) {
				names.add(l.getAsJsonObject().get("itemName").getAsString());
			}
			JsonObject o = new JsonObject();
			o.add("bookingTime", bill.get("billDate"));
			o.addProperty("bookingDateText", bill.get("billDate").getAsString().substring(0, 10));
			o.addProperty("itemText", String.join("、", names));
			o.add("storeName", server.shop().shop().get("orgName"));
			a.add(o);
		}
		return a;
	}

	/** The images of the staff member's approved works for the booked items, {normalImage, shrinkImage}. */
	private JsonArray worksImages(JsonObject b) {
		JsonArray a = new JsonArray();
		for (JsonElement e : server.shop().list("works")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("staffId").equals(b.get("staffId")) && w.get("auditingState").getAsInt() == 2
					&& w.getAsJsonArray("itemIds").asList().stream().anyMatch(b.getAsJsonArray("itemIds")::contains)) {
				for (JsonElement i : w.getAsJsonArray("images")) {
					JsonObject o = new JsonObject();
					o.add("normalImage", i.getAsJsonObject().get("imagePath"));
					o.add("shrinkImage", i.getAsJsonObject().get("imagePath"));
					a.add(o);
				}
			}
		}
		return a;
	}

	/** The customer's picture: the online user's, else the member's portrait, else "". */
	private String image(JsonObject b) {
		if (b.has("userImage")) {
			return b.get("userImage").getAsString();
		}
		JsonObject m = server.shop().find("members", "memberId", b.get("memberId").getAsString());
		return m != null ? m.get("portrait").getAsString() : "";
	}

	/** "MM月dd日 HH:mm~HH:mm" of a booking. */
	static String timeText(JsonObject b) {
		return LocalDateTime.parse(b.get("startTime").getAsString(), TEXT).format(SHOWN) + "~" + b.get("endTime").getAsString().substring(11);
	}

	/** The booked items' ids, comma-separated. */
	static String ids(JsonObject b) {
		List<String> ids = new ArrayList<>();
		for (JsonElement i : b.getAsJsonArray("itemIds")) {
			ids.add(i.getAsString());
		}
		return String.join(",", ids);
	}

	/** The records of the booked items, in the booking's order. */
	static List<JsonObject> items(Shop shop, JsonObject b) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement i : b.getAsJsonArray("itemIds")) {
			JsonObject item = shop.find("items", "itemId", i.getAsString());
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** The booked items' names joined with "、". */
	static String itemText(Shop shop, JsonObject b) {
		List<String> names = new ArrayList<>();
		for (JsonObject item : items(shop, b)) {
			names.add(item.get("itemName").getAsString());
		}
		return String.join("、", names);
	}
}
