package com.belmetec.multway.api;

import com.belmetec.android.Host;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetContactsReq;
import com.belmetec.multway.model.GetContactsResp;
import com.belmetec.stub.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the model-based request layer: every answer, and every failure, reaches the
 * callback as the Resp class named after the request, with the extras given to the request.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiSenderTest {

	private static final int PORT = BackendServer.DEFAULT_PORT;

	private final List<BaseResp> answers = new ArrayList<>();

	/** A success and a refusal of the stand-in: GetContactsReq -> GetContactsResp, extras kept. */
	@Test
	public void answersReachTheCallbackWithTheirExtras() throws Exception {
		BackendServer backend = BackendServer.start(PORT);
		try {
			String mobile = "13700001101";
			Host.register(backend, mobile);
			GetContactsReq mine = new GetContactsReq();
			mine.setAccount(mobile);
			BaseResp ok = send(mine, "contacts", 7);
			assertTrue(ok instanceof GetContactsResp);
			assertTrue(ok.isSuccess());
			assertEquals("contacts", ok.getPositionParams(0));
			assertEquals(Integer.valueOf(7), ok.getPositionParams(1));

			// no account: the stand-in refuses, the refusal keeps its own code and message
			BaseResp refused = send(new GetContactsReq(), "contacts");
			assertTrue(refused instanceof GetContactsResp);
			assertEquals(1, refused.getCode());
			assertEquals("请先登录", refused.getMsg());
			assertEquals("contacts", refused.getPositionParams(0));
		} finally {
			backend.stop();
		}
	}

	/** No server, an unreadable answer and no answer in time each come back with their code. */
	@Test
	public void failedRequestsReachTheCallbackWithTheirCode() throws Exception {
		BaseResp down = send(new GetContactsReq(), "down");
		assertTrue(down instanceof GetContactsResp);
		assertEquals(ApiSender.NETWORK_ERROR, down.getCode());
		assertEquals("down", down.getPositionParams(0));

		HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		garbled.createContext("/", exchange -> {
			byte[] page = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		garbled.start();
		try {
			BaseResp unreadable = send(new GetContactsReq());
			assertTrue(unreadable instanceof GetContactsResp);
			assertEquals(ApiSender.BAD_ANSWER, unreadable.getCode());
		} finally {
			garbled.stop(0);
		}

		// takes the connection and never answers: the read times out
		try (ServerSocket silent = new ServerSocket(PORT, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
			BaseResp late = send(new GetContactsReq());
			assertEquals(ApiSender.TIMEOUT, late.getCode());
		}
	}

	/** Sends the request as the screens do and waits for the callback on the main thread. */
	private BaseResp send(GetContactsReq req, Object... extras) throws Exception {
		answers.clear();
		PassengerApi.getInstance().request(req, answers::add, extras);
		Host.waitFor(() -> !answers.isEmpty(), 30000);
		return answers.get(0);
	}
}
