/*
 * Converts a full-details lookup response into a FullDetails object in two passes. First it maps
 * known keys of the response's detail map to display labels, adding one label and value pair for
 * each key present. Then it builds description sections from the editorial reviews, the standalone
 * description and the bullet list, turning HTML into plain text with Html.fromHtml, and stores
 * them with setDesc. The method is static and keeps no state between calls, only the FullDetails
 * it is filling.
 */
package com.a9.pisa.util;

import android.text.Html;
import android.util.Pair;

import com.a9.pisa.product.fields.EditorialReview;
import com.a9.pisa.product.fields.FullDetails;
import com.a9.pisa.search.models.FullDetailsLookupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class FullDetailsParseHelper {

    public static FullDetails detailsParsing(FullDetailsLookupResponse response) throws JSONException {
        FullDetails fullDetails = new FullDetails();
        List<Pair<String, String>> parsedDetails = fullDetails.getDetailsList();
        // A null details map, which the response returns when it has no product, is treated
        // as empty.
        HashMap<String, String> details = response.getFullDetails();
        if (details == null) { details = new HashMap<String, String>(); }
        String productGroupId = response.getProductGroupId();

        // The checks run in a fixed order, which sets the order of the pairs, and a key that is
        // absent adds nothing.
        if (details.containsKey("model")) { parsedDetails.add(new Pair<String, String>("Item Model Number", details.get("model"))); }
        if (details.containsKey("actors")) { parsedDetails.add(new Pair<String, String>("Actors", details.get("actors"))); }
        if (details.containsKey("releaseDate")) { parsedDetails.add(new Pair<String, String>("Release Date", details.get("releaseDate"))); }
        // Language and subtitle values go through toProperCase, so "english, FRENCH" becomes
        // "English, French".
        if (details.containsKey("language")) { parsedDetails.add(new Pair<String, String>("Language", toProperCase(details.get("language")))); }
        if (details.containsKey("subTitle")) { parsedDetails.add(new Pair<String, String>("Subtitles", toProperCase(details.get("subTitle")))); }
        if (details.containsKey("region")) { parsedDetails.add(new Pair<String, String>("Region", details.get("region"))); }
        // Ratings are upper-cased with Locale.US, so "pg-13" becomes "PG-13" whatever the device
        // locale.
        if (details.containsKey("rated")) { parsedDetails.add(new Pair<String, String>("Rating", details.get("rated").toUpperCase(Locale.US))); }

        // The publisher's label depends on the product group: books and ebooks show Publisher,
        // music shows Label, DVDs show Studio, and any other group drops the value.
        if (details.containsKey("publisher")) {
            if (productGroupId.equals("ebooks_display_on_website") || productGroupId.equals("book_display_on_website")) {
                parsedDetails.add(new Pair<String, String>("Publisher", details.get("publisher")));
            } else if (productGroupId.equals("music_display_on_website")) {
                parsedDetails.add(new Pair<String, String>("Label", details.get("publisher")));
            } else if (productGroupId.equals("dvd_display_on_website")) {
                parsedDetails.add(new Pair<String, String>("Studio", details.get("publisher")));
            }
        }

        if (details.containsKey("aspectRatio")) { parsedDetails.add(new Pair<String, String>("Aspect Ratio", details.get("aspectRatio"))); }
        if (details.containsKey("numberOfDiscs")) { parsedDetails.add(new Pair<String, String>("Number of Discs", details.get("numberOfDiscs"))); }
        if (details.containsKey("runtime")) { parsedDetails.add(new Pair<String, String>("Run Time", details.get("runtime"))); }
        if (details.containsKey("readingLevel")) { parsedDetails.add(new Pair<String, String>("Reading Level", details.get("readingLevel"))); }
        if (details.containsKey("numberOfPages")) { parsedDetails.add(new Pair<String, String>("Number of Pages", details.get("numberOfPages"))); }
        if (details.containsKey("isbn")) { parsedDetails.add(new Pair<String, String>("ISBN-10", details.get("isbn"))); }
        if (details.containsKey("isbn13")) { parsedDetails.add(new Pair<String, String>("ISBN-13", details.get("isbn13"))); }
        if (details.containsKey("amazonRecommendedAge")) { parsedDetails.add(new Pair<String, String>("Our Recommended Age", details.get("amazonRecommendedAge"))); }
        if (details.containsKey("manufacturerRecommendedAge")) { parsedDetails.add(new Pair<String, String>("Mfg Recommended Age", details.get("manufacturerRecommendedAge"))); }
        if (details.containsKey("dimension")) { parsedDetails.add(new Pair<String, String>("Dimensions", details.get("dimension"))); }
        if (details.containsKey("shippingWeight")) { parsedDetails.add(new Pair<String, String>("Shipping Weight", details.get("shippingWeight"))); }
        if (details.containsKey("asin")) { parsedDetails.add(new Pair<String, String>("ASIN", details.get("asin"))); }
        // The map is emptied once every known key has been read.
        details.clear();

        // Get the editorial reviews. The product description can be retrieved through here or within the product description
        List<Pair<String, String>> parsedReviews = new ArrayList<>(3);
        // Records whether an editorial review was the product description, so the standalone
        // description is used only as a fallback.
        boolean prodDesFound = false;

        if (response.getEditorialReviews() != null) {
            for (EditorialReview review : response.getEditorialReviews().getEditorialReview()) {
                StringBuilder sb = new StringBuilder();
                for (String rev : review.getContent()) {
                    // Each content chunk is turned from HTML into plain text, trimmed, and
                    // followed by a blank line; the trim when the pair is built removes the last
                    // separator.
                    sb.append(Html.fromHtml(rev).toString().trim() + "\n\n");
                }
                String reviewSource = review.getSource();
                Pair<String, String> reviewPair = new Pair<>(reviewSource, sb.toString().trim());
                // A review whose source is Product Description is inserted at index 0 so it leads
                // the list, and other reviews keep their arrival order after it; if several
                // qualify, the last one ends up first.
                if ("Product Description".equals(reviewSource)) {
                    parsedReviews.add(0, reviewPair);
                    prodDesFound = true;
                } else {
                    parsedReviews.add(reviewPair);
                }
            }
        }

        if (!prodDesFound && response.getDescription() != null) {
            // No product description found through the editorial reviews, add the description to the list
            String prodDesc = response.getDescription();
            // Inserted at index 0 so the description still comes before any editorial reviews.
            parsedReviews.add(0, new Pair<String, String>("Product Description", Html.fromHtml(prodDesc).toString().trim()));
        }

        if (response.getBulletPointList() != null && response.getBulletPointList().size() > 0) { // our bullet points are not empty
            StringBuilder sb = new StringBuilder();
            List<String> tempSourceContent = response.getBulletPointList();
            for(int i = 0; i < tempSourceContent.size(); i++) {
                // Bullets are joined with <p> so that Html.fromHtml puts each on its own line;
                // &#8226; renders as a bullet character.
                if (i > 0) { sb.append("<p>"); }
                // For bullets "Waterproof" and "2 year warranty" the HTML built is "&#8226;
                // Waterproof<p>&#8226; 2 year warranty", which yields two bulleted paragraphs.
                sb.append("&#8226; " + tempSourceContent.get(i));
            }
            // Features are appended last, after all reviews and the description.
            parsedReviews.add(new Pair<String, String>("Product Features", Html.fromHtml(sb.toString()).toString().trim()));
        }
        fullDetails.setDesc(parsedReviews);

        return fullDetails;
    }

    /**
     * Splits on commas with any whitespace around them, capitalises the first letter of each part
     * and lowercases the rest, then rejoins the parts with ", "; a single value "ENGLISH" gives
     * "English".
     */
    private static final String toProperCase(String s) {
        String[] lowerCaseList = s.split("\\s*,\\s*");
        String properCase = "";
        for (int i = 0; i < lowerCaseList.length; i++) {
            String lowerCaseString = lowerCaseList[i];
            properCase += (i > 0) ? ", " : "";
            properCase += lowerCaseString.substring(0, 1).toUpperCase(Locale.US) +
                    lowerCaseString.substring(1).toLowerCase(Locale.US);
        }
        return properCase;
    }
}
