/*
 * Holds language code constants and a list of two-letter country codes grouped by region.
 */
package com.quavalin.cs;

public class LangConst {
    public final static String en = "en";
    public final static String id = "id";
    public final static String na = "na";

    /**
     * Uppercase ISO 3166-1 alpha-2 country codes. Any comparison against this list has to use
     * uppercase, since a lowercase country value would not match.
     */
    public final static String[] sea_en_country = {
            "CN","TH","TW","MO","SG","MM","JP","LA","KH","PH","KR","HK","MY","BN","VN",//东亚、东南亚
            "PG","FM","SB","FJ","NZ","VU","WS","TO","AU",//大洋洲
            "UZ","KG","KZ","TM","TJ",
            "BD","PK","LK","IN","AF",
            "IQ","IL","KW","AM","IR",
            "PS","AZ","SY","SA","OM",
            "TR","JO","BH","YE","CY",
            "LB","QA","GE","MV","EG",
            "LY","SD","TN","DZ","MA",
            "ET","ER","SO","DJ","KE",
            "TZ","UG","RW","BI","SC",
            "TD","CF","CM","GQ","GA",
            "EH","SN","GM","ML","BF",
            "GN","GW","CV","SL","LR",
            "CI","GH","TG","BJ","NE",
            "ZM","AO","ZW","MW","MZ",
            "BW","NA","ZA","SZ","LS",
            "MG","KM","MU"
    };

}
