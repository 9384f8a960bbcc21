/*
 * Declares an empty class with no fields or methods.
 */
package com.renrarix.service.invoke.imp;

public class HttpMessageSender {
}
