package com.pelvotia.jkd.tools.kingkaid.api.access;

/**
 * Each constant holds the interface number that APIExecutor appends to its base URL, so TENDER_DO
 * posts to baseUrl followed by "IF10003".
 */
public enum APIConfig {
    /* 发标接口 */
    AUTOBID_LOAN_SELECT("IF10001"), // 自动投标可投标的债权列表获取
    AUTOBIDDER_LIST("IF10002"), // 进行自动投标的投资人列表获取
    TENDER_DO("IF10003"), // 手动委托投标
    CHANGE_APPRSTATE("IF10004"), // 修改债权审批状态

    /* 补贴接口 */
    COIN_UPDATE("IF9030"), // 增加(减少)账户余额

    /* 通知接口 */
    AUTO_BID_OPER_NOTIFY("IF62518"), // 投资人开启自动投标通知
    ASSIGN_CREDIT_NOTIFY("IF62523"), // 债权转让通知
    ADD_PROJ_NOTIFY("IF62513"), // 债权添加通知
    PAY_FEE_NOTIFY("IF62525"), // 支付手续费通知
    WITHDRAW_NOTIFY("IF62509"), // 提现通知
    TENDER_NOTIFY("IF62516"), // 购买金额获取
    ACCT_GET_ORDERNO("IF90001"), // 对内余额同步通知第一步接口 —— 流水号获取
    ACCT_NOTIFY("IF90002"), // 对内余额同步通知第二步接口 —— 余额增减同步

    /* 其他接口 */
    OPEN_PAY_UPDATE("IF62503") // 债权开启和停用
    ;

    private String number;

    APIConfig(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
