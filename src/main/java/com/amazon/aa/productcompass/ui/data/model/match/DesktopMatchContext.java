/*
 * Carries the fields of a desktop match request under short names, built through the Lombok
 * builder or the explicit constructor. @NonNull fields make Lombok insert null checks in that
 * constructor and in the setters, so mp, sc, co, tag, ascsubtag and u are required while the rest
 * may stay null.
 */
package com.amazon.aa.productcompass.ui.data.model.match;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
public class DesktopMatchContext {
    @NonNull
    public String mp;

    @NonNull
    public List<String> sc;

    /**
     * product_context
     */
    @NonNull
    public String co;

    /**
     * Language
     */
    public String l;

    /**
     * Currency
     */
    public String c;

    /**
     * frame_value
     */
    public List<String> f;

    /**
     * Associate ID
     */
    @NonNull
    public String tag;

    /**
     * Associate sub-tag
     */
    @NonNull
    public String ascsubtag;

    /**
     * marketplace url
     */
    @NonNull
    public String u;

    /**
     * Marketplace (optional)
     */
    public String m;

    /**
     * Weblab Treatment Override
     */
    public String wt;

    /**
     * Requested Context Type
     */
    public String ct;

    /**
     * Multiple Retriever Requested
     */
    public String mrr;

    /**
     * Scraper Frame group
     */
    public List<String> fg;

    /**
     * The generated builder calls this constructor with all fourteen fields in declaration order,
     * so parameter order must follow field order.
     */
    public DesktopMatchContext(@NonNull String mp, @NonNull List<String> sc, @NonNull String co, String l, String c,
                               List<String> f, @NonNull String tag, @NonNull String ascsubtag, @NonNull String u,
                               String m, String wt, String ct, String mrr, List<String> fg) {
        // Lombok's null checks run before these assignments, so a missing required value throws
        // NullPointerException before any field is set.
        this.mp = mp;
        this.sc = sc;
        this.co = co;
        this.l = l;
        this.c = c;
        this.f = f;
        this.tag = tag;
        this.ascsubtag = ascsubtag;
        this.u = u;
        this.m = m;
        this.wt = wt;
        this.ct = ct;
        this.mrr = mrr;
        this.fg = fg;
    }
}
