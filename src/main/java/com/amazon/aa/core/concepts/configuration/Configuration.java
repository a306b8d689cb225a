/*
 * Turns one top-level JSON object into a typed configuration tree. The constructor hands the whole
 * object to JsonConfiguration, then builds one section object per named child key and stores most
 * of them as public final fields. Sections are read in a fixed order, so the first missing or
 * malformed key stops construction and no partly built instance escapes. A few sections also have
 * getters, and one scalar setting is read from the stored source only when its getter is called.
 */
package com.amazon.aa.core.concepts.configuration;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.service.TaskJobServiceConfiguration;
import com.amazon.aa.core.concepts.accessibility.AccessibilityConfiguration;
import com.amazon.aa.core.comparison.config.ComparisonConfiguration;
import com.amazon.aa.core.comparison.config.PDSOnXCompHorizonteConfiguration;
import com.amazon.aa.core.concepts.cookies.HTTPCustomerCookiesSourceConfiguration;
import com.amazon.aa.core.concepts.daemon.DaemonConfiguration;
import com.amazon.aa.core.concepts.databus.DataBusConfiguration;
import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.identity.IdentityConfiguration;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration;
import com.amazon.aa.core.concepts.notifications.NotificationsConfiguration;
import com.amazon.aa.core.concepts.partner.AttributionPackagesConfiguration;
import com.amazon.aa.core.concepts.partner.PartnerDeviceConfiguration;
import com.amazon.aa.core.concepts.pcomp.PCompConfiguration;
import com.amazon.aa.core.concepts.productdetail.ProductDetailServiceConfiguration;
import com.amazon.aa.core.concepts.recommendations.AAPercivalServiceConfiguration;
import com.amazon.aa.core.concepts.scraper.ScraperConfiguration;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.concepts.supporteddomains.SupportedDomainsConfiguration;
import com.amazon.aa.core.concepts.wishlist.WishListServiceConfiguration;
import com.amazon.aa.core.cookiecompliance.CookieComplianceConfiguration;
import com.amazon.aa.core.metrics.configuration.NexusConfiguration;
import com.amazon.aa.core.platform.workflow.SourceAppNormalizerConfiguration;
import com.amazon.aa.core.titan.config.TitanConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every section field is final and assigned once in the constructor, so an instance does not
 * change after it is built. Callers can read a section either from its public field or, where one
 * exists, from its getter.
 */
public class Configuration extends JsonConfiguration
{
    // None of the fields in this config are nullable or Optional: every section is read
    // in the constructor, so a missing or malformed section fails here with a JSONException.

    public final DataBusConfiguration mDataBusConfiguration;
    public final DossierConfiguration mDossierConfiguration;
    public final IdentityConfiguration mIdentityConfiguration;
    public final PartnerDeviceConfiguration mPartnerDeviceConfiguration;

    public final ScraperConfiguration mScraperConfiguration;
    public final WishListServiceConfiguration mWishListConfiguration;
    public final HTTPCustomerCookiesSourceConfiguration mHTTPCustomerCookiesSourceConfiguration;
    public final StaticLinkConfiguration mStaticLinkConfiguration;
    public final SupportedDomainsConfiguration mSupportedDomainsConfiguration;
    public final AttributionPackagesConfiguration mAttributionPackagesConfiguration;
    public final ShareConfiguration mShareConfiguration;
    public final DaemonConfiguration mDaemonConfiguration;
    public final NotificationsConfiguration mNotificationsConfiguration;
    public final TaskJobServiceConfiguration mTaskJobServiceConfiguration;
    public final SourceAppNormalizerConfiguration mSourceAppNormalizerConfiguration;
    public final TitanConfiguration mTitanConfiguration;
    public final AAPercivalServiceConfiguration mAAPercivalServiceConfiguration;
    public final ComparisonConfiguration mComparisonConfiguration;
    public final CookieComplianceConfiguration mCookieComplianceConfiguration;
    public final NexusConfiguration mNexusConfiguration;
    public final PDSOnXCompHorizonteConfiguration mPDSOnXCompHorizonteConfiguration;
    public final AccessibilityConfiguration mAccessibilityConfiguration;

    public AccessibilityConfiguration getAccessibilityConfiguration()
    {
        return mAccessibilityConfiguration;
    }

    public ComparisonConfiguration getComparisonConfiguration()
    {
        return mComparisonConfiguration;
    }

