package com.amazon.aa.core.concepts.interfaces;

import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.google.common.base.Optional;

/**
 * Interface for making calls to the CRT Service to interact with web informations, such as checking
 * if the website is supported, and fetching the info of a current product on a webpage.
 */
public interface PCompProvider {

  /**
   * Sends the current website info, and gets an indication on whether or not we support the website
   * or the current title in it.
   *
   * @param context        the context for the current activity
   * @param platformInfo   the info of the current website
   * @param contextualInput the info of the current device status, if applicable
   * @param callback       the callback object containing the onSuccess/onCancel/onFail logic
   */
  void isOriginSupported(Context context,
      PlatformInfo platformInfo,
      ContextualInput contextualInput,
      ResponseCallback<WorkflowListType, Throwable> callback);

  /**
   * Sends the current website info, and gets the source information of that website from the
   * server.
   *
   * @param context               the context for the current activity
   * @param platformInfo          the info of the current website
   * @param contextualInput       the info of the current device status if applicable
   * @param scraperSourceCallback the callback object to handle the scraper source retrieve
   *                              respond
   */
  void fetchScrapers(Context context,
      PlatformInfo platformInfo,
      ContextualInput contextualInput,
      ResponseCallback<ScraperSpec, Throwable> scraperSourceCallback);

  /**
   * This call will retrieve data about a potential match to the current platform content. This is
   * the content that led to this call (typically scraped content on web or an image in a mobile
   * app).
   *
   * @param context          the context for the current activity
   * @param platformInfo     the info of the current website
   * @param contextualInput  the info of the current device status if applicable
   * @param scrapedContent   the info of the content that contains the product the user
   *                         wants to match content that led to this call
   * @param matcherCallback  the callback object to handle the matcher callback
   */
  void findProductMatch(Context context,
      PlatformInfo platformInfo,
      ContextualInput contextualInput,
      ScrapedContent scrapedContent,
      ResponseCallback<Optional<ProductMatch>, Throwable> matcherCallback);
}
