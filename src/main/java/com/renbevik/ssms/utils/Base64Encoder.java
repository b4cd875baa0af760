package com.renbevik.ssms.utils;

/**
 * Base64 encoder for Base64.encodeBytes. Flags as android.util.Base64: 1 no padding, 2 no line
 * breaks, 4 CRLF line breaks, 8 URL-safe alphabet. Lines hold 76 characters and the output ends
 * with a line break unless flag 2 is set. output must have room for the whole result.
 */
class Base64Encoder {
    private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final int LINE_GROUPS = 19;

    public byte[] output;
    public int op;

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCr;
    private final byte[] alphabet;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCr = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    /**
     * Encodes input[offset, offset+len) into output from op on; the whole input is taken at once.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int end = offset + len;
        int groups = 0;
        int p = offset;
        while (p + 3 <= end) {
            int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
            p += 3;
            putQuad(v, 4);
            if (doNewline && ++groups == LINE_GROUPS && p < end) {
                newline();
                groups = 0;
            }
        }
        int rest = end - p;
        if (rest == 1) {
            putQuad((input[p] & 0xff) << 16, 2);
        } else if (rest == 2) {
            putQuad(((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8), 3);
        }
        if (doNewline && len > 0) {
            newline();
        }
        return true;
    }

    private void putQuad(int v, int chars) {
        for (int i = 0; i < 4; i++) {
            if (i < chars) {
                output[op++] = alphabet[(v >> (18 - 6 * i)) & 0x3f];
            } else if (doPadding) {
                output[op++] = '=';
            }
        }
    }

    private void newline() {
        if (doCr) {
            output[op++] = '\r';
        }
        output[op++] = '\n';
    }
}
