/*
 * Base key type for the provider's listener table: equals and hashCode go solely by the key
 * string. A null or non-identity argument makes equals throw inside the try, which returns false.
 */
package com.renbevik.ssms.imcp;

/**
 * 映射标识。
 * 唯一标识请求或应答的身份标识。
 */
public class ImcpIdentity {
    String key;

    ImcpIdentity(String key) {
        this.key = key;
    }

    ImcpIdentity() {
        super();
    }

    @Override
    public boolean equals(Object id) {
        try {
            ImcpIdentity other = (ImcpIdentity) id;
            return key.equals(other.key);
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
