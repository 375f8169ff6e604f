/*
 * Boots the whole application and drives it end to end. The HTTP side runs on a random port and is
 * reached through TestRestTemplate; Netty binds an ephemeral port and is reached through
 * java.net.http WebSocket clients. Helpers build on each other: call sends JSON with a user
 * header, post and rows wrap it, online gets a token and opens a connection already proven by a
 * ping-pong, and next reads one pushed JSON record. All tests share one context and in-memory
 * database, so each uses its own user ids to keep rows apart.
 */
package com.lc.ibps.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.socket.init.NettySocketComponent;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.DigestUtils;

/**
 * Port 0 exercises reading the bound port, and a 2000 ms idle timeout lets the silent-connection
 * test finish within its 5 second wait.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"netty.server.port=0",
		"netty.server.timeoutMS=2000", "spring.datasource.url=jdbc:h2:mem:socket", "file.server.dir=target/files"})
class SocketApplicationTest {

	// An empty filter, so list queries apply no column condition.
	private static final Map<String, Object> ALL = Map.of();

	@Resource
	private TestRestTemplate restTemplate;
	@Resource
	private ObjectMapper objectMapper;
	@Resource
	private NettySocketComponent nettySocketComponent;

	// The X-Authorization-userId header names the acting user, and parsing the body into a tree
	// lets assertions use path, which yields a missing node rather than null.
	private JsonNode call(HttpMethod method, String url, String userId, Object body) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.set("X-Authorization-userId", userId);
		headers.setContentType(MediaType.APPLICATION_JSON);
		return objectMapper.readTree(restTemplate.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody());
	}

	private JsonNode post(String url, String userId, Object body) throws Exception {
		return call(HttpMethod.POST, url, userId, body);
	}

	// Wraps the filter under "parameters" and returns the data.dataResult array of the resulting
	// page.
	private JsonNode rows(String url, String userId, Object parameters) throws Exception {
		return post(url, userId, Map.of("parameters", parameters)).path("data").path("dataResult");
	}

	// The token request carries no user header; the token is the text of the data field.
	private String token(String userId) throws Exception {
		return call(HttpMethod.GET, "/socket/push/getToken?userId=" + userId, null, null).path("data").asText();
	}

	// The path is appended after /ibps/socket, so it can be a query string or a sub-path. A
	// refused upgrade makes the builder's future fail, and that exception is what the token tests
	// expect.
	private BlockingQueue<String> connect(String path) throws Exception {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		WebSocket webSocket = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:" + nettySocketComponent.getPort() + "/ibps/socket" + path), new WebSocket.Listener() {
					@Override
					public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
						received.add(data.toString());
						// The client delivers only as many messages as requested, so without this
						// the queue would stop after the first frame.
						ws.request(1);
						return null;
					}

					@Override
					public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
						// Close is recorded as a plain marker so tests can wait for it in the same
						// queue as messages.
						received.add("closed");
						return null;
					}
				}).get(5, TimeUnit.SECONDS);
		// The round trip proves the handshake passed and FrameHandler is live before a test relies
		// on the connection.
		webSocket.sendText("ping", true);
		assertEquals("pong", received.poll(5, TimeUnit.SECONDS));
		return received;
	}

	private BlockingQueue<String> online(String userId) throws Exception {
		return connect("?token=" + token(userId));
	}

	// Waits up to 5 seconds for the next pushed record and reads one field from it.
	private String next(BlockingQueue<String> received, String field) throws Exception {
		return objectMapper.readTree(received.poll(5, TimeUnit.SECONDS)).path(field).asText();
	}

	@Test
	void socketServerStatusAndAddresses() throws Exception {
		// Expected addresses use the port Netty actually bound.
		String ws = "ws://127.0.0.1:" + nettySocketComponent.getPort();
		JsonNode enabled = call(HttpMethod.GET, "/socket/enabled", null, null);
		assertTrue(enabled.path("data").asBoolean());
		assertEquals(ws + "/ibps/socket", enabled.path("variables").path("wsUrls").path(0).asText());
		assertEquals(ws + "/ibps/socket", call(HttpMethod.GET, "/socket/wsUrls", null, null).path("data").path(0).asText());
		JsonNode local = call(HttpMethod.GET, "/socket/wsUrlLocal", null, null);
		// The data path must equal /ibps/socket/ followed by the id variable without its first
		// three characters.
		assertEquals("/ibps/socket/" + local.path("variables").path("id").asText().substring(3), local.path("data").asText());
		assertEquals(ws, local.path("variables").path("uri").asText());
		// The healthUri variable must point at a reachable endpoint reporting UP.
		assertEquals("UP", objectMapper.readTree(restTemplate.getForObject(local.path("variables").path("healthUri").asText(), String.class)).path("status").asText());
	}

	@Test
	void tokenGrantsConnectionUntilRemoved() throws Exception {
		JsonNode grant = call(HttpMethod.GET, "/socket/push/getToken?userId=t1", null, null);
		assertEquals(2000, grant.path("variables").path("timeoutMS").asInt());
		// Besides timeoutMS, the grant response carries exactly four variables.
		assertEquals(4, grant.path("variables").size());
		String token = grant.path("data").asText();
		// The sub-path /abc is accepted because the protocol handler matches paths by prefix, and
		// the token stays usable after this first connection.
		connect("/abc?token=" + token);
		// Both an unknown token and a missing token parameter must be refused.
		assertThrows(Exception.class, () -> connect("?token=wrong"));
		assertThrows(Exception.class, () -> connect(""));
		post("/socket/push/removeToken?userId=t1", null, null);
		// Revocation by user id invalidates a token that has already been used once.
		assertThrows(Exception.class, () -> connect("?token=" + token));
	}

	@Test
	void silentConnectionIsClosed() throws Exception {
		// After the ping in online, nothing more is sent, so the 2000 ms idle timer closes the
		// connection well within the 5 second wait.
		assertEquals("closed", online("t2").poll(5, TimeUnit.SECONDS));
	}

	@Test
	void pushToEverybody() throws Exception {
		// Both users connect before the pushes because the no-recipient endpoints reach only users
		// connected at that moment.
		BlockingQueue<String> e1 = online("e1");
		BlockingQueue<String> e2 = online("e2");
		post("/socket/push/pushEverybodyMessage", "admin", Map.of("content", "m1"));
		post("/socket/push/pushEverybodyMessages", "admin", List.of(Map.of("content", "m2")));
		// Each connection receives m1 before m2, matching the order of the calls.
		for (BlockingQueue<String> received : List.of(e1, e2)) {
			assertEquals("m1", next(received, "content"));
			assertEquals("m2", next(received, "content"));
		}
		JsonNode unread = rows("/socket/message/queryMyUnreadReceive", "e2", ALL);
		assertEquals("m1", unread.path(0).path("content").asText());
		assertEquals("m2", unread.path(1).path("content").asText());
		// No fromUserId was sent, so the sender defaults to the header user admin.
		assertEquals("admin", unread.path(1).path("fromUserId").asText());
	}

	@Test
	void pushToSomebodies() throws Exception {
		BlockingQueue<String> p1 = online("p1");
		BlockingQueue<String> p2 = online("p2");
		// p3 has no connection, yet it still gets a stored row that is checked later.
		post("/socket/push/pushSomebodiesMessage", "ps", Map.of("toUserIds", List.of("p1", "p3"), "message", Map.of("content", "a")));
		// Here the body supplies fromUserId "other", which the push keeps instead of the header
		// user.
		post("/socket/push/pushSomebodyMessages?toUserId=p2", "ps", List.of(Map.of("content", "b", "fromUserId", "other")));
		post("/socket/push/pushSomebodiesMessages", "ps", Map.of("toUserIds", List.of("p2"), "messages", List.of(Map.of("content", "c"))));
		assertEquals("a", next(p1, "content"));
		assertEquals("b", next(p2, "content"));
		assertEquals("c", next(p2, "content"));
		// Nothing else arrives for p1 within 300 ms, so b and c went only to p2.
		assertNull(p1.poll(300, TimeUnit.MILLISECONDS));
		assertEquals("a", rows("/socket/message/queryMyReceive", "p3", ALL).path(0).path("content").asText());
		// Rows sent by ps are a to p1, a to p3 and c to p2; b counts as sent by "other", giving 3.
		assertEquals(3, rows("/socket/message/queryMySend", "ps", ALL).size());
		// The CONTENT_ filter narrows p2's received rows to b, whose sender stayed "other".
		assertEquals("other", rows("/socket/message/queryMyReceive", "p2", Map.of("CONTENT_", "b")).path(0).path("fromUserId").asText());
	}

	@Test
	void pushWithoutReceiverStoresNothing() throws Exception {
		int before = post("/socket/message/query", null, Map.of()).path("data").path("pageResult").path("totalCount").asInt();
		// Omitting toUserId yields status 400, and the total row count before and after shows that
		// nothing was stored.
		assertEquals(400, post("/socket/push/pushSomebodyMessages", "admin", List.of(Map.of("content", "x"))).path("status").asInt());
		assertEquals(before, post("/socket/message/query", null, Map.of()).path("data").path("pageResult").path("totalCount").asInt());
	}

	@Test
	void messageRecords() throws Exception {
		// Two messages go to one offline recipient, giving two stored rows from s1.
		post("/socket/push/pushSomebodyMessages?toUserId=r1", "s1", List.of(Map.of("content", "old"), Map.of("content", "new")));
		JsonNode page = post("/socket/message/query", null, Map.of("parameters", Map.of("TO_USER_ID_", "r1"),
				"requestPage", Map.of("pageNo", 1, "limit", 1))).path("data");
		// With a limit of 1, the page still reports both rows in totalCount, and its only row is
		// the later one, new.
		assertEquals(2, page.path("pageResult").path("totalCount").asInt());
		assertEquals("new", page.path("dataResult").path(0).path("content").asText());
		// The unread list starts with old, the opposite order to the paged query.
		String oldId = rows("/socket/message/queryMyUnreadReceive", "r1", ALL).path(0).path("id").asText();
		post("/socket/message/markDownloaded?messageId=" + oldId, "r1", null);
		JsonNode read = call(HttpMethod.GET, "/socket/message/get?id=" + oldId, null, null).path("data");
		// Marking read sets isReaded to Y and fills readedTime, which serializes as text.
		assertEquals("Y", read.path("isReaded").asText());
		assertTrue(read.path("readedTime").isTextual());
		// Once old is read, new heads the unread list.
		assertEquals("new", rows("/socket/message/queryMyUnreadReceive", "r1", ALL).path(0).path("content").asText());
		post("/socket/message/remove?ids=" + oldId, null, null);
		// A removed row comes back as null data, and s1's sent count drops from 2 to 1.
		assertTrue(call(HttpMethod.GET, "/socket/message/get?id=" + oldId, null, null).path("data").isNull());
		assertEquals(1, rows("/socket/message/queryMySend", "s1", ALL).size());
	}

	@Test
	void unknownFilterColumnIsRefused() throws Exception {
		// A key that is not a mapped column is refused with state 6100000 instead of being used as
		// a filter.
		JsonNode result = post("/socket/message/query", null, Map.of("parameters", Map.of("1=1 or ID_", "x")));
		assertEquals(6100000, result.path("state").asInt());
		// CONTENT_ belongs to the message table but not the file table, so the file query refuses
		// it with the same state, showing filters are checked per table.
		assertEquals(6100000, post("/socket/file/queryMyReceive", "f1", Map.of("parameters", Map.of("CONTENT_", "x"))).path("state").asInt());
	}

	@Test
	void fileMessages() throws Exception {
		byte[] content = "file".getBytes(StandardCharsets.UTF_8);
		Files.createDirectories(Paths.get("target/files"));
		Files.write(Paths.get("target/files/a.txt"), content);
		// The link is the MD5 hex of the file content written just above.
		String link = DigestUtils.md5DigestAsHex(content);
		// f1 is connected and receives the no-recipient push; f2 stays offline and gets only a
		// stored row from the targeted push.
		BlockingQueue<String> f1 = online("f1");
		post("/socket/push/pushEverybodyFiles", "admin", List.of(Map.of("fileName", "a.txt", "link", link, "storageId", "s-1")));
		post("/socket/push/pushSomebodyFiles?toUserId=f2", "admin", List.of(Map.of("fileName", "a.txt", "link", link, "storageId", "s-2")));
		assertEquals(link, next(f1, "link"));
		String id = rows("/socket/file/queryMyUnreadReceive", "f1", ALL).path(0).path("id").asText();
		post("/socket/file/markDownloaded?fileId=" + id, "f1", null);
		JsonNode file = call(HttpMethod.GET, "/socket/file/get?id=" + id, null, null).path("data");
		// The read-back row keeps the pushed fields, has f1 as owner and shows Y after the
		// download mark.
		assertEquals(List.of("Y", "a.txt", link, "f1", "s-1"), List.of(file.path("isDownload").asText(), file.path("fileName").asText(),
				file.path("link").asText(), file.path("ownerId").asText(), file.path("storageId").asText()));
		assertEquals(0, rows("/socket/file/queryMyUnreadReceive", "f1", ALL).size());
		// Both rows share the link, so each caller gets its own row's storageId: s-1 for f1 and
		// s-2 for f2.
		assertEquals("s-1", call(HttpMethod.GET, "/socket/file/download?link=" + link, "f1", null).path("data").asText());
		assertEquals("s-2", call(HttpMethod.GET, "/socket/file/download?link=" + link, "f2", null).path("data").asText());
		// f3 owns no row for this link and gets state 6100002, while a link with its first
		// character replaced gets state 6100001.
		assertEquals(6100002, call(HttpMethod.GET, "/socket/file/download?link=" + link, "f3", null).path("state").asInt());
		assertEquals(6100001, call(HttpMethod.GET, "/socket/file/download?link=0" + link.substring(1), "f1", null).path("state").asInt());
		post("/socket/file/remove?ids=" + id, null, null);
		// After f1's row is removed, only f2's row still carries the link.
		assertEquals(1, rows("/socket/file/query", null, Map.of("LINK_", link)).size());
	}
}
