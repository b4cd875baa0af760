package com.renbevik.ssms.utils;

/**
 * Base64 decoder for Base64.decodeBytes. Reads both the standard and the URL-safe alphabet,
 * skips whitespace and accepts input with or without '=' padding. output must have room for
 * the result; op is the number of bytes written.
 */
class Base64Decoder {
    public byte[] output;
    public int op;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
    }

    private static int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+' || c == '-') return 62;
        if (c == '/' || c == '_') return 63;
        return -1;
    }

    /**
     * Decodes input[offset, offset+len); false when it is not valid base-64.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int acc = 0;
        int count = 0;
        boolean padded = false;
        for (int p = offset; p < offset + len; p++) {
            int c = input[p] & 0xff;
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            if (c == '=') {
                padded = true;
                continue;
            }
            int v = value(c);
            if (v < 0 || padded) {
                return false;
            }
            acc = (acc << 6) | v;
            if (++count == 4) {
                output[op++] = (byte) (acc >> 16);
                output[op++] = (byte) (acc >> 8);
                output[op++] = (byte) acc;
                acc = 0;
                count = 0;
            }
        }
        if (count == 1) {
            return false;
        } else if (count == 2) {
            output[op++] = (byte) (acc >> 4);
        } else if (count == 3) {
            output[op++] = (byte) (acc >> 10);
            output[op++] = (byte) (acc >> 2);
        }
        return true;
    }
}
