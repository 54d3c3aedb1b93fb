/*
 * Builds a multipart/form-data body by hand and hands Volley's raw NetworkResponse to the
 * listener. getBody writes one text part per getParams entry, then one file part per getByteData
 * entry, then the closing boundary; subclasses supply both maps by overriding them. The boundary
 * is fixed at construction and used by both getBodyContentType and getBody, so the header and the
 * body name the same separator. Failures go to the error listener passed to the superclass.
 */
package com.solnonia.minkspayaepslibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A POST of multipart/form-data: the text fields of getParams() and the files of getByteData().
 * The raw response is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    /**
     * Built from the construction time, for example "minks-" followed by the milliseconds. It must
     * not occur inside any part's content, or the server would end that part early.
     */
    private final String boundary = "minks-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** The files to send, by field name; none by default. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // A null map adds no file parts, so only the text fields and the closing boundary are
        // written.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each text part is a boundary line, a Content-Disposition with the field name, a
            // UTF-8 text/plain header, a blank line, and then the value with CRLF; a null value is
            // sent as an empty string.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(bos, "--" + boundary + LINE_END);
                    write(bos, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END);
                    write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    write(bos, (e.getValue() == null ? "" : e.getValue()) + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    DataPart part = e.getValue();
                    write(bos, "--" + boundary + LINE_END);
                    // A file part adds the filename to its disposition and takes its Content-Type
                    // from the DataPart.
                    write(bos, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + part.getFileName() + "\"" + LINE_END);
                    write(bos, "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // The bytes are copied as they are, and the CRLF after them ends the part
                    // before the next boundary.
                    bos.write(part.getContent());
                    write(bos, LINE_END);
                }
            }
            // The trailing "--" after the boundary marks the end of the whole body.
            write(bos, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // Wrapped in AuthFailureError because that is the only checked exception getBody may
            // throw.
            throw new AuthFailureError("multipart body: " + e.getMessage());
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response goes through unparsed, with a cache entry built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file of the form: its name, bytes and MIME type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        /**
         * Without a given type the part is sent as application/octet-stream.
         */
        public DataPart(String fileName, byte[] content) {
            this(fileName, content, "application/octet-stream");
        }

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
