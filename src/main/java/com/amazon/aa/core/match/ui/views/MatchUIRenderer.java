package com.amazon.aa.core.match.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.bitproduct.model.Answer;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.Question;
import com.amazon.bitproduct.model.Savings;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills product views from FullProductDetails and ProductInfo; each method shows or hides its
 * views by which fields are present.
 */
public class MatchUIRenderer {

    /**
     * Used by AnonymousMetricsHelper to name the metric source.
     */
    static final String TOP_QA_METRIC_SOURCE = EventNames.SubView.TopQA.shortName;

    /**
     * Application context, so the renderer does not hold an activity alive.
     */
    private final Context mContext;
    private final MetricsHelperFactory mMetricsHelperFactory;
    /**
     * Error counts are recorded here without any match context.
     */
    private final AnonymousMetricsHelper mAnonymousMetricsHelper;
    /**
     * Star drawing is delegated so this class only controls visibility and text.
     */
    private final StarRatingRenderer mStarRatingRenderer;

    /**
     * Constructs a {@code MatchUIRenderer}.
     *
     * @param context the app's Context.
     * @param metricsHelperFactory factory for building the {@code MetricsHelper} classes
     * @param starRatingRenderer  the class to use to render star ratings
     */
    public MatchUIRenderer(final Context context,
                           final MetricsHelperFactory metricsHelperFactory,
                           final StarRatingRenderer starRatingRenderer) {
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
        mStarRatingRenderer = Preconditions.checkNotNull(starRatingRenderer);
        // used to emit metrics regardless of the match's context
        mAnonymousMetricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();
    }

