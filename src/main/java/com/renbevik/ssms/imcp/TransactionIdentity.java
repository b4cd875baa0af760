/*
 * The "t-" prefix keeps these keys apart from command keys, which use "m-"; id "42" gives "t-42".
 */
package com.renbevik.ssms.imcp;

/**
 * 请求或响应的身份标识。
 * 构造规则为：t-事务ID
 *
 */
public class TransactionIdentity extends ImcpIdentity {

    public TransactionIdentity(String transactionId) {
        super("t-" + transactionId);
    }

}
