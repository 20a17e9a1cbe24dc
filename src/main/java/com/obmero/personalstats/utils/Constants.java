/*
 * Gathers application-wide constants in one class: string keys, integer codes and a preference
 * file name, all static so they are read without an instance. Every member is final except
 * preference_file_key.
 */
package com.obmero.personalstats.utils;

public class Constants {

    /**
     * The string value, not the constant name, is the actual text, for example PREFS_MACHINE_IS_ON
     * holds prefs_machine_in_on and PREFS_MACHINE_VIDEO1 holds video1. Code must refer to the
     * constant rather than rebuild the text from its name.
     */
    public static final String PREFS_MACHINE_NAME = "prefs_machine_name";
    public static final String PREFS_MACHINE_ID = "prefs_machine_id";
    public static final String PREFS_COUNTRY = "prefs_country";
    public static final String PREFS_MACHINE_VIDEO1 = "video1";
    public static final String PREFS_MACHINE_VIDEO2 = "video2";
    public static final String PREFS_MACHINE_IS_ON = "prefs_machine_in_on";
    public static final String PREFS_MACHINE = "prefs_machine";
    public static final String LOGIN_SERVERS = "Login_Servers";
    public static final String LOGIN_PAGE = "login_page";
    public static final String LOGGED_IN = "loggedIn";
    public static final String USER_ID = "userId";
    public static final String PREFS_MACHINE_SERIAL_NUMBER = "prefs_machine_serial_number";
    public static final String SELECTED_TEAM_CHANGED = "SELECTED_TEAM_CHANGED";
    public static final String HAS_TEAMS = "has_teams";
    public static final String PREFS_MACHINE_LOCATION = "prefs_machine_location";
    public static final String PREFS_MACHINE_LOXONE_IP = "prefs_machine_loxone_ip";

    public static final String Base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";

    public static final String PREFS_MACHINE_IMAGE = "prefs_machine_image";
    public static final long DB_VERSION = -1;

    /**
     * Codes 0 to 3. They reuse the same numbers as STATUS_OFF and STATUS_ON, so a bare 0 or 1 does
     * not tell which group it belongs to.
     */
    public static final int MAINTENANCE = 0;
    public static final int DATA = 1;
    public static final int STATUS = 2;
    public static final int CAMERA = 3;

    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    /**
     * Not final, so any assignment changes the value every later reader sees.
     */
    public static String preference_file_key = "pStatsKey";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

}
