/*
 * Writable static base URLs: GOOGLE_BASE_URL is null until ApiConstants.init sets it, and
 * BASE_IMAGE_URL starts empty.
 */
package utils;

/**
 * Base URLs of images and of the Google web APIs. BASE_IMAGE_URL is replaced by the settings reply.
 */
public final class ApiConfig {

    public static String BASE_IMAGE_URL = "";
    public static String GOOGLE_BASE_URL;

    private ApiConfig() {
    }
}
