/*
 * Declares a public API class with no fields or methods.
 */
package com.norveno.im.api;

public class BAEjsApi {

}
