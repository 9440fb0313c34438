/*
 * Builds a multipart/form-data body by hand for Volley and hands the raw NetworkResponse to the
 * listener. Subclasses supply text fields through getParams and files through getByteData. getBody
 * writes each text part, then each file part, then the closing delimiter. Every part uses the same
 * boundary as the Content-Type header.
 */
package com.galnero.webservice;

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
 * A multipart/form-data request: getParams() go as text parts, getByteData() as file parts. The
 * raw reply is handed on.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed for the life of the request, so the header and the body agree on it.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Subclasses override this; null means the body has no file parts.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // For name "a" and value "b" the loop writes --boundary, then Content-Disposition:
            // form-data; name="a", a blank line, and b, each ended by CRLF.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    DataPart dataPart = part.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + dataPart.fileName + "\"\r\n"
                            + "Content-Type: " + dataPart.type + "\r\n\r\n");
                    // The file bytes go in raw after the part headers, then CRLF ends the part.
                    body.write(dataPart.content);
                    write(body, "\r\n");
                }
            }
            // The trailing "--" marks the last boundary, which ends the body.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The body is not parsed; the cache headers give Volley its cache entry.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Receives the status, headers and bytes, so callers parse the data themselves.
        mListener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
