/*
 * Tests APIExecutor, InputMsgBuilder and PageAnnex against KingKaidStub, which answers respcode
 * "S" only when the request carries the subject block "b". The tests cover success on JsonNode and
 * typed replies, the exact failure messages, an HTTP error status, the client closing its
 * connection after a reply, and the exact JSON the builder writes.
 */
package com.pelvotia.jkd.tools.kingkaid.api.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvotia.jkd.tools.kingkaid.api.bean.OutputBean;
import com.pelvotia.jkd.tools.kingkaid.api.bean.PageAnnex;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import kingkaid.KingKaidStub;
import org.apache.http.client.HttpResponseException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class APIExecutorTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Used with the three-argument reqKingKaid, which returns this converter's result, here an
     * OutputBean read from the response body.
     */
    private static final TypeConverter<OutputBean> TO_BEAN =
            entity -> MAPPER.readValue(entity.getContent(), OutputBean.class);
    /**
     * The subject block that InputMsgBuilder appends to every message; the stub rejects requests
     * that lack it.
     */
    private static final String SUBJECT = "\"b\":{\"b\":\"10001\",\"u\":\"20002\",\"p\":\"test-pass\"}";

    private static HttpServer server;
    private static String baseUrl;

    /**
     * fromObject writes its component as "loanid".
     */
    record Loan(String loanid) {
    }

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 takes a free port, and baseUrl is built from the real port. APIExecutor appends
        // the interface number directly after the base URL, so the trailing slash makes the path
        // end in /IF... as the stub expects.
        server = KingKaidStub.start(0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    @Test
    void builtRequestSucceeds() throws Exception {
        APIExecutor executor = new APIExecutor(baseUrl);
        String request = new InputMsgBuilder().add("loanid", "L1").addPageAnnex(PageAnnex.buildPageAnnex(10, 1)).toString();

        JsonNode reply = executor.reqKingKaid(request, APIConfig.TENDER_DO);
        assertTrue(executor.isSuccess(reply));
        executor.assertSuccess(reply, APIConfig.TENDER_DO);

        // The typed overload of reqKingKaid, sending a message built from the Loan record.
        OutputBean bean = executor.reqKingKaid(new InputMsgBuilder().fromObject(new Loan("L1")), APIConfig.COIN_UPDATE, TO_BEAN);
        assertTrue(executor.isSuccess(bean));
        executor.assertSuccess(bean, APIConfig.COIN_UPDATE);
    }

    @Test
    void failedReplyAndErrorStatusThrow() throws Exception {
        APIExecutor executor = new APIExecutor(baseUrl);
        // A message not built by InputMsgBuilder has no subject, so the stub answers "F" for
        // IF10003, which is TENDER_DO.
        JsonNode reply = executor.reqKingKaid("{\"loanid\":\"L1\"}", APIConfig.TENDER_DO);
        assertFalse(executor.isSuccess(reply));
        RuntimeException failure = assertThrows(RuntimeException.class, () -> executor.assertSuccess(reply, APIConfig.TENDER_DO));
        // The message wraps the interface number and then respdesc.
        assertEquals("接口IF10003执行失败: IF10003: subject b is missing", failure.getMessage());

        // A body that is not JSON fails as IF90002, the interface behind ACCT_NOTIFY.
        OutputBean bean = executor.reqKingKaid("not json", APIConfig.ACCT_NOTIFY, TO_BEAN);
        assertFalse(executor.isSuccess(bean));
        failure = assertThrows(RuntimeException.class, () -> executor.assertSuccess(bean, APIConfig.ACCT_NOTIFY));
        assertEquals("接口IF90002执行失败: IF90002: body is not JSON", failure.getMessage());

        // Appending "none" gives the path /noneIF10003, which the stub answers with 404;
        // reqKingKaid throws instead of returning a reply.
        HttpResponseException status = assertThrows(HttpResponseException.class,
                () -> new APIExecutor(baseUrl + "none").reqKingKaid("{}", APIConfig.TENDER_DO));
        assertEquals(404, status.getStatusCode());
    }

    @Test
    void closesItsConnectionAfterTheReply() throws Exception {
        try (ServerSocket listener = new ServerSocket(0)) {
            // Answers with a fixed two-byte body, then reads until end of stream, which comes only
            // when the client closes. The 3000 ms timeout turns a connection left open into an
            // IOException and a false result.
            CompletableFuture<Boolean> closedByClient = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = listener.accept()) {
                    socket.setSoTimeout(3000);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.US_ASCII));
                    socket.getInputStream().readAllBytes(); // ends only when the client closes
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            // Runs on the test thread while the future accepts and answers on another.
            new APIExecutor("http://127.0.0.1:" + listener.getLocalPort() + "/").reqKingKaid("{}", APIConfig.TENDER_DO);
            assertTrue(closedByClient.get());
        }
    }

    @Test
    void buildsRequestMessages() throws Exception {
        // The builder drops the null field, writes 100 as the string "100.0", writes arrays and
        // lists as JSON arrays, lower-cases the map key PageSize, and turns page 3 of size 20 into
        // n = (3 - 1) * 20 = 40, with the subject last.
        String fields = new InputMsgBuilder().add("name", "a").add("skip", (String) null).add("amt", 100)
                .add("ids", new String[] {"1", "2"}).add("tags", List.of("x")).add(Map.of("PageSize", "5"))
                .addPageAnnex(PageAnnex.buildPageAnnex(20, 3)).toString();
        assertEquals("{\"name\":\"a\",\"amt\":\"100.0\",\"ids\":[\"1\",\"2\"],\"tags\":[\"x\"],\"pagesize\":\"5\","
                + "\"p\":{\"s\":20,\"n\":40}," + SUBJECT + "}", fields);

        InputMsgBuilder builder = new InputMsgBuilder();
        // Compared as JSON trees, so the key order of fromObject does not matter.
        assertEquals(MAPPER.readTree("{\"loanid\":\"L1\"," + SUBJECT + "}"), MAPPER.readTree(builder.fromObject(new Loan("L1"))));
        assertEquals(MAPPER.readTree("{\"loanid\":\"L1\"," + SUBJECT + ",\"p\":{\"s\":10,\"n\":0}}"),
                MAPPER.readTree(builder.fromObject(new Loan("L1"), PageAnnex.buildPageAnnex(10, 1))));
    }

    @Test
    void pageAnnexRefusesBadArguments() {
        // A page size of 0 and a page number of -1 are both rejected.
        assertThrows(IllegalArgumentException.class, () -> PageAnnex.buildPageAnnex(0, 1));
        assertThrows(IllegalArgumentException.class, () -> PageAnnex.buildPageAnnex(10, -1));
    }
}
