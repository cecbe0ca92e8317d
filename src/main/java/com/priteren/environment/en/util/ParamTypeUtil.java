/*
 * Turns an upper-case parameter type name such as "DATE" into a matching "param"-prefixed key such
 * as "paramDate" through one stateless switch.
 */
package com.priteren.environment.en.util;

/**
 * Holds only a static method and no fields, so callers use it without an instance.
 */
public class ParamTypeUtil {
    /**
     * Names are matched exactly and case-sensitively, so "int" returns "". Unknown names map to an
     * empty string. A null type throws NullPointerException, because a String switch calls
     * hashCode().
     */
    public static String mapParamType(String type) {
        String mappedType;
        // Each case assigns mappedType and then breaks, so no case falls through. For example,
        // "DATETIME" matches its own case and gives "paramDateTime", not "paramDate".
        switch (type) {
            case "NULL":
                mappedType = "paramNull";
                break;
            case "ENUM":
                mappedType = "paramEnum";
                break;
            case "BOOLEAN":
                mappedType = "paramBoolean";
                break;
            case "BIT":
                mappedType = "paramBit";
                break;
            case "CHAR":
                mappedType = "paramChar";
                break;
            case "INT":
                mappedType = "paramInt";
                break;
            case "LONG":
                mappedType = "paramLong";
                break;
            case "UNICODE":
                mappedType = "paramUnicode";
                break;
            case "ASCII":
                mappedType = "paramAscii";
                break;
            case "PASSWORD":
                mappedType = "paramPassword";
                break;
            case "DATE":
                mappedType = "paramDate";
                break;
            case "TIME":
                mappedType = "paramTime";
                break;
            case "DATETIME":
                mappedType = "paramDateTime";
                break;
            // No listed case maps to an empty string, so an empty result tells a caller the name
            // was not recognised.
            default:
                mappedType = "";
                break;
        }
        return mappedType;
    }
}
