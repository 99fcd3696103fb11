package com.garvora.mari.component.photoCrop;

/**
 * One picture of an IImageList.
 */
public interface IImage {
}
