/*
 * Holds preference keys and integer IDs shared across the app. RangHelper uses TOTAL_NUM as the
 * count of every recorded round, the MARK_ keys as counts of rounds whose record reached at least
 * 7, 6, 5 or 4, and MARK_NUM as the last chosen mark.
 */
package com.daldevik.soundtoy.utils;

public class ShareConst {
    public static String FLAG_INT_TOP = "LEVEL_SEVEN" ;
    public static String FLAG_INT_SECOND = "LEVEL_SIX" ;
    public static String FLAG_SOUND_OPEN = "play music" ;
    public static String FLAG_INT_TOTAL = "TOTAL_NUM" ;
    public static String FLAG_MARK_NUM = "MARK_NUM" ;

    public static String FLAG_INT_TOTAL_7 = "MARK_7";
    public static String FLAG_INT_TOTAL_6 = "MARK_6";
    public static String FLAG_INT_TOTAL_5 = "MARK_5";
    public static String FLAG_INT_TOTAL_4 = "MARK_4";

    public static String FLAG_INT_LASTTIME = "last time";

    public static int FLAG_ID_PUSH_NOTI = 0x1307 ;
    public static int FLAG_ID_BOOK_DOWN = 0x1308 ;
    public static int FLAG_ID_APP_PUSH = 0x1309 ;
}
