/*
 * Declares an empty class that extends only Object and has no members.
 */
package com.app.wallpro.engine.exception;

public class XmlLoaderException {

}
