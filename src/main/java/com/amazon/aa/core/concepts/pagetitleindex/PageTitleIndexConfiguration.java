/*
 * Wraps a JSON object as configuration, adding nothing beyond what JsonConfiguration provides.
 */
package com.amazon.aa.core.concepts.pagetitleindex;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

public class PageTitleIndexConfiguration extends JsonConfiguration {

	public PageTitleIndexConfiguration(JSONObject jsonConfiguration) {
		super(jsonConfiguration);
	}
}
