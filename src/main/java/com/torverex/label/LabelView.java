/*
 * Turns a small HTML subset into a SpannableStringBuilder in one pass. render walks the tags with
 * TAG and appends the decoded text between them. It pushes each opening tag, with its start offset
 * and CSS, onto a stack, and close pops that stack to set spans over the text written since. Tags
 * still open at the end are closed innermost first. Block tags add a line break before and after,
 * but only when the text does not already end with one.
 */
package com.torverex.label;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A label that shows HTML-styled text: b/strong, i/em, u, br, block breaks, and inline CSS colour
 * and size (a style attribute, or font's color) through SpanStyler.
 */
public class LabelView extends TextView {
    /**
     * Group 1 is the slash of a closing tag, group 2 the name, group 3 the attributes; the slash
     * of a self-closing tag is left out of group 3.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*?)/?>");
    /**
     * Only the first quoted style value is used, and any quote inside it ends the match.
     */
    private static final Pattern STYLE = Pattern.compile("style\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern COLOR = Pattern.compile("color\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    public LabelView(Context context) {
        super(context);
    }

    public void setHTMLString(String html) {
        // Null clears the label.
        setText(html == null ? "" : render(html));
    }

    public void setTruncatingTail(boolean truncatingTail) {
        setEllipsize(truncatingTail ? TextUtils.TruncateAt.END : null);
    }

    /**
     * One opened tag: its name, where its text starts in the output, and its CSS or null.
     */
    private static final class Open {
        final String tag;
        final int start;
        final String css;

        Open(String tag, int start, String css) {
            this.tag = tag;
            this.start = start;
            this.css = css;
        }
    }

    /** Styles close innermost first, so SpanStyler always sees its inner colours inside the range. */
    static SpannableStringBuilder render(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Deque<Open> open = new ArrayDeque<>();
        Matcher matcher = TAG.matcher(html);
        int last = 0;
        while (matcher.find()) {
            // Text before the tag is appended first, so an opening tag's start lies after it.
            builder.append(text(html.substring(last, matcher.start())));
            last = matcher.end();
            String tag = matcher.group(2).toLowerCase(Locale.ROOT);
            // br gives a line break whether written as opening, closing or self-closing.
            if (tag.equals("br")) {
                builder.append('\n');
            } else if (matcher.group(1).isEmpty()) {
                if (isBlock(tag)) {
                    newLine(builder);
                }
                // start is the output length now, so the span covers only text added before the
                // close.
                open.push(new Open(tag, builder.length(), css(tag, matcher.group(3))));
            } else {
                close(builder, open, tag);
            }
        }
        // The text after the last tag.
        builder.append(text(html.substring(last)));
        while (!open.isEmpty()) {
            // Closes the top tag each time, so leftovers close innermost first, all ending at the
            // end of the text.
            close(builder, open, open.peek().tag);
        }
        return builder;
    }

    private static void close(SpannableStringBuilder builder, Deque<Open> open, String tag) {
        // A closing tag with no matching open tag is ignored; for example, </b> with only <i> open
        // leaves the stack as it is.
        boolean known = false;
        for (Open o : open) {
            known |= o.tag.equals(tag);
        }
        // Pops down to the matching tag and closes any inner tags still open at the same end; for
        // example, <b><i>x</b> ends both after x.
        while (known && !open.isEmpty()) {
            Open o = open.pop();
            int end = builder.length();
            if (o.tag.equals("b") || o.tag.equals("strong")) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), o.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (o.tag.equals("i") || o.tag.equals("em")) {
                builder.setSpan(new StyleSpan(Typeface.ITALIC), o.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (o.tag.equals("u")) {
                builder.setSpan(new UnderlineSpan(), o.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // An empty range gets no CSS, so a styled tag with no text adds nothing.
            if (o.css != null && end > o.start) {
                SpanStyler.applyStyle(builder, o.css, o.start, end);
            }
            // A block also ends with a line break, unless one is already there.
            if (isBlock(o.tag)) {
                newLine(builder);
            }
            // Stops at the first match from the top, so with nested tags of the same name only the
            // innermost closes.
            if (o.tag.equals(tag)) {
                return;
            }
        }
    }

    /**
     * Hex, decimal or named character references, each ending in a semicolon.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

    /** Text between tags: runs of white space become one space, and character references their characters. */
    private static String text(String raw) {
        // White space is collapsed before decoding, so a decoded nbsp survives as a non-breaking
        // space.
        Matcher matcher = ENTITY.matcher(raw.replaceAll("\\s+", " "));
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String decoded;
            if (name.startsWith("#x")) {
                // For example, &#x41; parses 41 in base 16 to code point 65.
                decoded = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                // Decimal form; for example, &#65; gives code point 65.
                decoded = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else {
                switch (name) {
                    case "amp": decoded = "&"; break;
                    case "lt": decoded = "<"; break;
                    case "gt": decoded = ">"; break;
                    case "quot": decoded = "\""; break;
                    case "apos": decoded = "'"; break;
                    case "nbsp": decoded = "\u00A0"; break;
                    // Unknown names stay as written, semicolon included.
                    default: decoded = matcher.group(); break;
                }
            }
            // quoteReplacement keeps a decoded $ or backslash literal.
            matcher.appendReplacement(out, Matcher.quoteReplacement(decoded));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String css(String tag, String attributes) {
        // A style attribute wins over a color attribute.
        Matcher style = STYLE.matcher(attributes);
        if (style.find()) {
            return style.group(1);
        }
        Matcher color = COLOR.matcher(attributes);
        // A color attribute counts only on font and becomes a CSS color declaration; other tags
        // without style get null.
        return tag.equals("font") && color.find() ? "color:" + color.group(1) : null;
    }

    private static boolean isBlock(String tag) {
        return tag.equals("p") || tag.equals("div");
    }

    private static void newLine(SpannableStringBuilder builder) {
        // Empty output, or output ending in a newline, gets no extra break, so blocks in a row
        // leave no blank line.
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }
    }
}