    public PDSOnXCompHorizonteConfiguration getPDSOnXCompHorizonteConfiguration()
    {
        return mPDSOnXCompHorizonteConfiguration;
    }

    public int getPlatformRequestTps()
    {
        // Unlike the sections, this value is read on each call rather than at construction, so a
        // missing or wrong-typed platformRequestTps shows up only here. The Integer result is
        // unboxed to int, so a null result would throw a NullPointerException.
        return valueAsType(mSource, "platformRequestTps", Integer.class);
    }

    public SupportedDomainsConfiguration getSupportedDomainsConfiguration()
    {
        return mSupportedDomainsConfiguration;
    }

    /**
     * Throws JSONException from whichever getJSONObject call fails first; the caller gets no
     * instance, and any sections built before the failure are discarded.
     */
    public Configuration(final JSONObject aSource) throws JSONException
    {
        // Java requires this call to come first. It hands the whole object to the base, so reads
        // of mSource such as getPlatformRequestTps can see top-level keys.
        super(aSource);

        // dataBus is the first section read, so a source lacking it fails before any other section
        // is checked.
        mDataBusConfiguration = new DataBusConfiguration(aSource.getJSONObject("dataBus"));
        mDossierConfiguration = new DossierConfiguration(aSource.getJSONObject("dossier"));
        mIdentityConfiguration = new IdentityConfiguration(aSource.getJSONObject("identity"));
        // The JSON key is partnerDevices, not partnerDevice. Keys and field names do not always
        // match, so check the string literal when editing a section.
        mPartnerDeviceConfiguration = new PartnerDeviceConfiguration(aSource.getJSONObject("partnerDevices"));
        // These sections are parsed for validation only; the results are not kept.
        new PCompConfiguration(aSource.getJSONObject("pcomp"));
        new ProductDetailServiceConfiguration(aSource.getJSONObject("pds"));
        mScraperConfiguration = new ScraperConfiguration(aSource.getJSONObject("scraper"));
        // The key wishListService feeds the field mWishListConfiguration, which drops the Service
        // part of the class name.
        mWishListConfiguration = new WishListServiceConfiguration(aSource.getJSONObject("wishListService"));
        // The cookies-source section is read from the httpCookieSetupHelper key, a name unrelated
        // to its class.
        mHTTPCustomerCookiesSourceConfiguration = new HTTPCustomerCookiesSourceConfiguration(aSource.getJSONObject("httpCookieSetupHelper"));
        mStaticLinkConfiguration = new StaticLinkConfiguration(aSource.getJSONObject("staticLinks"));
        mSupportedDomainsConfiguration = new SupportedDomainsConfiguration(aSource.getJSONObject("supportedDomains"));
        mAttributionPackagesConfiguration = new AttributionPackagesConfiguration(aSource.getJSONObject("attributionPackages"));
        mShareConfiguration = new ShareConfiguration(aSource.getJSONObject("share"));
        mDaemonConfiguration = new DaemonConfiguration(aSource.getJSONObject("daemon"));
        mNotificationsConfiguration = new NotificationsConfiguration(aSource.getJSONObject("notifications"));
        mTaskJobServiceConfiguration = new TaskJobServiceConfiguration(aSource.getJSONObject("taskJobService"));
        mSourceAppNormalizerConfiguration = new SourceAppNormalizerConfiguration(aSource.getJSONObject("sourceAppNormalizer"));
        mTitanConfiguration = new TitanConfiguration(aSource.getJSONObject("titan"));
        // The Percival section's key is just percival.
        mAAPercivalServiceConfiguration = new AAPercivalServiceConfiguration(aSource.getJSONObject("percival"));
        mComparisonConfiguration = new ComparisonConfiguration(aSource.getJSONObject("comparison"));
        mCookieComplianceConfiguration = new CookieComplianceConfiguration(aSource.getJSONObject("cookieCompliance"));
        mNexusConfiguration = new NexusConfiguration(aSource.getJSONObject("nexus"));
        // Here the JSON key keeps the Configuration suffix, unlike every other key in this
        // constructor.
        mPDSOnXCompHorizonteConfiguration = new PDSOnXCompHorizonteConfiguration(aSource.getJSONObject("pdsOnXCompHorizonteConfiguration"));
        // Accessibility is parsed last, so a problem in any earlier section is reported before
        // this one is checked.
        mAccessibilityConfiguration = new AccessibilityConfiguration(aSource.getJSONObject("accessibility"));
    }
}
