/*
 * A wrapper for one comment image, held in its com_pic string.
 */
package com.example.gtj.model;

public class CommentImage {
	public String com_pic;

}
