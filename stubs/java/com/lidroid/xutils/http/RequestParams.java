/*
 * Stand-in for xUtils 2's RequestParams (xUtils is not served by any registry): the parameters of
 * one request, kept in the order they were added. HttpTransport encodes them (UTF-8): for GET as
 * the query string; for POST as application/x-www-form-urlencoded, or as multipart/form-data when
 * a file was added. A null value is sent as an empty string; a null file is left out.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One name/value pair, or one name/file part. */
    static final class Param {
        final String name;
        final String value;
        final File file;
        final String mimeType;

        Param(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    final List<Param> params = new ArrayList<Param>();

    public void addBodyParameter(String name, String value) {
        params.add(new Param(name, value == null ? "" : value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, null);
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        if (file != null) {
            params.add(new Param(name, null, file, mimeType));
        }
    }

    boolean hasFiles() {
        for (Param p : params) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }
}
