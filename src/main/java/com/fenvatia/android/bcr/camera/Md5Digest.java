/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters. digest resets
 * the state and feeds the string's bytes through update, which buffers partial 64-byte blocks and
 * hands each full block to processBlock. It then appends the 0x80-led padding and the 8-byte bit
 * length the same way. The 32-bit arithmetic runs in long values, but the round functions truncate
 * to int before rotating and encodeLongs keeps only the low 32 bits of each word, so higher bits
 * never reach the output.
 */
package com.fenvatia.android.bcr.camera;

/**
 * 计算字串的MD5值<br>
 * hexDigest—输出字串的16进位MD5Digest值<br>
 * digestBytes—16进位MD5Digest值数组，长度为16
 */
public final class Md5Digest {

    /**
     * Holds the hex text of the most recent digest once digest returns.
     */
    public String hexDigest;
    private byte[] digestBytes;

    public Md5Digest() {
        state = new long[4];
        bitCount = new long[2];
        buffer = new byte[64];
        digestBytes = new byte[16];
        reset();
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255 and -128 becomes 128.
     */
    private static long unsigned(byte b) {
        int i = b;
        if (i < 0) {
            i += 256;
        }
        return i;
    }

    // 运算在long中进行，循环左移只用低32位
    private static long roundF(long a, long b, long c, long d, long x,
            long s, long t) {
        // XOR with all ones is the bitwise NOT, so this takes c where b has a 1 bit and d where it
        // has a 0.
        long l = a + ((b & c) | ((b ^ 0xffffffffffffffffL) & d)) + x + t;
        return ((int)l >>> (int)(32L - s) | (int)l << (int)s) + b;
    }

    private static long roundG(long a, long b, long c, long d, long x,
            long s, long t) {
        // Takes b where d has a 1 bit and c where it has a 0.
        long l = a + ((b & d) | (c & (d ^ 0xffffffffffffffffL))) + x + t;
        return ((int)l >>> (int)(32L - s) | (int)l << (int)s) + b;
    }

    private static long roundH(long a, long b, long c, long d, long x,
            long s, long t) {
        long l = a + (b ^ c ^ d) + x + t;
        return ((int)l >>> (int)(32L - s) | (int)l << (int)s) + b;
    }

    private static long roundI(long a, long b, long c, long d, long x,
            long s, long t) {
        long l = a + (c ^ (b | (d ^ 0xffffffffffffffffL))) + x + t;
        return ((int)l >>> (int)(32L - s) | (int)l << (int)s) + b;
    }

    /**
     * Loads the MD5 initial chaining values and zeroes the bit count. The buffer needs no
     * clearing, because the count alone marks how much of it is valid.
     */
    private void reset() {
        bitCount[0] = bitCount[1] = 0L;
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    private void processBlock(byte[] block) {
        // Works on copies so the block's result can be added to the chaining state at the end.
        long s0 = state[0], s1 = state[1], s2 = state[2], s3 = state[3];
        long[] x = new long[16];
        int i = 0;
        int j = 0;
        do {
            if (j >= 64) {
                break;
            }
            // Decodes the 64 bytes as 16 little-endian words, so bytes 01 02 03 04 give
            // 0x04030201.
            x[i]

                    = unsigned(block[j]);
            x[i] |= unsigned(block[j + 1]) << 8;
            x[i] |= unsigned(block[j + 2]) << 16;
            x[i] |= unsigned(block[j + 3]) << 24;
            i++;
            j += 4;
        } while (true);

        // There are four stages of 16 steps each. Every step updates the next of s0..s3 in turn,
        // using a fixed word index, shift and additive constant.
        s0 = roundF(s0, s1, s2, s3, x[0], 7L, 0xd76aa478L);
        s3 = roundF(s3, s0, s1, s2, x[1], 12L, 0xe8c7b756L);
        s2 = roundF(s2, s3, s0, s1, x[2], 17L, 0x242070dbL);
        s1 = roundF(s1, s2, s3, s0, x[3], 22L, 0xc1bdceeeL);
        s0 = roundF(s0, s1, s2, s3, x[4], 7L, 0xf57c0fafL);
        s3 = roundF(s3, s0, s1, s2, x[5], 12L, 0x4787c62aL);
        s2 = roundF(s2, s3, s0, s1, x[6], 17L, 0xa8304613L);
        s1 = roundF(s1, s2, s3, s0, x[7], 22L, 0xfd469501L);
        s0 = roundF(s0, s1, s2, s3, x[8], 7L, 0x698098d8L);
        s3 = roundF(s3, s0, s1, s2, x[9], 12L, 0x8b44f7afL);
        s2 = roundF(s2, s3, s0, s1, x[10], 17L, 0xffff5bb1L);
        s1 = roundF(s1, s2, s3, s0, x[11], 22L, 0x895cd7beL);
        s0 = roundF(s0, s1, s2, s3, x[12], 7L, 0x6b901122L);
        s3 = roundF(s3, s0, s1, s2, x[13], 12L, 0xfd987193L);
        s2 = roundF(s2, s3, s0, s1, x[14], 17L, 0xa679438eL);
        s1 = roundF(s1, s2, s3, s0, x[15], 22L, 0x49b40821L);
        s0 = roundG(s0, s1, s2, s3, x[1], 5L, 0xf61e2562L);
        s3 = roundG(s3, s0, s1, s2, x[6], 9L, 0xc040b340L);
        s2 = roundG(s2, s3, s0, s1, x[11], 14L, 0x265e5a51L);
        s1 = roundG(s1, s2, s3, s0, x[0], 20L, 0xe9b6c7aaL);
        s0 = roundG(s0, s1, s2, s3, x[5], 5L, 0xd62f105dL);
        s3 = roundG(s3, s0, s1, s2, x[10], 9L, 0x2441453L);
        s2 = roundG(s2, s3, s0, s1, x[15], 14L, 0xd8a1e681L);
        s1 = roundG(s1, s2, s3, s0, x[4], 20L, 0xe7d3fbc8L);
        s0 = roundG(s0, s1, s2, s3, x[9], 5L, 0x21e1cde6L);
        s3 = roundG(s3, s0, s1, s2, x[14], 9L, 0xc33707d6L);
        s2 = roundG(s2, s3, s0, s1, x[3], 14L, 0xf4d50d87L);
        s1 = roundG(s1, s2, s3, s0, x[8], 20L, 0x455a14edL);
        s0 = roundG(s0, s1, s2, s3, x[13], 5L, 0xa9e3e905L);
        s3 = roundG(s3, s0, s1, s2, x[2], 9L, 0xfcefa3f8L);
        s2 = roundG(s2, s3, s0, s1, x[7], 14L, 0x676f02d9L);
        s1 = roundG(s1, s2, s3, s0, x[12], 20L, 0x8d2a4c8aL);
        s0 = roundH(s0, s1, s2, s3, x[5], 4L, 0xfffa3942L);
        s3 = roundH(s3, s0, s1, s2, x[8], 11L, 0x8771f681L);
        s2 = roundH(s2, s3, s0, s1, x[11], 16L, 0x6d9d6122L);
        s1 = roundH(s1, s2, s3, s0, x[14], 23L, 0xfde5380cL);
        s0 = roundH(s0, s1, s2, s3, x[1], 4L, 0xa4beea44L);
        s3 = roundH(s3, s0, s1, s2, x[4], 11L, 0x4bdecfa9L);
        s2 = roundH(s2, s3, s0, s1, x[7], 16L, 0xf6bb4b60L);
        s1 = roundH(s1, s2, s3, s0, x[10], 23L, 0xbebfbc70L);
        s0 = roundH(s0, s1, s2, s3, x[13], 4L, 0x289b7ec6L);
        s3 = roundH(s3, s0, s1, s2, x[0], 11L, 0xeaa127faL);
        s2 = roundH(s2, s3, s0, s1, x[3], 16L, 0xd4ef3085L);
        s1 = roundH(s1, s2, s3, s0, x[6], 23L, 0x4881d05L);
        s0 = roundH(s0, s1, s2, s3, x[9], 4L, 0xd9d4d039L);
        s3 = roundH(s3, s0, s1, s2, x[12], 11L, 0xe6db99e5L);
        s2 = roundH(s2, s3, s0, s1, x[15], 16L, 0x1fa27cf8L);
        s1 = roundH(s1, s2, s3, s0, x[2], 23L, 0xc4ac5665L);
        s0 = roundI(s0, s1, s2, s3, x[0], 6L, 0xf4292244L);
        s3 = roundI(s3, s0, s1, s2, x[7], 10L, 0x432aff97L);
        s2 = roundI(s2, s3, s0, s1, x[14], 15L, 0xab9423a7L);
        s1 = roundI(s1, s2, s3, s0, x[5], 21L, 0xfc93a039L);
        s0 = roundI(s0, s1, s2, s3, x[12], 6L, 0x655b59c3L);
        s3 = roundI(s3, s0, s1, s2, x[3], 10L, 0x8f0ccc92L);
        s2 = roundI(s2, s3, s0, s1, x[10], 15L, 0xffeff47dL);
        s1 = roundI(s1, s2, s3, s0, x[1], 21L, 0x85845dd1L);
        s0 = roundI(s0, s1, s2, s3, x[8], 6L, 0x6fa87e4fL);
        s3 = roundI(s3, s0, s1, s2, x[15], 10L, 0xfe2ce6e0L);
        s2 = roundI(s2, s3, s0, s1, x[6], 15L, 0xa3014314L);
        s1 = roundI(s1, s2, s3, s0, x[13], 21L, 0x4e0811a1L);
        s0 = roundI(s0, s1, s2, s3, x[4], 6L, 0xf7537e82L);
        s3 = roundI(s3, s0, s1, s2, x[11], 10L, 0xbd3af235L);
        s2 = roundI(s2, s3, s0, s1, x[2], 15L, 0x2ad7d2bbL);
        s1 = roundI(s1, s2, s3, s0, x[9], 21L, 0xeb86d391L);
        // The sums may grow past 32 bits within the long, but only the low 32 bits are ever read.
        state[0] += s0;
        state[1] += s1;
        state[2] += s2;
        state[3] += s3;
    }

    private void update(byte[] input, int len) {
        byte[] chunk = new byte[64];
        int k = 0;
        int j = 0;
        // i is the number of bytes already waiting in buffer, which is the byte count modulo 64.
        int i = (int)(bitCount[0] >>> 3) & 0x3f;
        // The bit count spans two longs. If adding len * 8 wraps the low part, the result is
        // smaller than the addend and a carry goes into bitCount[1]. len >>> 29 restores the high
        // bits that the int shift len << 3 drops.
        if ((bitCount[0] += len << 3) < len << 3) {
            bitCount[1]++;
        }
        bitCount[1] += len >>> 29;
        // k is the free space in buffer. If the input fills it, the buffer is hashed, whole
        // 64-byte chunks are then hashed straight from input, and only the tail is kept. With 10
        // bytes buffered and len 100, 54 bytes complete the block and the other 46 go to
        // buffer[0..45].
        k = 64 - i;
        if (len >= k) {
            copyBytes(buffer, input, i, 0, k);
            processBlock(buffer);
            int n;
            for (n = k; n + 63 < len; n += 64) {
                copyBytes(chunk, input, 0, n, 64);
                processBlock(chunk);
            }
            i = 0;
            j = n;
        }
        // When the input does not fill the buffer, i and j keep their values and all len bytes go
        // after the buffered ones.
        copyBytes(buffer, input, i, j, len - j);
    }

    private static void copyBytes(byte[] dest, byte[] src,
            int i, int j, int k) {
        for (int m = 0; m < k; m++) {
            dest[i + m] = src[j + m];
        }

    }

    /**
     * Writes each value's low 32 bits as four little-endian bytes. len counts output bytes, four
     * per value.
     */
    private static void encodeLongs(byte[] out, long[] values,
            int len) {
        int i = 0;
        int j = 0;
        do {
            if (i >= len) {
                break;
            }
            out[i] = (byte)(int)(values[j] & 255L);
            out[i + 1] = (byte)(int)(values[j] >>> 8 & 255L);
            out[i + 2] = (byte)(int)(values[j] >>> 16 & 255L);
            out[i + 3] = (byte)(int)(values[j] >>> 24 & 255L);
            i += 4;
            j++;
        } while (true);
    }

    /**
     * Hashes all the bytes of the string in the platform default charset.
     */
    public final String digest(String s) {
        // Fresh state on each call lets one instance hash several strings in turn.
        reset();
        byte[] bytes = s.getBytes();
        update(bytes, bytes.length);

        byte[] lengthBytes = new byte[8];
        int i = 8; // 消息位数占8字节
        // The length is captured before padding, because the padding updates below also raise
        // bitCount. Its first four bytes come from bitCount[0] and the next four from bitCount[1].
        encodeLongs(lengthBytes, bitCount, i);
        // Padding brings the length to 56 mod 64 so that the 8-byte length completes a block.
        // "abc" has j = 3 and gets 53 bytes, reaching 56 and then 64. j = 60 gets 60 bytes,
        // reaching 120 and then 128. k ranges from 1 to 64, which fits within PADDING.
        int j = (int)(bitCount[0] >>> 3) & 0x3f;
        int k;
        if (j < 56) {
            k = 56 - j; // 补位后字节数模64为56
        } else {
            k = 120 - j; // 补位后字节数模64为56
        }

        update(PADDING, k); // 追加补位
        update(lengthBytes, i); // 追加最后8字节的长度

        // 取出hash值
        encodeLongs(digestBytes, state, 16);
        hexDigest = "";
        char[] ALPHABET = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
         'D','E','F'
                };

        // The & 0x0f is needed because the byte is sign-extended before >>>. Byte -1 becomes
        // 0xFFFFFFFF, >>> 4 gives 0x0FFFFFFF, and the mask leaves 15, which is 'F'.
        for (i = 0; i < 16; i++) {
            hexDigest = new StringBuilder(String.valueOf(hexDigest)).append(new String(
                    (new char[] {
                            ALPHABET[(digestBytes[i] >>> 4) & 0x0f],
                            ALPHABET[digestBytes[i] & 0x0f]
            }))).toString();
        }
        return hexDigest;
    }

    /**
     * state holds the four chaining words, bitCount holds the length in bits, and buffer holds the
     * bytes of a block not yet hashed.
     */
    private long state[];
    private long bitCount[];
    private byte buffer[];
    /**
     * Sixty-four bytes: 0x80, written as -128, followed by zeros.
     */
    static final byte PADDING[];

    static {
        PADDING = (new byte[] {
                -128, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0
            });
    }
}
