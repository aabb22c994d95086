/*
 * Tests the two SQLite-backed stores and UserStatus on the app context. In the cart list,
 * addOrmodify inserts, updates, or removes a row on a 0-0 value, and DeleteTable makes ids start
 * again. The service store sorts by order number, largest first, and filters by kind or by id.
 * UserStatus keeps login, ids and markers across instances and reads single fields of the saved
 * JSON.
 */
package cn.gov.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.gov.dordefen.db.DBManagerYFCartList;
import cn.gov.dordefen.db.DBManagerYFService;
import cn.gov.dordefen.model.YFCatList;
import cn.gov.dordefen.model.YFService;
import cn.gov.dordefen.utility.UserStatus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static YFCatList cart(String key, String value) {
		YFCatList c = new YFCatList();
		c.setKey(key);
		c.setValue(value);
		return c;
	}

	private static YFService service(int id, String leibie, int order) {
		YFService s = new YFService();
		s.setID(id);
		s.setName("服务" + id);
		s.setPrice(12.5f);
		s.setLeibie(leibie);
		s.setOrdernumber(order);
		s.setJumpurl("http://localhost:18080/?s=" + id);
		return s;
	}

	@Test
	public void cartListAddsQueriesCountsModifiesAndClears() throws Exception {
		DBManagerYFCartList db = new DBManagerYFCartList(app);
		db.add(cart("9", "1-2"));
		db.addOrmodify(cart("10", "3-4"));
		assertEquals(2, db.getCount());
		List<YFCatList> all = db.query();
		// query() returns 10 before 9, the reverse of the order they were added.
		assertEquals("10", all.get(0).getKey());
		assertEquals("9", all.get(1).getKey());

		db.addOrmodify(cart("9", "5-6"));
		assertEquals(2, db.getCount());
		assertEquals("5-6", db.query("9").get(0).getValue());
		// A value of 0-0 deletes key 9 instead of storing it, which leaves only key 10.
		db.addOrmodify(cart("9", "0-0"));
		assertEquals(0, db.getCount("9"));
		assertEquals(1, db.getCount());

		db.DeleteTable();
		assertEquals(0, db.getCount());
		db.add(cart("1", "1-1"));
		// After DeleteTable, the first new row gets id 1 again.
		assertEquals(1, db.query().get(0).getID());
		db.closeDB();
	}

	@Test
	public void serviceStoreOrdersByOrderNumberAndFiltersByKindAndId() throws Exception {
		DBManagerYFService db = new DBManagerYFService(app);
		db.add(service(1, "家政", 2));
		db.add(service(2, "维修", 9));
		db.add(service(3, "家政", 5));
		assertEquals(3, db.getCount());
		assertEquals(2, db.getCount("家政"));
		List<YFService> all = db.query();
		// Order numbers 9, 5 and 2 put ids 2, 3 and 1 in that order.
		assertEquals(2, all.get(0).getID());
		assertEquals(1, all.get(2).getID());
		List<YFService> kind = db.query("家政");
		assertEquals(3, kind.get(0).getID());
		assertEquals(1, kind.get(1).getID());
		YFService byId = db.query(3).get(0);
		assertEquals("服务3", byId.getName());
		assertEquals(12.5f, byId.getPrice(), 0);
		assertEquals("http://localhost:18080/?s=3", byId.getJumpurl());
		// The helper never sets count, and it reads back as 0.
		assertEquals(0, byId.getCount());
		db.DeleteTable();
		assertEquals(0, db.getCount());
		db.closeDB();
	}

	@Test
	public void userStatusKeepsLoginIdsMarkersAndReadsOneFieldOfTheUserData() {
		UserStatus us = new UserStatus(app);
		// A fresh store reports no login and an empty string for any user field.
		assertTrue(!us.getuserstatus());
		assertEquals("", us.getuserinfo("name"));
		us.setuserstatus("{\"name\":\"张三\",\"tel\":\"123\"}", "pw");
		us.setuserinf(7, 3);
		us.setReadNews(102);
		us.setLastReadTime(5000L);
		// A new instance reads back everything the first one saved.
		UserStatus again = new UserStatus(app);
		assertTrue(again.getuserstatus());
		assertEquals("pw", again.getuserpassword());
		assertEquals(7, again.getuserid());
		assertEquals(3, again.getusergroupid());
		assertEquals(102, again.getReadNews());
		assertEquals(5000L, again.getLastReadTime());
		// getuserinfo picks one field out of the saved JSON string; a missing field gives an empty
		// string.
		assertEquals("张三", again.getuserinfo("name"));
		assertEquals("", again.getuserinfo("missing"));
	}
}
