/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralbedor.util.code.decode;

class DecodeHelper {
}
