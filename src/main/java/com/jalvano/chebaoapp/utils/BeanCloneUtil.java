/*
 * Deep-copies an object by writing it with Java serialization into an in-memory buffer and reading
 * it back, so src and everything it references must be Serializable.
 */
package com.jalvano.chebaoapp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象深拷贝
 */
public class BeanCloneUtil {

    @SuppressWarnings("unchecked")
    public static <T> T cloneTo(T src) throws RuntimeException {
        ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        T dist = null;
        try {
            out = new ObjectOutputStream(memoryBuffer);
            // A non-serializable object anywhere in the graph throws NotSerializableException,
            // which the catch wraps in RuntimeException. A null src comes back as null.
            out.writeObject(src);
            out.flush();
            in = new ObjectInputStream(new ByteArrayInputStream(memoryBuffer.toByteArray()));
            // The cast is unchecked; the object read back has the runtime class of src.
            dist = (T) in.readObject();
        } catch(Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Close failures also become RuntimeException, and a throw from finally replaces any
            // exception already on its way out.
            if(out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return dist;
    }
}
