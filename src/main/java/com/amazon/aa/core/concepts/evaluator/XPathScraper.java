/*
 * Holds a scraper spec together with its compiled XPath expressions, as produced by
 * ScraperFactory, and rejects a null list.
 */
package com.amazon.aa.core.concepts.evaluator;

import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.pcomp.ScraperSpec;

import java.util.List;

import javax.xml.xpath.XPathExpression;

/**
 * XPath Pattern Matcher.
 */
public class XPathScraper extends Scraper {

    @NonNull
    public final List<XPathExpression> mXPathExpressionList;

    public XPathScraper(@NonNull ScraperSpec.Scraper spec, @NonNull List<XPathExpression> xPathExpressionList) {
        super(spec);
        // The Android NonNull annotation is not enforced at run time, so this explicit check is
        // what rejects null.
        if (xPathExpressionList == null) {
            throw new NullPointerException();
        }
        mXPathExpressionList = xPathExpressionList;
    }
}
