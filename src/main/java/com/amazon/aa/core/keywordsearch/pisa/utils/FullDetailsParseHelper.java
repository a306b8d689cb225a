/*
 * Turns a full details lookup response into a FullDetails of labelled pairs for display.
 * detailsParsing maps known keys of the details map to fixed labels straight into the result's
 * detailsList, using toProperCase for comma-separated values and the product group id to label the
 * publisher. It then builds a separate description list from editorial reviews, a fallback plain
 * description and bullet points, rendering each from HTML to trimmed text, and sets it on the
 * result last.
 */
package com.amazon.aa.core.keywordsearch.pisa.utils;

import android.text.Html;
import android.util.Pair;

import com.amazon.aa.core.keywordsearch.pisa.product.fields.EditorialReview;
import com.amazon.aa.core.keywordsearch.pisa.product.fields.FullDetails;
import com.amazon.aa.core.keywordsearch.pisa.search.models.FullDetailsLookupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Parse the fullDetails
 *
 */
public class FullDetailsParseHelper {

    /**
     * Parse the full details lookup response into displayable pairs
     *
     * @param input full details lookup response
     *
     * @return simplified full details lookup response
     */
    public static FullDetails detailsParsing(FullDetailsLookupResponse input) {

        FullDetails fullDetailsAfterParsing = new FullDetails();
        // The result owns this list, so pairs added here land in the returned FullDetails without
        // a setter call.
        List<Pair<String, String>> detailsList = fullDetailsAfterParsing.getDetailsList();
        // A null details map is treated as empty. Pairs are added in the fixed display order
        // written below, not in map order.
        HashMap<String, String> fullDetails = input.getFullDetails();
        if (fullDetails == null) fullDetails = new HashMap<String, String>();
        String productGroupId = input.getProductGroupId();

        // A key present with a null value still yields a pair, since containsKey is tested rather
        // than the result of get.
        if (fullDetails.containsKey("model")) detailsList.add(new Pair<String, String>("Item Model Number", fullDetails.get("model")));
        if (fullDetails.containsKey("actors")) detailsList.add(new Pair<String, String>("Actors", fullDetails.get("actors")));
        if (fullDetails.containsKey("releaseDate")) detailsList.add(new Pair<String, String>("Release Date", fullDetails.get("releaseDate")));
        // Language goes through toProperCase, so "english, FRENCH" displays as "English, French".
        if (fullDetails.containsKey("language")) detailsList.add(new Pair<String, String>("Language",toProperCase(fullDetails.get("language"))));
        if (fullDetails.containsKey("subTitle")) detailsList.add(new Pair<String, String>("Subtitles",toProperCase(fullDetails.get("subTitle"))));
        if (fullDetails.containsKey("region")) detailsList.add(new Pair<String, String>("Region", fullDetails.get("region")));
        // Upper-casing with Locale.US keeps the result independent of the device locale; "pg-13"
        // becomes "PG-13".
        if (fullDetails.containsKey("rated")) detailsList.add(new Pair<String, String>("Rating", fullDetails.get("rated").toUpperCase(Locale.US)));

        // The publisher value is labelled by product group: Publisher for books and ebooks, Label
        // for music, Studio for DVDs; any other group drops it.
        if (fullDetails.containsKey("publisher")) {
            if (productGroupId.equals("ebooks_display_on_website") || productGroupId.equals("book_display_on_website")) {
                detailsList.add(new Pair<String, String>("Publisher", fullDetails.get("publisher")));
            }
            else if (productGroupId.equals("music_display_on_website")) { detailsList.add(new Pair<String, String>("Label", fullDetails.get("publisher")));
            }
            else if (productGroupId.equals("dvd_display_on_website")) { detailsList.add(new Pair<String, String>("Studio", fullDetails.get("publisher")));
            }
        }
        if (fullDetails.containsKey("aspectRatio")) detailsList.add(new Pair<String, String>("Aspect Ratio", fullDetails.get("aspectRatio")));
        if (fullDetails.containsKey("numberOfDiscs")) detailsList.add(new Pair<String, String>("Number of Discs", fullDetails.get("numberOfDiscs")));
        if (fullDetails.containsKey("runtime")) detailsList.add(new Pair<String, String>("Run Time", fullDetails.get("runtime")));
        if (fullDetails.containsKey("readingLevel")) detailsList.add(new Pair<String, String>("Reading Level", fullDetails.get("readingLevel")));
        if (fullDetails.containsKey("numberOfPages")) detailsList.add(new Pair<String, String>("Number of Pages",fullDetails.get("numberOfPages")));
        if (fullDetails.containsKey("isbn")) detailsList.add(new Pair<String, String>("ISBN-10", fullDetails.get("isbn")));
        if (fullDetails.containsKey("isbn13")) detailsList.add(new Pair<String, String>("ISBN-13", fullDetails.get("isbn13")));
        if (fullDetails.containsKey("amazonRecommendedAge")) detailsList.add(new Pair<String, String>("Our Recommended Age", fullDetails.get("amazonRecommendedAge")));
        if (fullDetails.containsKey("manufacturerRecommendedAge")) detailsList.add(new Pair<String, String>("Mfg Recommended Age", fullDetails.get("manufacturerRecommendedAge")));
        if (fullDetails.containsKey("dimension")) detailsList.add(new Pair<String, String>("Dimensions", fullDetails.get("dimension")));
        if (fullDetails.containsKey("shippingWeight")) detailsList.add(new Pair<String, String>("Shipping Weight", fullDetails.get("shippingWeight")));
        if (fullDetails.containsKey("asin")) detailsList.add(new Pair<String, String>("ASIN", fullDetails.get("asin")));

        // Runs after every lookup above; clearing earlier would leave detailsList empty.
        fullDetails.clear();

        // Holds source and text pairs; a product description goes to index 0 and Product Features,
        // when present, is appended last.
        List<Pair<String, String>> desc = new ArrayList<>(3);
        // Set when any review's source is Product Description, which suppresses the plain
        // description fallback below.
        boolean containsProductDescription = false;

        // Add in the editorial reviews
        if (input.getEditorialReviews() != null) {
            // When editorialReviews is present, its inner list and each review's content list are
            // iterated directly, so both are expected non-null.
            for (EditorialReview editorialReview : input.getEditorialReviews().getEditorialReview()) {
                StringBuilder sb = new StringBuilder();
                // html formating
                List<String> content = editorialReview.getContent();
                for (String str : content) {
                    // Each string is rendered to plain text, trimmed and followed by a blank line
                    // that the final trim drops at the end: ["<b>Great</b> ", "Fun"] gives
                    // "Great\n\nFun".
                    sb.append(Html.fromHtml(str).toString().trim() + "\n\n");
                }

                // Html parsing and formatting values
                String sourceAfterParsing = editorialReview.getSource();
                Pair<String, String> pairWithSourceAndValue = new Pair<String, String>(sourceAfterParsing, (sb.toString().trim()));
                // Matches the HTML-stripped source exactly, case included; "product description"
                // would be treated as an ordinary review.
                if (sourceAfterParsing.equals("Product Description")) {
                    // Inserting at 0 puts the product description ahead of other reviews; a later
                    // match is placed before an earlier one.
                    desc.add(0, pairWithSourceAndValue);
                    containsProductDescription = true;
                }
                else {
                    desc.add(pairWithSourceAndValue);
                }
            }
        }
        // Add in the standard description if no editorial review is a product description
        if ((!containsProductDescription) && (input.getDescription() != null)) {
            String description = input.getDescription();
            Pair<String, String> pairWithSourceAndValue = new Pair<String, String>("Product Description", (Html.fromHtml(description)).toString().trim());
            desc.add(0, pairWithSourceAndValue);
        }
        // Add in bullet list
        if (input.getBulletPointList() != null && input.getBulletPointList().size() > 0) {
            StringBuilder sb = new StringBuilder();
            List<String> bulletPointList =  input.getBulletPointList();
            // Items are joined into one HTML string, each prefixed with &#8226; and separated by
            // <p>, then rendered once; items are not escaped, so markup inside them renders too.
            for (int pointer = 0; pointer < bulletPointList.size(); pointer++) {
                // html formating
                if (pointer > 0) sb.append("<p>");
                sb.append("&#8226; " + bulletPointList.get(pointer));
            }
            desc.add(new Pair<String, String>("Product Features", (Html.fromHtml(sb.toString())).toString().trim()));
        }

        fullDetailsAfterParsing.setDesc(desc);
        return fullDetailsAfterParsing;
    }

    /**
     * Convert comma separated string to proper title case
     *
     * @param str input
     *
     * @return result
     */
    private static final String toProperCase(String str) {
        String delim = ",";
        // Splits on commas with any surrounding whitespace, so "english , french" yields "english"
        // and "french".
        String[] tokens = str.split ("\\s*"+delim+"\\s*");
        String properCase = "";
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Each token gets its first character upper-cased and the rest lower-cased, joined by
            // ", ". Every token must be non-empty, since substring(0,1) on an empty token, as from
            // an empty value, throws StringIndexOutOfBoundsException.
            properCase += (i>0?", ":"") + token.substring(0,1).toUpperCase(Locale.US)
                    + token.substring(1).toLowerCase(Locale.US);
        }
        return properCase;
    }
}
