/*
 * Holds the id, size, duration, file path and title of one video in public fields.
 */
package com.garvora.mari.domain;

public class VideoEntity {
	public int ID;
	public int size;  
	public int duration;
	public String filePath;
	public String title;
}
