/*
 * Declares a checked exception with no members beyond its serial version.
 */
package com.app.wallpro.engine.exception;

public class ResolverException extends Exception {

    private static final long serialVersionUID = 1L;

}
