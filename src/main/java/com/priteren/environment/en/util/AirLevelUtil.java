/*
 * Grades environmental readings into level codes and shows the grade as drawables. getAirLevel
 * maps a reading's name, its numeric text and, for temperature, its unit to a code: -1 for below
 * the comfort band, 1 for good, and 2 to 6 for rising severity. It also returns 1 for empty values
 * and unknown names. The three view helpers call it and differ only in how they show the code: as
 * image or background resources per level, or as a four-colour dot.
 */
package com.priteren.environment.en.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.priteren.environment.en.R;

public class AirLevelUtil {
    /**
     * datas must be numeric text, since Float.parseFloat throws NumberFormatException otherwise.
     * name must be non-null whenever datas is non-empty. Upper bounds in every band are inclusive.
     */
    public static int getAirLevel(String name, String datas, String unit) {
        if (!TextUtils.isEmpty(datas)) {
            float data = Float.parseFloat(datas);
            // Upper-casing makes labels such as pm2.5 or temperature match; the Chinese labels are
            // unaffected by it.
            switch (name.toUpperCase()) {
                // Example: 12 gives 1, 12.5 gives 2, 40 gives 3, 200 gives 5, 300 gives 6.
                case "PM2.5":
                    if (data <= 12.0)
                        return 1;
                    if (data <= 35.4)
                        return 2;
                    if (data <= 55.4)
                        return 3;
                    if (data <= 150.4)
                        return 4;
                    if (data <= 250.4)
                        return 5;
                    else
                        return 6;
                // Example: 154 gives 2, 155 gives 3, 424 gives 5, 425 gives 6.
                case "PM10":


                    if (data <= 54)
                        return 1;
                    if (data <= 154)
                        return 2;
                    if (data <= 254)
                        return 3;
                    if (data <= 354)
                        return 4;
                    if (data <= 424)
                        return 5;
                    else return 6;

                // Both labels share one rule: below the band gives -1, inside it 1, above it 2.
                // Only a unit exactly equal to ℃ uses the Celsius bounds 18 to 28. Any other unit,
                // empty or null included, is read as Fahrenheit, where 64.4 and 82.4 are those
                // same bounds converted (18 × 1.8 + 32 = 64.4, 28 × 1.8 + 32 = 82.4). Example: 30
                // with ℃ gives 2, while 30 without it gives -1.
                case "温度":
                case "TEMPERATURE":  //温度和湿度判断都是区间
                    if (!TextUtils.isEmpty(unit) && unit.equals("℃")) {
                        if (data < 18) {
                            return -1;
                        } else if (data <= 28 && data >= 18) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        if (data < 64.4) {
                            return -1;
                        }
                        if (data <= 82.4 && data >= 64.4) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }

                // There are only two levels: 0.05 gives 1, 0.2 gives 2.
                case "HCHO":
                    if (data <= 0.1) {
                        return 1;
                    } else {
                        return 2;
                    }

                // && binds tighter than ||, so the first test reads: below 40, or strictly between
                // 60 and 90. Example: 35 and 75 give 2, 50 and 60 give 1, 90 and 95 give 3.
                case "湿度":
                case "HUMIDITY":
                    if (data < 40
                            || data < 90 && data > 60) {
                        return 2;
                    }
                    if (data <= 60 && data >= 40) {
                        return 1;
                    }
                    return 3;
                // The breakpoints are 50, 100, 150, 200 and 300. Example: 120 gives 3, 301 gives
                // 6.
                case "AQI":
                    if (data <= 50)
                        return 1;
                    if (data <= 100)
                        return 2;
                    if (data <= 150)
                        return 3;
                    if (data <= 200)
                        return 4;
                    if (data <= 300)
                        return 5;
                    else
                        return 6;
                // 0.5 itself still gives 1; anything above it gives 2.
                case "TVOC":
                    if (data <= 0.5) {
                        return 1;
                    } else {
                        return 2;
                    }
                // Example: 700 gives 1, 1200 gives 3, 6000 gives 6.
                case "CO2":
                    if (data <= 700)
                        return 1;
                    if (data <= 1000)
                        return 2;
                    if (data <= 1500)
                        return 3;
                    if (data <= 2500)
                        return 4;
                    if (data <= 5000)
                        return 5;
                    else
                        return 6;
            }
        }
        // This is reached for empty or null datas and for any name without a case, so such
        // readings show as the good level.
        return 1;
    }

    /**
     * Level -1 puts the blue drawable on the view's background, while levels 1 to 6 set the image
     * content.
     */
    public static void setLevelBg(String name, String datas, String unit, ImageView view) {
        int level = getAirLevel(name, datas, unit);
        switch (level) {
            case -1:
                view.setBackgroundResource(R.drawable.bg_level_blue);
                break;
            case 1:
                view.setImageResource(R.drawable.bg_level_good);
                break;
            case 2:
                view.setImageResource(R.drawable.bg_level_moderate);
                break;
            case 3:
                view.setImageResource(R.drawable.bg_level_unhealthy);
                break;
            case 4:
                view.setImageResource(R.drawable.bg_level_unhealthy_very);
                break;
            case 5:
                view.setImageResource(R.drawable.bg_level_hazardous);
                break;
            case 6:
                view.setImageResource(R.drawable.bg_level_hazardous_very);
                break;
        }
    }

    /**
     * Uses the same level-to-drawable mapping as setLevelBg, but always as the background, so it
     * accepts any View.
     */
    public static void setLevelBgView(String name, String datas, String unit, View view) {
        int level = getAirLevel(name, datas, unit);
        switch (level) {
            case -1:
                view.setBackgroundResource(R.drawable.bg_level_blue);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.bg_level_good);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_level_moderate);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.bg_level_unhealthy);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.bg_level_unhealthy_very);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.bg_level_hazardous);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.bg_level_hazardous_very);
                break;
        }
    }

    /**
     * Collapses the levels to four dots: -1 blue, 1 green, 2 yellow, and 3 to 6 red.
     */
    public static void setLevelImage(String name, String datas, String unit, ImageView view) {
        int level = getAirLevel(name, datas, unit);
        if (level == -1) {
            view.setImageResource(R.drawable.shape_round_blue);
        } else if (level == 1) {
            view.setImageResource(R.drawable.shape_round_green);
        } else if (level == 2) {
            view.setImageResource(R.drawable.shape_round_yellow);
        } else {
            view.setImageResource(R.drawable.shape_round_red);
        }
    }
}
