/*
 * An empty model class with no fields or methods.
 */
package com.example.gtj.model;

public class ChiChunAttr {

}
