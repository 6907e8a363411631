/*
 * Keeps header fields in a map, parses them from a reader up to the blank line, and writes them
 * back as "name:value" lines. Lookups ignore case, so "Content-Length" and "CONTENT-LENGTH" are
 * one field. A later put replaces the value but keeps the first key's spelling. pack emits fields
 * in case-insensitive sorted order, not arrival order.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HTTPHeaders {

    private Map fieldMap;

    public HTTPHeaders() {
        // Field names are case-insensitive.
        this.fieldMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    }//HTTPHeaders

    public String getFieldValue(String fieldName) {
        String value = null;
        try {
            // A null name is screened out because the case-insensitive comparator would throw on
            // it; an absent field or any exception also yields null.
            if (fieldName == null)
                {;}
            else if (this.fieldMap.isEmpty())
                {;}
            else {
                value = (String) this.fieldMap.get(fieldName);
            }
        } catch (Exception e) {
            value = null;
        }
        return value;
    }//getFieldValue

    public void pack(StringBuffer buffer) {
        // Appends nothing for a null buffer; the caller writes the blank line that ends the
        // headers.
        if (buffer == null) return;

        Iterator it = this.fieldMap.keySet().iterator();
        while (it != null && it.hasNext()) {
            String fieldName = (String) it.next();
            String fieldValue = (String) this.fieldMap.get(fieldName);
            if (fieldName == null || fieldValue == null)
                ;
            else {
                buffer.append(fieldName);
                buffer.append(":");
                buffer.append(fieldValue);
                buffer.append("\r\n");
            }
        }
    }//pack

    public void read(BufferedReader reader) throws IOException {
        try {
            while (true) {
                String line = reader.readLine();
                // End of stream ends parsing quietly, like a blank line.
                if (line == null) break;
                // Trimming makes a whitespace-only line count as the blank separator.
                line = line.trim();
                if (line.length() == 0) break;

                // Splits at the first colon only, so "Host: a:80" gives name "Host" and value
                // "a:80".
                int fieldEnd = line.indexOf(":");
                if (fieldEnd == -1) {
                    // A line without a colon is logged and skipped rather than failing the whole
                    // read.
                    DBG.msg("WARNING: BAD HTTP HEADER: " + line);
                    continue;
                }

                String fieldName = line.substring(0, fieldEnd).trim();
                String fieldValue = line.substring(fieldEnd + 1).trim();
                // A repeated field keeps only its last value.
                this.fieldMap.put(fieldName, fieldValue);
            }
        } catch (IOException io) {
            throw io;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }//read

    public void setFieldValue(String fieldName, String fieldValue) {
        try {
            if (fieldName == null || fieldValue == null)
                {;}
            else {
                this.fieldMap.put(fieldName, fieldValue);
            }
        } catch (Exception e) {
        }
    }//setFieldValue
}//HTTPHeaders
