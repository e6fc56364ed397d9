/*
 * buildSpannedText puts a dummy <inject/> tag first, so Html.fromHtml calls handleTag early; there
 * the parser keeps the output Editable and the reader's current content handler, then installs
 * itself as the reader's content handler. After that every SAX event passes through it: element
 * starts and ends are offered to the CustomerTagHandler_1 first and forwarded to the wrapped
 * handler only when it declines, and all other events go straight through.
 */
package com.android.utils.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * Html.fromHtml with a hook: the tags the CustomerTagHandler_1 takes (with their attributes, which
 * Html.TagHandler alone does not see) are given to it; all other markup is Html's.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {
    private final CustomerTagHandler_1 handler;
    /**
     * One entry per open element, pushed in startElement and popped in endElement, so nested tags
     * unwind in order and each end follows its own start's choice; true sends the end to the tag
     * handler.
     */
    private final ArrayDeque<Boolean> handled = new ArrayDeque<>();
    private ContentHandler wrapped;
    private Editable text;

    private HtmlParser(CustomerTagHandler_1 handler) {
        this.handler = handler;
    }

    public static CharSequence buildSpannedText(String html, CustomerTagHandler_1 handler) {
        // The leading unknown tag reaches handleTag first, which then puts this parser between
        // the XML reader and Html's own content handler.
        return Html.fromHtml("<inject/>" + (html == null ? "" : html), Html.FROM_HTML_MODE_LEGACY, null, new HtmlParser(handler));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call does the swap; later calls, which arrive when Html's handler meets
        // an unknown tag the tag handler declined, do nothing.
        if (wrapped == null) {
            text = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // the <inject> element itself, whose end now comes through endElement
            handled.addLast(Boolean.FALSE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // A null handler declines every tag, so all markup then reaches Html.
        boolean mine = handler != null && handler.handleTag(true, localName, text, atts);
        handled.addLast(mine);
        if (!mine) {
            wrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Boolean mine = handled.pollLast();
        // A null poll, an end with no recorded start, falls through to Html's handler.
        if (mine != null && mine) {
            handler.handleTag(false, localName, text, null);
        } else {
            wrapped.endElement(uri, localName, qName);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
