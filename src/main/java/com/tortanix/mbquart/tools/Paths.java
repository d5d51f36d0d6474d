/*
 * Shared constants for the app: two hex header codes, a run of int data addresses, two remote file
 * URLs, and three folders under external storage.
 */
package com.tortanix.mbquart.tools;

import android.os.Environment;

//保存公共信息
public class Paths {

    /**
     * Kept as lowercase hex text of two bytes each rather than as ints; the second is the first
     * with its two bytes swapped.
     */
    public static final String HeadCode_0x5aa5 = "5aa5";
    public static final String HeadCode_0xa55a = "a55a";

    /**
     * Most names here spell their own value in hex; dataAdr_0x2a, for example, is 2*16+10 = 42.
     */
    public static final int dataAdr_0x00 = 0x00;
    public static final int dataAdr_0x01 = 0x01;
    public static final int dataAdr_0x02 = 0x02;
    public static final int dataAdr_0x03 = 0x03;
    public static final int dataAdr_0x04 = 0x04;
    public static final int dataAdr_0x05 = 0x05;
    public static final int dataAdr_0x06 = 0x06;
    public static final int dataAdr_0x07 = 0x07;
    public static final int dataAdr_0x08 = 0x08;
    public static final int dataAdr_0x09 = 0x09;
    public static final int dataAdr_0x0a = 0x0a;
    public static final int dataAdr_0x0b = 0x0b;
    public static final int dataAdr_0x0c = 0x0c;
    public static final int dataAdr_0x0d = 0x0d;
    public static final int dataAdr_0x0e = 0x0e;
    public static final int dataAdr_0x0f = 0x0f;
    public static final int dataAdr_0x10 = 0x10;
    public static final int dataAdr_0x11 = 0x11;
    public static final int dataAdr_0x12 = 0x12;
    public static final int dataAdr_0x13 = 0x13;
    public static final int dataAdr_0x14 = 0x14;
    public static final int dataAdr_0x15 = 0x15;
    public static final int dataAdr_0x16 = 0x16;
    public static final int dataAdr_0x17 = 0x17;
    public static final int dataAdr_0x18 = 0x18;
    public static final int dataAdr_0x19 = 0x19;
    /**
     * Hex digits are case-insensitive in Java, so dataAdr_0x1A to 0x1C equal dataAdr_0x1a to 0x1c,
     * that is 26 to 28, and either spelling gives the same int.
     */
    public static final int dataAdr_0x1A = 0x1A;
    public static final int dataAdr_0x1B = 0x1B;
    public static final int dataAdr_0x1C = 0x1C;
    public static final int dataAdr_0x1a = 0x1a;
    public static final int dataAdr_0x1b = 0x1b;
    public static final int dataAdr_0x1c = 0x1c;
    public static final int dataAdr_0x1d = 0x1d;
    public static final int dataAdr_0x1e = 0x1e;
    public static final int dataAdr_0x1f = 0x1f;
    public static final int dataAdr_0x20 = 0x20;
    public static final int dataAdr_0x21 = 0x21;
    public static final int dataAdr_0x22 = 0x22;
    public static final int dataAdr_0x23 = 0x23;
    public static final int dataAdr_0x24 = 0x24;
    public static final int dataAdr_0x25 = 0x25;
    public static final int dataAdr_0x26 = 0x26;
    public static final int dataAdr_0x27 = 0x27;
    public static final int dataAdr_0x28 = 0x28;
    public static final int dataAdr_0x29 = 0x29;
    public static final int dataAdr_0x2a = 0x2a;
    public static final int dataAdr_0x2b = 0x2b;
    public static final int dataAdr_0x2c = 0x2c;
    public static final int dataAdr_0x2d = 0x2d;
    public static final int dataAdr_0x2e = 0x2e;
    public static final int dataAdr_0x2f = 0x2f;
    public static final int dataAdr_0x30 = 0x30;
    public static final int dataAdr_0x31 = 0x31;
    public static final int dataAdr_0x32 = 0x32;
    public static final int dataAdr_0x33 = 0x33;
    public static final int dataAdr_0x34 = 0x34;
    public static final int dataAdr_0x35 = 0x35;
    public static final int dataAdr_0x36 = 0x36;
    public static final int dataAdr_0x37 = 0x37;
    public static final int dataAdr_0x38 = 0x38;
    public static final int dataAdr_0x39 = 0x39;
    public static final int dataAdr_0x3a = 0x3a;
    public static final int dataAdr_0x3b = 0x3b;
    public static final int dataAdr_0x3c = 0x3c;
    public static final int dataAdr_0x3d = 0x3d;
    public static final int dataAdr_0x3e = 0x3e;
    public static final int dataAdr_0x3f = 0x3f;
    public static final int dataAdr_0x40 = 0x40;
    public static final int dataAdr_0x41 = 0x41;
    public static final int dataAdr_0x42 = 0x42;
    public static final int dataAdr_0x43 = 0x43;
    public static final int dataAdr_0x44 = 0x44;
    public static final int dataAdr_0x45 = 0x45;
    public static final int dataAdr_0x46 = 0x46;
    public static final int dataAdr_0x48 = 0x48;
    public static final int dataAdr_0x49 = 0x49;
    public static final int dataAdr_0x5 = 0x51;
    public static final int dataAdr_0x50 = 0x50;
    public static final int dataAdr_0x51 = 0x51;
    /**
     * 0x88 is 136 and 0x8A is 138, both above 127, so when cast to a Java byte they wrap to -120
     * and -118.
     */
    public static final int dataAdr_0x88 = 0x88;
    public static final int dataAdr_0x8A = 0x8A;

    /**
     * Both remote files come over plain HTTP from the same host, port and folder; only the file
     * name differs.
     */
    public static final String myBinUrl = "http://203.0.113.10:8299/ios-file/FViceMcuRom.bin";

    /**
     * Points at a JSON file, by its extension, beside the binary that myBinUrl fetches.
     */
    public static final String myVersionUrl = "http://203.0.113.10:8299/ios-file/version.json";

    /**
     * Evaluated once when Paths is first loaded, so the three folders below keep that snapshot of
     * the external storage root.
     */
    public static final String path_head = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * All three folders sit under EasyTune at the storage root; these are only path strings, and
     * nothing here creates the directories.
     */
    public static final String updateFilePath = path_head+"/EasyTune/update";

    public static final String myFilePath = path_head+"/EasyTune/myfile";

    public static final String shareFilePath = path_head+"/EasyTune/sharefile";


}
