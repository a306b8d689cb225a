/*
 * Result variant with no fields; its type alone carries the meaning.
 */
package com.amazon.aa.share.concepts.result;

public class ZeroStateResult extends Result {
}
