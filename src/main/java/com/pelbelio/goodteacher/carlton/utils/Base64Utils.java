/*
 * Turns a map into Base64 text through Java serialization, copying it into a HashMap first so the
 * written type is a serializable map whatever map was passed.
 */
package com.pelbelio.goodteacher.carlton.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Base64Utils {

    /**
     * Serializes the map and returns the bytes as Base64 text; every value must be Serializable.
     */
    public static String convertObjectToString(Map<String, Object> map) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new HashMap<String, Object>(map));
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, such as a value that is not Serializable, yields an empty string
            // instead.
            return "";
        }
    }
}
