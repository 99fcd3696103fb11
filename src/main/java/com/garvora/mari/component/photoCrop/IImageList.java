package com.garvora.mari.component.photoCrop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/**
 * A list of IImage entries that must also be Parcelable, so every implementation has to write its
 * state to a Parcel. Call open with a ContentResolver before reading entries, and close when
 * finished.
 */
public interface IImageList extends Parcelable {
    int getCount();

    boolean isEmpty();

    /**
     * Open all the resources necessary to access image data and metadata.
     */
    void open(ContentResolver resolver);

    /**
     * Close and free all resources associated with this list.
     */
    void close();

    /**
     * Get the IImage object representing index i.
     */
    IImage getImageAt(int i);

    /**
     * Get the IImage object specified by the URI path.
     */
    IImage getImageForUri(Uri uri);

    /**
     * Return the index relative to the IImageList of the given image.
     */
    int getImageIndex(IImage img);


    /**
     * Remove the image at position i
     */
    boolean removeImageAt(int i);
    boolean removeImage(IImage image);

    HashMap<String, String> getBucketIds();

    /**
     * Ensure that there's a thumbnail associated with the image at sourceIndex.
     */
    void checkThumbnail(int sourceIndex) throws IOException;

    void deactivate();

}
