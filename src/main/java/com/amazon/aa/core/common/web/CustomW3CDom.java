package com.amazon.aa.core.common.web;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Pattern;

import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Implementation of jsoup's {@link W3CDom} that only sets valid attribute keys.
 */
public class CustomW3CDom extends W3CDom {

    @Override
    public void convert(final Document in, final org.w3c.dom.Document out) {
        // Sets the document URI only when the jsoup document has a location.
        if (!Strings.isNullOrEmpty(in.location())) {
            out.setDocumentURI(in.location());
        }
        // assumes the document has a single root element, which is typical of html.
        final Element rootEl = in.child(0); // no children will throw index out of bounds
        NodeTraversor.traverse(new W3CBuilder(out), rootEl); // walk the DOM, and call .head() and .tail() for each node
    }

    /**
     * The jsoup in use converts through this overload, so it routes to the conversion above.
     */
    @Override
    public void convert(final Element in, final org.w3c.dom.Document out) {
        if (in instanceof Document) {
            convert((Document) in, out);
        } else {
            NodeTraversor.traverse(new W3CBuilder(out), in);
        }
    }

    /**
     * Instantiate the {@link org.w3c.dom.Document} and fill it with the converted {@link
     * org.jsoup.nodes.Document} nodes.
     */
    public static class W3CBuilder implements NodeVisitor {
        public final org.w3c.dom.Document doc;
        public Node dest;
        /**
         * Each entry maps a prefix ("" for the default) to a namespace URI, and its depth follows
         * the node depth.
         */
        public final Stack<HashMap<String, String>> namespacesStack = new Stack<>(); // stack of namespaces, prefix => urn
        private final Stack<Boolean> descendedStack = new Stack<>(); // per open element, whether dest descended into it

        public W3CBuilder(final org.w3c.dom.Document doc) {
            this.doc = doc;
            namespacesStack.push(new HashMap<String, String>());
            dest = doc;
        }

        @Override
        public void head(final org.jsoup.nodes.Node source, final int depth) {
            // Pushed for every node type, so each head has a matching pop in tail; an element's
            // own xmlns declarations stay within its subtree.
            namespacesStack.push(new HashMap<String, String>(namespacesStack.peek())); // inherit from above on the stack

            if (source instanceof Element) {
                final Element sourceEl = (Element) source;

                // Prepare the namespace
                for (final Attribute attr : sourceEl.attributes()) {
                    final String key = attr.getKey();
                    if (key.equals("xmlns")) {
                        namespacesStack.peek().put("", attr.getValue());
                    } else if (key.startsWith("xmlns:")) {
                        namespacesStack.peek().put(key.substring("xmlns:".length()), attr.getValue());
                    }
                }

                final int pos = sourceEl.tagName().indexOf(":");
                // Takes the prefix only when the colon is not at position 0; a leading colon
                // counts as no prefix.
                final String prefix = pos > 0 ? sourceEl.tagName().substring(0, pos) : "";

                final String namespace = namespacesStack.peek().get(prefix);
                final String tagName = sourceEl.tagName();

                try {
                    final org.w3c.dom.Element el;

                    // a prefixed tag whose prefix has no declared namespace gets the empty namespace
                    if (namespace == null && tagName.contains(":")) {
                        el = doc.createElementNS("", tagName);
                    } else {
                        el = doc.createElementNS(namespace, tagName);
                    }

                    copyAttributes(sourceEl, el);
                    dest.appendChild(el);
                    dest = el; // descend
                    descendedStack.push(Boolean.TRUE);
                } catch (final DOMException e) {
                    // A name the DOM rejects becomes literal "<tag>" text, and dest stays the
                    // same, so that element's children attach to its parent.
                    dest.appendChild(doc.createTextNode("<" + tagName + ">"));
                    descendedStack.push(Boolean.FALSE);
                }
            } else if (source instanceof TextNode) {
                final TextNode sourceText = (TextNode) source;
                final Text text = doc.createTextNode(sourceText.getWholeText());
                dest.appendChild(text);
            } else if (source instanceof Comment) {
                final Comment sourceComment = (Comment) source;
                final org.w3c.dom.Comment comment = doc.createComment(sourceComment.getData());
                dest.appendChild(comment);
            } else if (source instanceof DataNode) {
                // data nodes are copied as text
                final DataNode sourceData = (DataNode) source;
                final Text text = doc.createTextNode(sourceData.getWholeData());
                dest.appendChild(text);
            }
        }

        @Override
        public void tail(final org.jsoup.nodes.Node source, final int depth) {
            // Going back up only happens for an element that actually descended; a failed element
            // leaves dest unchanged and is not undone here.
            if (source instanceof Element && descendedStack.pop()
                    && dest.getParentNode() instanceof org.w3c.dom.Element) {
                dest = dest.getParentNode(); // undescend. cromulent.
            }
            // Balances the push in head for every node type.
            namespacesStack.pop();
        }

        /**
         * Removes every character not allowed here, e.g. "on click" becomes "onclick".
         */
        public static final Pattern attrKeyReplace = Pattern.compile("[^-a-zA-Z0-9_:.]");
        public static final Pattern attrKeyValid = Pattern.compile("[a-zA-Z_:][-a-zA-Z0-9_:.]*");

        /**
         * Copy attributes from a node to an element.
         * @param source Node to copy attributes from.
         * @param el Destination Element.
         */
        public final void copyAttributes(final org.jsoup.nodes.Node source, final org.w3c.dom.Element el) {
            for (final Attribute attribute : source.attributes()) {
                // strip characters that are not valid in an XML attribute name and skip keys that are
                // still invalid afterwards, so only the valid subset is set
                final String key = attrKeyReplace.matcher(attribute.getKey()).replaceAll("");
                // Keys that still start with a digit, '-' or '.', or that end up empty, are
                // skipped.
                if (attrKeyValid.matcher(key).matches()) {
                    el.setAttribute(key, attribute.getValue());
                }
            }
        }
    }
}
