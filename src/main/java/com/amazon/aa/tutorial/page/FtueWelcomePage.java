/*
 * Sets up the welcome tutorial page. It makes the learn-more text an underlined link to the
 * activity's dialog and picks either the cookie or the plain agreement text, using configuration
 * and a cookie compliance manager obtained through the current Domain. It then turns the link
 * texts inside the agreement notice into clickable spans that call the hosting activity, and fades
 * in the logo and welcome bubble. setupPage waits up to five seconds for the configuration, and if
 * that fails the plain agreement text stays visible.
 */
package com.amazon.aa.tutorial.page;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManager;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManagerProvider;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.tutorial.FtueActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FtueWelcomePage extends FtuePage {
    /**
     * Set once the first fade-in has started, so later setupPage calls on this same object show
     * the logo and bubble at once instead of animating them again.
     */
    public boolean mPageHasAnimated = false;

    /**
     * @see com.amazon.aa.tutorial.page.FtuePage#getLayoutResource()
     */
    @Override
    public int getLayoutResource() {
        return R.layout.tutorial_welcome;
    }

    /**
     * @see com.amazon.aa.tutorial.page.FtuePage#setupPage(View pageView, FtueActivity ftueActivity)
     */
    @Override
    public void setupPage(final View pageView, final FtueActivity ftueActivity) {
        // Assigns the same two fields as the base setupPage directly rather than calling super.
        this.mFtuePageView = pageView;
        this.mFtueActivity = ftueActivity;

        final TextView learnMoreTextView = (TextView) pageView.findViewById(R.id.tutorial_learn_more_text);
        final String learnMoreString = ftueActivity.getString(R.string.tutorial_learn_more);

        // Make the Learn more text an underlined, clickable link
        final SpannableStringBuilder learnMoreBuilder = new SpannableStringBuilder(learnMoreString);
        final ClickableSpan learnMoreSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ftueActivity.showLearnMoreDialog();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // The span runs from 0 to the full string length, so a tap anywhere on the text opens the
        // learn-more dialog.
        learnMoreBuilder.setSpan(learnMoreSpan, 0, learnMoreString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        learnMoreTextView.setText(learnMoreBuilder);
        // Without a LinkMovementMethod the TextView does not pass taps to its ClickableSpans, and
        // the links would not respond.
        learnMoreTextView.setMovementMethod(new LinkMovementMethod());

        // Default the layout to the textual agreement
        final Domain defaultTopLevelDomain = Domain.sCurrent;
        final Context applicationContext = mFtueActivity.getApplicationContext();
        final ConfigurationSource<Configuration> configurationSource = defaultTopLevelDomain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(applicationContext));
        // The plain agreement text is shown first, so it remains the outcome when the lookup below
        // fails or the marketplace does not need cookie compliance.
        mFtuePageView.findViewById(R.id.cookie_tutorial_agreement_explanation_text).setVisibility(View.GONE);
        mFtuePageView.findViewById(R.id.tutorial_agreement_explanation_text).setVisibility(View.VISIBLE);

        // If the current marketplace requires cookie compliance, show the cookie agreement text
        try {
            // Blocks for at most 5000 ms on the returned future. An interrupt, a failed
            // computation or the timeout all end in the catch below, before any visibility is
            // switched.
            final Configuration configuration = configurationSource.getConfiguration().get(
                    5000L,
                    TimeUnit.MILLISECONDS);
            final CookieComplianceManagerProvider cookieComplianceManagerProvider = new CookieComplianceManagerProvider(applicationContext, configuration.mCookieComplianceConfiguration);
            // The compliance manager is also obtained through the Domain, keyed by its class name,
            // with a provider built from the fetched cookie compliance configuration.
            final CookieComplianceManager cookieComplianceManager =
                    defaultTopLevelDomain.getOrRegister(CookieComplianceManager.class.getName(), cookieComplianceManagerProvider);
            if (cookieComplianceManager.doesMarketplaceRequireCookieCompliance()) {
                mFtuePageView.findViewById(R.id.cookie_tutorial_agreement_explanation_text).setVisibility(View.VISIBLE);
                mFtuePageView.findViewById(R.id.tutorial_agreement_explanation_text).setVisibility(View.GONE);
            }
        } catch (final InterruptedException | ExecutionException | TimeoutException e) {
            // Only logs, leaving the visibility set above in place.
            Log.e(FtueWelcomePage.class,
                    "[setupPage] Failed to get Configuration to show correct Agreement text");
        }

        // Setup clickable text links in the agreement notice
        final TextView agreementNotice = (TextView) pageView.findViewById(R.id.tutorial_agreement_notice);
        final String conditionsOfUseLinkText = ftueActivity.getString(R.string.tutorial_agreement_conditions);
        final String privacyNoticeLinkText = ftueActivity.getString(R.string.tutorial_agreement_privacy);
        final String aaPrivacyLinkText = ftueActivity.getString(R.string.tutorial_agreement_aa_specific_privacy);
        // The agreement string is filled with the three link texts and then parsed as HTML. Any
        // markup becomes spans and leaves the text, so link positions must be found in the
        // rendered text rather than in the format string.
        final Spanned agreementNoticeText = Html.fromHtml(
                String.format(
                        ftueActivity.getString(R.string.tutorial_agreement),
                        conditionsOfUseLinkText,
                        privacyNoticeLinkText,
                        aaPrivacyLinkText
                )
        );
        // Link positions are searched in this plain rendering of the same Spanned that
        // agreementWithLinks copies, so the indices line up with the builder's characters.
        final String plainTextAgreement = agreementNoticeText.toString();
        final SpannableStringBuilder agreementWithLinks = new SpannableStringBuilder(agreementNoticeText);

        final ClickableSpan viewConditionsOfUseSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ftueActivity.showConditionsOfUse();
            }
        };
        final ClickableSpan viewPrivacyNoticeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ftueActivity.showPrivacyNotice();
            }
        };

        // Each span covers the first occurrence of its link text, from its start to its start plus
        // its length. For example, a 16-character text found at index 40 is spanned over [40, 56).
        final int conditionsStart = plainTextAgreement.indexOf(conditionsOfUseLinkText);
        final int privacyStart = plainTextAgreement.indexOf(privacyNoticeLinkText);
        agreementWithLinks.setSpan(viewConditionsOfUseSpan, conditionsStart, conditionsStart + conditionsOfUseLinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementWithLinks.setSpan(viewPrivacyNoticeSpan, privacyStart, privacyStart + privacyNoticeLinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The AA-specific privacy link is only set when its text appears in the agreement
        if (plainTextAgreement.contains(aaPrivacyLinkText)) {
            final ClickableSpan aaViewPrivacyNoticeSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ftueActivity.showAAPrivacyNotice();
                }
            };
            final int aaPrivacyStart = plainTextAgreement.indexOf(aaPrivacyLinkText);
            agreementWithLinks.setSpan(aaViewPrivacyNoticeSpan, aaPrivacyStart, aaPrivacyStart + aaPrivacyLinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // As with the learn-more text, the movement method is what lets these spans receive taps.
        agreementNotice.setText(agreementWithLinks);
        agreementNotice.setMovementMethod(new LinkMovementMethod());

        // Animate the assets on the welcome page
        final Resources resources = mFtueActivity.getResources();
        final View animatedSmile = mFtuePageView.findViewById(R.id.tutorial_smile_logo);
        final View animatedWelcomeBubble = mFtuePageView.findViewById(R.id.tutorial_welcome_bubble);
        // On a repeat setup the views are only made visible, so the fade does not replay when the
        // page view is recreated for this same object.
        if (mPageHasAnimated) {
            animatedSmile.setVisibility(View.VISIBLE);
            animatedWelcomeBubble.setVisibility(View.VISIBLE);
        } else {
            // One Animation object drives both views, so the logo and bubble fade in together with
            // a single start offset and duration taken from integer resources.
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.welcome_fade_in);
            fadeInAnimation.setStartOffset(resources.getInteger(R.integer.tutorial_bottom_welcome_bubble_fade_in_animation_startOffset));
            fadeInAnimation.setDuration(resources.getInteger(R.integer.tutorial_bottom_welcome_bubble_fade_in_animation_duration));
            // Fill-after keeps the faded-in end state once the animation finishes, so the views do
            // not snap back to their pre-animation look.
            fadeInAnimation.setFillAfter(true);

            animatedSmile.startAnimation(fadeInAnimation);
            animatedWelcomeBubble.startAnimation(fadeInAnimation);
            mPageHasAnimated = true;
        }
    }
}
