/*
 * Empty final class with no members; only the type is declared.
 */
package com.fenterel.bi;

public final class BiPlaceholder {
}
