// Stands in for the app's backend: one bill in detail.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** BillDetailsActivity's bill: amounts by way of payment, the staff who served, the comment, the lines. */
class BillCalls {

	private final StandInServer server;

	BillCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/consume/getConsumeDetail", this::consumeDetail);
	}

	/**
	 * cas:8088 getConsumeDetail (billId): billCode, billDate, orgName; bill{name, memberId ("" for a
	 * walk-in), totalAmount, cashAmount and giveAmount (paid from the card), bank, cash,
	 * partnerMoney, couponAmount, cancelBill}; staffs (each staff member of the lines once);
	 * comment (when the bill has one); course (lines deducted from the member's course:
	 * courseName, quantity) and others (the other lines: name, discountPrice per unit, quantity).
	 */
	private JsonElement consumeDetail(Request r) {
		Shop shop = server.shop();
		JsonObject b = shop.find("bills", "billId", r.get("billId"));
		if (b == null) {
			return StandInServer.fail("账单不存在");
		}
		JsonObject pay = b.getAsJsonObject("pay"), bill = new JsonObject(), o = StandInServer.state(true);
		String memberId = b.get("memberId").getAsString();
		bill.add("name", b.get("customerName"));
		bill.addProperty("memberId", memberId.equals("0") ? "" : memberId);
		bill.add("totalAmount", Calc.number(Calc.num(b, "totalAmount")));
		bill.add("cashAmount", Calc.number(Calc.num(pay, "cardAmount")));
		bill.add("giveAmount", Calc.number(Calc.num(pay, "giveAmount")));
		bill.add("bank", Calc.number(Calc.num(pay, "bank")));
		bill.add("cash", Calc.number(Calc.num(pay, "cash")));
		bill.add("partnerMoney", Calc.number(Calc.num(pay, "partnerAmount")));
		bill.add("couponAmount", Calc.number(Calc.num(pay, "couponAmount")));
		bill.add("cancelBill", Calc.number(Calc.num(b, "cancelBill")));
		o.add("billCode", b.get("billCode"));
		o.add("billDate", b.get("billDate"));
		o.add("orgName", shop.shop().get("orgName"));
		o.add("bill", bill);
		// The course the bill deducted from, and the item it covers.
		JsonObject course = null;
		String covered = "";
		JsonObject member = shop.find("members", "memberId", memberId);
		if (b.has("accountCourseId") && member != null) {
			for (JsonElement e : member.getAsJsonArray("courses")) {
				if (e.getAsJsonObject().get("accountCourseId").getAsString().equals(b.get("accountCourseId").getAsString())) {
					course = e.getAsJsonObject();
					JsonObject item = shop.find("items", "itemId", course.get("itemId").getAsString());
					covered = item == null || !item.has("coversItemId") ? "" : item.get("coversItemId").getAsString();
				}
			}
		}
		Set<String> staffIds = new LinkedHashSet<>();
		JsonArray courses = new JsonArray(), others = new JsonArray(), staffs = new JsonArray();
		for (JsonElement e : b.getAsJsonArray("lines")) {
			JsonObject l = e.getAsJsonObject(), line = new JsonObject();
			staffIds.add(l.get("staffId").getAsString());
			if (course != null && l.get("itemId").getAsString().equals(covered)) {
				line.add("courseName", course.get("courseName"));
				line.add("quantity", l.get("quantity"));
				courses.add(line);
			} else {
				line.add("name", l.get("itemName"));
				line.add("discountPrice", Calc.number(Calc.div(Calc.num(l, "amount"), Calc.num(l, "quantity"))));
				line.add("quantity", l.get("quantity"));
				others.add(line);
			}
		}
		for (String id : staffIds) {
			JsonObject s = shop.find("staff", "staffId", id), w = new JsonObject();
			if (s != null) {
				w.add("imageUrl", s.get("image"));
				w.add("nickName", s.get("nickName"));
				w.add("positionName", s.get("positionName"));
				w.add("headUrl", s.get("image"));
				staffs.add(w);
			}
		}
		o.add("staffs", staffs);
		JsonObject c = shop.find("comments", "billId", r.get("billId"));
		if (c != null) {
			JsonObject comment = new JsonObject();
			comment.add("isAnonymous", c.get("isAnonymous"));
			comment.add("commentContent", c.get("commentContent"));
			comment.add("commonentLevel", c.get("commonentLevel"));
			o.add("comment", comment);
		}
		o.add("course", courses);
		o.add("others", others);
		return o;
	}
}
