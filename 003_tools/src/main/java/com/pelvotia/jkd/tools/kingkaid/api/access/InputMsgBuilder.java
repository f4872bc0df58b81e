/*
 * Produces the request body string in two separate ways. The add methods write into the one
 * ObjectNode held by the builder, and toString serializes that node. fromObject ignores the node
 * and instead serializes a wrapper whose bean fields sit at the top level beside "b" and an
 * optional "p". The subject values are read once, when Subject is first used, and every builder
 * shares them.
 */
package com.pelvotia.jkd.tools.kingkaid.api.access;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pelvotia.jkd.tools.kingkaid.api.bean.PageAnnex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * Builds request JSON either field by field or from a bean; both paths attach the subject object
 * "b" read from kingkaid.properties.
 */
public class InputMsgBuilder {
    private ObjectNode objectNode;

    public InputMsgBuilder() {
        this.objectNode = JsonNodeFactory.instance.objectNode();
    }

    public InputMsgBuilder add(String key, String value) {
        // A null value leaves the key out rather than writing JSON null; adding the same key again
        // overwrites it.
        if (value != null) this.objectNode.put(key, value);
        return this;
    }

    public InputMsgBuilder add(String key, double value) {
        // Sent as text, so 100 becomes "100.0" and 12.5 becomes "12.5".
        this.objectNode.put(key, String.valueOf(value));
        return this;
    }

    public InputMsgBuilder add(String key, String[] array) {
        // putArray replaces anything already under the key, then the elements are appended in
        // iteration order.
        ArrayNode arrayNode = this.objectNode.putArray(key);
        for (String value : array)
            arrayNode.add(value);
        return this;
    }

    public InputMsgBuilder add(String key, Collection<String> collection) {
        ArrayNode arrayNode = this.objectNode.putArray(key);
        for (String value : collection)
            arrayNode.add(value);
        return this;
    }

    public InputMsgBuilder add(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys are lowercased, so "LoanNo" is sent as "loanno"; keys that differ only in case
            // overwrite each other in map order, and null values are skipped.
            if (entry.getValue() != null)
                this.objectNode.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        return this;
    }

    public InputMsgBuilder addPageAnnex(PageAnnex pageAnnex) {
        // Only the size "s" and the start offset "n" are sent; totalSize is not.
        this.objectNode.putObject("p")
            .put("s", pageAnnex.getPageSize()).put("n", pageAnnex.getStartNum());
        return this;
    }

    @Override
    public String toString() {
        // Runs on every call and replaces any "b" set through add, so the node keeps the subject
        // after the first call.
        addSubject();
        return this.objectNode.toString();
    }

    // 附加调用方主体信息 "b", 取自 kingkaid.properties
    private void addSubject() {
        this.objectNode.putObject("b")
            .put("b", Subject.INSTANCE.getB()).put("u", Subject.INSTANCE.getU()).put("p", Subject.INSTANCE.getP());
    }

    public <T> String fromObject(T t) throws Exception {
        return fromWrappedClass(new WrappedClass<T>(t));
    }

    public <T> String fromObject(T t, PageAnnex p) throws Exception {
        return fromWrappedClass(new WrappedClass<T>(t, p));
    }

    private <T> String fromWrappedClass(WrappedClass<T> wrappedClass) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // NON_NULL drops null fields, so without a PageAnnex no "p" appears, and null bean fields
        // are omitted too.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        return mapper.writeValueAsString(wrappedClass);
    }


    // 将业务对象的字段展开到顶层, 并附加主体信息与可选的分页信息
    class WrappedClass<T> {
        /**
         * Lifts the bean's properties into the outer object under the bean's own Jackson names,
         * unlike add(Map), which lowercases keys.
         */
        @JsonUnwrapped
        private T t;
        private Subject b;
        private PageAnnex p;

        public WrappedClass(T t) {
            this.t = t;
            this.b = Subject.INSTANCE;
        }

        public WrappedClass(T t, PageAnnex p) {
            this.t = t;
            this.p = p;
            this.b = Subject.INSTANCE;
        }

        public T getT() {
            return t;
        }

        public Subject getB() {
            return b;
        }

        public PageAnnex getP() {
            return p;
        }
    }

    static class Subject {
        /**
         * Filled during class initialization; a read failure there surfaces as an
         * ExceptionInInitializerError wrapping the UncheckedIOException.
         */
        public static final Subject INSTANCE = load();

        // 调用方主体信息配置在 classpath 的 kingkaid.properties 中
        private static Subject load() {
            Properties settings = new Properties();
            try (InputStream in = Subject.class.getResourceAsStream("/kingkaid.properties")) {
                settings.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // A key missing from the file yields null for that field.
            return new Subject(settings.getProperty("kingkaid.subject.b"), settings.getProperty("kingkaid.subject.u"),
                settings.getProperty("kingkaid.subject.p"));
        }

        private String b;
        private String u;
        private String p;

        public Subject(String b, String u, String p) {
            this.b = b;
            this.u = u;
            this.p = p;
        }

        public String getB() {
            return b;
        }

        public String getU() {
            return u;
        }

        public String getP() {
            return p;
        }
    }
}
