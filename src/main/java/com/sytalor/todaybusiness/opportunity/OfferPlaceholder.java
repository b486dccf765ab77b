/*
 * Declares an empty public class with no fields or methods.
 */
package com.sytalor.todaybusiness.opportunity;

public class OfferPlaceholder {
}
