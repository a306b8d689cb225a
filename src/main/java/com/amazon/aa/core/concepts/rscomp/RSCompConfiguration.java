package com.amazon.aa.core.concepts.rscomp;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The configuration for the RS Comp feature.
 */
public final class RSCompConfiguration extends JsonConfiguration {
  private final RSCompConfigurationPojoObject mRSCompConfigurationPojoObject;

  /**
   * Creates a new {@link RSCompConfiguration} with the given json.
   *
   * @param json the raw json data
   */
  public RSCompConfiguration(final JSONObject json) {
    super(json);

    // The json is read twice: by the superclass and by Gson into the pojo below. Pojo field names
    // must match the json keys exactly. Missing booleans become false and missing objects become
    // null.
    final Gson gson = new Gson();
    mRSCompConfigurationPojoObject = gson.fromJson(json.toString(),
        RSCompConfigurationPojoObject.class);
  }

  /**
   * Returns the set of manual scrapers currently published.
   *
   * @param currentHost the host of the page which the customer wants to match.
   *                    this will be used to check if we have scrapers manually published for
   *                    the current host and to return the corresponding set of scrapers for that
   *                    host. If publication of manual scrapers is deactivated we will return
   *                    Optional.absent, as it means that we should use a remote scraper for this
   *                    host.
   * @return Optional.absent() if manual scrapers weren't published or, if RSComp feature is off.
   *         Optional.of(List) containing the manual scrapers to be applied if manual scrapers
   *          are published for this host
   */
  public final Optional<List<ScraperSpec.Scraper>> getCustomRSCompScrapers(
      final String currentHost) {

    Optional<List<ScraperSpec.Scraper>> scrapersFound = Optional.absent();

    // Both flags must be true. Otherwise absent is returned without touching
    // customRSCompScrapersMap, which may then be null.
    if (mRSCompConfigurationPojoObject.isRSCompEnabled
        && mRSCompConfigurationPojoObject.shouldUseCustomRSCompScrapers) {
      final CustomRSCompScrapersMapPojoObject customRSCompScrapersMap =
          mRSCompConfigurationPojoObject.customRSCompScrapersMap;

      // Mobile hosts are translated to their desktop host, so scrapers only need to be listed
      // under desktop hosts. A host without a mapping is looked up as given.
      Map<String, String> mobileToDesktopMapping = customRSCompScrapersMap.mobileToDesktopMapping;
      String matchedScraperHost = currentHost;

      if (mobileToDesktopMapping.containsKey(currentHost)) {
        matchedScraperHost = mobileToDesktopMapping.get(currentHost);
      }

      // The resolved host must be in supportedDomains and also be a key of specifications. Failing
      // either gives absent.
      if (customRSCompScrapersMap.supportedDomains.contains(matchedScraperHost)) {
        Map<String, List<ScraperSpecificationPojoObject>> specificationsMap =
            customRSCompScrapersMap.specifications;

        if (specificationsMap.containsKey(matchedScraperHost)) {
          List<ScraperSpecificationPojoObject> matchedScrapers =
              specificationsMap.get(matchedScraperHost);

          List<ScraperSpec.Scraper> listOfScrapers = new ArrayList<>();
          for (int i = 0; i < matchedScrapers.size(); i++) {
            ScraperSpecificationPojoObject currentScraperSpecificationPojoObject =
                matchedScrapers.get(i);
            // Every custom scraper gets the fixed type "UrlJsRegex". Only contentType and
            // expression come from the configuration.
            ScraperSpec.Scraper currentScraper = new ScraperSpec.Scraper(
                currentScraperSpecificationPojoObject.contentType,
                "UrlJsRegex",
                currentScraperSpecificationPojoObject.expression
            );

            listOfScrapers.add(currentScraper);
          }

          // An empty specification list for the host yields a present, empty list rather than
          // absent.
          scrapersFound = Optional.of(listOfScrapers);
        }
      }
    }

    return scrapersFound;
  }

  /**
   * Helper class for mapping the configuration json entries.
   */
  private static class RSCompConfigurationPojoObject {
    /**
     * Gson fills these fields by reflection. Nothing in this class assigns them.
     */
    public boolean isRSCompEnabled;
    public boolean shouldUseCustomRSCompScrapers;
    public CustomRSCompScrapersMapPojoObject customRSCompScrapersMap;
  }

  /**
   * Helper class for mapping the configuration json entries.
   */
  private static class CustomRSCompScrapersMapPojoObject {
    public Set<String> supportedDomains;
    public Map<String, String> mobileToDesktopMapping;
    public Map<String, List<ScraperSpecificationPojoObject>> specifications;
  }

  /**
   * Helper class for mapping the configuration json entries.
   */
  private static class ScraperSpecificationPojoObject {
    public String contentType;
    public String expression;
  }
}
