// Stands in for the app's backend: a staff member's past online orders and the income from them.
package com.quadero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed order history calls (order/findFinishedOrder, order/get, tech/getIncome). An order is
 * a booking made online (bespeakType 2, with an orderId); it is past when served (bespeakState 5,
 * shown as 6 已完成) or cancelled (bespeakState 6, shown as 8 已取消). Income is what the served
 * orders were paid (actualTotalFee).
 */
class OrderHistoryCalls {

	private final StandInServer server;

	OrderHistoryCalls(StandInServer server) {
		this.server = server;
		server.route("/order/findFinishedOrder", WorksCalls.signed(server, this::finished));
		server.route("/order/get", WorksCalls.signed(server, this::get));
		server.route("/tech/getIncome", WorksCalls.signed(server, this::income));
	}

	/** The staff member's past orders, the latest first; only the served ones when servedOnly. */
	static List<JsonObject> orders(Shop shop, JsonObject staff, boolean servedOnly) {
		List<JsonObject> past = new ArrayList<>();
		for (JsonElement e : shop.list("bookings")) {
			JsonObject b = e.getAsJsonObject();
			int state = b.get("bespeakState").getAsInt();
			if (b.get("staffId").equals(staff.get("staffId")) && b.has("orderId") && (state == 5 || state == 6 && !servedOnly)) {
				past.add(b);
			}
		}
		past.sort((a, b) -> b.get("endTime").getAsString().compareTo(a.get("endTime").getAsString()));
		return past;
	}

	/** The staff member's past order of that orderId, or null. */
	static JsonObject order(Shop shop, JsonObject staff, String orderId, boolean servedOnly) {
		for (JsonObject b : orders(shop, staff, servedOnly)) {
			if (b.get("orderId").getAsString().equals(orderId)) {
				return b;
			}
		}
		return null;
	}

	/** A booking as FindPendingOrder: times in ms and as text, sex "0" 女 / "1" 男, items as ids and names. */
	static JsonObject findPendingOrder(Shop shop, JsonObject b) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"orderId", "bespeakId", "bespeakType", "bespeakState", "userImage", "totalFee", "actualTotalFee"}) {
			o.add(k, b.get(k));
		}
		o.addProperty("userName", b.get("customerName").getAsString());
		o.addProperty("bookingName", b.get("customerName").getAsString());
		o.addProperty("sex", "女".equals(b.get("sex").getAsString()) ? "0" : "1");
		o.add("bookingPhone", b.get("callMethod"));
		o.addProperty("bookingTime", Calc.millis(b.get("startTime").getAsString()));
		o.addProperty("bookingTimeText", b.get("startTime").getAsString());
		o.addProperty("bespeakStartTime", Calc.millis(b.get("startTime").getAsString()));
		o.addProperty("bespeakEndTime", Calc.millis(b.get("endTime").getAsString()));
		o.addProperty("utimeText", b.get("endTime").getAsString());
		o.add("storeName", shop.shop().get("orgName"));
		o.add("remarks", b.get("remark"));
		List<String> ids = new ArrayList<>(), names = new ArrayList<>();
		double price = 0;
		for (JsonElement id : b.getAsJsonArray("itemIds")) {
			JsonObject item = shop.find("items", "itemId", id.getAsString());
			ids.add(id.getAsString());
			names.add(item.get("itemName").getAsString());
			price += item.get("price").getAsDouble();
		}
		o.addProperty("itemIds", String.join(",", ids));
		o.addProperty("itemText", String.join(",", names));
		o.add("itemsTotalPrice", Calc.number(price));
		o.addProperty("showState", b.get("bespeakState").getAsInt() == 5 ? 6 : 8);
		return o;
	}

	/** GET order/findFinishedOrder (page, length): a page of the past orders. */
	private JsonElement finished(Request r, JsonObject staff) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : orders(server.shop(), staff, false)) {
			rows.add(findPendingOrder(server.shop(), b));
		}
		return StandInServer.ret(0, "", WorksCalls.pageBean(rows, r));
	}

	/** GET order/get (orderId): one past order. */
	private JsonElement get(Request r, JsonObject staff) {
		JsonObject b = order(server.shop(), staff, r.get("orderId"), false);
		return b == null ? StandInServer.ret(1, "订单不存在", null) : StandInServer.ret(0, "", findPendingOrder(server.shop(), b));
	}

	/** GET tech/getIncome: {totalFee}, the sum paid for the served orders. */
	private JsonElement income(Request r, JsonObject staff) {
		JsonObject o = new JsonObject();
		o.add("totalFee", Calc.number(Calc.sum(new ArrayList<JsonElement>(orders(server.shop(), staff, true)), b -> Calc.num(b, "actualTotalFee"))));
		return StandInServer.ret(0, "", o);
	}
}
