package com.amazon.aa.core.concepts.scraper.supported;

import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * An origin definition is made up of a combination of subdomains, domain, top level domain, a scheme, and a port.
 */
public class Origin {
    /**
     * Components of the domain hierarchy, top level domain first.
     */
    public final List<String> components;

    public final Scheme scheme;

    public final int port;

    /**
     * Constructs a new Origin using a string based Url.
     *
     * @param urlString Http Url.
     */
    public Origin(String urlString) {
        // An unparsable URL throws MalformedURLException, and so does Scheme.parse for any scheme
        // other than http or https; both are rethrown as IllegalArgumentException.
        try {
            URL url = new URL(urlString);

            Scheme scheme = Scheme.parse(url.getProtocol());
            String domain = url.getHost();

            int port = url.getPort();
            if (port == -1) {
                port = scheme.defaultPort();
            }

            this.scheme = scheme;

            String[] parts = domain.toLowerCase().split("\\.");
            ImmutableList.Builder<String> builder = ImmutableList.builder();

            for (int i = parts.length - 1; i >= 0; i--) {
                String s = parts[i].toLowerCase();

                // Split drops trailing empty strings, so "shop.example." passes, while "a..b" or
                // ".example" leave an empty label and throw.
                if (s.isEmpty()) {
                    throw new IllegalArgumentException("domain cannot have an empty component: " + domain);
                }

                builder.add(s);
            }
            this.components = builder.build();

            this.port = port;
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid url: " + urlString, e);
        }
    }

    /**
     * Constructs a new Origin.
     *
     * @param scheme Http or Https.
     * @param domain Base domain.
     * @param port   Port number.
     */
    public Origin(Scheme scheme, String domain, int port) {
        // Unlike the URL constructor, no default port is filled in here, so the caller must pass a
        // positive port.
        Preconditions.checkArgument(scheme != null, "scheme cannot be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(domain), "domain cannot be null or empty");
        Preconditions.checkArgument(port > 0, "port must be greater than zero");

        this.scheme = scheme;

        String[] parts = domain.toLowerCase().split("\\.");
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (int i = parts.length - 1; i >= 0; i--) {
            String s = parts[i].toLowerCase();

            if (s.isEmpty()) {
                throw new IllegalArgumentException("domain cannot have an empty component: " + domain);
            }

            builder.add(s);
        }
        this.components = builder.build();

        this.port = port;
    }

    /**
     * Base domain.
     *
     * @return Base domain.
     */
    public String domain() {
        // Reversing the stored labels restores the written order, e.g. [example, shop] becomes
        // "shop.example".
        return Joiner.on(".").join(Lists.reverse(components));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // The exact class check means an instance of a subclass never equals a plain Origin.
        if (o == null || o.getClass() != Origin.class) {
            return false;
        }

        Origin other = (Origin) o;

        if (port != other.port) {
            return false;
        }

        if (scheme != other.scheme) {
            return false;
        }

        return components.equals(other.components);
    }

    @Override
    public int hashCode() {
        // The hash mixes the same scheme, labels and port that equals compares, keeping equal
        // origins in the same hash bucket.
        int result = scheme.name().hashCode();

        for (String component : components) {
            result = 31 * result + component.hashCode();
        }

        result = 31 * result + port;

        return result;
    }

    /**
     * Port number.
     *
     * @return Port number.
     */
    public int port() {
        return port;
    }

    /**
     * Http or Https.
     *
     * @return Http or Https.
     */
    public Scheme scheme() {
        return scheme;
    }

    @Override
    public String toString() {
        ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.addValue(scheme.name().toLowerCase() + "://" + domain() + ":" + port);

        return helper.toString();
    }
}
