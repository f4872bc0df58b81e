/*
 * Jackson maps the lower-case reply fields respcode and respdesc onto these properties, so
 * APIExecutor can check success on a typed bean as well as on a JsonNode.
 */
package com.pelvotia.jkd.tools.kingkaid.api.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The reply fields every interface returns; respcode "S" means success.
 */
public class OutputBean {
    @JsonProperty("respcode")
    private String respCode;

    @JsonProperty("respdesc")
    private String respDesc;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
