/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.crccalc;

/** CRC-8 parameter sets. */
public class Crc8 {
    /** CRC-8/ITU: polynomial 0x07, initial 0x00, no reflection, output xor 0x55. */
    public static final AlgoParams Crc8Itu = new AlgoParams("CRC-8/ITU", 8, 0x07, 0x00, false, false, 0x55);
}
