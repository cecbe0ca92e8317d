package com.priteren.environment.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

public class QrCodeBean implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a raw string from the scan, and none is validated beyond the count check.
     */
    private String guid ;
    private String date ;
    private String type ;
    private String neutral ;
    private String site ;
    private String wifi ;

    /**
     * Expects "#guid#date#type#neutral#site#wifi#" and returns null for empty input, a missing
     * leading or trailing '#', or fewer than six fields.
     */
    public static QrCodeBean generateQRCode(String qrcodeResult){

        if(TextUtils.isEmpty(qrcodeResult)){
            Log.i("QrCodeBean", "result is null!");
            return null;
        }

        if(!qrcodeResult.contains("#") || !qrcodeResult.startsWith("#") || !qrcodeResult.endsWith("#")){
            Log.i("QrCodeBean", "result pattern error!");
            return null;
        }
        // A leading '#' yields an empty token at index 0, and trailing empty tokens are dropped.
        // For example, "#a#b#c#d#e#f#" gives 7 parts ("", a to f), while "#a#b#c#d#e##" gives only
        // 6 and is rejected.
        String[] results = qrcodeResult.split("#");
        Log.i("QrCodeBean", "qrresult size:"+results.length +" -> "+ Arrays.toString(results));
        if(results.length<7){
            Log.i("QrCodeBean", "result length error!");
            return null;
        } else {
            // Fields start at index 1, and any parts after index 6 are ignored.
            return new QrCodeBean(results[1], results[2], results[3], results[4], results[5], results[6]);
        }
    }

    /**
     * Private, so only the parser sets all six fields at once; the public constructor leaves them
     * null.
     */
    private QrCodeBean(String guid, String date, String type, String neutral,
                       String site, String wifi) {
        this.guid = guid;
        this.date = date;
        this.type = type;
        this.neutral = neutral;
        this.site = site;
        this.wifi = wifi;
    }

    public QrCodeBean() {
    }

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @return the neutral
	 */
	public String getNeutral() {
		return neutral;
	}

	/**
	 * @return the site
	 */
	public String getSite() {
		return site;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the wifi
	 */
	public String getWifi() {
		return wifi;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * @param neutral the neutral to set
	 */
	public void setNeutral(String neutral) {
		this.neutral = neutral;
	}

	/**
	 * @param site the site to set
	 */
	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param wifi the wifi to set
	 */
	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "QrCodeBean{guid='" + guid + "', date='" + date + "', type='"
                + type + "', neutral='" + neutral + "', site='" + site + "', wifi='"
                + wifi + "'}";
    }

}
