/*
 * Fills one product card from a ProductMatchViewContents. The constructor inflates
 * R.layout.product_match_layout. updateContents looks up the card's views and puts a ClickTarget
 * tag on each clickable view; each tag holds a metrics label, event names and, for most, a
 * PendingIntent. It then has the shared MatchUIRenderer fill in the text, image, price and labels.
 * Last, it registers the tagged views in the base class's clickable list and applies any stored
 * click listener to them. The factory calls setOnClickListener before updateContents, while that
 * list is still empty, so the final updateOnClickListener call is what attaches the listener.
 */
package com.amazon.aa.core.match.ui.views.productmatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.contents.ProductMatchViewContents;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.listeners.ClickTarget;
import com.amazon.aa.core.match.ui.listeners.InteractionResult;
import com.amazon.aa.core.match.ui.views.MatchUIRenderer;
import com.amazon.bitproduct.model.ProductInfo;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * A class to display a card with product search match view.
 */
public class ProductMatchViewWrapper extends MatchViewWrapper {
    /**
     * Each primary click-event name is built from the Expanded primary view, the card's sub-view
     * and the Click action. These four are used only by this card; the image and details names
     * come from the base class.
     */
    private static final String VIEW_ON_AMAZON_CLICK_EVENT = EventNames.buildTarget(EventNames.PrimaryView.Expanded,
            EventNames.SubView.ViewOnAmazon, EventNames.Action.Click);
    private static final String ADD_TO_LIST_CLICK_EVENT = EventNames.buildTarget(EventNames.PrimaryView.Expanded,
            EventNames.SubView.AddToList, EventNames.Action.Click);
    private static final String VIEW_QUESTION_AND_ANSWER_CLICK_EVENT =
            EventNames.buildTarget(EventNames.PrimaryView.Expanded, EventNames.SubView.TopQA, EventNames.Action.Click);
    private static final String SEE_MORE_QUESTIONS_CLICK_EVENT =
            EventNames.buildTarget(EventNames.PrimaryView.Expanded, EventNames.SubView.SeeMore, EventNames.Action.Click);

    /**
     * Constructor.
     * @param rootViewGroup the root ViewGroup of the UI
     * @param layoutInflater the LayoutInflater of the calling context
     * @param matchUIRenderer the {@link MatchUIRenderer} instance for updating the UI
     */
    public ProductMatchViewWrapper(final ViewGroup rootViewGroup, final LayoutInflater layoutInflater, final MatchUIRenderer matchUIRenderer) {
        // Inflated against the root without attaching to it; the factory adds getCardLayout() to
        // its container once this card is filled.
        super(rootViewGroup, layoutInflater, R.layout.product_match_layout, matchUIRenderer);
    }

