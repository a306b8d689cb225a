/*
 * Gathers one scrapable response: a string-keyed map of ScrapableAllowList values, two
 * DomainUrlPattern lists, a version string and a ScrapableWhitelist. It nests most of the other
 * scrapable model types. Equality and hashing walk all five fields, which in turn rely on the
 * equals and hashCode of the nested types.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

import java.util.Map;

/**
 * Scrapable result object containing blacklist, deny list, whitelist, version and allow list map.
 */
public class ScrapableResult implements ClientInput, ClientOutput
{

    private static final int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ScrapableResult");

    private Map<String, ScrapableAllowList> allowListMap;

    /**
     * Blacklist has only a setter, while denyList has both a getter and a setter. Both hold the
     * same element type and are compared separately.
     */
    private List<DomainUrlPattern> blacklist;

    private List<DomainUrlPattern> denyList;

    private String version;

    private ScrapableWhitelist whitelist;

    public Map<String, ScrapableAllowList> getAllowListMap()
    {
        return allowListMap;
    }

    public void setAllowListMap( Map<String, ScrapableAllowList> allowListMap )
    {
        this.allowListMap = allowListMap;
    }

    public void setBlacklist( List<DomainUrlPattern> blacklist )
    {
        this.blacklist = blacklist;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    public void setWhitelist( ScrapableWhitelist whitelist )
    {
        this.whitelist = whitelist;
    }

    public List<DomainUrlPattern> getDenyList()
    {
        return denyList;
    }

    public void setDenyList( List<DomainUrlPattern> denyList )
    {
        this.denyList = denyList;
    }

    @Override
    public int hashCode()
    {
        // The hash lists the fields in a different order from equals. That is harmless as long as
        // the same five fields appear in both.
        return Helper.hash( classNameHashCode, allowListMap, blacklist, version, whitelist, denyList );
    }

    @Override
    public boolean equals( Object o )
    {
        boolean result = false;

        if ( o instanceof ScrapableResult ) {
            ScrapableResult other = (ScrapableResult) o;
            result =
                    Helper.equals( allowListMap, other.allowListMap ) && Helper.equals( blacklist, other.blacklist )
                            && Helper.equals( version, other.version ) && Helper.equals( whitelist, other.whitelist )
                            && Helper.equals( denyList, other.denyList );
        }
        return result;
    }
}
