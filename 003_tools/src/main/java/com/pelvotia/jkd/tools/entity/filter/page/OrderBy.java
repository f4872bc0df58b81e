/*
 * Sort direction that the repository's order maps pair with each property name.
 */
package com.pelvotia.jkd.tools.entity.filter.page;

public enum OrderBy {
    ASC, DESC
}
