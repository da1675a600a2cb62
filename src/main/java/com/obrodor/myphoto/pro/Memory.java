/*
 * Shared string constants grouped by prefix: three stream-source labels (FTP, SMB/CIF and PHONE),
 * each followed by the key names that belong to it, a numbered list of filter names, and keys for
 * a finish hour and minute and a clock font. The class keeps no state.
 */
package com.obrodor.myphoto.pro;

public class Memory {
    public static final String STREAM_SET = "stream";
    public final static String NEW_TRANS = "newtrans";
    public final static String NOSET = "noset";

    public final static String FINISH_TIME_H = "finishtimeh";
    public final static String FINISH_TIME_M = "finishtimem";
    public final static String CLOCK_FONT = "clockfont";

    public final static String NEW_FILTER = "newfilter";
    /**
     * Numbering starts at 2; the unnumbered NEW_FILTER above holds a lower-case name rather than a
     * filter label.
     */
    public final static String NEW_FILTER_2 = "Amaro";
    public final static String NEW_FILTER_3 = "Rise";
    public final static String NEW_FILTER_4 = "Hudson";
    public final static String NEW_FILTER_5 = "XproII";
    public final static String NEW_FILTER_6 = "Sierra";
    public final static String NEW_FILTER_7 = "Lomo";
    public final static String NEW_FILTER_8 = "Earlybird";
    public final static String NEW_FILTER_9 = "Sutro";
    public final static String NEW_FILTER_10 = "Toaster";
    public final static String NEW_FILTER_11 = "Brannan";
    public final static String NEW_FILTER_12 = "Inkwell";
    public final static String NEW_FILTER_13 = "Walden";
    public final static String NEW_FILTER_14 = "Hefe";
    public final static String NEW_FILTER_15 = "Valencia";
    public final static String NEW_FILTER_16 = "Nashville";
    public final static String NEW_FILTER_17 = "1977";
    public final static String NEW_FILTER_18 = "LordKelvin";


    /**
     * The upper-case FTP is the label, and the lower-case names after it share the ftp prefix.
     */
    public final static String FTP = "FTP";
    public final static String FTP_ENTYPE = "ftpentype";
    public final static String FTP_HOST = "ftphost";
    public final static String FTP_PORT = "ftpport";
    public final static String FTP_ID = "ftpid";
    public final static String FTP_PS = "ftppassword";
    public final static String FTP_PATH = "ftppath";

    /**
     * Samba label and its keys; unlike FTP there is no port or type key.
     */
    public final static String SAMBA = "SMB/CIF";
    public final static String SMB_HOST = "smbhost";
    public final static String SMB_ID = "smbid";
    public final static String SMB_PS = "smbpassword";
    public final static String SMB_PATH = "smbpath";

    /**
     * Phone label; its only key is the path.
     */
    public final static String PHONE = "PHONE";
    public final static String PHONE_PATH = "phonepath";
    public void setStream(int set) {
    }
    public void setSambaPath(String path) {
    }
}