    /**
     * Each call appends six more views to the base class's clickable list, then reapplies the
     * stored listener to every view in the list.
     */
    @Override
    public void updateContents(final MatchViewContentsBase matchViewContentsBaseObj) {
        final ProductMatchViewContents matchViewContents;

        // checkNotNull returns its argument, so one expression does both checks. A null throws
        // NullPointerException, and a type outside ProductMatchViewContents throws
        // IllegalArgumentException, before the cast below can fail.
        Preconditions.checkArgument(ProductMatchViewContents.class
                .isAssignableFrom(Preconditions.checkNotNull(matchViewContentsBaseObj).getClass()));
        matchViewContents = (ProductMatchViewContents) matchViewContentsBaseObj;

        // The whole FullProductDetails feeds the image, reviews and top question-and-answer
        // updates, while its ProductInfo feeds the price, Prime, stock and merchant updates.
        final FullProductDetails productDetails = matchViewContents.getProductDetails();
        final ProductInfo match = productDetails.getProductInfo();
        // The card view containing the product match views.
        final View productMatchCardView = this.getCardLayout().findViewById(R.id.product_match_card);
        // The destination objects to send the product information to.
        final TextView productNameTextView = productMatchCardView.findViewById(R.id.product_match_product_name);
        final ImageView imageView = productMatchCardView.findViewById(R.id.product_match_product_image);
        final CustomPriceTextView customPriceTextView = productMatchCardView.findViewById(R.id.product_match_price);
        final TextView reviewNumberTextView = productMatchCardView.findViewById(R.id.product_reviews);
        final TextView inStockTextView = productMatchCardView.findViewById(R.id.product_match_in_stock);
        final TextView outOfStockTextView = productMatchCardView.findViewById(R.id.product_match_out_of_stock);
        final TextView merchantNameTextView = productMatchCardView.findViewById(R.id.product_match_sold_by);
        final View primeLogoRootLayout = productMatchCardView.findViewById(R.id.product_match_prime_logo);
        final View reviewSection = productMatchCardView.findViewById(R.id.product_rating_section);
        // The clickable containers and buttons.
        final View viewOnAmazonContainer = productMatchCardView.findViewById(R.id.view_on_amazon_button);
        final View addToListContainer = productMatchCardView.findViewById(R.id.product_match_add_list);
        final View addToListButton = productMatchCardView.findViewById(R.id.add_to_list_button);
        final View addToListButtonBottomBorder = productMatchCardView.findViewById(R.id.add_to_list_bottom_border);
        final View productInfoContainer = productMatchCardView.findViewById(R.id.product_match_product_info_container);
        // Built in code rather than found in the layout, and this method adds it to no parent. It
        // carries the add-to-list tag, is passed to updateAddToListButton and is registered as
        // clickable like the laid-out views.
        final View addToListOrViewOnAmazonButton = new View(productMatchCardView.getContext());

        // The question-and-answer views are searched from the card root, not from inside
        // product_match_card as the views above are.
        final View topQuestionAndAnswerLayout =
                this.getCardLayout().findViewById(R.id.amazon_assistant_top_qa_card);
        final View topQuestionAndAnswerCard =
                topQuestionAndAnswerLayout.findViewById(R.id.amazon_assistant_top_qa_card_content);
        final TextView topQuestionDisplay =
                topQuestionAndAnswerLayout.findViewById(R.id.amazon_assistant_top_qa_question_content);
        final TextView topAnswerDisplay =
                topQuestionAndAnswerLayout.findViewById(R.id.amazon_assistant_top_qa_answer_content);
        final TextView topQuestionLabel =
                topQuestionAndAnswerLayout.findViewById(R.id.amazon_assistant_top_qa_question_label);
        final TextView topAnswerLabel =
                topQuestionAndAnswerLayout.findViewById(R.id.amazon_assistant_top_qa_answer_label);
        final TextView topQuestionAndAnswerAnsweredBy =
                topQuestionAndAnswerLayout.findViewById(R.id.amazon_assistant_top_qa_answered_by);
        final TextView seeMoreQuestionsButton = topQuestionAndAnswerLayout
                .findViewById(R.id.amazon_assistant_top_qa_see_more_answered_questions);

        // Tags go on before any renderer call or listener attachment, so every clickable view
        // already carries its ClickTarget when the listener is applied.
        this.updateTags(matchViewContents, addToListOrViewOnAmazonButton, viewOnAmazonContainer,
                imageView, productInfoContainer, topQuestionAndAnswerCard, seeMoreQuestionsButton);

        // Each renderer call fills a separate group of views from the same contents; none of them
        // reads another's output here.
        final MatchUIRenderer matchUIRenderer = this.getMatchUIRenderer();

        // Update the Add To List button.
        matchUIRenderer.updateAddToListButton(matchViewContents.getCustomerAttributes(), addToListContainer,
                addToListButton, addToListButtonBottomBorder, addToListOrViewOnAmazonButton);
        // Update the image and title.
        matchUIRenderer.updateImageAndTitle(matchViewContents.getProductDetails(), imageView, productNameTextView);
        // Update the review section.
        matchUIRenderer.updateReviewsSection(matchViewContents.getProductDetails(), productMatchCardView,
                reviewSection, reviewNumberTextView);
        // Update the price.
        matchUIRenderer.updatePrice(match, customPriceTextView);
        // Update the Prime logo.
        matchUIRenderer.updatePrimeLogo(match, primeLogoRootLayout);
        // Update the in stock and out of stock labels.
        matchUIRenderer.updateStockLabels(match, inStockTextView, outOfStockTextView);
        // Update the merchant name.
        matchUIRenderer.updateMerchantName(match, merchantNameTextView);
        // Update the Top Question and Answer if it exists.
        matchUIRenderer.updateTopQuestionAndAnswerView(productDetails, topQuestionAndAnswerLayout,
                topQuestionDisplay, topAnswerDisplay, topQuestionAndAnswerAnsweredBy, topQuestionLabel, topAnswerLabel);

        // Add the clickable UI objects (the views and the buttons) to the list.
        this.getClickableViewList().addAll(ImmutableList.of(viewOnAmazonContainer, addToListOrViewOnAmazonButton,
                imageView, productInfoContainer, topQuestionAndAnswerCard, seeMoreQuestionsButton));

        // Make sure that all the UI objects can be clicked.
        this.updateOnClickListener();
    }

