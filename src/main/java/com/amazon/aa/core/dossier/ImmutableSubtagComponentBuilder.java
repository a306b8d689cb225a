/*
 * Declares a public class with no members of its own.
 */
package com.amazon.aa.core.dossier;

public class ImmutableSubtagComponentBuilder {
}
