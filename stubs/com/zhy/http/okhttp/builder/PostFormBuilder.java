// Stand-in for zhy okhttputils (com.zhy.http.okhttp.builder.PostFormBuilder): a POST of a url-encoded form.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values become empty fields; the library throws on null.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request.Builder rb = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            rb.addHeader(h.getKey(), h.getValue());
        }
        return new RequestCall(rb.post(form.build()).build(), id);
    }
}
