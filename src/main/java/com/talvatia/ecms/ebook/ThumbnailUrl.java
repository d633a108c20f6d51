/*
 * Derives a thumbnail image URL from an image URL by renaming its last path segment.
 */
package com.talvatia.ecms.ebook;

public class ThumbnailUrl {

    /**
     * Retrieves the URL of the equivalent thumbnail image for a given URL.
     *
     * @param url The original URL of the image to retrieve the thumbnail for.
     * @return The URL of the thumbnail image.
     */
    public static String getThumbnailUrl(final String url) {
        String urlResult;
        String urlPrefix = url.substring(0, url.lastIndexOf("/") + 1);
        String urlImage = url.substring(url.lastIndexOf("/") + 1);
        // e.g. "img/a.png" becomes "img/.tn.a.png.mid.jpg"; a name already starting with ".tn." is
        // returned unchanged, and a URL without a slash is treated as a bare name.
        if (!urlImage.startsWith(".tn.")) {
            // Gets the thumbnail path
            urlResult = urlPrefix + ".tn." + urlImage + ".mid.jpg";
        } else {
            urlResult = url;
        }

        return urlResult;
    }

}
