package de.velnorio.framework;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes and reads one object of type T with Java object serialization; failures are printed,
 * never thrown.
 */
public class Serializer<T> {
    /**
     * Writes the object to the given stream using Java object serialization.
     *
     * @param object           The object to be written.
     * @param fileOutputStream The stream to write the object to.
     */
    public void serialize(final T object, final FileOutputStream fileOutputStream) {
        // Serialize
        try {
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            // Closing the object stream also closes the given file stream, so it cannot be reused
            // afterwards.
            objectOutputStream.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an object from the given stream using Java object serialization.
     *
     * @param fileInputStream The stream to read the object from.
     * @return The read object, or null if reading failed.
     */
    @SuppressWarnings("unchecked")
    public T deserialze(final FileInputStream fileInputStream) {
        T object = null;

        // DeSerialize
        try {
            final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            // The cast is unchecked; an object of another type fails only where the caller uses it
            // as T.
            object = (T) objectInputStream.readObject();
            objectInputStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return object;
    }
}
