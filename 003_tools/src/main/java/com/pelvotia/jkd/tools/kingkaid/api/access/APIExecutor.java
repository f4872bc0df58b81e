/*
 * Posts a JSON string to a URL made of the base URL plus an APIConfig interface number. It turns
 * the reply into one of three results: a Jackson tree, the output of a caller's TypeConverter, or
 * the value of any ResponseHandler. The two shorter reqKingKaid overloads both end in the one that
 * takes a ResponseHandler, and every handler here first passes the response through getHttpEntity.
 * The isSuccess and assertSuccess pairs then judge a reply by its response code, where only "S"
 * counts as success.
 */
package com.pelvotia.jkd.tools.kingkaid.api.access;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvotia.jkd.tools.kingkaid.api.bean.OutputBean;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class APIExecutor {
    /**
     * Joined to the interface number with no separator, so a base of "/api/" with TENDER_DO gives
     * "/api/IF10003".
     */
    private String baseUrl;

    public APIExecutor(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Used by the tree-returning overload; after the status and entity checks it parses the body
     * with a new ObjectMapper built for each response.
     */
    private final ResponseHandler<JsonNode> defaultHandler = new ResponseHandler<JsonNode>() {
        @Override
        public JsonNode handleResponse(HttpResponse httpResponse) throws IOException {
            HttpEntity entity = getHttpEntity(httpResponse);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            return mapper.readTree(entity.getContent());
        }
    };

    public JsonNode reqKingKaid(String jsonMsg, APIConfig apiConfig) throws IOException {
        return reqKingKaid(jsonMsg, apiConfig, defaultHandler);
    }

    public <T> T reqKingKaid(String jsonMsg, APIConfig apiConfig, TypeConverter<T> converter) throws IOException {
        return reqKingKaid(jsonMsg, apiConfig, buildResponseHandler(converter));
    }

    /**
     * A client is created per call and closed in the finally block even when execute or the
     * handler throws; the handler runs inside execute, so it must read the body before that close.
     */
    public <T> T reqKingKaid(String jsonMsg, APIConfig apiConfig, ResponseHandler<T> handler) throws IOException {
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(baseUrl + apiConfig.getNumber());
        StringEntity sEntity = new StringEntity(jsonMsg, "UTF-8");
        sEntity.setContentType("application/json;charset=UTF-8");
        httpPost.setEntity(sEntity);

        try {
            return httpClient.execute(httpPost, handler);
        } finally {
            httpClient.close();
        }
    }

    public boolean isSuccess(JsonNode node) {
        return "S".equals(getString(node, "respcode"));
    }

    /**
     * Throws with the interface number and the "respdesc" text whenever "respcode" is not "S".
     */
    public void assertSuccess(JsonNode node, APIConfig apiConfig) {
        if (!"S".equals(getString(node, "respcode")))
            throw new RuntimeException("接口" + apiConfig.getNumber() + "执行失败: " + getString(node, "respdesc"));
    }

    public <T extends OutputBean> boolean isSuccess(T t) {
        return "S".equals(t.getRespCode());
    }

    public <T extends OutputBean> void assertSuccess(T t, APIConfig apiConfig) {
        if (!"S".equals(t.getRespCode()))
            throw new RuntimeException("接口" + apiConfig.getNumber() + "执行失败: " + t.getRespDesc());
    }

    private String getString(JsonNode node, String key) {
        return node.get(key).asText();
    }

    /**
     * Any status of 300 or more, redirects included, fails with its code and reason, and a reply
     * without a body fails too, so converters never receive a null entity.
     */
    private HttpEntity getHttpEntity(HttpResponse httpResponse) throws IOException {
        StatusLine statusLine = httpResponse.getStatusLine();
        if (statusLine.getStatusCode() >= 300) {
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }

        HttpEntity entity = httpResponse.getEntity();
        if (entity == null) {
            throw new ClientProtocolException("请求无应答内容");
        }
        return entity;
    }

    private <T> ResponseHandler<T> buildResponseHandler(final TypeConverter<T> converter) {
        return new ResponseHandler<T>() {
            @Override
            public T handleResponse(HttpResponse httpResponse) throws IOException {
                HttpEntity entity = getHttpEntity(httpResponse);
                return converter.convert(entity);
            }
        };
    }
}