    /**
     * Gives each clickable view a ClickTarget built from a label, the contents, a primary event
     * name and a set of extra event names. Five of the six targets pass true and get the
     * three-name deep-link set. Only the add-to-list target passes false, which yields just the
     * aggregate click name, and only it has no PendingIntent.
     */
    private void updateTags(final ProductMatchViewContents matchViewContents,
            final View addToListOrViewOnAmazonButton, final View viewOnAmazonContainer, final ImageView imageView,
            final View productInfoContainer, final View topQuestionAndAnswerCard,
            final View seeMoreQuestionsButton) {

        // No PendingIntent here, so this click opens no page, and its result is AddedToList rather
        // than the HideDueToClickThrough used by the other five targets.
        addToListOrViewOnAmazonButton
                .setTag(ClickTarget.newBuilderWithMetricsInfo("Expanded.AddToList", matchViewContents,
                        ADD_TO_LIST_CLICK_EVENT, this.getAdditionalEventNames(false))
                        // Product Match Interaction Result for when the user added a product to the list via ADD TO LIST button
                        .withInteractionResult(InteractionResult.AddedToList).build());

        // Opens the product details page intent. The image and details targets below share this
        // intent and result; the three targets differ only in label and primary event name.
        viewOnAmazonContainer
                .setTag(ClickTarget.newBuilderWithMetricsInfo("Expanded.ViewOnAmazon", matchViewContents,
                        VIEW_ON_AMAZON_CLICK_EVENT, this.getAdditionalEventNames(true))
                        .withPendingIntent(matchViewContents.getProductMatchDeepLinks().getProductDetailsPageIntent())
                        // Product Match Interaction Result for when the user clicked the VIEW ON AMAZON button
                        .withInteractionResult(InteractionResult.HideDueToClickThrough)
                        .build());

        // Same intent and result as the target above, keyed by the base class's image event name.
        imageView.setTag(ClickTarget.newBuilderWithMetricsInfo("Expanded.Image", matchViewContents,
                IMAGE_CLICK_EVENT, this.getAdditionalEventNames(true))
                .withInteractionResult(InteractionResult.HideDueToClickThrough)
                .withPendingIntent(matchViewContents.getProductMatchDeepLinks().getProductDetailsPageIntent())
                .build());

        // Uses the base class's details event name; tapping anywhere in the product info block
        // opens the same details page.
        productInfoContainer.setTag(ClickTarget
                .newBuilderWithMetricsInfo("Expanded.Details", matchViewContents, DETAILS_CLICK_EVENT,
                        this.getAdditionalEventNames(true))
                .withInteractionResult(InteractionResult.HideDueToClickThrough)
                .withPendingIntent(matchViewContents.getProductMatchDeepLinks().getProductDetailsPageIntent())
                .build());

        // Points at the question-and-answer page intent instead of the product details page.
        topQuestionAndAnswerCard.setTag(
                ClickTarget
                        .newBuilderWithMetricsInfo("TopQA", matchViewContents,
                                VIEW_QUESTION_AND_ANSWER_CLICK_EVENT, this.getAdditionalEventNames(true))
                        .withPendingIntent(
                                matchViewContents.getProductMatchDeepLinks().getQuestionAndAnswerPageIntent())
                        .withInteractionResult(InteractionResult.HideDueToClickThrough).build());

        // Shares the label "TopQA", the intent and the result with the card above; only
        // SEE_MORE_QUESTIONS_CLICK_EVENT tells the two clicks apart in metrics.
        seeMoreQuestionsButton.setTag(
                ClickTarget
                        .newBuilderWithMetricsInfo("TopQA", matchViewContents,
                                SEE_MORE_QUESTIONS_CLICK_EVENT, this.getAdditionalEventNames(true))
                        .withPendingIntent(
                                matchViewContents.getProductMatchDeepLinks().getQuestionAndAnswerPageIntent())
                        .withInteractionResult(InteractionResult.HideDueToClickThrough).build());
    }
}