    /**
     * Update reviews section on match view content.
     *
     * @param fullProductContents Related FullProductDetails
     * @param starRatings view used to display the stars
     * @param reviewsContainer view container used hold title, header, etc
     * @param reviewCountTextView view used to display the review count
     */
    public void updateReviewsSection(
            final FullProductDetails fullProductContents,
            final View starRatings,
            final View reviewsContainer,
            final TextView reviewCountTextView)
    {
        // The count is shown only with the stars, so both hide together with the container.
        if (fullProductContents.shouldShowStarsAndReviewCount()) {
            reviewsContainer.setVisibility(View.VISIBLE);
            final ProductInfo pd = fullProductContents.getProductInfo();
            mStarRatingRenderer.updateStarRatings(starRatings, pd);
            // The raw count, with no locale grouping.
            reviewCountTextView.setText(String.valueOf(pd.getTotalReviewCount()));
        } else {
            reviewsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Updates image and title text.
     *
     * @param fullProductContents Image and product info to display
     * @param imageView The view to load the image into
     * @param titleView The view to load the title into
     */
    public void updateImageAndTitle(final FullProductDetails fullProductContents, final ImageView imageView, final TextView titleView) {
        // A null bitmap clears the image view.
        imageView.setImageBitmap(fullProductContents.getImageBitmap());
        final ProductInfo pd = fullProductContents.getProductInfo();
        titleView.setText(pd.getTitle());
    }

    /**
     * Conditionally displays the Prime logo based on the product info data.
     *
     * @param pd          Related data
     * @param primeLogoContainer View where the logo updates
     */
    public void updatePrimeLogo(final ProductInfo pd, final View primeLogoContainer) {
        // A null Boolean is taken as not eligible rather than unboxed, which would throw.
        int visibility = View.GONE;
        // The null check must come first, since unboxing a null Boolean throws
        // NullPointerException.
        if (pd.isIsPrimeEligible() != null && pd.isIsPrimeEligible()) {
            visibility = View.VISIBLE;
        }
        // Visibility is always set, so a reused view never keeps a stale logo.
        primeLogoContainer.setVisibility(visibility);
    }

    /**
     * Updates the display of the add to list button and attaches a listener to fire an event when clicked.
     *
     * @param customerAttributes attributes for the current customer so we can properly display recognized/not cookies/etc
     * @param addToListContainer container for the buttons
     * @param activeButtonGroup group of views to show as the active button
     * @param deactivatedButtonGroup group of views to show as the deactivated button
     * @param addToListTagButton button that serves as the entry point for the add to list click intent
     */
    public void updateAddToListButton(final CustomerAttributes customerAttributes,
            final View addToListContainer,
            final View activeButtonGroup,
            final View deactivatedButtonGroup,
            final View addToListTagButton) {
        // The tag button is always hidden; it only holds the click handling that the visible group
        // forwards to.
        addToListTagButton.setVisibility(View.GONE);
        // The button is offered only to recognized customers who also have cookies.
        if (customerAttributes.isRecognizedCustomer() && customerAttributes.hasCustomerCookies()) {
            addToListContainer.setVisibility(View.VISIBLE);
            // Active at full opacity, deactivated dimmed to 35%.
            activeButtonGroup.setAlpha(1.0f);
            deactivatedButtonGroup.setAlpha(0.35f);

            // A new listener replaces the previous one on each update.
            activeButtonGroup.setEnabled(true);
            activeButtonGroup.setOnClickListener(new View.OnClickListener() {
                // Forwards only when a listener is attached, since callOnClick on none just
                // returns false.
                @Override
                public void onClick(final View v) {
                    // Forwarding keeps the tag button's tag and listener as the one place click
                    // handling lives.
                    if (addToListTagButton.hasOnClickListeners()) {
                        addToListTagButton.callOnClick();
                    }
                }
            });
        } else {
            // Only the container is hidden; the button groups' alpha and listeners stay as last
            // set.
            addToListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the display of the availability indicators:
     *
     *      - "In stock" if the product is available,
     *      - "Out of stock" when unavailable or
     *      - nothing if hasStockOnHand is null.
     *
     * @param pd                  Related data
     * @param availableTextView   TextView for the "In stock" indicator
     * @param unavailableTextView TextView for the "Out of stock" indicator
     */
    public void updateStockLabels(final ProductInfo pd,
                                  final TextView availableTextView,
                                  final TextView unavailableTextView) {
        // Three states: null hides both labels, so unknown stock never shows as out of stock.
        final Boolean hasStockOnHand = pd.isHasStockOnHand();
        // Checked before unboxing, which would throw on null.
        if (hasStockOnHand == null) {
            availableTextView.setVisibility(View.GONE);
            unavailableTextView.setVisibility(View.GONE);
        } else if (hasStockOnHand) {
            // Exactly one label is visible whenever the value is known.
            availableTextView.setVisibility(View.VISIBLE);
            unavailableTextView.setVisibility(View.GONE);
        } else {
            availableTextView.setVisibility(View.GONE);
            unavailableTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates merchant info text.
     * This is used with AbstractProductDetails.
     *
     * @param pd The product info which contains the merchant info
     * @param merchantNameTextView Where the merchant name is displayed
     */
    public void updateMerchantName(final ProductInfo pd,
                                   final TextView merchantNameTextView) {
        // Hide or display Merchant Name as the data is available
        final String merchantName = pd.getMerchantName();
        // Hidden for both null and empty names, so no "sold by" line appears with a blank name.
        if (Strings.isNullOrEmpty(merchantName)) {
            merchantNameTextView.setVisibility(View.GONE);
        } else {
            merchantNameTextView.setVisibility(View.VISIBLE);
            // The string resource is a format with one slot for the merchant name.
            final String formattedMerchantName =
                    String.format(mContext.getString(R.string.product_sold_by), merchantName);
            merchantNameTextView.setText(formattedMerchantName);
        }
    }

    /**
     * Assigns buying price from {@link ProductInfo} or hides the {@code priceTextView} if
     * none exists.
     *
     * @param pd the product detail - cannot be {@code null}
     * @param priceTextView where to display the buying price - cannot be {@code null}
     */
    public void updatePrice(final ProductInfo pd,
                            final CustomPriceTextView priceTextView) {
        // A price with a null or empty display string is treated as no price at all.
        if (pd.getBuyingPrice() == null || Strings.isNullOrEmpty(pd.getBuyingPrice().getDisplayString())) {
            priceTextView.setVisibility(View.GONE);
        } else {
            // Only ever shown with a non-empty display string.
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setPrice(pd.getBuyingPrice());
        }
    }

    /**
     * If price is shown, update it; otherwise update offers section.
     *
     * @param fullProductContents Related FullProductDetails
     * @param priceTextView view to display the product's price
     * @param savingsTextView view to display the savings price
     * @param offerTextView view to display the offer description
     */
    public void updatePrices(final FullProductDetails fullProductContents,
                             final CustomPriceTextView priceTextView,
                             final TextView savingsTextView,
                             final TextView offerTextView) {
        // Same no-price test as updatePrice; without a price the offer summary replaces price and
        // savings.
        final ProductInfo pd = fullProductContents.getProductInfo();
        // Savings are never shown without a buying price.
        if (pd.getBuyingPrice() == null || Strings.isNullOrEmpty(pd.getBuyingPrice().getDisplayString())) {
            priceTextView.setVisibility(View.GONE);
            savingsTextView.setVisibility(View.GONE);
            // The summary picks among unavailable, one offer or many offers using these three
            // strings.
            offerTextView.setVisibility(View.VISIBLE);
            offerTextView.setText(fullProductContents.getProductOfferSummary()
                    .getOfferDescription(
                            mContext.getString(R.string.currently_unavailable),
                            mContext.getString(R.string.one_offer_for_price),
                            mContext.getString(R.string.num_offers_from_price)));
        } else {
            // With a price, the offer line hides and savings shows only if a basis price can be
            // formatted.
            priceTextView.setVisibility(View.VISIBLE);
            offerTextView.setVisibility(View.GONE);
            priceTextView.setPrice(pd.getBuyingPrice());

            // Stays null unless a basis price value exists and the display string has a leading or
            // trailing non-digit part.
            String strikeThroughPriceText = null;
            // Any missing level of savings, basis price or value leaves the savings view hidden.
            final Savings savings = fullProductContents.getProductInfo().getSavings();
            // All three are checked so getValue is not called on a null.
            if (savings != null && savings.getBasisPrice() != null && savings.getBasisPrice().getValue() != null) {
                // Its symbol is reused so the struck price matches the buying price's currency
                // form.
                final String priceDisplayStringWithCurrencySymbol = pd.getBuyingPrice().getDisplayString();
                // Uses the default locale for the decimal mark, e.g. 19.999 becomes "20.00" in a
                // locale using a dot.
                final String basisPriceRoundedFormattedString = String.format("%.2f", savings.getBasisPrice().getValue());

                // Check if the buying price displays the price with currency code at start or end.
                // We simply extract the currency code and append it with the basic price string.
                if (getMatchedString(priceDisplayStringWithCurrencySymbol, "^[a-zA-Z\\W]*") != null) {
                    // Leading letters and non-word chars are the prefix, e.g. "$12.99" gives "$",
                    // so 20.00 becomes "$20.00".
                    strikeThroughPriceText = getMatchedString(priceDisplayStringWithCurrencySymbol, "^[a-zA-Z\\W]*") + basisPriceRoundedFormattedString;
                } else if (getMatchedString(priceDisplayStringWithCurrencySymbol, "[a-zA-Z\\W]*$") != null) {
                    // Tried only when there is no prefix, e.g. "12,99 €" gives " €", so 20.00
                    // becomes "20.00 €".
                    strikeThroughPriceText = basisPriceRoundedFormattedString + getMatchedString(priceDisplayStringWithCurrencySymbol, "[a-zA-Z\\W]*$");
                }
            }
            // Stays hidden when the display string has no prefix or suffix to copy.
            if (strikeThroughPriceText != null) {
                // The text is set alone here; any strike-through styling comes from the view.
                savingsTextView.setVisibility(View.VISIBLE);
                savingsTextView.setText(strikeThroughPriceText);
            } else {
                // Hidden so a view reused from a product with savings does not keep its old text.
                savingsTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the top question and answer view.
     *
     * @param fullProductContents Related FullProductDetails
     * @param topQuestionAndAnswerContainer view used for top question and answer
     * @param topQuestionTextView the text view for top question
     * @param topAnswerTextView the text view for top answer
     * @param topAnswerDetailsTextView answer author and date details view
     * @param topQuestionDescriptionView the label identifying a question
     * @param topAnswerDescriptionView the label identifying an answer
     */
    public void updateTopQuestionAndAnswerView(
            final FullProductDetails fullProductContents,
            final View topQuestionAndAnswerContainer,
            final TextView topQuestionTextView,
            final TextView topAnswerTextView,
            final TextView topAnswerDetailsTextView,
            final TextView topQuestionDescriptionView,
            final TextView topAnswerDescriptionView) {

        // Nothing below runs without a top question and answer; the container is hidden instead.
        if (!fullProductContents.hasTopQuestionAndAnswer()) {
            topQuestionAndAnswerContainer.setVisibility(View.GONE);
            // Returns early so no measuring or text setting happens for a hidden section.
            return;
        }
        // Made visible before the date parse and hidden again below if the date fails.
        topQuestionAndAnswerContainer.setVisibility(View.VISIBLE);
        // Both are taken as present because hasTopQuestionAndAnswer returned true.
        final Question question = fullProductContents.getTopQuestion();
        final Answer answer = fullProductContents.getTopAnswerForTopQuestion();
        // Set by the try or the catch on every path before its use.
        String localizedDate;
        // Date formats are created per call since SimpleDateFormat is not thread safe.
        try {
            // The input uses the default locale and no zone, read only to minute precision, e.g.
            // "2020-05-01T13:45".
            SimpleDateFormat qAndADateFormat
                    = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            // Output uses the device locale for month names, e.g. "May 01, 2020".
            SimpleDateFormat qAndADateFormatLocal
                    = new SimpleDateFormat("MMMM dd, yyyy",
                    Locale.getDefault());
            // Trailing text after the minutes is ignored by parse; text it cannot read throws
            // ParseException.
            Date date = qAndADateFormat.parse(answer.getSubmitDate());
            // Only reached on a successful parse, so the date is never null here.
            localizedDate = qAndADateFormatLocal.format(date);
        } catch(ParseException pe) {
            // A failed parse is reported and the section hidden below instead of throwing.
            localizedDate = null; // force fail safely
        }

        // An unreadable date hides the whole section rather than showing an answer without its
        // date.
        if (localizedDate == null) {
            topQuestionAndAnswerContainer.setVisibility(View.GONE);
            // A count of 1 is recorded per failure under the TopQA source.
            mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(mContext,
                    TOP_QA_METRIC_SOURCE, EventNames.SubView.TopQA.shortName + ".Error", 1.0);
            // Returns before any text is set, so the hidden views keep their old contents.
            return;
        }

        // Determine display length of text label;
        topAnswerDescriptionView.measure(0, 0);
        // measure(0, 0) means UNSPECIFIED width and height, giving the label's natural unwrapped
        // width.
        topQuestionDescriptionView.measure(0, 0);
        // The wider label sets the shared width, e.g. 80px and 96px both become 96px.
        final int descriptionViewMeasurementWidth =
                Math.max(topAnswerDescriptionView.getMeasuredWidth(),
                        topQuestionDescriptionView.getMeasuredWidth());

        /**
         * Use determined measure to control description labels to same width
         * so 'asked by' and answers wrap in line with text and details wrap
         * wrap in line with text when detail's font size is significantly
         * smaller than the text being wrapped.
         */
        topAnswerDescriptionView.setWidth(descriptionViewMeasurementWidth);
        // Equal label widths make the question and answer texts start at the same x.
        topQuestionDescriptionView.setWidth(descriptionViewMeasurementWidth);
        // The details line is indented by that width so it lines up under the answer text.
        topAnswerDetailsTextView.setPadding(descriptionViewMeasurementWidth,
                0, 0, 0);

        // use find top question and update details view
        topQuestionTextView.setText(question.getText());
        // Text is set only after the date passed, so a visible section always has its date.
        topAnswerTextView.setText(answer.getText());

        // topAnswerDetailsTextView
        // filled with the answer's author and date
        String topAnswerDetailsTemplate = mContext
                .getString(R.string.amazon_assistant_top_qa_details);
        // Template takes the actor name then the date, in that order.
        String topAnswerDetails = String.format(topAnswerDetailsTemplate,
                answer.getActorName(), localizedDate);
        // The details text always includes the date, which is never null here.
        topAnswerDetailsTextView.setText(topAnswerDetails);
    }

    /**
     * Extracts the matched substring from the given string with specified regex.
     * If nothing matches, returns null.
     * @param str the string to search
     * @param regex the pattern to find
     * @return the first non-empty match, or null
     */
    private String getMatchedString(String str, String regex) {
        // Extract the currency code and append it with the basic price string.
        String matchedString = null;
        // Compiled on every call; the patterns are constant literals.
        Pattern pattern = Pattern.compile(regex);
        // find returns the first match.
        Matcher matcher = pattern.matcher(str);
        // Both patterns allow zero-length matches, so find nearly always succeeds, even on an
        // empty string.
        if (matcher.find()) {
            // Equivalent to matcher.group().
            String subStr = str.substring(matcher.start(), matcher.end());
            // An empty match counts as no match, e.g. "12.99" against "^[a-zA-Z\\W]*" gives null.
            if (!subStr.isEmpty()) {
                matchedString = subStr;
            }
        }
        // Null means no non-empty match, never an empty string.
        return matchedString;
    }
}
