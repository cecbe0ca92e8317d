/*
 * Turns a '#'-delimited string into a holder of six string fields through generateQRCode, which
 * returns null for any input that does not fit the layout. The holder can also be built through
 * the six-argument constructor or filled through its setters. Its public fields are the same ones
 * that the getters, the setters and toString read and write.
 */
package com.priteren.environment.en.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class QrCodeBean implements Serializable{

    /**
     * Parsed from a code of the form "#guid#date#type#neutral#site#wifi#".
     */
    public static final long serialVersionUID = 1L;
    public String guid;
    public String date;
    public String type;
    public String neutral;
    public String site;
    public String wifi;

    public QrCodeBean() {
    }

    /**
     * Null or empty input returns null at once. Otherwise split("#") yields an empty element 0
     * from the leading '#', and drops trailing empties, so "#g#d#t#n#s#w#" gives 7 elements and
     * indexes 1 to 6 fill guid through wifi. An empty middle field, as in "#g##t#n#s#w#", still
     * gives 7 elements with date set to "". An empty last field, as in "#g#d#t#n#s##", gives only
     * 6 elements and returns null. Fields after the sixth are ignored.
     */
    public static QrCodeBean generateQRCode(String result){
        if(TextUtils.isEmpty(result)){
            return null;
        }
        if(result.contains("#") && result.startsWith("#") && result.endsWith("#")){
            String[] qrresult = result.split("#");
            String log = "qrresult size:" + qrresult.length + " -> " + Arrays.toString(qrresult);
            if(qrresult.length < 7){
                return null;
            }
            return new QrCodeBean(qrresult[1], qrresult[2], qrresult[3], qrresult[4], qrresult[5], qrresult[6]);
        }
        return null;
    }

    public QrCodeBean(String guid, String date, String type, String neutral, String site, String wifi) {
        this.guid = guid;
        this.date = date;
        this.type = type;
        this.neutral = neutral;
        this.site = site;
        this.wifi = wifi;
    }

    public String getWifi() {
        return wifi ;
    }

    public String getDate() {
        return date;
    }

    public String getGuid() {
        return guid;
    }

    public String getNeutral() {
        return neutral;
    }

    public String getSite() {
        return site;
    }

    public String getType() {
        return type;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "QrCodeBean{" +
                "guid='" + guid + '\'' +
                ", date='" + date + '\'' +
                ", type='" + type + '\'' +
                ", neutral='" + neutral + '\'' +
                ", site='" + site + '\'' +
                ", wifi='" + wifi + '\'' +
                '}';
    }
}
