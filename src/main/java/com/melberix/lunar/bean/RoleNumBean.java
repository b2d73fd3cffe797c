/*
 * Edits numeric text that carries a unit and an optional leading minus, one typed digit at a time,
 * for rotation (degree sign), scale (percent) and translation (no unit). The parseAdd* methods
 * append a digit through addValue with per-kind limits, the parseDel* methods drop the last digit
 * through parseDelValue, and parseRotationValue and parseScaleValue turn finished text into an
 * int. When adding, the sign comes from the caller's addMinus, never from the old text.
 */
package com.melberix.lunar.bean;

import android.text.TextUtils;

public class RoleNumBean {
        /**
         * These strings are shared by every method; they are public, static and not final, so
         * reassigning one changes how all values are built and parsed.
         */
        public static String degress = "°", minus = "-", percent = "%", zero = "0";

        /**
         * Limits per kind: rotation allows three digits, min 0, cap 999; scale allows four digits,
         * min 1, cap 9999; translation has no unit, four digits, min 0, cap 9999.
         */
        public static String parseAddRotateValue(String value, int addValue, boolean addMinus, boolean clear) {
                return addValue(value, addValue, degress, 3, 0, 999, addMinus,clear);
        }

        public static String parseAddScaleValue(String value, int addValue, boolean addMinus, boolean clear) {
                return addValue(value, addValue, percent, 4, 1, 9999, addMinus,clear);
        }

        public static String parseAddTransetValue(String value, int addValue, boolean addMinus, boolean clear) {
                return addValue(value, addValue, "", 4, 0, 9999, addMinus,clear);
        }

        public static String getRotateValue(int value){
                return value+degress;
        }

        public static String getScaleValue(int value){
                return value+percent;
        }

        public static String getTransetValue(int value){
                return value+"";
        }

        public static String addValue(String value, int addValue, String unit, int maxLength, int min, int max, boolean addMinus,boolean clear) {
                // Empty text starts a new number: the digit is raised to min and addMinus is
                // ignored, so adding 0 to empty scale text gives "1%".
                if (TextUtils.isEmpty(value)) {
                        if (addValue < min) {
                                addValue = min;
                        }
                        return addValue + unit;
                } else {
                        // clear drops the old text and applies no min check, e.g. rotation "45°"
                        // with 7 and addMinus true gives "-7°".
                        if (clear) {
                                return (addMinus ? minus : "") + addValue + unit;
                        }else{
                                // Leaves bare digits. maxLength counts them before the new digit
                                // is appended, so rotation "99°" plus 5 gives "995°", while "123°"
                                // already has three digits and goes to the cap.
                                String subNumber = value.replaceAll(minus, "").replace(unit, "");
                                if (subNumber.length() < maxLength) {
                                        // a lone "0" is replaced by the typed digit
                                        if (subNumber.length() == 1 && zero.equals(subNumber)) {
                                                subNumber = "";
                                                if (addValue < min) {
                                                        addValue = min;
                                                }
                                                if (addValue==0) {
                                                        addMinus = false;
                                                }
                                        }

                                        subNumber = (addMinus ? minus : "") + subNumber + addValue;
                                        return subNumber + unit;
                                } else {
                                        // When the digits are full, the value jumps to the cap
                                        // with the requested sign, e.g. rotation "123°" plus 4
                                        // gives "999°".
                                        subNumber = (addMinus ? minus : "") + max;
                                        return subNumber + unit;
                                }
                        }
                }
        }


        public static String parseDelRotateValue(String text) {
                return parseDelValue(text, degress,0);
        }

        public static String parseDelScaleValue(String text) {
                return parseDelValue(text, percent,0);
        }

        public static String parseDelTransetValue(String text) {
                return parseDelValue(text, "",0);
        }

        public static String parseDelValue(String text, String unit,int minValue) {
                if (TextUtils.isEmpty(text)) {
                        return minValue + unit;
                } else {
                        String subNumber = text.replaceAll(minus, "").replace(unit, "");
                        // A single digit collapses to minValue and loses its sign, so "-5°" gives
                        // "0°"; longer text keeps its sign, so "-125°" gives "-12°".
                        if (subNumber.length() == 1) {
                                return minValue + unit;
                        } else {
                                subNumber = subNumber.substring(0, subNumber.length() - 1);
                                subNumber = (isMinus(text) ? minus : "") + subNumber + unit;
                                return subNumber;
                        }
                }
        }

        /**
         * @return 是否为负数
         */
        public static boolean isMinus(String text) {
                if(TextUtils.isEmpty(text)){
                        return false;
                }
                return text.startsWith(minus);
        }

        /**
         * Only the degree sign is removed, so "-45°" parses to -45; any other extra character
         * makes Integer.parseInt throw NumberFormatException.
         */
        public static int parseRotationValue(String text) {
                if (TextUtils.isEmpty(text)) {
                        return 0;
                } else {

                        return Integer.parseInt(
                                text.replaceAll(degress, ""));
                }
        }

        public static int parseScaleValue(String text) {
                if (TextUtils.isEmpty(text)) {
                        return 0;
                } else {

                        return Integer.parseInt(
                                text.replaceAll(percent, ""));
                }
        }

        /**
         * With clear, empty or already negative text gives "0", text starting with "0" comes back
         * unchanged, and other text gains a minus ("12" to "-12"). Without clear, every minus is
         * removed ("-12" to "12"), and empty text still gives "0".
         */
        public static String parseMinusValue(String data,boolean clear) {
                if(TextUtils.isEmpty(data) ||(clear && isMinus(data))){
                        return zero;
                }else{
                       if(clear){
                               if(data.startsWith(zero)){
                                       return data;
                               }
                               return  minus+data;
                       }else{
                               return data.replace(minus,"");
                       }
                }
        }


}
