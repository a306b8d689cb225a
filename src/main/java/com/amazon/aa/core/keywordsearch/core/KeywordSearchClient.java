package com.amazon.aa.core.keywordsearch.core;

/**
 * A client for making Keyword Search requests.
 */
public interface KeywordSearchClient {
}
