package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aa.productcompass.ui.data.utils.Validator;
import com.amazon.aacommons.utils.RandomUtils;
import com.google.common.collect.ImmutableMap;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.CharBuffer;
import java.nio.charset.CoderResult;
import java.util.Map;

import lombok.Value;

import org.owasp.encoder.Encoder;
import org.owasp.encoder.Encoders;

/**
 * Class representing the parts of a URL
 */
@Value
public class URLInfo {
    public final String baseUrl;
    public final Map<String, String> params;

    private URLInfo(Builder builder) {
        baseUrl = builder.baseUrl;
        params = builder.params;
    }

    /**
     * Static factory method to create random URLInfo.
     */
    static public URLInfo random() {
        return new Builder("https://www.store.example")
                .withParam("mode", RandomUtils.uuid(5))
                .withParam("tag", RandomUtils.uuid(3))
                .withParam("subtag", RandomUtils.uuid(4))
                .withParam("reftag", RandomUtils.uuid(15))
                .build();
    }

    public static class Builder {

        public String baseUrl;
        public ImmutableMap.Builder<String, String> paramBuilder;
        public Map<String, String> params;

        /**
         * Builder pattern allows for optional parameters with a fluent API
         */
        public Builder(String baseUrl) {
            Validator.sInstance.notNullOrEmpty(baseUrl, "baseUrl");
            try {
                URL url = new URL(baseUrl);
                // Converting to a URI also rejects strings that parse as a URL but are not valid
                // URIs.
                url.toURI();
                Validator.sInstance.validateNonExternalURL(baseUrl);
            } catch (MalformedURLException | URISyntaxException e) {
                throw new IllegalArgumentException("URL must be valid:" + "baseUrl "+ baseUrl);
            }
            this.baseUrl = baseUrl;
            paramBuilder = ImmutableMap.builder();
        }

        public Builder withParam(String key, String value) {
            if (key != null && value != null) {
               // Values are XML-encoded on insert; null keys or values are skipped silently rather
               // than rejected.
               paramBuilder.put(key, encodeForXML(value));
            }
            return this;
        }

        public URLInfo build() {
            // ImmutableMap rejects duplicate keys here, so adding the same param twice makes build
            // fail.
            params = paramBuilder.build();
            return new URLInfo(this);
        }

        private String encodeForXML(String input) {
            final Encoder xmlEncoder = Encoders.XML_ENCODER;
            int size = input.length();
            // Offset of the first character the XML encoder would change; equal to the length when
            // nothing needs encoding.
            int index = xmlEncoder.firstEncodedOffset(input, 0, size);
            if (index == size) {
                return input;
            }

            final int extra = xmlEncoder.maxEncodedLength(size - index);

            final CharBuffer input_buffer = CharBuffer.allocate(1024);
            final CharBuffer result_buff = CharBuffer.allocate(2048);
            size -= index;
            // The fast path applies only when the unencoded tail fits the 1024-char input buffer
            // and the already-safe prefix fits the 2048-char result buffer.
            if (size <= input_buffer.length() && index <= result_buff.length()) {
                // The prefix before the first character needing encoding is copied unchanged into
                // the result.
                input.getChars(0, index, result_buff.array(), 0);
                input.getChars(index, input.length(), input_buffer.array(), 0);
                input_buffer.limit(size).position(0);
                result_buff.clear().position(index);

                CoderResult result;
                // Underflow means all input was consumed and the output fit; overflow means the
                // 2048-char buffer ran out.
                result = xmlEncoder.encodeArrays(input_buffer, result_buff, true);
                if (result.isUnderflow()) {
                    return new String(result_buff.array(), 0, result_buff.position());
                }
                //Otherwise, we'll need a larger buffer.
                int pos = result_buff.position();
                CharBuffer result_buff_2;
                // Sized from the chars still unread, so a second pass cannot overflow; the first
                // pass's output is carried over first.
                result_buff_2 = CharBuffer.allocate(pos + xmlEncoder.maxEncodedLength(input_buffer.remaining()));
                result_buff_2.put(result_buff.array(), 0, result_buff.position());
                result = xmlEncoder.encodeArrays(input_buffer, result_buff_2, true);
                if (result.isOverflow()) {
                    //This should not occur.
                    throw new AssertionError("unexpected result from encoder");
                }
                return new String(result_buff_2.array(), 0, result_buff_2.position());
            }
            // Input too large for the fixed buffers: encode in place within one buffer,
            // with the unencoded tail placed at its end.
            CharBuffer output_buffer = CharBuffer.allocate(index + extra);

            input.getChars(0, index, output_buffer.array(), 0);
            // The raw tail sits at the end of the same array, so encoded output written from the
            // front never overtakes the chars still to be read.
            final int out_turning_index = output_buffer.array().length - size;
            input.getChars(index, input.length(), output_buffer.array(),
                    out_turning_index);
            // The duplicate shares the array but has its own position, so it can read the tail
            // while the original writes.
            final CharBuffer output_buffer_2nd = output_buffer.duplicate();
            output_buffer_2nd.limit(index + extra).position(out_turning_index);
            output_buffer.position(index);
            CoderResult coder_result = xmlEncoder.encodeArrays(output_buffer_2nd, output_buffer,
                    true);
            if (coder_result.isOverflow()) {
                throw new AssertionError("unexpected result from encoder");
            }
            return new String(output_buffer.array(), 0, output_buffer.position());

        }
    }
}
