/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.crccalc;

/** Bitwise CRC over a byte range, for the non-reflected parameter sets of {@link Crc8}. */
public class CrcCalculator {
    private final AlgoParams params;

    public CrcCalculator(AlgoParams params) {
        this.params = params;
    }

    public long Calc(byte[] data, int offset, int length) {
        long mask = (1L << params.hashSize) - 1;
        long top = 1L << (params.hashSize - 1);
        long crc = params.init;
        for (int i = offset; i < offset + length; i++) {
            crc ^= ((long) (data[i] & 0xFF)) << (params.hashSize - 8);
            for (int b = 0; b < 8; b++) {
                crc = (crc & top) != 0 ? (crc << 1) ^ params.poly : crc << 1;
                crc &= mask;
            }
        }
        return (crc ^ params.xorOut) & mask;
    }
}
