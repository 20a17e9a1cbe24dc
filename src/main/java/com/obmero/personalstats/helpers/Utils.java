/*
 * Turns an image path into a full URL on a fixed image host.
 */
package com.obmero.personalstats.helpers;

public class Utils {

    public static String getImageUrl(String urlImage) {

        return "https://api.imagehost.example/" + urlImage;
    }
}
