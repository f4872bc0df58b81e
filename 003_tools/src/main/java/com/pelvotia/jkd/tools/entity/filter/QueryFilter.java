package com.pelvotia.jkd.tools.entity.filter;

/**
 * One condition of a query: BaseRepositoryImpl compares the entity property propertyName with
 * matchValue in the way matchType names.
 */
public class QueryFilter {
    /**
     * NULL and NNULL read no value; OREQ takes a comma-separated list of values.
     */
    public enum MatchType {
        EQ, NE, LIKE, LLIKE, RLIKE, LT, LE, GT, GE, OREQ, NULL, NNULL
    }

    private String propertyName;
    private MatchType matchType;
    private Object matchValue;

    public QueryFilter(String propertyName, MatchType matchType, Object matchValue) {
        this.propertyName = propertyName;
        this.matchType = matchType;
        this.matchValue = matchValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public Object getMatchValue() {
        return matchValue;
    }

    public void setMatchValue(Object matchValue) {
        this.matchValue = matchValue;
    }
}
