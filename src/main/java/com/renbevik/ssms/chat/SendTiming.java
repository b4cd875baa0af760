/*
 * Holds how a message is sent: a level (normal, protected, timing or timely) and a time value.
 * Both are written to and read back from a JSON object with the keys level and time. Static
 * helpers map a level to the drawables for the send background, the record button and the exit
 * text. Other helpers parse a level name and format a minute count for display.
 */
package com.renbevik.ssms.chat;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTiming {
    public static int LEVEL_NORMAL = 0;
    public static int LEVEL_PROTECTED = 1;
    public static int LEVEL_TIMING = 2;
    public static int LEVEL_TIMELY = 3;

    /**
     * Options run from 5 minutes to 30 days: 720 is 12 hours, 1440 is one day and 7 * 1440 is one
     * week.
     */
    public static int[] TIME_OPTIONS_MINUTES = {
            5, 15, 60, 720, 1440, 7 * 1440, 30 * 1440
    };

    private int level = LEVEL_NORMAL;
    private int time = 0;

    public SendTiming() {
    }

    public SendTiming(int level, int time) {
        this.level = level;
        this.time = time;
    }

    /**
     * Empty or malformed JSON keeps the defaults. If level parses but time is missing, getInt
     * throws after level is set, so the object keeps that level with time 0.
     */
    public SendTiming(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                level = jsonObject.getInt("level");
                time = jsonObject.getInt("time");
                // A timing level saved with time 0 is read back as 5, the shortest option.
                if (level == LEVEL_TIMING && time == 0) {
                    time = 5;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any level other than normal, protected or timely, unknown values included, gets the timing
     * drawable; the same holds for the two helpers below.
     */
    public static int getSendBgDrawable(int level) {
        return (level == LEVEL_NORMAL) ? R.drawable.mx_compose_send_bg_normal
                : (level == LEVEL_PROTECTED) ? R.drawable.mx_compose_send_bg_protected
                : (level == LEVEL_TIMELY) ? R.drawable.mx_compose_send_bg_timely
                : R.drawable.mx_compose_send_bg_timing;
    }

    public static int getRecordBtnDrawable(int level) {
        return (level == LEVEL_NORMAL) ? R.drawable.mx_compose_record_btn_press_normal_selector
                : (level == LEVEL_PROTECTED) ? R.drawable.mx_compose_record_btn_press_protected_selector
                : (level == LEVEL_TIMELY) ? R.drawable.mx_compose_record_btn_press_timely_selector
                : R.drawable.mx_compose_record_btn_press_timing_selector;
    }

    public static int getExitTextDrawable(int level) {
        return (level == LEVEL_NORMAL) ? R.drawable.mx_compose_exittext_normal
                : (level == LEVEL_PROTECTED) ? R.drawable.mx_compose_exittext_protected
                : (level == LEVEL_TIMELY) ? R.drawable.mx_compose_exittext_timely
                : R.drawable.mx_compose_exittext_timing;
    }

    public static int parseLevel(String levelStr) {
        int level = LEVEL_NORMAL;
        // Matching ignores case, so "Protected" and "PROTECTED" both give LEVEL_PROTECTED. Unknown
        // names give LEVEL_NORMAL, and a null string throws NullPointerException.
        String levelAdapt = levelStr.toLowerCase();
        if (levelAdapt.equals("protected")) {
            level = LEVEL_PROTECTED;
        } else if (levelAdapt.equals("timing")) {
            level = LEVEL_TIMING;
        } else if (levelAdapt.equals("timely")) {
            level = LEVEL_TIMELY;
        }
        return level;
    }

    public int getLevel() {
        return level;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Writes the same two keys the string constructor reads, so a round trip keeps level
            // and time. The one exception is a timing level with time 0, which comes back as 5.
            json.put("level", level);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Takes minutes. For 1565, days = 1565/60/24 = 1, hours = (1565 - 1440)/60 = 2 and minutes =
     * 1565 % 60 = 5, giving 1天2小时5分钟. For 90, the result is 1小时30分钟. For 0, it is 0分钟. Once days
     * is above 0, hours and minutes are printed even when they are zero.
     */
    public static String formatDuration(long duration) {
        long days = duration/60/24;
        long hours = (duration - days * 24 * 60) / 60;
        long minutes = duration % 60;
        if (days > 0) {
            return String.format("%d天%d小时%d分钟", days, hours, minutes);
        } else  {
            if (hours > 0) {
                return String.format("%d小时%d分钟", hours, minutes);
            } else {
                return String.format("%d分钟", minutes);
            }
        }
    }

    public int getTime() {
        return time;
    }
}
