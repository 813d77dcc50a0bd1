/*
 * Runs HttpConnector against a local service that answers from the DATA table. The tests check how
 * answers land in entity fields, which parameters and signed-in user reach the service, how the
 * restart-login answer is handled, and what each method returns when the service cannot be
 * reached. Each test starts a fresh service on the port of AppConstant.URL_WEBSERVEICE_ASMX and
 * clears the signed-in user, so requests that need a user fall back to the saved phone number.
 */
package com.lorleria.chaoyihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.EAddress;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EUser;

import service.PhoneDataServiceStub;

/** HttpConnector against the back-end stand-in: mapping, parameters sent, restart-login and failure values. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {
	static {
		// Set in the static initializer, so it is in place before startService first reads
		// AppConstant.
		System.setProperty("chaoyihui.host", "127.0.0.1");
	}

	/**
	 * Per method name, a list of cases, each with an answer and optionally the request parameters
	 * ('when') that must match; startService turns the single quotes into double quotes. A request
	 * that matches no case, such as a wrong password or page 1 of getLessList, gets no usable
	 * answer.
	 */
	private static final String DATA = "{"
			+ "'getUserInfo': [{'when': {'phone': '13800000000'}, 'answer': {'id': 'U1', 'name': '小明', 'wealth': 120, 'walletQuantity': 25.5, 'isAnswerSignal': false}},"
			+ "  {'when': {'imsi': '460001'}, 'answer': 'restart_login'}],"
			+ "'getMainActivities': [{'answer': [{'id': 'A1', 'img': 'a1.jpg', 'name': '马上开抢'}, {'id': 'A2', 'img': 'a2.jpg', 'name': '跳蚤市场'}]}],"
			+ "'getProvider': [{'when': {'providerId': 'P1'}, 'answer': {'ProviderID': 'P1', 'Score': 4.5, 'eProviderLocations': [{'longitude': 116.7, 'latitude': 23.4, 'name': '店 <1> & 2'}]}}],"
			+ "'getStartPage': [{'answer': {'id': 'S1', 'img': 's1.jpg', 'name': '潮翼汇'}}],"
			+ "'sendLogin': [{'when': {'phone': '13800000000', 'pwd': '123456'}, 'answer': '1'}],"
			+ "'getAddress': [{'when': {'uid': 'U1'}, 'answer': [{'AddreName': '小明', 'AddreZipCode': 515000}]}],"
			+ "'getLessList': [{'when': {'page': '2', 'nr': '茶'}, 'answer': [{'id': 'C1', 'LessDay': 1.5}]}]"
			+ "}";

	private PhoneDataServiceStub service;
	private final HttpConnector httpConnector = new HttpConnector();

	@Before
	public void startService() throws Exception {
		service = PhoneDataServiceStub.start(new URL(AppConstant.URL_WEBSERVEICE_ASMX).getPort(), DATA.replace('\'', '"'));
		AppChaoYiHui.getSingleton().eUser = null;
		// The phone saved here is the one the first getUserInfo case matches.
		AppChaoYiHui.getSingleton().myPreferences.saveUserLoginInfoPhone("13800000000");
	}

	@After
	public void stopService() {
		// The service-down test has already stopped it, so this second stop must not throw for
		// that test to pass.
		service.stop();
	}

	@Test
	public void mapsAnswersOntoEntities() {
		EUser eUser = httpConnector.getUserInfo();// 尚未登录：以保存的手机号请求
		assertEquals("U1", eUser.id);
		assertEquals(120, eUser.wealth);
		assertEquals(25.5, eUser.walletQuantity, 0);
		assertFalse(eUser.isAnswerSignal);
		assertEquals(20, eUser.photo);// 应答中没有的字段保持默认值

		List<EActivitie> banners = httpConnector.getMainActivities();
		assertEquals(2, banners.size());
		assertEquals("跳蚤市场", banners.get(1).name);

		EProvider eProvider = httpConnector.getProvider("P1");
		assertEquals(4.5, eProvider.Score, 0);
		assertEquals(23.4, eProvider.eProviderLocations.get(0).latitude, 0);
		// The <, > and & in the location name come back unchanged.
		assertEquals("店 <1> & 2", eProvider.eProviderLocations.get(0).name);

		EActivitie startPage = new EActivitie();
		// getStartPage fills the object passed in and returns "1" on success.
		assertEquals("1", httpConnector.getStartPage(startPage));
		assertEquals("s1.jpg", startPage.img);
	}

	@Test
	public void sendsParametersAndSignedInUser() {
		assertEquals("1", httpConnector.sendLogin("13800000000", "123456"));
		assertFalse("1".equals(httpConnector.sendLogin("13800000000", "654321")));

		assertNull(httpConnector.getAddress());// 未登录时没有 uid
		EUser eUser = new EUser();
		eUser.id = "U1";
		// Making U1 the signed-in user supplies the uid that getAddress sends, which the 'when' of
		// the getAddress case requires.
		UserUtils.updUserInfo(eUser);
		List<EAddress> addresses = httpConnector.getAddress();
		assertEquals(515000, addresses.get(0).AddreZipCode);

		assertEquals(1.5f, httpConnector.getLessList(2, "茶").get(0).LessDay, 0);
		assertNull(httpConnector.getLessList(1, "茶"));
	}

	@Test
	public void restartLoginAnswerSetsTheState() {
		// The imsi case answers restart_login, so the result is null and the flag is set.
		assertNull(httpConnector.getUserInfo("460001"));
		assertTrue(httpConnector.isRestartLogin);
	}

	@Test
	public void serviceDownGivesWhatCallersTreatAsFailure() {
		// With the service gone, each call returns the value its callers read as failure: null,
		// false, "0", -1, an empty list, or text that splits into too few parts.
		service.stop();
		assertNull(httpConnector.sendLogin("13800000000", "123456"));
		assertNull(httpConnector.getUserInfo());
		assertNull(httpConnector.getMainActivities());
		assertNull(httpConnector.getRemaining("U1"));
		assertFalse(httpConnector.updAddress(new EAddress()));
		assertEquals("0", httpConnector.getIsRegistered("13800000000"));
		assertEquals(1, httpConnector.getVIPBalance().split("&").length);
		assertEquals("-1", httpConnector.sendShortenTime("U1", "C1"));// 其他应答会让调用方无限重试
		assertFalse(httpConnector.sendWealthExchange("C1").startsWith("1&"));
		assertTrue(httpConnector.sendProviderPay("P1", "123456", 10, false).split("-----").length < 4);
		assertTrue(httpConnector.getCommunityCreditsExchange("U1").split("-----").length < 2);
		assertEquals(0, httpConnector.getVotingClassList("V1", 1).size());
		assertEquals(-1, httpConnector.getGiftCommodityFee("G1"));
		assertEquals(-1, httpConnector.getCityServicesUseQuantity("U1", AppConstant.CITY_SERVICES_WALLET), 0);
		assertNotNull(httpConnector.getToDayNewUserNum());
	}
}
