/*
 * Declares an empty class in the seo entity package, with no fields or methods.
 */
package com.pelvotia.jkd.seo.entity;

public class DataResource {
}
