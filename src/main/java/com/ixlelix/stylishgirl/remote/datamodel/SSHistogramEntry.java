package com.ixlelix.stylishgirl.remote.datamodel;

/**
 * One bucket of a filter histogram: its label, how many items fall into it, its id, and whether
 * the user has it selected.
 */
public class SSHistogramEntry {
    public String name;
    public int count;
    public int id;
    public boolean selected;

    /**
     * Equality depends only on id, so name, count and selected are ignored. Passing an object that
     * is not an SSHistogramEntry throws ClassCastException, and passing null throws
     * NullPointerException. hashCode matches it, so hash-based collections treat entries with the
     * same id as equal.
     */
    @Override
    public boolean equals(Object object)
    {
        SSHistogramEntry another = (SSHistogramEntry)object;
        return this.id == another.id;
    }

    @Override
    public int hashCode()
    {
        return id;
    }
}
